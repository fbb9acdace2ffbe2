/*
 * Robolectric tests that drive single app components directly rather than through a full screen
 * flow. They cover list adapters bound into themed parents, the update checker and the secure API
 * client, the encrypted-asset WebView client, the device and server-time helpers, and the
 * spin-wheel view drawn onto a counting canvas. Backend.reset runs before each test so served
 * state starts fresh. Callback results are turned into futures with a ten-second limit, so a
 * callback that never fires fails the test instead of hanging it.
 */
package com.cyneno;

import static com.cyneno.Backend.awaitJs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyneno.security.SecureApiClient;
import com.cyneno.security.SecurityConfig;
import com.cyneno.utils.AssetCryptoManager;
import com.cyneno.utils.DeviceInfo;
import com.cyneno.utils.EncryptedAssetWebViewClient;
import com.cyneno.utils.ServerTimeManager;
import com.cyneno.utils.SessionManager;
import com.cyneno.utils.UpdateChecker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test so backend state left by an earlier test does not leak into this one.
     */
    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    /**
     * Inflates one holder of view type 0 inside a FrameLayout whose context carries AppTheme, so
     * theme attributes in the item layout resolve, then binds the item at the given position.
     */
    private static RecyclerView.ViewHolder bindFirst(RecyclerView.Adapter adapter, int position) {
        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void gameCardsBindAndOpenTheNativeOrWebGame() {
        // A started activity serves as the adapter's context so its startActivity calls are
        // recorded by the shadow and read back in order by getNextStartedActivity.
        android.app.Activity host = Robolectric.buildActivity(SpinWheelActivity.class).setup().get();
        JogosAdapter adapter = new JogosAdapter(host, Arrays.asList(
                new Game("Doces", R.drawable.candy_red, "candy_crush_native"),
                new Game("Quebra-cabeça", R.drawable.candy_blue, "https://games.example/puzzle")));
        RecyclerView.ViewHolder candy = bindFirst(adapter, 0);
        assertEquals("Doces", ((TextView) candy.itemView.findViewById(R.id.txt_nome_jogo)).getText().toString());
        // The native id routes the first card to CandyCrushActivity, while the URL game below goes
        // to GamePlayerActivity with its URL and name as extras.
        candy.itemView.findViewById(R.id.card_jogo).performClick();
        assertEquals(CandyCrushActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        bindFirst(adapter, 1).itemView.findViewById(R.id.card_jogo).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(GamePlayerActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://games.example/puzzle", web.getStringExtra("game_url"));
        assertEquals("Quebra-cabeça", web.getStringExtra("game_name"));
    }

    @Test
    public void withdrawalRowsShowReaisWithCents() {
        WithdrawalHistoryAdapter adapter = new WithdrawalHistoryAdapter();
        // The expectation treats the amount as cents: 1050 / 100 = 10.50, written with a comma in
        // the Brazilian format.
        adapter.setWithdrawalRequests(Collections.singletonList(
                new WithdrawalRequest(0L, new BigDecimal(1050), "approved", "CPF", "12345678901")));
        View row = bindFirst(adapter, 0).itemView;
        String amount = ((TextView) row.findViewById(R.id.tv_withdrawal_amount)).getText().toString();
        // Non-breaking spaces, which a currency format may put after the symbol, become plain
        // spaces before the suffix check.
        assertTrue(amount, amount.replace('\u00a0', ' ').endsWith("10,50"));
        // The raw status "approved" is shown in Portuguese, and the PIX line joins type and key
        // with a space.
        assertEquals("Status: Aprovado", ((TextView) row.findViewById(R.id.tv_withdrawal_status)).getText().toString());
        assertEquals("Chave PIX: CPF 12345678901", ((TextView) row.findViewById(R.id.tv_withdrawal_pix_key)).getText().toString());
    }

    @Test
    public void rankingScreenLearnsTheServersResetTime() throws Exception {
        Backend.login("ana@cyneno.test");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LaunchAndTabsTest.invoke(Backend.loaded(main.findViewById(R.id.webview)), "navigateToTab", "rank");
        WebView page = Backend.loaded(main.findViewById(R.id.webview));
        // Loading the ranking tab makes the app store the server's reset hour in the network_time
        // preferences; polling until it reads 3 proves the served value was saved, not the default
        // 0.
        Backend.await(() -> app.getSharedPreferences("network_time", 0).getInt("reset_hour", 0) == 3);
        // Expected hours to reset in São Paulo time: at 22:30 today's 03:00 has passed, so the
        // reset moves to 03:00 tomorrow, toHours gives 4, and getTimeUntilReset must start with
        // "04".
        java.time.ZonedDateTime now = java.time.ZonedDateTime.now(java.time.ZoneId.of("America/Sao_Paulo"));
        java.time.ZonedDateTime reset = now.withHour(3).withMinute(0).withSecond(0).withNano(0);
        if (!reset.isAfter(now)) reset = reset.plusDays(1);
        long hours = java.time.Duration.between(now, reset).toHours();
        assertEquals(String.format("%02d", hours), NetworkTimeManager.getInstance(app).getTimeUntilReset().substring(0, 2));
        // The page must also be told to refresh its countdown.
        awaitJs(page, "updateResetTimer(");
    }

    @Test
    public void updateCheckerTellsOlderVersionsToUpdate() throws Exception {
        // Parts compare as numbers, so 10 beats 9; a leading v is ignored, and missing trailing
        // parts count as zero, making 2.0 equal 2.0.0.
        assertTrue(UpdateChecker.compareVersions("1.2.10", "1.2.9") > 0);
        assertTrue(UpdateChecker.compareVersions("v1.0", "1.0.1") < 0);
        assertEquals(0, UpdateChecker.compareVersions("2.0.0", "2.0"));
        // With the installed version the check reports no update; lowering versionName to 0.9.5 in
        // the package manager shadow makes the same check report the served minimum 1.0.0.
        assertEquals("current", check());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.5";
        assertEquals("update 1.0.0", check());
    }

    /**
     * Folds the three-way callback into one comparable string, "current", "update <minVersion>" or
     * "error <message>", and waits at most ten seconds.
     */
    private String check() throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        new UpdateChecker(app).checkForUpdate(new UpdateChecker.UpdateCheckCallback() {
            @Override public void onUpdateAvailable(UpdateChecker.UpdateInfo info) { result.complete("update " + info.minVersion); }
            @Override public void onNoUpdateNeeded() { result.complete("current"); }
            @Override public void onError(String error) { result.complete("error " + error); }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void secureRequestsAreAnsweredEncryptedAndTamperedOnesRefused() throws Exception {
        Backend.login("bruno@cyneno.test");
        SecureApiClient secure = SecureApiClient.getInstance(app);
        // The client holds its own token, so the session's token is copied in before the first
        // signed request.
        secure.setAuthToken(SessionManager.getInstance(app).getToken());
        JSONObject profile = new JSONObject(secure(secure));
        assertEquals("Bruno Lima", profile.getJSONObject("data").getString("name"));
        // An unknown token must surface as HTTP_ERROR with the status and the server's JSON body
        // verbatim.
        secure.setAuthToken("desconhecido");
        assertEquals("ERROR HTTP_ERROR: 401 - {\"success\":false,\"error\":\"Token inválido ou expirado\"}", secure(secure));

        String[] sent = new String[1];
        // The interceptor saves the outgoing JSON body in sent[0], reverses its signature field
        // and resends it, so the server sees a well-formed request whose signature no longer
        // matches. JSONException is rethrown as IOException because that is the only checked
        // exception an OkHttp interceptor may throw.
        Backend.intercept(secure, chain -> {
            okio.Buffer body = new okio.Buffer();
            chain.request().body().writeTo(body);
            JSONObject payload;
            try {
                payload = new JSONObject(sent[0] = body.readUtf8());
                payload.put("signature", new StringBuilder(payload.getString("signature")).reverse().toString());
            } catch (org.json.JSONException e) {
                throw new java.io.IOException(e);
            }
            return chain.proceed(chain.request().newBuilder()
                    .post(okhttp3.RequestBody.create(payload.toString(), okhttp3.MediaType.get("application/json"))).build());
        });
        String refused = secure(secure);
        // The refusal must come back as a 401 naming the invalid signature, not as decrypted data.
        assertTrue(refused, refused.startsWith("ERROR HTTP_ERROR: 401") && refused.contains("Assinatura inválida"));
        long timestamp = new JSONObject(sent[0]).getLong("timestamp"); // the AES key derives from the rotating key
        // The body captured before tampering must not contain the key derived for its own
        // timestamp, so that key never travels with the request.
        assertFalse(sent[0].contains(SecurityConfig.generateRotatingKey(timestamp)));
    }

    /**
     * Sends a signed GET to the profile endpoint and returns either the decrypted data or "ERROR "
     * plus the error text, waiting up to ten seconds.
     */
    private static String secure(SecureApiClient secure) throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        secure.get("/api/v1/user/profile.php", new SecureApiClient.SecureCallback() {
            @Override public void onSuccess(String data) { result.complete(data); }
            @Override public void onError(String error) { result.complete("ERROR " + error); }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void encryptedAssetsAreServedDecryptedAndPlainOnesLeftToTheWebView() throws Exception {
        EncryptedAssetWebViewClient client = new EncryptedAssetWebViewClient(app);
        // An asset under secret/ is answered by the client itself with decrypted HTML, which is
        // read byte by byte here to check the plaintext.
        WebResourceResponse page = client.shouldInterceptRequest(null, request("file:///android_asset/secret/note.html"));
        assertEquals("text/html", page.getMimeType());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = page.getData();
        for (int b; (b = in.read()) >= 0; ) out.write(b);
        assertTrue(new String(out.toByteArray(), StandardCharsets.UTF_8).contains("Conteúdo protegido"));
        // A plain asset gets null, which leaves the WebView to load it in the normal way.
        assertNull(client.shouldInterceptRequest(null, request("file:///android_asset/login/index.html")));

        // A second class loader cannot load native-lib again, as when the library fails to load: the key falls back
        ClassLoader parent = AssetCryptoManager.class.getClassLoader();
        // Child-first loader for exactly SecurityConfig and AssetCryptoManager: it defines fresh
        // copies from the parent's class files, so the new AssetCryptoManager links to the new
        // SecurityConfig rather than the parent's. Every other class is delegated as usual.
        ClassLoader withoutNativeLib = new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.equals(SecurityConfig.class.getName()) && !name.equals(AssetCryptoManager.class.getName())) {
                    return super.loadClass(name, resolve);
                }
                // The class-loading lock and the findLoadedClass check stop a repeated request for
                // the same name from calling defineClass again, which would throw LinkageError.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) return loaded;
                    try (InputStream in = parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
                        byte[] bytes = in.readAllBytes();
                        return defineClass(name, bytes, 0, bytes.length);
                    } catch (java.io.IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
            }
        };
        // Reflection is needed because the fallback class is a different Class object from the
        // imported one and cannot be cast to it.
        Class<?> fallback = withoutNativeLib.loadClass(AssetCryptoManager.class.getName());
        Object crypto = fallback.getConstructor(android.content.Context.class).newInstance(app);
        Object text = fallback.getMethod("decryptAsset", String.class).invoke(crypto, "secret/note.html.enc");
        // Decrypting with the fallback key must not reveal the plaintext that the first client
        // produced above.
        assertFalse(String.valueOf(text).contains("Conteúdo protegido"));
    }

    /**
     * Minimal main-frame GET with no headers; the URL alone selects which asset is asked for.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void deviceInfoGivesAStableIdAndJson() throws Exception {
        DeviceInfo info = new DeviceInfo(app);
        String id = info.getUniqueDeviceId();
        // The id has 64 lowercase hex characters, and a second DeviceInfo returns the same value,
        // so it is not created anew for each instance.
        assertTrue(id.matches("[0-9a-f]{64}"));
        assertEquals(id, new DeviceInfo(app).getUniqueDeviceId());
        // toJson carries the same model and id under the keys model and unique_device_id.
        JSONObject json = new JSONObject(info.toJson());
        assertEquals(info.getDeviceModel(), json.getString("model"));
        assertEquals(id, json.getString("unique_device_id"));
    }

    @Test
    public void serverTimeFallsBackToTheDeviceClockUntilSynced() {
        ServerTimeManager time = ServerTimeManager.getInstance(app);
        // reset clears any sync from earlier tests; while unsynced the offset is 0, so
        // getServerTime must fall between two device clock readings taken around it.
        time.reset();
        assertFalse(time.isSynced());
        assertEquals(0, time.getOffset());
        long before = System.currentTimeMillis();
        long server = time.getServerTime();
        assertTrue(server >= before && server <= System.currentTimeMillis());
    }

    @Test
    public void spinWheelLaysOutAndDrawsItsEightSegments() {
        // The slot starts with a default Paint of alpha 255. The override records whatever paint
        // the view passes if its construction calls setLayerType, and a null paint is accepted as
        // well.
        Paint[] layer = {new Paint()};
        SpinWheelView wheel = new SpinWheelView(app) {
            @Override
            public void setLayerType(int type, Paint paint) {
                layer[0] = paint;
                super.setLayerType(type, paint);
            }
        };
        assertTrue(layer[0] == null || layer[0].getAlpha() == 255); // a layer paint's alpha would fade the whole wheel
        // Exact 600x800 specs and a matching layout give the wheel real bounds before it draws.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 600, 800);
        int[] arcs = new int[1];
        // The canvas counts drawArc calls instead of drawing; eight or more arcs are needed for
        // the eight segments, and extra arcs are allowed.
        wheel.draw(new Canvas(Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                arcs[0]++;
            }
        });
        assertEquals(600, wheel.getWidth());
        assertTrue(arcs[0] >= 8);
    }
}
