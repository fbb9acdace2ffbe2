/*
 * Single HTTP gateway to the backend. Each public method builds a URL from SecurityConfig's base
 * address and a path. execute then adds the bearer token when the session is logged in, enqueues
 * the call on one shared OkHttpClient, and routes the answer to the ApiCallback: parsed JSON for
 * 2xx, an error string otherwise. Callbacks run on OkHttp's worker threads, so UI work needs a
 * move to the main thread. Replies 401 and 426 are also passed to AuthenticationManager before the
 * error callback.
 */
package com.cyneno.api;

import android.content.Context;
import android.util.Log;

import com.cyneno.auth.AuthenticationManager;
import com.cyneno.security.SecurityConfig;
import com.cyneno.utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Cliente HTTP do backend. Todas as chamadas são assíncronas; onSuccess recebe o JSON bruto de uma
 * resposta 2xx e onError recebe "HTTP código: corpo" ou a falha de rede.
 */
public class ApiClient {
    private static final String TAG = "ApiClient";
    private static final String API = "/api/v1/";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static ApiClient instance;

    /**
     * Application context from getInstance, used for AuthenticationManager lookups from response
     * threads.
     */
    private final Context context;
    private final SessionManager session;
    private final OkHttpClient client;
    /**
     * Id cached after login. It is null until setUserId is called and is cleared by clearAuth,
     * after which getUserId falls back to the session.
     */
    private String userId;

    public interface ApiCallback {
        void onSuccess(JSONObject response);
        void onError(String error);
    }

    private ApiClient(Context context) {
        this.context = context;
        this.session = SessionManager.getInstance(context);
        // One client serves all calls, so its connection pool and dispatcher are shared. Connect
        // and read each give up after 15 s, which ends in onFailure.
        this.client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isAuthenticated() {
        // Needs both the logged-in flag and a non-empty token; only then does execute send the
        // Authorization header.
        return session.isLoggedIn() && session.getToken() != null && !session.getToken().isEmpty();
    }

    public void clearAuth() {
        session.logout();
        userId = null;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId != null ? userId : session.getUserId();
    }

    public void makeGetRequest(String path, ApiCallback callback) {
        // path is appended directly to the base address, so it must start with a slash, as in
        // "/api/v1/ranking/list.php".
        execute(new Request.Builder().url(SecurityConfig.getBaseUrl() + path).get(), "GET", callback);
    }

    public void makePostRequest(String path, JSONObject body, ApiCallback callback) {
        // A null body is sent as an empty JSON object, so endpoints without input still receive
        // valid JSON.
        RequestBody requestBody = RequestBody.create(body != null ? body.toString() : "{}", JSON);
        execute(new Request.Builder().url(SecurityConfig.getBaseUrl() + path).post(requestBody), "POST", callback);
    }

    private void get(String endpoint, ApiCallback callback) {
        // Endpoint names are relative to /api/v1/: "user/profile.php" becomes base +
        // "/api/v1/user/profile.php".
        makeGetRequest(API + endpoint, callback);
    }

    private void post(String endpoint, JSONObject body, ApiCallback callback) {
        makePostRequest(API + endpoint, body, callback);
    }

    /**
     * Arguments alternate key and value, so the count must be even and every key must be a String.
     * body("level", 3, "last_level_score", 1200) gives {"level":3,"last_level_score":1200}; an odd
     * count throws ArrayIndexOutOfBoundsException.
     */
    private static JSONObject body(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            // A JSONException, for example from a NaN or infinite number, is rethrown unchecked so
            // callers need no try block.
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    private void execute(Request.Builder builder, String method, ApiCallback callback) {
        if (isAuthenticated()) {
            builder.header("Authorization", "Bearer " + session.getToken());
        }
        Request request = builder.build();
        // The URL string is captured for the failure log and for the authentication handler.
        String url = request.url().toString();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, method + " " + url + " falhou", e);
                callback.onError("Erro de conexão: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is read into text before choosing between
                // success and error.
                String text = response.body() != null ? response.body().string() : "";
                int code = response.code();
                if (!response.isSuccessful()) {
                    // These codes go to AuthenticationManager first and then still reach the
                    // caller's onError.
                    if (code == 401 || code == 426) {
                        AuthenticationManager.getInstance(context).handleAuthenticationError(url, method, code);
                    }
                    // The body follows the code, so callers such as LoginActivity can parse the
                    // server's JSON from the text after the first brace.
                    callback.onError("HTTP " + code + ": " + text);
                    return;
                }
                try {
                    // A 2xx body that is not a JSON object, including an empty body, becomes an
                    // error rather than a success.
                    callback.onSuccess(new JSONObject(text));
                } catch (JSONException e) {
                    callback.onError("Resposta inválida: " + text);
                }
            }
        });
    }

    // Usuário
    public void getUserProfile(ApiCallback callback) { get("user/profile.php", callback); }
    public void getUserBalance(ApiCallback callback) { get("user/balance.php", callback); }
    public void getUserPosition(ApiCallback callback) { get("ranking/user_position.php", callback); }
    public void getPointsHistory(ApiCallback callback) { get("history/points.php", callback); }

    // Saques e PIX
    public void getRecentWithdrawals(ApiCallback callback) { get("withdraw/recent.php", callback); }
    public void getWithdrawalHistory(ApiCallback callback) { get("withdraw/history.php", callback); }
    public void requestWithdraw(JSONObject data, ApiCallback callback) { post("withdraw/request.php", data, callback); }
    public void getUserPix(ApiCallback callback) { get("pix/get.php", callback); }
    public void savePixData(JSONObject data, ApiCallback callback) { post("pix/save.php", data, callback); }

    // Notificações
    public void getNotifications(ApiCallback callback) { get("notifications/list.php", callback); }
    public void markNotificationAsRead(int notificationId, ApiCallback callback) {
        post("notifications/mark_read.php", body("notification_id", notificationId), callback);
    }
    public void markAllNotificationsAsRead(ApiCallback callback) { post("notifications/mark_all_read.php", null, callback); }

    // Convites
    public void getMyInviteCode(ApiCallback callback) { get("invite/my_code.php", callback); }
    public void validateInviteCode(String code, ApiCallback callback) {
        post("invite/validate.php", body("invite_code", code), callback);
    }
    public void useInviteCode(String code, ApiCallback callback) {
        post("invite/use.php", body("invite_code", code), callback);
    }

    // Jogo
    public void getGameLevel(ApiCallback callback) { get("game/level.php", callback); }
    /**
     * GET and POST share the path game/level.php; the method decides between reading and writing.
     */
    public void updateGameLevel(int level, int lastLevelScore, ApiCallback callback) {
        post("game/level.php", body("level", level, "last_level_score", lastLevelScore), callback);
    }
    public void getGameAbilities(ApiCallback callback) { get("game/abilities.php", callback); }
    public void updateGameAbilities(int cascade, int timeFreeze, int doublePoints, ApiCallback callback) {
        post("game/abilities.php", body("cascade", cascade, "time_freeze", timeFreeze, "double_points", doublePoints), callback);
    }
    public void restoreGameAbilities(ApiCallback callback) { post("game/abilities_restore.php", null, callback); }
    public void getBattery(ApiCallback callback) { get("game/battery.php", callback); }
    public void useBattery(ApiCallback callback) { post("game/battery_use.php", null, callback); }
    public void submitCandyScore(int score, ApiCallback callback) {
        post("game/candy_score.php", body("score", score), callback);
    }
}
