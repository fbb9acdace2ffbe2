/*
 * Exposes configuration values and crypto helpers that are implemented in the native library
 * "native-lib", which is loaded once when the class initialises. Almost every member is a static
 * native method, so the values live in native code rather than in Java constants. The only Java
 * logic is getAllCertificatePins, which asks native code for a count and then fetches each pin by
 * index. SecureApiClient depends on getSecureEndpoint, getRotationSalt, generateRotatingKey and
 * signRequest, so this library must load before any encrypted request is built.
 */
package com.cyneno.security;

import android.util.Log;

/**
 * SecurityConfig - Acesso às configurações seguras via biblioteca nativa.
 */
public class SecurityConfig {
    private static final String TAG = "SecurityConfig";
    
    static {
        // A load failure is only logged and the class still initialises; the first call to any
        // native method then throws UnsatisfiedLinkError instead.
        try {
            System.loadLibrary("native-lib");
            Log.i(TAG, "SecurityConfig native library loaded");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to load native library", e);
        }
    }
    
    // =========================================================================
    // URLs de Endpoints
    // =========================================================================
    
    public static native String getBaseUrl();
    /**
     * Each getter calls into native code on every use, because nothing is cached on the Java side;
     * callers that need a value often can keep their own copy.
     */
    public static native String getApiPrefsName();
    public static native String getSessionPrefsName();
    public static native String getConfigApiUrl();
    public static native String getRegisterEndpoint();
    /**
     * SecureApiClient posts every encrypted request to this URL, whatever endpoint the caller
     * named.
     */
    public static native String getSecureEndpoint();
    public static native String getAdminPanelUrl();
    public static native String getMontagProgressEndpoint();
    public static native String getMontagStatsEndpoint();
    public static native String getTunnelEndpoint();
    
    // =========================================================================
    // Criptografia e Comunicação Segura
    // =========================================================================
    
    public static native String getCryptoSecretKey();
    /**
     * SecureApiClient does not read these two; it names AES and AES/CBC/PKCS5Padding directly, so
     * changing the native values alone leaves its cipher unchanged.
     */
    public static native String getCipherAlgorithm();
    public static native String getKeyAlgorithm();
    /**
     * Appended after the rotating key to form the AES key, and after the decimal timestamp to form
     * the IV, so changing it changes every derived key and IV.
     */
    public static native String getRotationSalt();
    public static native long getRotationWindowMs();
    public static native int getWindowTolerance();
    public static native boolean useEncryptedTunnel();
    
    // =========================================================================
    // Device Fingerprint
    // =========================================================================
    
    public static native String getKeystoreAlias();
    public static native String getAssetMasterKey();
    public static native String getKeySyncedKey();
    public static native String getDeviceKeyEncryptedKey();
    public static native String getSyncTimestampKey();
    public static native String getNetworkResetHourKey();
    public static native String getNetworkResetMinuteKey();
    
    // =========================================================================
    // SharedPreferences Keys
    // =========================================================================
    
    public static native String getPrefsName();
    /**
     * These return only names; nothing in this class reads or writes preferences with them.
     */
    public static native String getDeviceIdKey();
    public static native String getAuthTokenKey();
    public static native String getUserIdKey();
    public static native String getUserNameKey();
    public static native String getUserEmailKey();
    public static native String getYoungMoneyPrefsName();
    public static native String getGameLevelPrefsName();
    public static native String getNetworkTimePrefsName();
    public static native String getSessionTokenKey();
    public static native String getSessionUserIdKey();
    public static native String getSessionUsernameKey();
    public static native String getSessionEmailKey();
    public static native String getSessionBalanceKey();
    public static native String getSessionPhoneKey();
    public static native String getSessionProfilePhotoKey();
    public static native String getSessionIsLoggedInKey();
    public static native String getSettingsPrefsName();
    public static native String getHomeDontShowSaquesDialogKey();
    public static native String getHomeLastSaquesDialogTimeKey();
    
    // =========================================================================
    // Game Prefs Keys
    // =========================================================================
    
    public static native String getGameCurrentLevelKey();
    public static native String getGameTotalScoreKey();
    public static native String getGameLastLevelScoreKey();
    public static native String getGameHighestLevelKey();
    
    // =========================================================================
    // AdMob e Unity Ads
    // =========================================================================
    
    public static native String getLevelUpAdUnitId();
    public static native String getRewardedAdUnitId();
    public static native String getUnityGameId();
    public static native int getAdButtonDelayMs();
    
    // =========================================================================
    // Conteúdo e Limites
    // =========================================================================
    
    public static native int getMaxParticles();
    public static native int getNotificationPollingInterval();
    public static native boolean needsCacheRefresh();
    public static native int getTargetFps();
    public static native int getUpdateRequestCode();
    public static native int getGoogleSignInRequestCode();
    /**
     * The only getter in this section that takes an argument, so its result depends on the package
     * name passed in.
     */
    public static native String getPlayStoreUrl(String packageName);
    
    // =========================================================================
    // Segurança - Certificate Pinning e Instaladores
    // =========================================================================
    
    public static native int getCertificatePinCount();
    /**
     * getAllCertificatePins passes only indices from 0 to the count minus one.
     */
    public static native String getCertificatePin(int index);
    /**
     * Takes the whole set as one array, while isInstallerAllowed checks a single package name per
     * call.
     */
    public static native void updateAllowedInstallers(String[] installers);
    public static native boolean isInstallerAllowed(String packageName);
    
    /**
     * Helper: retorna todos os hashes de certificado como array Java
     */
    public static String[] getAllCertificatePins() {
        // The count is read once and each pin is then fetched with its own native call. A count of
        // 0 gives an empty array, and a negative count makes the array allocation throw
        // NegativeArraySizeException.
        int count = getCertificatePinCount();
        String[] pins = new String[count];
        for (int i = 0; i < count; i++) {
            pins[i] = getCertificatePin(i);
        }
        return pins;
    }
    
    // =========================================================================
    // Criptografia de dados via código nativo
    // =========================================================================
    
    /**
     * Gera chave rotativa baseada em timestamp
     */
    public static native String generateRotatingKey(long timestamp);
    
    /**
     * Assina uma requisição
     */
    public static native String signRequest(String endpoint, String body, long timestamp, String nonce);
    
    /**
     * Criptografa dados
     */
    public static native String encryptData(String json, long timestamp);
    
    /**
     * Descriptografa dados
     */
    public static native String decryptData(String encrypted, long timestamp);

}
