/*
 * Exercises the launch path and the main screen's web tabs: tests open activities with
 * Robolectric, drive each page by calling its JavaScript bridge as page script would, then wait
 * for the scripts the activity sends back and the activities it starts. The server is reset before
 * each test and only openMain signs in, so building MainActivity without it takes the logged-out
 * path. tab() must be called again after each navigation, because it idles the looper and returns
 * the page only once it has loaded.
 */
package com.cyneno;

import static com.cyneno.Backend.awaitJs;
import static com.cyneno.Backend.call;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyneno.api.ApiClient;
import com.cyneno.api.ApiResponse;
import com.cyneno.security.SecurityConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndTabsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    /**
     * Every page in this class uses the bridge named Android.
     */
    static void invoke(WebView page, String method, Object... args) throws Exception {
        Backend.invoke(page, "Android", method, args);
    }

    private void openMain() throws Exception {
        Backend.login("ana@cyneno.test");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /** The page of the tab now shown, after it has loaded. */
    private WebView tab() {
        // Runs posted work first, so a tab switch that was just requested has been applied.
        ShadowLooper.idleMainLooper();
        WebView page = main.findViewById(R.id.webview);
        return Backend.loaded(page);
    }

    private String started(Activity from) {
        // Takes the next started activity off the queue, so each call sees a new start, or null
        // when there is none.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next != null ? next.getComponent().getClassName() : null;
    }

    @Test
    public void launchGoesThroughSplashToMainOrLogin() throws Exception {
        // An empty installer list forces a cache refresh, and the wait below requires the splash
        // screen to perform it.
        SecurityConfig.updateAllowedInstallers(new String[0]);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        WebView page = splash.findViewById(R.id.splash_webview);
        assertEquals("file:///android_asset/splash/index.html", shadowOf(page).getLastLoadedUrl());
        Backend.await(() -> !SecurityConfig.needsCacheRefresh());
        // The status script the page must receive while updates are being checked.
        awaitJs(page, "if(typeof updateStatus === 'function') { updateStatus('Verificando atualizações...')");
        // The page reporting it is done must start MainActivity and finish the splash.
        invoke(page, "onSplashComplete");
        Backend.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());

        // With no login, MainActivity sends the user straight to LoginActivity.
        MainActivity loggedOut = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), started(loggedOut));
    }

    @Test
    public void cancelledUpdateShowsTheRequiredDialogWithCountdown() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // onActivityResult is protected, so it is called by reflection with the update request
        // code and a cancelled result.
        Method result = SplashActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(splash, SecurityConfig.getUpdateRequestCode(), Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        TextView button = ShadowDialog.getLatestDialog().findViewById(R.id.btn_update);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The required-update dialog's button starts its countdown at 10.
        assertEquals("ATUALIZAR (10)", button.getText().toString());
    }

    @Test
    public void mainShowsHomeFirstAndSwitchesToEachTab() throws Exception {
        openMain();
        // Tab names differ from page folders only for rank, which loads ranking; ending on home
        // checks the return to the first tab.
        String[] tabs = {"withdraw", "rank", "profile", "invite", "home"};
        String[] pages = {"withdraw", "ranking", "profile", "invite", "home"};
        assertEquals("file:///android_asset/home/index.html", shadowOf(tab()).getLastLoadedUrl());
        for (int i = 0; i < tabs.length; i++) {
            invoke(tab(), "navigateToTab", tabs[i]);
            assertEquals("file:///android_asset/" + pages[i] + "/index.html", shadowOf(tab()).getLastLoadedUrl());
        }
    }

    @Test
    public void homeShowsUserDataNotificationsAndOpensScreens() throws Exception {
        // Another user's withdrawal, with an apostrophe in its key, fills the recent-withdrawals
        // list; clearing auth afterwards lets openMain sign in the usual user.
        Backend.login("bruno@cyneno.test");
        JSONObject pix = new JSONObject().put("amount", 2.0).put("pix_key_type", "Email").put("pix_key", "o'brien@x.com");
        call(cb -> ApiClient.getInstance(app).requestWithdraw(pix, cb));
        ApiClient.getInstance(app).clearAuth();
        openMain();
        WebView home = tab();
        // Home receives the signed-in user's name and balance.
        assertEquals("setWelcome('Ana Souza');", awaitJs(home, "setWelcome("));
        assertEquals("setBalance(5000);", awaitJs(home, "setBalance("));
        // The script's argument is read back with jsString and parsed as JSON, so the escaping
        // must round-trip.
        JSONObject recent = new JSONObject(Backend.jsString(awaitJs(home, "setRecentWithdrawals(")));
        assertEquals("Bruno", recent.getJSONArray("withdrawals").getJSONObject(0).getString("name"));
        assertTrue(recent.getJSONArray("withdrawals").getJSONObject(0).getString("receipt_url").contains("\"")); // JSON escapes survive the JS literal

        invoke(home, "loadNotifications");
        String list = awaitJs(home, "setNotifications(");
        JSONArray notes = new JSONArray(Backend.jsString(list));
        assertEquals(2, notes.length());
        // Marks one of the two notifications as read, then all of them; the server's read count
        // must follow, first 1, then 2.
        invoke(home, "markNotificationRead", notes.getJSONObject(0).getInt("id"));
        ApiClient api = ApiClient.getInstance(app);
        Backend.await(() -> Backend.readNotifications(api) == 1);
        invoke(home, "markAllNotificationsAsRead");
        Backend.await(() -> Backend.readNotifications(api) == 2);
        // Replaces the list answer with a title that contains quotes and a message that contains a
        // newline.
        Backend.intercept(api, Backend.answering("notifications/list.php", "{\"success\":true,\"data\":{\"notifications\":[{\"id\":9,"
                + "\"title\":\"Saque \\\"PIX\\\"\",\"message\":\"linha 1\\nlinha 2\"}]}}"));
        invoke(home, "loadNotifications"); // quotes and line breaks keep their JSON escapes through the JS literal
        JSONObject quoted = new JSONArray(Backend.jsString(awaitJs(home, "setNotifications('[{\"id\":9"))).getJSONObject(0);
        assertEquals("Saque \"PIX\" / linha 1\nlinha 2", quoted.getString("title") + " / " + quoted.getString("message"));

        // Each row gives a bridge method, its optional argument and the activity it must start.
        String[][] opens = {{"openGame", "candy_crush", CandyCrushActivity.class.getName()},
                {"openSpinWheel", null, SpinWheelActivity.class.getName()},
                {"openDailyCheckin", null, DailyCheckinActivity.class.getName()}};
        for (String[] open : opens) {
            if (open[1] == null) invoke(home, open[0]); else invoke(home, open[0], open[1]);
            // Waits because the start can come after the bridge call returns.
            Backend.await(() -> shadowOf(main).peekNextStartedActivity() != null);
            assertEquals(open[2], started(main));
        }
        invoke(home, "openReceiptViewer", "data:image/png;base64,AA", "Ana", "");
        assertEquals(ReceiptViewerActivity.class.getName(), started(main));
    }

    @Test
    public void withdrawTabSavesKeysAndRecordsWithdrawals() throws Exception {
        openMain();
        invoke(tab(), "navigateToTab", "withdraw");
        WebView page = tab();
        // The page shows a balance of 5000 and, with no key saved yet, is told there is no PIX
        // data.
        assertEquals("setBalance(5000);", awaitJs(page, "setBalance("));
        awaitJs(page, "setNoPixData()");
        ApiClient api = ApiClient.getInstance(app);

        // A three-digit CPF is refused with a toast.
        invoke(page, "savePixData", "CPF", "123");
        assertEquals("CPF deve ter 11 dígitos (ex: 12345678901)", ShadowToast.getTextOfLatestToast());
        // Type and number are normalised on save: lower-case cpf becomes CPF and the punctuation
        // is dropped, leaving 11 digits.
        invoke(page, "savePixData", "cpf", "123.456.789-01");
        awaitJs(page, "onPixDataSaved(true)");
        JSONObject saved = new ApiResponse(call(api::getUserPix)).getData();
        assertEquals("CPF", saved.getString("pix_key_type"));
        assertEquals("12345678901", saved.getString("pix_key"));

        // A 10.50 withdrawal clears the form and takes the API balance down to 39.5.
        invoke(page, "requestWithdraw", "10.50", "cpf", "12345678901");
        awaitJs(page, "clearForm()");
        assertEquals(39.5, new ApiResponse(call(api::getUserBalance)).getData().getDouble("balance"), 0.001);
        // 1000 is more than the balance, so it is refused with an insufficient-balance toast and
        // the history still holds one withdrawal.
        invoke(page, "requestWithdraw", "1000", "cpf", "12345678901");
        Backend.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Saldo insuficiente"));
        assertEquals(1, new ApiResponse(call(api::getWithdrawalHistory)).getData().getJSONArray("withdrawals").length());

        // Answers that arrive after the screen is recreated are dropped, not thrown on OkHttp's thread
        java.util.List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Collects exceptions from any thread, such as OkHttp's, instead of letting them end the
        // run; the previous handler is restored afterwards.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        java.util.concurrent.CompletableFuture<Void> recreated = new java.util.concurrent.CompletableFuture<>();
        // Every request now blocks on the future, so both calls below are still in flight when the
        // activity is recreated.
        okhttp3.Dispatcher calls = Backend.intercept(api, chain -> {
            recreated.join();
            return chain.proceed(chain.request());
        }).dispatcher();
        invoke(page, "requestWithdraw", "2", "cpf", "12345678901");
        invoke(page, "savePixData", "email", "ana@cyneno.test");
        // Recreating destroys the activity the callbacks belong to, and completing the future
        // afterwards makes their answers arrive late.
        controller.recreate();
        recreated.complete(null);
        // Waits until the dispatcher has no running or queued calls, so both late answers have
        // been handled.
        Backend.await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        Thread.setDefaultUncaughtExceptionHandler(before);
        // The second withdrawal still reached the server, and nothing was thrown while its answer
        // was dropped.
        assertEquals(2, new ApiResponse(call(api::getWithdrawalHistory)).getData().getJSONArray("withdrawals").length());
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void rankTabShowsLeaderboardStatusPositionAndCountdown() throws Exception {
        openMain();
        invoke(tab(), "navigateToTab", "rank");
        WebView page = tab();
        String data = awaitJs(page, "setRankingData(");
        // The leaderboard lists the rank 1 player ahead of the signed-in user.
        assertTrue(data.indexOf("Bruno Lima") < data.indexOf("Ana Souza"));
        assertTrue(data.contains("\"rank\":1"));
        // With no key saved, the PIX status is false; the user is at position 2 with 300 points,
        // and the reset timer is in HH:MM:SS form.
        assertEquals("setUserPixStatus(false);", awaitJs(page, "setUserPixStatus("));
        assertEquals("setCooldownStatus('{\"in_cooldown\": false}');", awaitJs(page, "setCooldownStatus("));
        assertEquals("updateUserPosition(2, 300);", awaitJs(page, "updateUserPosition("));
        assertTrue(awaitJs(page, "updateResetTimer(").matches("updateResetTimer\\('\\d\\d:\\d\\d:\\d\\d'\\);"));
    }

    @Test
    public void profileTabShowsUserOpensHistoryAndLogsOut() throws Exception {
        openMain();
        invoke(tab(), "navigateToTab", "profile");
        WebView page = tab();
        // Newlines are removed before comparing, so only the three arguments are checked.
        assertEquals("setProfileData(\"Ana Souza\", \"ana@cyneno.test\", \"\");", awaitJs(page, "setProfileData(").replace("\n", ""));
        awaitJs(page, "setStats(");
        invoke(page, "openHistory");
        assertEquals(HistoryActivity.class.getName(), started(main));
        // Logout must open the login screen and clear the client's auth.
        invoke(page, "logout");
        assertEquals(LoginActivity.class.getName(), started(main));
        assertFalse(ApiClient.getInstance(app).isAuthenticated());
    }

    @Test
    public void inviteTabCopiesValidatesAndUsesCodes() throws Exception {
        openMain();
        invoke(tab(), "navigateToTab", "invite");
        WebView page = tab();
        // The user's own code is sent as a double-quoted string, and the stats start at 0 and 0.
        assertEquals("setReferralCode(\"ANA123\");", awaitJs(page, "setReferralCode("));
        awaitJs(page, "setStats(0, 0)");
        invoke(page, "copyToClipboard", "ANA123");
        // The copied text must be on the system clipboard.
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ANA123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // An unknown code validates as false with an empty name, and using it returns the
        // invalid-code error.
        invoke(page, "validateInviteCode", "NOPE00");
        awaitJs(page, "onValidationResult(false, '')");
        invoke(page, "useInviteCode", "NOPE00");
        assertTrue(awaitJs(page, "onValidationResult(false, \"").contains("Código de convite inválido"));
        // A valid code validates with its owner's name, and using it marks the account as having
        // used a code.
        invoke(page, "validateInviteCode", "BRUNO1");
        assertTrue(awaitJs(page, "onValidationResult(true").contains("Bruno Lima"));
        invoke(page, "useInviteCode", "BRUNO1");
        awaitJs(page, "onInviteCodeUsed()");
        ApiClient api = ApiClient.getInstance(app);
        assertTrue(new ApiResponse(call(api::getMyInviteCode)).getData().getBoolean("has_used_invite_code"));
        // A second code is refused because the account has already used one.
        invoke(page, "useInviteCode", "CARLA1");
        Backend.await(() -> Backend.lastJs(page).contains("Você já usou um código de convite"));
    }
}
