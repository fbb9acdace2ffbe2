package com.cyneno;

import static com.cyneno.Backend.call;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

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

import java.util.ArrayList;
import java.util.List;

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
        Backend.await(() -> Backend.lastJs(page).startsWith("showError"));
        assertEquals("showError(\"E-mail ou senha inválidos\");", Backend.lastJs(page));
        assertFalse(login.isFinishing());
        assertFalse(api.isAuthenticated());
    }

    @Test
    public void unauthorisedProtectedGetCleansDataAndOpensLogin() throws Exception {
        Backend.login("ana@cyneno.test");
        app.getSharedPreferences("YoungMoneyPrefs", 0).edit().putString("k", "v").commit();
        shadowOf(app).clearNextStartedActivities();
        Backend.reset(); // the server forgets every session
        api = ApiClient.getInstance(app);
        assertTrue(call(api::getUserProfile).getString("ERROR").startsWith("HTTP 401"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(api.isAuthenticated());
        assertFalse(app.getSharedPreferences("YoungMoneyPrefs", 0).contains("k"));
    }

    @Test
    public void userAndRankingCallsAnswerFromTheServer() throws Exception {
        assertTrue(call(api::getUserPosition).getString("ERROR").startsWith("HTTP 401"));
        Backend.login("ana@cyneno.test");
        JSONObject profile = new ApiResponse(call(api::getUserProfile)).getData();
        assertEquals("Ana Souza", profile.getString("name"));
        assertEquals(1, profile.getInt("id"));
        assertEquals(50.0, new ApiResponse(call(api::getUserBalance)).getData().getDouble("balance"), 0.001);
        JSONObject position = new ApiResponse(call(api::getUserPosition)).getData();
        assertEquals(2, position.getInt("position"));
        assertEquals(5000, position.getInt("points"));
        assertFalse(position.getBoolean("in_cooldown"));
        assertEquals(5000, new ApiResponse(call(api::getPointsHistory)).getData().getJSONArray("history").getJSONObject(0).getInt("points"));

        List<UserRanking> ranking = new ArrayList<>();
        int[] mine = new int[3];
        RankingManager.getInstance(app).loadRanking(new RankingManager.RankingCallback() {
            @Override public void onRankingLoaded(List<UserRanking> rankings) { ranking.addAll(rankings); }
            @Override public void onError(String error) { fail(error); }
        });
        RankingManager.getInstance(app).getUserPosition(new RankingManager.UserPositionCallback() {
            @Override public void onPositionLoaded(int position, int daily, int total) { mine[0] = position; mine[1] = daily; mine[2] = total; }
            @Override public void onError(String error) { fail(error); }
        });
        Backend.await(() -> ranking.size() == 3 && mine[0] > 0);
        assertEquals("Bruno Lima", ranking.get(0).getUserName());
        assertEquals("Ana Souza", ranking.get(1).getUserName());
        assertEquals("Carla Dias", ranking.get(2).getUserName());
        assertArrayEquals(new int[]{2, 300, 5000}, mine);
    }

    @Test
    public void notificationCallsMarkOnTheServer() throws Exception {
        Backend.login("ana@cyneno.test");
        JSONArray list = call(api::getNotifications).getJSONObject("data").getJSONArray("notifications");
        assertEquals(2, list.length());
        int first = list.getJSONObject(0).getInt("id");
        call(cb -> api.markNotificationAsRead(first, cb));
        list = call(api::getNotifications).getJSONObject("data").getJSONArray("notifications");
        assertTrue(list.getJSONObject(0).getBoolean("read"));
        assertFalse(list.getJSONObject(1).getBoolean("read"));
        assertTrue(call(cb -> api.markNotificationAsRead(999, cb)).getString("ERROR").startsWith("HTTP 404"));
        call(api::markAllNotificationsAsRead);
        list = call(api::getNotifications).getJSONObject("data").getJSONArray("notifications");
        assertTrue(list.getJSONObject(1).getBoolean("read"));
    }

    @Test
    public void inviteCallsValidateAndUseACodeOnce() throws Exception {
        Backend.login("ana@cyneno.test");
        assertEquals("ANA123", new ApiResponse(call(api::getMyInviteCode)).getData().getString("invite_code"));
        JSONObject valid = call(cb -> api.validateInviteCode("BRUNO1", cb));
        assertTrue(valid.getBoolean("valid"));
        assertEquals("Bruno Lima", valid.getString("inviter_name"));
        assertTrue(call(cb -> api.useInviteCode("BRUNO1", cb)).getBoolean("success"));
        assertTrue(new ApiResponse(call(api::getMyInviteCode)).getData().getBoolean("has_used_invite_code"));
        assertTrue(call(cb -> api.useInviteCode("CARLA1", cb)).getString("ERROR").startsWith("HTTP 400"));
        String unknown = call(cb -> api.useInviteCode("NOPE00", cb)).getString("ERROR");
        assertTrue(unknown.startsWith("HTTP 404: {"));
        assertTrue(unknown.contains("Código de convite inválido"));
    }

    @Test
    public void pixAndWithdrawCallsRecordOnTheServer() throws Exception {
        Backend.login("ana@cyneno.test");
        JSONObject pix = new JSONObject().put("pix_key_type", "Email").put("pix_key", "ana@cyneno.test");
        call(cb -> api.savePixData(pix, cb));
        JSONObject saved = new ApiResponse(call(api::getUserPix)).getData();
        assertTrue(saved.getBoolean("has_pix"));
        assertEquals("ana@cyneno.test", saved.getString("pix_key"));
        JSONObject request = new JSONObject(pix.toString()).put("amount", 10.5);
        assertTrue(new ApiResponse(call(cb -> api.requestWithdraw(request, cb))).isSuccess());
        assertEquals(39.5, new ApiResponse(call(api::getUserBalance)).getData().getDouble("balance"), 0.001);
        JSONObject w = new ApiResponse(call(api::getWithdrawalHistory)).getData().getJSONArray("withdrawals").getJSONObject(0);
        assertEquals(1050, w.getInt("amount_cents"));
        assertEquals("pending", w.getString("status"));
        assertEquals(1, new ApiResponse(call(api::getRecentWithdrawals)).getData().getJSONArray("withdrawals").length());
        JSONObject tooMuch = new JSONObject(pix.toString()).put("amount", 1000.0);
        assertTrue(call(cb -> api.requestWithdraw(tooMuch, cb)).getString("ERROR").contains("Saldo insuficiente"));
    }

    @Test
    public void gameCallsKeepLevelAbilitiesBatteryAndScore() throws Exception {
        assertTrue(call(api::getBattery).getString("ERROR").startsWith("HTTP 401"));
        Backend.login("ana@cyneno.test");
        call(cb -> api.updateGameLevel(4, 900, cb));
        JSONObject level = call(api::getGameLevel).getJSONObject("data");
        assertEquals(4, level.getInt("level"));
        assertEquals(900, level.getInt("last_level_score"));
        call(cb -> api.updateGameAbilities(1, 2, 0, cb));
        assertEquals(0, call(api::getGameAbilities).getJSONObject("data").getInt("double_points"));
        assertEquals(2, call(api::restoreGameAbilities).getJSONObject("data").getInt("double_points"));
        assertEquals(100, call(api::getBattery).getInt("battery"));
        assertEquals(99, call(api::useBattery).getInt("battery"));
        assertEquals(120, call(cb -> api.submitCandyScore(1200, cb)).getJSONObject("data").getInt("points_added"));
        assertEquals(5120, new ApiResponse(call(api::getUserPosition)).getData().getInt("points"));
    }

    @Test
    public void checkinPathEarnsOncePerDay() throws Exception {
        Backend.login("carla@cyneno.test");
        assertTrue(call(cb -> api.makeGetRequest("/api/v1/checkin.php", cb)).getBoolean("can_checkin"));
        assertEquals(50, call(cb -> api.makePostRequest("/api/v1/checkin.php", new JSONObject(), cb)).getInt("points_earned"));
        assertFalse(call(cb -> api.makeGetRequest("/api/v1/checkin.php", cb)).getBoolean("can_checkin"));
        assertTrue(call(cb -> api.makePostRequest("/api/v1/checkin.php", new JSONObject(), cb)).getString("ERROR").startsWith("HTTP 400"));
    }
}
