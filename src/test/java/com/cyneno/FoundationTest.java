/*
 * Checks the app's base layer without any game screen: the native security singleton and its
 * signed headers, the static device-state gates on SecureApplication, the values that
 * SecurityConfig and GameConfig give their callers, the two security error screens, and whether
 * every generated view binding inflates. Tests share static state, such as the device-secure flag
 * and the installer cache, and leave both in the last state they set.
 */
package com.cyneno;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.cyneno.security.GameConfig;
import com.cyneno.security.NativeSecurity;
import com.cyneno.security.SecurityConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    /**
     * The Robolectric application, which the gates test expects to be a SecureApplication.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void nativeSecurityInitialisesAndSignsTheBody() {
        NativeSecurity security = NativeSecurity.getInstance(context);
        // initialize() must succeed before headers are generated; performSecurityCheck only has to
        // return a result.
        assertTrue(security.initialize());
        assertNotNull(security.performSecurityCheck());
        // Same path with bodies that differ in one digit, so the signature must depend on the
        // body.
        NativeSecurity.SecurityHeaders a = security.generateSecurityHeaders("/api/v1/user.php", "{\"a\":1}");
        NativeSecurity.SecurityHeaders b = security.generateSecurityHeaders("/api/v1/user.php", "{\"a\":2}");
        assertTrue(a.isValid());
        assertEquals(64, a.signature.length());
        assertNotEquals(a.signature, b.signature);
        // The rotating key in the headers must be the one SecurityConfig derives from the headers'
        // own timestamp.
        assertEquals(SecurityConfig.generateRotatingKey(a.timestamp), a.rotatingKey);
    }

    @Test
    public void secureApplicationGatesFollowTheDeviceState() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SecureApplication);
        // setDeviceSecure sets static state: turning it off closes all three gates and turning it
        // on opens them again.
        SecureApplication.setDeviceSecure(false);
        assertFalse(SecureApplication.canPerformNetworkOperation());
        assertFalse(SecureApplication.canAccessSensitiveData());
        assertFalse(SecureApplication.canPerformTransaction());
        SecureApplication.setDeviceSecure(true);
        assertTrue(SecureApplication.canPerformNetworkOperation());
        assertTrue(SecureApplication.canAccessSensitiveData());
        assertTrue(SecureApplication.canPerformTransaction());
    }

    @Test
    public void nativeConfigAnswersEveryValueItsCallersRead() {
        // The base URL points at the loopback address, and every other endpoint URL must be built
        // on it.
        assertTrue(SecurityConfig.getBaseUrl().startsWith("http://127.0.0.1:"));
        assertTrue(SecurityConfig.getConfigApiUrl().startsWith(SecurityConfig.getBaseUrl()));
        assertTrue(SecurityConfig.getSecureEndpoint().startsWith(SecurityConfig.getBaseUrl()));
        assertTrue(SecurityConfig.getAdminPanelUrl().startsWith(SecurityConfig.getBaseUrl()));
        // Preference file names and keys must each be distinct, or two settings would read and
        // write one stored value.
        String[] names = {SecurityConfig.getSessionPrefsName(), SecurityConfig.getGameLevelPrefsName(),
                SecurityConfig.getNetworkTimePrefsName(), SecurityConfig.getYoungMoneyPrefsName()};
        String[] keys = {SecurityConfig.getSessionTokenKey(), SecurityConfig.getSessionUserIdKey(),
                SecurityConfig.getSessionUsernameKey(), SecurityConfig.getSessionEmailKey(),
                SecurityConfig.getSessionBalanceKey(), SecurityConfig.getSessionPhoneKey(),
                SecurityConfig.getSessionProfilePhotoKey(), SecurityConfig.getSessionIsLoggedInKey(),
                SecurityConfig.getGameCurrentLevelKey(), SecurityConfig.getGameHighestLevelKey(),
                SecurityConfig.getGameLastLevelScoreKey(), SecurityConfig.getGameTotalScoreKey(),
                SecurityConfig.getNetworkResetHourKey(), SecurityConfig.getNetworkResetMinuteKey(),
                SecurityConfig.getHomeDontShowSaquesDialogKey(), SecurityConfig.getHomeLastSaquesDialogTimeKey()};
        assertEquals(names.length, java.util.Arrays.stream(names).distinct().count());
        assertEquals(keys.length, java.util.Arrays.stream(keys).distinct().count());
        assertEquals("AES/CBC/PKCS5Padding", SecurityConfig.getCipherAlgorithm());
        assertEquals("AES", SecurityConfig.getKeyAlgorithm());
        assertFalse(SecurityConfig.getAssetMasterKey().isEmpty());
        assertFalse(SecurityConfig.getRotationSalt().isEmpty());
        assertFalse(SecurityConfig.getUnityGameId().isEmpty());
        assertNotEquals(SecurityConfig.getRewardedAdUnitId(), SecurityConfig.getLevelUpAdUnitId());
        assertTrue(SecurityConfig.getUpdateRequestCode() >= 0);
        assertEquals(0, SecurityConfig.getAllCertificatePins().length);
        // An empty installer list leaves the cache needing a refresh, and a list with one
        // installer marks it fresh.
        SecurityConfig.updateAllowedInstallers(new String[0]);
        assertTrue(SecurityConfig.needsCacheRefresh());
        SecurityConfig.updateAllowedInstallers(new String[]{"com.android.vending"});
        assertFalse(SecurityConfig.needsCacheRefresh());
        // Timestamps 1 ms apart give the same rotating key, so the key changes only at some
        // coarser step; signatures differ when only the body differs.
        long ts = 1_700_000_000_000L;
        assertEquals(SecurityConfig.generateRotatingKey(ts), SecurityConfig.generateRotatingKey(ts + 1));
        assertNotEquals(SecurityConfig.signRequest("/a", "b", ts, "n"), SecurityConfig.signRequest("/a", "c", ts, "n"));

        // An 8-cell grid is the board the game tests drag across, and 3 is the shortest match,
        // which is why a two-cell path scores nothing there.
        assertEquals(8, GameConfig.getGridSize());
        assertEquals(6, GameConfig.getNumCandyTypes());
        assertEquals(3, GameConfig.getMinMatchLength());
        // Only ordering rules are fixed here: a bomb combo can't be shorter than a match, the
        // level thresholds rise, and the increment range isn't inverted.
        assertTrue(GameConfig.getMinComboForBomb() >= GameConfig.getMinMatchLength());
        assertTrue(GameConfig.getInitialBombs() >= 0);
        assertTrue(GameConfig.getGameTimeInitial() > 0 && GameConfig.getTimeFreezeDuration() > 0);
        assertTrue(GameConfig.getBatteryInitial() > 0 && GameConfig.getBatteryDrainInterval() > 0);
        assertTrue(GameConfig.getAbilityCooldown() > 0 && GameConfig.getCascadeTargetPieces() > 0);
        assertTrue(GameConfig.getMaxCascadeCharges() > 0 && GameConfig.getMaxDoublePointsCharges() > 0);
        assertTrue(GameConfig.getLevel1Threshold() < GameConfig.getLevel2Threshold());
        assertTrue(GameConfig.getLevel2Threshold() < GameConfig.getLevel3Threshold());
        assertTrue(GameConfig.getLevelIncrementMin() <= GameConfig.getLevelIncrementMax());
    }

    @Test
    public void securityErrorScreenShowsCodeDescriptionAndOk() {
        SecurityErrorActivity activity = Robolectric.buildActivity(SecurityErrorActivity.class,
                SecurityErrorActivity.createIntent(context, 0x04)).setup().get();
        // Code 0x04 is shown in decimal inside brackets, next to the description NativeSecurity
        // gives for the same code.
        assertEquals("[4]", ((TextView) activity.findViewById(R.id.tv_error_code)).getText().toString());
        assertEquals(NativeSecurity.getInstance(context).getSecurityErrorDescription(0x04),
                ((TextView) activity.findViewById(R.id.tv_error_description)).getText().toString());
        assertEquals("OK", ((TextView) activity.findViewById(R.id.btn_retry)).getText().toString());
    }

    @Test
    public void unauthorizedInstallScreenShowsSourceAndCountdown() {
        UnauthorizedInstallActivity activity = Robolectric.buildActivity(UnauthorizedInstallActivity.class,
                UnauthorizedInstallActivity.createIntent(context, "com.example.store")).setup().get();
        assertEquals("[ com.example.store ]", ((TextView) activity.findViewById(R.id.tv_error_code)).getText().toString());
        // After 1.5 seconds the button shows OK followed by one remaining digit, and the screen
        // has not closed yet.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        assertTrue(((TextView) activity.findViewById(R.id.btn_ok)).getText().toString().matches("OK\\(\\d\\)"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void everyBindingBindsItsLayout() throws Exception {
        // Layouts are inflated with the app theme so that attributes referring to the theme
        // resolve.
        LayoutInflater inflater = LayoutInflater.from(new android.view.ContextThemeWrapper(context, R.style.AppTheme));
        String[] bindings = {"ActivityAdWebview", "ActivityCandyCrush", "ActivityDailyCheckin", "ActivityGamePlayer", "ActivityInvite",
                "ActivityNewsDialog", "ActivityNotifications", "ActivityProfile", "ActivityRanking",
                "ActivityReceiptViewer", "ActivitySettings", "ActivitySpinWheel", "ActivityWithdraw",
                "ActivityWithdrawOld", "DialogConnectionError", "DialogDeviceLinked", "ItemRanking",
                "ItemScoreHistory", "ItemWithdrawalHistory", "ItemWithdrawalsHistory"};
        for (String name : bindings) {
            // Each binding class name is built from its layout name; its static
            // inflate(LayoutInflater) is called by reflection, and a non-null root means the
            // layout inflated.
            Class<?> c = Class.forName("com.cyneno.databinding." + name + "Binding");
            androidx.viewbinding.ViewBinding binding =
                    (androidx.viewbinding.ViewBinding) c.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
            assertNotNull(name, binding.getRoot());
        }
    }
}
