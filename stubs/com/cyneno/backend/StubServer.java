/*
 * STAND-IN for the app's backend, which cannot be had here. A small working HTTP server on the
 * JDK's com.sun.net.httpserver that keeps users, sessions, points, battery, abilities, levels,
 * invites, check-ins, notifications, PIX keys and withdrawals in memory and answers every path the
 * app calls under /api/v1/, computing each answer from what it holds and what it was sent.
 * Refusals answer 4xx with {"success":false,"error":...}, except a second check-in on one day,
 * which answers 200 with status "error" and a message, as the check-in screen reads it. The secure
 * endpoint derives the rotating key from the request's timestamp and checks its signature with the
 * app's own native functions, and answers a successful inner request encrypted, a refused one with
 * its plain error.
 * Seeded users (password "senha123"): ana@cyneno.test, bruno@cyneno.test, carla@cyneno.test.
 */
package com.cyneno.backend;

import com.cyneno.security.SecurityConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StubServer {
    static final int INVITE_BONUS = 500;
    static final int CHECKIN_POINTS = 50;
    static final int MAX_BATTERY = 100;
    static final long COOLDOWN_MS = 24L * 60 * 60 * 1000;
    static final String MIN_APP_VERSION = "1.0.0";
    static final String CURRENT_APP_VERSION = "1.0.0";

    private static HttpServer server;

    static final class User {
        int id; String name; String email; String password; String inviteCode;
        int points; int dailyPoints; int totalPoints;
        int level = 1; int highestLevel = 1; int lastLevelScore; int bestCandyScore;
        int cascade = 10; int timeFreeze = 6; int doublePoints = 2; int battery = MAX_BATTERY;
        String pixType = ""; String pixKey = "";
        Integer usedInviteOf; int friendsInvited; int invitePointsEarned;
        int totalCheckins; String lastCheckin = ""; long lastWithdrawalAt;
        final List<JSONObject> notifications = new ArrayList<>();
        final List<JSONObject> history = new ArrayList<>();
        final List<JSONObject> withdrawals = new ArrayList<>();
    }

    static final class Reply {
        final int code; final JSONObject body;
        Reply(int code, JSONObject body) { this.code = code; this.body = body; }
    }

    private final Map<Integer, User> users = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private int nextNotificationId = 1;
    private int nextWithdrawalId = 1;

    private StubServer() {
        seed();
    }

    /** Starts the server on the port of CYNENO_API_URL (default 8080), once per process. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        String url = System.getenv("CYNENO_API_URL");
        int port = URI.create(url != null && !url.isEmpty() ? url : "http://127.0.0.1:8080").getPort();
        StubServer state = new StubServer();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException alreadyRunning) {
            return; // another class loader of this process serves it already
        }
        server.createContext("/", exchange -> state.serve(exchange));
        server.start();
    }

    private synchronized void seed() {
        users.clear();
        sessions.clear();
        addUser(1, "Ana Souza", "ana@cyneno.test", "ANA123", 5000, 300);
        addUser(2, "Bruno Lima", "bruno@cyneno.test", "BRUNO1", 12000, 900);
        addUser(3, "Carla Dias", "carla@cyneno.test", "CARLA1", 800, 150);
    }

    private void addUser(int id, String name, String email, String code, int points, int daily) {
        User u = new User();
        u.id = id; u.name = name; u.email = email; u.password = "senha123"; u.inviteCode = code;
        u.points = points; u.dailyPoints = daily; u.totalPoints = points;
        users.put(id, u);
        notify(u, "Bem-vindo", "Olá " + name + ", boas-vindas!");
        notify(u, "Bônus diário", "Faça seu check-in e ganhe pontos.");
        addHistory(u, "Bônus de cadastro", points);
    }

    private void notify(User u, String title, String message) {
        u.notifications.add(0, obj("id", nextNotificationId++, "title", title, "message", message,
                "read", false, "timestamp", System.currentTimeMillis()));
    }

    private static void addHistory(User u, String description, int points) {
        u.history.add(0, obj("description", description, "points", points, "created_at", now()));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static JSONObject obj(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) json.put((String) pairs[i], pairs[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    private static Reply ok(Object... data) {
        return new Reply(200, obj("success", true, "data", obj(data)));
    }

    private static Reply fail(int code, String error) {
        return new Reply(code, obj("success", false, "error", error));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            URI uri = exchange.getRequestURI();
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (uri.getPath().equals("/api/v1/secure.php")) {
                reply = secure(body);
            } else {
                reply = handle(exchange.getRequestMethod(), uri.getPath(), uri.getQuery(), auth, body);
            }
        } catch (Exception e) {
            reply = fail(400, "Requisição inválida: " + e.getMessage());
        }
        byte[] out = reply.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    synchronized Reply handle(String method, String path, String query, String auth, String rawBody) throws JSONException {
        JSONObject in = rawBody == null || rawBody.trim().isEmpty() ? new JSONObject() : new JSONObject(rawBody);
        boolean post = "POST".equals(method);
        switch (path) {
            case "/stub/reset": seed(); return ok();
            case "/api/v1/auth/login.php": return login(in);
            case "/api/v1/config.php":
                return ok("server_timestamp", System.currentTimeMillis() / 1000, "reset_hour", 3, "reset_minute", 0);
            case "/api/v1/installers.php":
                return new Reply(200, obj("installers", new JSONArray().put("com.android.vending")));
            case "/api/v1/app/check-update.php":
                return ok("update_enabled", true, "min_version", MIN_APP_VERSION, "current_version", CURRENT_APP_VERSION,
                        "force_update", false, "download_url", "market://details?id=com.cyneno",
                        "secondary_download_url", "", "release_notes", "Melhorias de desempenho");
            default:
                break;
        }
        User u = auth != null && auth.startsWith("Bearer ") ? sessions.get(auth.substring(7)) : null;
        if (u == null) return fail(401, "Token inválido ou expirado");
        switch (path) {
            case "/api/v1/user/profile.php":
                return ok("id", u.id, "name", u.name, "email", u.email, "profile_picture", "",
                        "tasks_completed", u.totalCheckins, "streak", u.totalCheckins);
            case "/api/v1/user/balance.php": return ok("balance", u.points / 100.0, "points", u.points);
            case "/api/v1/ranking/list.php": return ok("ranking", ranking());
            case "/api/v1/ranking/user_position.php": return position(u);
            case "/api/v1/history/points.php": return ok("history", new JSONArray(u.history));
            case "/api/v1/withdraw/history.php": return ok("withdrawals", new JSONArray(u.withdrawals));
            case "/api/v1/withdraw/recent.php": return ok("withdrawals", recentWithdrawals());
            case "/api/v1/withdraw/request.php": return withdraw(u, in);
            case "/api/v1/pix/get.php":
                return ok("has_pix", !u.pixKey.isEmpty(), "pix_key", u.pixKey, "pix_key_type", u.pixType);
            case "/api/v1/pix/save.php": return savePix(u, in);
            case "/api/v1/notifications/list.php": return ok("notifications", new JSONArray(u.notifications));
            case "/api/v1/notifications/mark_read.php": return markRead(u, in.optInt("notification_id", -1));
            case "/api/v1/notifications/mark_all_read.php": return markRead(u, -1);
            case "/api/v1/invite/my_code.php":
                return ok("invite_code", u.inviteCode, "friends_invited", u.friendsInvited,
                        "points_earned", u.invitePointsEarned, "has_used_invite_code", u.usedInviteOf != null);
            case "/api/v1/invite/validate.php": return invite(u, in.optString("invite_code"), false);
            case "/api/v1/invite/use.php": return invite(u, in.optString("invite_code"), true);
            case "/api/v1/checkin.php": return post ? checkin(u) : checkinStatus(u);
            case "/api/v1/game/level.php":
                if (post) {
                    u.level = in.optInt("level", u.level);
                    u.highestLevel = Math.max(u.highestLevel, u.level);
                    u.lastLevelScore = in.optInt("last_level_score", u.lastLevelScore);
                }
                return ok("level", u.level, "highest_level", u.highestLevel, "last_level_score", u.lastLevelScore);
            case "/api/v1/game/abilities.php":
                if (post) {
                    u.cascade = Math.max(0, in.optInt("cascade", u.cascade));
                    u.timeFreeze = Math.max(0, in.optInt("time_freeze", u.timeFreeze));
                    u.doublePoints = Math.max(0, in.optInt("double_points", u.doublePoints));
                }
                return ok("cascade", u.cascade, "time_freeze", u.timeFreeze, "double_points", u.doublePoints);
            case "/api/v1/game/abilities_restore.php":
                u.cascade = 10; u.timeFreeze = 6; u.doublePoints = 2;
                return ok("cascade", u.cascade, "time_freeze", u.timeFreeze, "double_points", u.doublePoints);
            case "/api/v1/game/battery.php":
                return new Reply(200, obj("status", "success", "battery", u.battery, "can_play", u.battery > 0));
            case "/api/v1/game/battery_use.php":
                u.battery = Math.max(0, u.battery - 1);
                return new Reply(200, obj("status", "success", "battery", u.battery, "can_play", u.battery > 0));
            case "/api/v1/game/candy_score.php": return candyScore(u, in.optInt("score"));
            default:
                return fail(404, "Endpoint não encontrado: " + path);
        }
    }

    private Reply login(JSONObject in) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(in.optString("email").trim()) && u.password.equals(in.optString("password"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                sessions.put(token, u);
                return ok("token", token, "user_id", u.id, "name", u.name, "email", u.email, "points", u.points);
            }
        }
        return fail(401, "E-mail ou senha inválidos");
    }

    private List<User> byDailyPoints() {
        List<User> list = new ArrayList<>(users.values());
        list.sort((a, b) -> b.dailyPoints != a.dailyPoints ? b.dailyPoints - a.dailyPoints : a.id - b.id);
        return list;
    }

    private JSONArray ranking() {
        JSONArray list = new JSONArray();
        for (User u : byDailyPoints()) {
            list.put(obj("user_id", String.valueOf(u.id), "name", u.name, "email", u.email, "daily_points", u.dailyPoints,
                    "total_points", u.totalPoints, "level", u.level, "profile_image_url", ""));
        }
        return list;
    }

    private Reply position(User u) {
        long left = u.lastWithdrawalAt + COOLDOWN_MS - System.currentTimeMillis();
        boolean inCooldown = u.lastWithdrawalAt > 0 && left > 0;
        return ok("position", byDailyPoints().indexOf(u) + 1, "points", u.points, "daily_points", u.dailyPoints,
                "total_points", u.totalPoints, "in_cooldown", inCooldown,
                "cooldown", inCooldown ? obj("remaining_seconds", left / 1000, "reason", "Saque recente") : JSONObject.NULL);
    }

    private JSONArray recentWithdrawals() {
        List<JSONObject> all = new ArrayList<>();
        for (User u : users.values()) {
            for (JSONObject w : u.withdrawals) all.add(obj("name", u.name.split(" ")[0], "amount", w.optDouble("amount"),
                    "created_at", w.optString("created_at"), "id", w.optInt("id"), "receipt_url", receipt(u, w)));
        }
        all.sort((a, b) -> b.optInt("id") - a.optInt("id"));
        return new JSONArray(all.subList(0, Math.min(10, all.size())));
    }

    private static String receipt(User u, JSONObject w) {
        return "data:image/svg+xml;utf8,<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"320\" height=\"160\">"
                + "<rect width=\"320\" height=\"160\" fill=\"white\"/><text x=\"16\" y=\"60\" font-size=\"20\">PIX R$ "
                + String.format(Locale.US, "%.2f", w.optDouble("amount")) + "</text><text x=\"16\" y=\"100\" font-size=\"16\">"
                + u.name.split(" ")[0] + " " + w.optString("created_at") + "</text></svg>";
    }

    private Reply withdraw(User u, JSONObject in) {
        double amount = in.optDouble("amount", 0);
        String type = in.optString("pix_key_type");
        String key = in.optString("pix_key");
        if (!(amount >= 1.0)) return fail(400, "Valor mínimo: R$ 1,00");
        if (type.isEmpty() || key.isEmpty()) return fail(400, "Chave PIX obrigatória");
        int cents = (int) Math.round(amount * 100);
        if (cents > u.points) return fail(400, "Saldo insuficiente");
        u.points -= cents;
        u.lastWithdrawalAt = System.currentTimeMillis();
        JSONObject w = obj("id", nextWithdrawalId++, "amount", cents / 100.0, "amount_cents", cents, "status", "pending",
                "pix_key_type", type, "pix_key", key, "created_at", now(), "timestamp", System.currentTimeMillis());
        u.withdrawals.add(0, w);
        addHistory(u, "Saque PIX", -cents);
        return ok("withdrawal_id", w.optInt("id"), "new_balance", u.points / 100.0, "points", u.points);
    }

    private Reply savePix(User u, JSONObject in) {
        String type = in.optString("pix_key_type");
        String key = in.optString("pix_key");
        if (type.isEmpty() || key.isEmpty()) return fail(400, "Chave PIX obrigatória");
        u.pixType = type;
        u.pixKey = key;
        return ok("pix_key_type", type, "pix_key", key);
    }

    private Reply markRead(User u, int id) throws JSONException {
        boolean found = false;
        for (JSONObject n : u.notifications) {
            if (id < 0 || n.optInt("id") == id) {
                n.put("read", true);
                found = true;
            }
        }
        return found || id < 0 ? ok("unread", 0) : fail(404, "Notificação não encontrada");
    }

    private Reply invite(User u, String code, boolean use) {
        User inviter = null;
        for (User other : users.values()) {
            if (other.inviteCode.equalsIgnoreCase(code.trim())) inviter = other;
        }
        if (inviter == null) return new Reply(404, obj("success", false, "valid", false, "error", "Código de convite inválido"));
        if (inviter == u) return new Reply(400, obj("success", false, "valid", false, "error", "Você não pode usar seu próprio código"));
        if (u.usedInviteOf != null) return new Reply(400, obj("success", false, "valid", false, "error", "Você já usou um código de convite"));
        if (!use) return new Reply(200, obj("success", true, "valid", true, "inviter_name", inviter.name));
        u.usedInviteOf = inviter.id;
        u.points += INVITE_BONUS;
        addHistory(u, "Código de convite", INVITE_BONUS);
        inviter.points += INVITE_BONUS;
        inviter.friendsInvited++;
        inviter.invitePointsEarned += INVITE_BONUS;
        addHistory(inviter, "Convite aceito por " + u.name, INVITE_BONUS);
        notify(inviter, "Novo convidado", u.name + " usou seu código de convite.");
        return new Reply(200, obj("success", true, "points_earned", INVITE_BONUS, "inviter_name", inviter.name));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private Reply checkinStatus(User u) {
        return new Reply(200, obj("status", "success", "can_checkin", !u.lastCheckin.startsWith(today()),
                "total_checkins", u.totalCheckins, "last_checkin", u.lastCheckin,
                "last_reset_datetime", today() + " 00:00:00"));
    }

    private Reply checkin(User u) {
        if (u.lastCheckin.startsWith(today())) {
            return new Reply(200, obj("status", "error", "message", "Check-in já realizado hoje"));
        }
        u.totalCheckins++;
        u.lastCheckin = now();
        u.points += CHECKIN_POINTS;
        u.dailyPoints += CHECKIN_POINTS;
        u.totalPoints += CHECKIN_POINTS;
        addHistory(u, "Check-in diário", CHECKIN_POINTS);
        return new Reply(200, obj("status", "success", "points_earned", CHECKIN_POINTS, "total_checkins", u.totalCheckins));
    }

    private Reply candyScore(User u, int score) {
        int previousBest = u.bestCandyScore;
        boolean added = score > 0;
        int pointsAdded = Math.max(0, score / 10);
        u.bestCandyScore = Math.max(previousBest, score);
        u.points += pointsAdded;
        u.dailyPoints += pointsAdded;
        u.totalPoints += pointsAdded;
        if (added) addHistory(u, "Jogo de doces", pointsAdded);
        return ok("added", added, "previous_best", previousBest, "points_added", pointsAdded);
    }

    // ===== Secure endpoint =====

    private static byte[] sha256(String text) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    private static Cipher cipher(int mode, long timestamp) throws Exception {
        byte[] key = sha256(SecurityConfig.generateRotatingKey(timestamp) + SecurityConfig.getRotationSalt());
        byte[] iv = new byte[16];
        System.arraycopy(sha256(timestamp + SecurityConfig.getRotationSalt()), 0, iv, 0, 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private Reply secure(String rawBody) throws Exception {
        JSONObject payload = new JSONObject(rawBody);
        long timestamp = payload.getLong("timestamp");
        if (Math.abs(System.currentTimeMillis() - timestamp) > 5 * 60 * 1000) return fail(401, "Timestamp expirado");
        JSONObject inner;
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE, timestamp).doFinal(Base64.getDecoder().decode(payload.getString("encrypted_request")));
            inner = new JSONObject(new String(plain, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return fail(400, "Requisição criptografada inválida");
        }
        String endpoint = inner.optString("endpoint");
        String body = inner.optString("body", "");
        String signature = SecurityConfig.signRequest(endpoint, body, timestamp, payload.optString("nonce"));
        if (!signature.equals(payload.optString("signature"))) return fail(401, "Assinatura inválida");
        JSONObject headers = inner.optJSONObject("headers");
        URI uri = URI.create(endpoint.startsWith("/") ? endpoint : "/api/v1/" + endpoint);
        Reply reply = handle(inner.optString("method", "GET"), uri.getPath(), uri.getQuery(),
                headers != null ? headers.optString("Authorization", null) : null, body);
        if (reply.code / 100 != 2) return reply;
        long responseTimestamp = System.currentTimeMillis();
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, responseTimestamp).doFinal(reply.body.toString().getBytes(StandardCharsets.UTF_8));
        return new Reply(reply.code, obj("encrypted_response", Base64.getEncoder().encodeToString(encrypted),
                "timestamp", responseTimestamp));
    }
}
