/*
 * Test support for the Robolectric tests. It resets StubServer's HTTP server and the app's
 * singletons between tests, and waits for asynchronous results while driving Robolectric's main
 * looper. It drives WebView pages by calling their bridges and reading recorded scripts, and
 * rewires an ApiClient's OkHttp client with interceptors. call turns ApiClient's callback style
 * into a blocking value, and login goes through the real login screen.
 */
package com.cyneno;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.cyneno.api.ApiClient;
import com.cyneno.backend.StubServer;
import com.cyneno.security.SecurityConfig;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** Test helper: the stand-in server, fresh app singletons, and waits bounded in time. */
final class Backend {
    private Backend() {
    }

    /** Starts the stand-in server, reseeds it and drops the app's singletons of the previous test. */
    static void reset() throws Exception {
        // The server must be up for the reset request below.
        StubServer.start();
        java.lang.reflect.Field instance = ApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) { // end the last test's calls before the server forgets its sessions
            java.lang.reflect.Field field = ApiClient.class.getDeclaredField("client");
            field.setAccessible(true);
            okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) field.get(instance.get(null))).dispatcher();
            calls.cancelAll();
            // Cancelling is asynchronous, so the wait holds until every dispatcher call has
            // stopped.
            await(() -> calls.runningCallsCount() == 0);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(SecurityConfig.getBaseUrl() + "/stub/reset").openConnection();
        c.setRequestMethod("POST");
        // Any reply other than 200 aborts setup rather than letting the test run on old server
        // data.
        if (c.getResponseCode() != 200) throw new IOException("reset failed");
        // Nulling each class's static instance field makes the next getInstance build a fresh
        // object over the reset state. A listed class without such a field makes the reflection
        // throw, and setup fails.
        for (String name : new String[]{"com.cyneno.api.ApiClient", "com.cyneno.utils.SessionManager",
                "com.cyneno.auth.AuthenticationManager", "com.cyneno.RankingManager", "com.cyneno.GameLevelManager",
                "com.cyneno.NetworkTimeManager", "com.cyneno.security.SecureApiClient"}) {
            java.lang.reflect.Field f = Class.forName(name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * An exception counts as "not yet", so conditions can probe state that does not exist yet,
     * such as JSON keys or unset fields.
     */
    private static boolean holds(Condition condition) {
        try {
            return condition.holds();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Polls every 10 ms for up to 10 s, idling the main looper on each turn so work posted with
     * runOnUiThread runs. The final check after the deadline fails the test with a message.
     */
    static void await(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (holds(condition)) return;
            Thread.sleep(10);
        }
        assertTrue("condition not reached in 10 s", holds(condition));
    }

    /** Plays the page-finished callback, as the WebView would once its page has loaded. */
    static WebView loaded(WebView page) {
        // Robolectric loads no page, so the client's onPageFinished is called by hand; idling the
        // looper then runs anything the ready hook posted.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
        return page;
    }

    static Object bridge(WebView webView, String name) {
        return shadowOf(webView).getJavascriptInterface(name);
    }

    /** Waits for a script sent to the page that starts with the prefix, and gives it. */
    static String awaitJs(WebView webView, String prefix) throws InterruptedException {
        await(() -> RecordingWebView.scripts(webView).stream().anyMatch(s -> s.startsWith(prefix)));
        // reduce keeps the last match, so the newest script with the prefix is returned.
        return RecordingWebView.scripts(webView).stream().filter(s -> s.startsWith(prefix)).reduce((a, b) -> b).get();
    }

    /** Calls a bridge method by name, as the page's script would, then idles the main looper. */
    static void invoke(WebView page, String bridgeName, String method, Object... args) throws Exception {
        Object bridge = bridge(page, bridgeName);
        for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
            // Methods are matched by name and argument count only; among overloads with the same
            // count, the first one found is used.
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                // setAccessible lets methods of non-public bridge classes be called. Exceptions
                // thrown inside them arrive wrapped in InvocationTargetException.
                m.setAccessible(true);
                m.invoke(bridge, args);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        org.junit.Assert.fail("no bridge method " + method);
    }

    /** The first single-quoted JS string argument of a script, as the page's JS reads it. */
    static String jsString(String script) {
        // Takes the text between the first (' and the last ').
        String literal = script.substring(script.indexOf("('") + 2, script.lastIndexOf("')"));
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            // A backslash is dropped and the next character is kept as it is, so It\'s gives It's
            // and \n gives a plain n.
            out.append(c == '\\' ? literal.charAt(++i) : c);
        }
        return out.toString();
    }

    /** Puts an interceptor before the server on the OkHttp client of an ApiClient or SecureApiClient, and gives that client. */
    static okhttp3.OkHttpClient intercept(Object api, okhttp3.Interceptor interceptor) throws Exception {
        java.lang.reflect.Field field = api.getClass().getDeclaredField("client");
        field.setAccessible(true);
        // newBuilder shares the old client's pool and dispatcher. The interceptor is appended
        // after any the client already had, and the field is replaced so later calls go through
        // it.
        okhttp3.OkHttpClient client = ((okhttp3.OkHttpClient) field.get(api)).newBuilder().addInterceptor(interceptor).build();
        field.set(api, client);
        return client;
    }

    /** An interceptor that answers the requests whose path ends so with the JSON, as the server would, and passes on the rest. */
    static okhttp3.Interceptor answering(String pathEnd, String json) {
        // Requests whose encoded path ends with pathEnd get a 200 carrying the JSON and never
        // reach the server; all others continue through chain.proceed.
        return chain -> !chain.request().url().encodedPath().endsWith(pathEnd) ? chain.proceed(chain.request())
                : new okhttp3.Response.Builder().request(chain.request()).protocol(okhttp3.Protocol.HTTP_1_1)
                        .code(200).message("OK").body(okhttp3.ResponseBody.create(json, null)).build();
    }

    static String lastJs(WebView webView) {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // An empty string instead of null lets callers use startsWith without a null check.
        return js != null ? js : "";
    }

    /** Logs in through the login screen's own bridge, as the page does. */
    static LoginActivity login(String email) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((LoginActivity.WebAppInterface) bridge(activity.findViewById(R.id.login_webview), "Android")).login(email, "senha123");
        await(activity::isFinishing);
        return activity;
    }

    /** How many of the user's notifications the server holds as read. */
    static int readNotifications(ApiClient api) throws Exception {
        // Throws if the reply lacks data.notifications or if an entry lacks a boolean read field.
        org.json.JSONArray list = call(api::getNotifications).getJSONObject("data").getJSONArray("notifications");
        int read = 0;
        for (int i = 0; i < list.length(); i++) if (list.getJSONObject(i).getBoolean("read")) read++;
        return read;
    }

    /** Runs one ApiClient call and gives its answer, or "ERROR:" and the error text in "error". */
    static JSONObject call(Consumer<ApiClient.ApiCallback> request) throws Exception {
        // No looper idling is needed here, because ApiClient calls back on OkHttp threads, which
        // complete the future directly.
        CompletableFuture<JSONObject> result = new CompletableFuture<>();
        request.accept(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                result.complete(response);
            }

            @Override
            public void onError(String error) {
                try {
                    // An error becomes an object holding the text under the key ERROR, so tests
                    // can tell errors from replies by that key.
                    result.complete(new JSONObject().put("ERROR", error));
                } catch (Exception e) {
                    result.completeExceptionally(e);
                }
            }
        });
        // Waits at most 10 s; a call that never calls back fails with a TimeoutException.
        return result.get(10, TimeUnit.SECONDS);
    }
}
