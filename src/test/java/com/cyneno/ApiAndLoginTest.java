/*
 * Robolectric tests for login through the page bridge and for ApiClient's session handling, run
 * against StubServer's HTTP server. Each test begins with Backend.reset, so the server data and
 * every app singleton start fresh.
 */
package com.cyneno;

import static com.cyneno.Backend.call;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.cyneno.api.ApiClient;
import com.cyneno.auth.AuthenticationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiAndLoginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiClient api;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        api = ApiClient.getInstance(app);
    }

    @Test
    public void goodPasswordReachesMainAndStaysLoggedInUntilLogout() throws Exception {
        LoginActivity login = Backend.login("ana@cyneno.test");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Dropping the singletons makes the next getInstance build a new ApiClient, which must
        // read the login back from the stored session.
        Backend.reset();
        assertTrue(ApiClient.getInstance(app).isAuthenticated());
        ApiClient.getInstance(app).clearAuth();
        assertFalse(ApiClient.getInstance(app).isAuthenticated());
    }

    @Test
    public void wrongPasswordStaysOnTheLoginPageWithTheError() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebView page = login.findViewById(R.id.login_webview);
        ((LoginActivity.WebAppInterface) Backend.bridge(page, "Android")).login("ana@cyneno.test", "errada");
        // The reply arrives on a network thread and showError is posted to the main looper, which
        // Backend.await idles while it waits.
        Backend.await(() -> Backend.lastJs(page).startsWith("showError"));
        assertEquals("showError(\"E-mail ou senha inválidos\");", Backend.lastJs(page));
        assertFalse(login.isFinishing());
        // A rejected login must leave no session behind.
        assertFalse(api.isAuthenticated());
    }

    @Test
    public void unauthorisedProtectedGetCleansDataAndOpensLogin() throws Exception {
        Backend.login("ana@cyneno.test");
        AuthenticationManager auth = AuthenticationManager.getInstance(app);
        auth.handleErrorMessage("HTTP 400: {\"error\":\"Saque de 1426 pontos acima do limite\"}"); // digits, not a 426 status
        assertTrue(ApiClient.getInstance(app).isAuthenticated());
        assertTrue(auth.isUpdateRequiredError("HTTP 426: {}"));
        // A marker preference shows whether the later 401 handling wipes this preferences file.
        app.getSharedPreferences("YoungMoneyPrefs", 0).edit().putString("k", "v").commit();
        shadowOf(app).clearNextStartedActivities();
        Backend.reset(); // the server forgets every session
        api = ApiClient.getInstance(app);
        // The rebuilt ApiClient still sends the stored token, which the reset server no longer
        // knows, so the profile call answers 401. call reports that error under the ERROR key.
        assertTrue(call(api::getUserProfile).getString("ERROR").startsWith("HTTP 401"));
        // Expected outcome of the 401: the login screen is started, the session is gone and the
        // marker preference is removed.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(api.isAuthenticated());
        assertFalse(app.getSharedPreferences("YoungMoneyPrefs", 0).contains("k"));
    }
}
