/*
 * Robolectric tests that open each secondary screen with a signed-in backend user and drive it
 * through the bridge methods its page would call. They check the scripts sent back to the page and
 * the server state read through ApiClient. The screens answer asynchronously, so pages are awaited
 * with Backend.loaded, script replies with awaitJs, and server effects with Backend.await or a
 * blocking call. Some cases use Backend.intercept to force a specific server reply.
 */
package com.cyneno;

import static com.cyneno.Backend.awaitJs;
import static com.cyneno.Backend.call;
import static com.cyneno.LaunchAndTabsTest.invoke;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyneno.api.ApiClient;
import com.cyneno.api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SecondaryScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiClient api;

    @Before
    public void setUp() throws Exception {
        // Every test starts from fresh backend data with the same fixture user signed in; tests
        // that need another user log in again.
        Backend.reset();
        Backend.login("carla@cyneno.test");
        api = ApiClient.getInstance(app);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup creates, starts and resumes the screen, so it is ready for interaction when
        // returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static WebView pageOf(Activity activity, int id) {
        return Backend.loaded(activity.findViewById(id));
    }

    private static WebView onlyChild(Activity activity) {
        // For screens whose content view is the WebView itself, the WebView is the first child of
        // the content frame.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void dailyCheckinShowsStatusEarnsOnceAndRefusesTheSecond() throws Exception {
        DailyCheckinActivity screen = open(DailyCheckinActivity.class, null);
        WebView page = pageOf(screen, R.id.webview);
        assertEquals("updateUI(true, 0, 0, \"\")", awaitJs(page, "updateUI("));
        invoke(page, "onCheckinRequested");
        // A check-in awards 50 points, so the stored total goes from 800 to 850.
        assertEquals("onCheckinSuccess(50)", awaitJs(page, "onCheckinSuccess("));
        assertTrue(awaitJs(page, "updateUI(false, 1, 1, ").startsWith("updateUI(false, 1, 1, \"20"));
        assertEquals(850, new ApiResponse(call(api::getUserPosition)).getData().getInt("points"));
        // A second request on the same day is refused with a toast, and the points stay at 850.
        invoke(page, "onCheckinRequested");
        assertEquals("showToast(\"Check-in já realizado hoje\", true)", awaitJs(page, "showToast("));
        assertEquals(850, new ApiResponse(call(api::getUserPosition)).getData().getInt("points"));
        invoke(page, "onBackPressed");
        assertTrue(screen.isFinishing());

        // Checked in at 01:00, before that day's 03:00 reset: the server's can_checkin stands
        Backend.intercept(api, Backend.answering("checkin.php", "{\"status\":\"success\",\"can_checkin\":true,\"total_checkins\":1,"
                + "\"last_checkin\":\"2026-12-15 01:00:00\",\"last_reset_datetime\":\"2026-12-15 03:00:00\"}"));
        // A fresh screen fetches its status again and gets the canned reply, so can_checkin true
        // and the total of 1 reach updateUI together with the returned check-in time.
        WebView afterReset = pageOf(open(DailyCheckinActivity.class, null), R.id.webview);
        assertEquals("updateUI(true, 1, 1, \"2026-12-15 01:00:00\")", awaitJs(afterReset, "updateUI("));
    }

    @Test
    public void historyShowsPointsAndWithdrawalsFromTheServer() throws Exception {
        // A request for 3.0 reais shows up as -300 points and 300 amount_cents, one unit per cent.
        JSONObject request = new JSONObject().put("amount", 3.0).put("pix_key_type", "Email").put("pix_key", "c@x.com");
        call(cb -> api.requestWithdraw(request, cb));
        WebView page = open(HistoryActivity.class, null).findViewById(R.id.webview);
        // Both loaders are invoked by hand, as the page would invoke them, and each answer arrives
        // as a JSON array in a string argument.
        invoke(page, "loadPointsHistory");
        invoke(page, "loadTransactionsHistory");
        JSONArray points = new JSONArray(Backend.jsString(awaitJs(page, "setPointsHistory(")));
        assertEquals("Saque PIX", points.getJSONObject(0).getString("description"));
        assertEquals(-300, points.getJSONObject(0).getInt("points"));
        JSONArray withdrawals = new JSONArray(Backend.jsString(awaitJs(page, "setTransactionsHistory(")));
        assertEquals(300, withdrawals.getJSONObject(0).getInt("amount_cents"));
    }

    @Test
    public void notificationsListOpenAndMarkAllOnTheServer() throws Exception {
        WebView page = pageOf(open(NotificationActivity.class, null), R.id.webview);
        String list = awaitJs(page, "loadNotifications(");
        // The array literal is cut out between the call's opening parenthesis and its last closing
        // one.
        JSONArray items = new JSONArray(list.substring("loadNotifications(".length(), list.lastIndexOf(')')));
        assertEquals(2, items.length());
        assertTrue(items.getJSONObject(0).getBoolean("unread"));
        assertTrue(items.getJSONObject(0).getString("time").matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));
        // Opening one notification marks it read on the server, and markAllRead then covers the
        // other one, so the read count goes from 1 to 2; both are polled because the requests run
        // asynchronously.
        invoke(page, "openNotification", items.getJSONObject(1).getInt("id"));
        Backend.await(() -> Backend.readNotifications(api) == 1);
        invoke(page, "markAllRead");
        Backend.await(() -> Backend.readNotifications(api) == 2);
    }

    @Test
    public void newsDialogLoadsAndCloses() throws Exception {
        NewsDialogActivity screen = open(NewsDialogActivity.class, null);
        WebView page = screen.findViewById(R.id.news_webview);
        assertEquals("file:///android_asset/news_dialog.html", shadowOf(page).getLastLoadedUrl());
        // closeDialog is reached through the NewsApp bridge name and finishes the screen.
        Backend.invoke(page, "NewsApp", "closeDialog");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void inviteScreenAndDialogValidateUseAndRefuseCodes() throws Exception {
        WebView screen = onlyChild(open(InviteActivity.class, null));
        assertEquals("file:///android_asset/invite/index.html", shadowOf(screen).getLastLoadedUrl());
        invoke(screen, "validateInviteCode", "ANA123");
        assertTrue(awaitJs(screen, "onValidationResult(true").contains("Ana Souza"));
        // Using a validated code sets has_used_invite_code for the signed-in user.
        invoke(screen, "useInviteCode", "ANA123");
        awaitJs(screen, "onInviteCodeUsed()");
        assertTrue(new ApiResponse(call(api::getMyInviteCode)).getData().getBoolean("has_used_invite_code"));

        Backend.login("bruno@cyneno.test");
        // As a different user, the dialog refuses an unknown code both on validation (false with
        // an empty name) and on use, then accepts a valid one.
        WebView dialog = onlyChild(open(InviteDialogActivity.class, null));
        invoke(dialog, "validateInviteCode", "NOPE00");
        awaitJs(dialog, "onValidationResult(false, '')");
        invoke(dialog, "useInviteCode", "NOPE00");
        awaitJs(dialog, "onCodeUsed(false)");
        invoke(dialog, "validateInviteCode", "CARLA1");
        assertTrue(awaitJs(dialog, "onValidationResult(true").contains("Carla Dias"));
        invoke(dialog, "useInviteCode", "CARLA1");
        awaitJs(dialog, "onCodeUsed(true)");
        assertTrue(new ApiResponse(call(api::getMyInviteCode)).getData().getBoolean("has_used_invite_code"));
    }

    @Test
    public void withdrawScreenShowsBalanceRecordsAndRefusesUnderMinimum() throws Exception {
        Backend.login("ana@cyneno.test");
        WithdrawActivity screen = open(WithdrawActivity.class, null);
        WebView page = pageOf(screen, R.id.webview);
        // The balance is sent in cents: 5000 is 50.00.
        assertEquals("setBalance(5000);", awaitJs(page, "setBalance("));
        // 5 is below the minimum, so the page only gets resetButton and the screen stays open.
        invoke(page, "requestWithdraw", "5", "Email", "ana@cyneno.test");
        awaitJs(page, "resetButton();");
        assertFalse(screen.isFinishing());
        // 12.5 is accepted: the screen closes, the balance drops from 50 to 37.5, and one
        // withdrawal is recorded.
        invoke(page, "requestWithdraw", "12.5", "Email", "ana@cyneno.test");
        Backend.await(screen::isFinishing);
        assertEquals(37.5, new ApiResponse(call(api::getUserBalance)).getData().getDouble("balance"), 0.001);
        assertEquals(1, new ApiResponse(call(api::getWithdrawalHistory)).getData().getJSONArray("withdrawals").length());
    }

    @Test
    public void receiptViewerShowsSharesSavesAndGoesHome() throws Exception {
        Intent none = new Intent(app, ReceiptViewerActivity.class);
        // Without an image_url extra, the viewer finishes at once.
        assertTrue(open(ReceiptViewerActivity.class, none).isFinishing());

        Intent intent = new Intent(app, ReceiptViewerActivity.class).putExtra("image_url", "data:image/png;base64,AA")
                .putExtra("user_name", "Carla d'Ávila").putExtra("user_avatar", "");
        ReceiptViewerActivity screen = open(ReceiptViewerActivity.class, intent);
        shadowOf(app).clearNextStartedActivities();
        WebView page = pageOf(screen, R.id.receipt_webview);
        // The apostrophe in the name is escaped so the single-quoted JavaScript string stays
        // intact.
        assertEquals("setUserInfo('Carla d\\'Ávila', '');", awaitJs(page, "setUserInfo("));
        assertEquals("setImageUrl('data:image/png;base64,AA');", awaitJs(page, "setImageUrl("));

        // Sharing wraps a PNG intent in a chooser, and its stream is a content URI from the app's
        // FileProvider under images/comprovante_.
        invoke(page, "shareReceipt");
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.cyneno.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().startsWith("/images/comprovante_"));

        // Saving writes a PNG into a subfolder of the public Pictures directory and confirms with
        // a toast.
        invoke(page, "downloadReceipt");
        assertEquals("Comprovante salvo na galeria", ShadowToast.getTextOfLatestToast());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "YoungMoney");
        assertTrue(saved.listFiles()[0].getName().endsWith(".png"));

        // Going home launches MainActivity and closes the viewer.
        invoke(page, "goToHome");
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void gamePlayerLoadsTheGameAndShowsItsName() throws Exception {
        Intent intent = new Intent(app, GamePlayerActivity.class).putExtra("game_url", "https://games.example/play")
                .putExtra("game_name", "Quebra-cabeça");
        GamePlayerActivity screen = open(GamePlayerActivity.class, intent);
        WebView page = screen.findViewById(R.id.webView);
        // The game URL extra is loaded directly, and the name extra fills the title.
        assertEquals("https://games.example/play", shadowOf(page).getLastLoadedUrl());
        assertEquals("Quebra-cabeça", ((TextView) screen.findViewById(R.id.tvGameName)).getText().toString());
        // Once the page has finished loading, the progress bar is hidden.
        Backend.loaded(page);
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        screen.findViewById(R.id.btnBack).performClick();
        assertTrue(screen.isFinishing());
    }
}
