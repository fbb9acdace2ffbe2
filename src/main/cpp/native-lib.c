/*
 * native-lib: configuration, keys and security probes for SecurityConfig,
 * GameConfig and NativeSecurity. Server URLs come from one base URL, read
 * from CYNENO_API_URL (default http://127.0.0.1:8080).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define SC(ret, name) JNIEXPORT ret JNICALL Java_com_cyneno_security_SecurityConfig_##name
#define GC(name) JNIEXPORT jint JNICALL Java_com_cyneno_security_GameConfig_##name(JNIEnv *env, jclass cls)
#define NS(ret, name) JNIEXPORT ret JNICALL Java_com_cyneno_security_NativeSecurity_##name
#define STR(name, value) SC(jstring, name)(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, value); }

static const char *SECRET = "cyneno-request-secret";
static const long long ROTATION_WINDOW_MS = 30000;
static char allowedInstallers[1024];
static char expectedSignature[128];
static long long serverTimeOffsetMs;

static const char *baseUrl(void) {
    const char *url = getenv("CYNENO_API_URL");
    return (url && *url) ? url : "http://127.0.0.1:8080";
}

static jstring urlFor(JNIEnv *env, const char *path) {
    char buf[512];
    snprintf(buf, sizeof buf, "%s%s", baseUrl(), path);
    return (*env)->NewStringUTF(env, buf);
}

static jstring toHex(JNIEnv *env, jbyteArray bytes) {
    jsize n = (*env)->GetArrayLength(env, bytes);
    jbyte *b = (*env)->GetByteArrayElements(env, bytes, NULL);
    char *hex = malloc(n * 2 + 1);
    for (jsize i = 0; i < n; i++) sprintf(hex + i * 2, "%02x", (unsigned char) b[i]);
    hex[n * 2] = 0;
    (*env)->ReleaseByteArrayElements(env, bytes, b, JNI_ABORT);
    jstring s = (*env)->NewStringUTF(env, hex);
    free(hex);
    return s;
}

static jbyteArray utf8Bytes(JNIEnv *env, const char *text) {
    jsize n = (jsize) strlen(text);
    jbyteArray a = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *) text);
    return a;
}

/* HMAC-SHA256 of message with SECRET, through javax.crypto.Mac, as hex. */
static jstring hmacHex(JNIEnv *env, const char *message) {
    jclass macClass = (*env)->FindClass(env, "javax/crypto/Mac");
    jclass keyClass = (*env)->FindClass(env, "javax/crypto/spec/SecretKeySpec");
    jstring algorithm = (*env)->NewStringUTF(env, "HmacSHA256");
    jobject key = (*env)->NewObject(env, keyClass,
            (*env)->GetMethodID(env, keyClass, "<init>", "([BLjava/lang/String;)V"), utf8Bytes(env, SECRET), algorithm);
    jobject mac = (*env)->CallStaticObjectMethod(env, macClass,
            (*env)->GetStaticMethodID(env, macClass, "getInstance", "(Ljava/lang/String;)Ljavax/crypto/Mac;"), algorithm);
    (*env)->CallVoidMethod(env, mac, (*env)->GetMethodID(env, macClass, "init", "(Ljava/security/Key;)V"), key);
    jbyteArray out = (*env)->CallObjectMethod(env, mac,
            (*env)->GetMethodID(env, macClass, "doFinal", "([B)[B"), utf8Bytes(env, message));
    return (*env)->ExceptionCheck(env) ? NULL : toHex(env, out);
}

/* SHA-256 of text, through java.security.MessageDigest, as hex. */
static jstring sha256Hex(JNIEnv *env, const char *text) {
    jclass mdClass = (*env)->FindClass(env, "java/security/MessageDigest");
    jobject md = (*env)->CallStaticObjectMethod(env, mdClass,
            (*env)->GetStaticMethodID(env, mdClass, "getInstance", "(Ljava/lang/String;)Ljava/security/MessageDigest;"),
            (*env)->NewStringUTF(env, "SHA-256"));
    jbyteArray out = (*env)->CallObjectMethod(env, md,
            (*env)->GetMethodID(env, mdClass, "digest", "([B)[B"), utf8Bytes(env, text));
    return (*env)->ExceptionCheck(env) ? NULL : toHex(env, out);
}

static jstring rotatingKey(JNIEnv *env, jlong timestamp) {
    char msg[64];
    snprintf(msg, sizeof msg, "window:%lld", (long long) timestamp / ROTATION_WINDOW_MS);
    return hmacHex(env, msg);
}

static jstring sign(JNIEnv *env, jstring endpoint, jstring body, jlong timestamp, jstring nonce) {
    const char *e = endpoint ? (*env)->GetStringUTFChars(env, endpoint, NULL) : NULL;
    const char *b = body ? (*env)->GetStringUTFChars(env, body, NULL) : NULL;
    const char *n = nonce ? (*env)->GetStringUTFChars(env, nonce, NULL) : NULL;
    size_t len = (e ? strlen(e) : 0) + (b ? strlen(b) : 0) + (n ? strlen(n) : 0) + 64;
    char *msg = malloc(len);
    snprintf(msg, len, "%s|%s|%lld|%s", e ? e : "", b ? b : "", (long long) timestamp, n ? n : "");
    if (e) (*env)->ReleaseStringUTFChars(env, endpoint, e);
    if (b) (*env)->ReleaseStringUTFChars(env, body, b);
    if (n) (*env)->ReleaseStringUTFChars(env, nonce, n);
    jstring s = hmacHex(env, msg);
    free(msg);
    return s;
}

static int fileExists(const char *path) { return access(path, F_OK) == 0; }

/* Value of a "Name:\tvalue" line of /proc/self/status, or -1. */
static long statusValue(const char *name) {
    FILE *f = fopen("/proc/self/status", "r");
    char line[256];
    long value = -1;
    size_t len = strlen(name);
    while (f && fgets(line, sizeof line, f)) {
        if (strncmp(line, name, len) == 0 && line[len] == ':') { value = atol(line + len + 1); break; }
    }
    if (f) fclose(f);
    return value;
}

static int mapsContain(const char *word) {
    FILE *f = fopen("/proc/self/maps", "r");
    char line[512];
    int found = 0;
    while (f && !found && fgets(line, sizeof line, f)) found = strstr(line, word) != NULL;
    if (f) fclose(f);
    return found;
}

static int isRooted(void) { return fileExists("/system/xbin/su") || fileExists("/system/bin/su"); }
static int isDebugged(void) { return statusValue("TracerPid") > 0; }
static int isHooked(void) { return mapsContain("frida") || mapsContain("XposedBridge"); }
static int isEmulator(void) { return fileExists("/dev/qemu_pipe") || fileExists("/dev/goldfish_pipe"); }
static int isVpn(void) { return fileExists("/sys/class/net/tun0"); }
static int isUsbDebugging(void) { return fileExists("/dev/usb-ffs/adb"); }
static int isDevOptions(void) { return fileExists("/data/local/tmp/.studio"); }
static int isTimeManipulated(void) { return time(NULL) < 1704067200; /* before 2024-01-01 */ }
static int isScreenCapture(void) { return fileExists("/dev/graphics/fb0.capture"); }
static int isMemoryTampered(void) { return mapsContain("libsubstrate"); }

/* ===== SecurityConfig ===== */
SC(jstring, getBaseUrl)(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, baseUrl()); }
SC(jstring, getConfigApiUrl)(JNIEnv *env, jclass cls) { return urlFor(env, "/api/v1/config.php"); }
SC(jstring, getSecureEndpoint)(JNIEnv *env, jclass cls) { return urlFor(env, "/api/v1/secure.php"); }
SC(jstring, getAdminPanelUrl)(JNIEnv *env, jclass cls) { return urlFor(env, "/api/v1/installers.php"); }
STR(getSessionPrefsName, "session")
STR(getCipherAlgorithm, "AES/CBC/PKCS5Padding")
STR(getKeyAlgorithm, "AES")
STR(getRotationSalt, "cyneno-rotation-salt")
STR(getAssetMasterKey, "cyneno-asset-master-key")
STR(getNetworkResetHourKey, "reset_hour")
STR(getNetworkResetMinuteKey, "reset_minute")
STR(getYoungMoneyPrefsName, "YoungMoneyPrefs")
STR(getGameLevelPrefsName, "game_level")
STR(getNetworkTimePrefsName, "network_time")
STR(getSessionTokenKey, "token")
STR(getSessionUserIdKey, "user_id")
STR(getSessionUsernameKey, "username")
STR(getSessionEmailKey, "email")
STR(getSessionBalanceKey, "balance")
STR(getSessionPhoneKey, "phone")
STR(getSessionProfilePhotoKey, "profile_photo")
STR(getSessionIsLoggedInKey, "is_logged_in")
STR(getHomeDontShowSaquesDialogKey, "dont_show_saques_dialog")
STR(getHomeLastSaquesDialogTimeKey, "last_saques_dialog_time")
STR(getGameCurrentLevelKey, "current_level")
STR(getGameTotalScoreKey, "total_score")
STR(getGameLastLevelScoreKey, "last_level_score")
STR(getGameHighestLevelKey, "highest_level")
STR(getLevelUpAdUnitId, "Interstitial_Android")
STR(getRewardedAdUnitId, "Rewarded_Android")
STR(getUnityGameId, "5000000")

SC(jboolean, needsCacheRefresh)(JNIEnv *env, jclass cls) { return allowedInstallers[0] == 0; }
SC(jint, getUpdateRequestCode)(JNIEnv *env, jclass cls) { return 1001; }
SC(jint, getCertificatePinCount)(JNIEnv *env, jclass cls) { return 0; /* the local server speaks plain HTTP */ }
SC(jstring, getCertificatePin)(JNIEnv *env, jclass cls, jint index) { return NULL; }

SC(void, updateAllowedInstallers)(JNIEnv *env, jclass cls, jobjectArray installers) {
    allowedInstallers[0] = 0;
    jsize n = installers ? (*env)->GetArrayLength(env, installers) : 0;
    for (jsize i = 0; i < n; i++) {
        jstring s = (*env)->GetObjectArrayElement(env, installers, i);
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        strncat(allowedInstallers, c, sizeof allowedInstallers - strlen(allowedInstallers) - 2);
        strcat(allowedInstallers, ",");
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
}

SC(jstring, generateRotatingKey)(JNIEnv *env, jclass cls, jlong timestamp) { return rotatingKey(env, timestamp); }
SC(jstring, signRequest)(JNIEnv *env, jclass cls, jstring endpoint, jstring body, jlong timestamp, jstring nonce) {
    return sign(env, endpoint, body, timestamp, nonce);
}

/* ===== GameConfig ===== */
GC(getGridSize) { return 8; }
GC(getNumCandyTypes) { return 6; }
GC(getInitialBombs) { return 2; }
GC(getMinMatchLength) { return 3; }
GC(getMinComboForBomb) { return 5; }
GC(getBatteryInitial) { return 100; }
GC(getBatteryDrainInterval) { return 60000; }
GC(getGameTimeInitial) { return 60; }
GC(getTimeFreezeDuration) { return 10; }
GC(getAbilityCooldown) { return 15000; }
GC(getCascadeTargetPieces) { return 10; }
GC(getMaxDoublePointsCharges) { return 2; }
GC(getMaxCascadeCharges) { return 10; }
GC(getLevelIncrementMin) { return 500; }
GC(getLevelIncrementMax) { return 1000; }
GC(getLevel1Threshold) { return 300; }
GC(getLevel2Threshold) { return 700; }
GC(getLevel3Threshold) { return 1200; }

/* ===== NativeSecurity ===== */
NS(jboolean, nativeInit)(JNIEnv *env, jobject thiz, jobject context) { return context != NULL; }
NS(jboolean, verifyEnvironment)(JNIEnv *env, jobject thiz) { return !isDebugged() && !isHooked(); }
NS(jboolean, nativeIsRooted)(JNIEnv *env, jobject thiz) { return isRooted(); }
NS(jboolean, nativeIsDebugged)(JNIEnv *env, jobject thiz) { return isDebugged(); }
NS(jboolean, nativeIsHooked)(JNIEnv *env, jobject thiz) { return isHooked(); }
NS(jboolean, nativeIsEmulator)(JNIEnv *env, jobject thiz) { return isEmulator(); }
NS(jboolean, nativeVerifyIntegrity)(JNIEnv *env, jobject thiz, jobject context) { return !isMemoryTampered(); }
NS(jboolean, nativeIsVPN)(JNIEnv *env, jobject thiz) { return isVpn(); }
NS(jboolean, nativeIsUSBDebugging)(JNIEnv *env, jobject thiz) { return isUsbDebugging(); }
NS(jboolean, nativeIsDevOptions)(JNIEnv *env, jobject thiz) { return isDevOptions(); }
NS(jboolean, nativeIsTimeManipulated)(JNIEnv *env, jobject thiz) { return isTimeManipulated(); }
NS(jboolean, nativeIsScreenCapture)(JNIEnv *env, jobject thiz) { return isScreenCapture(); }
NS(jboolean, nativeIsMemoryTampered)(JNIEnv *env, jobject thiz) { return isMemoryTampered(); }

NS(jint, nativeSecurityCheck)(JNIEnv *env, jobject thiz, jobject context) {
    return (isRooted() ? 0x01 : 0) | (isDebugged() ? 0x04 : 0) | (isHooked() ? 0x08 : 0)
         | (isEmulator() ? 0x40 : 0) | (isVpn() ? 0x100 : 0) | (isUsbDebugging() ? 0x200 : 0)
         | (isDevOptions() ? 0x400 : 0) | (isTimeManipulated() ? 0x800 : 0)
         | (isMemoryTampered() ? 0x1000 : 0) | (isScreenCapture() ? 0x2000 : 0);
}

NS(jboolean, isEnvironmentSecure)(JNIEnv *env, jobject thiz, jobject context) {
    return !isDebugged() && !isHooked() && !isMemoryTampered();
}

NS(jstring, getAppIntegrityHash)(JNIEnv *env, jobject thiz, jstring packageName) {
    const char *p = (*env)->GetStringUTFChars(env, packageName, NULL);
    jstring hash = sha256Hex(env, p);
    (*env)->ReleaseStringUTFChars(env, packageName, p);
    return hash;
}

static jstring callString(JNIEnv *env, jobject obj, const char *method) {
    jclass c = (*env)->GetObjectClass(env, obj);
    return (*env)->CallObjectMethod(env, obj, (*env)->GetMethodID(env, c, method, "()Ljava/lang/String;"));
}

NS(jstring, nativeGetSignatureHash)(JNIEnv *env, jobject thiz, jobject context) {
    jstring pkg = callString(env, context, "getPackageName");
    return Java_com_cyneno_security_NativeSecurity_getAppIntegrityHash(env, thiz, pkg);
}

NS(void, nativeSetExpectedSignature)(JNIEnv *env, jobject thiz, jstring hash) {
    const char *h = (*env)->GetStringUTFChars(env, hash, NULL);
    snprintf(expectedSignature, sizeof expectedSignature, "%s", h);
    (*env)->ReleaseStringUTFChars(env, hash, h);
}

NS(jboolean, nativeVerifyCertPin)(JNIEnv *env, jobject thiz, jstring pin) {
    return JNI_FALSE; /* no pins: see getCertificatePinCount */
}

NS(jstring, nativeGetDeviceBinding)(JNIEnv *env, jobject thiz) {
    char id[128] = "unknown";
    FILE *f = fopen("/proc/sys/kernel/random/boot_id", "r");
    if (f) { if (!fgets(id, sizeof id, f)) strcpy(id, "unknown"); fclose(f); }
    id[strcspn(id, "\n")] = 0;
    return hmacHex(env, id);
}

NS(void, nativeSetServerTime)(JNIEnv *env, jobject thiz, jlong serverTimestamp) {
    serverTimeOffsetMs = serverTimestamp - (long long) time(NULL) * 1000;
}

NS(jstring, getRotatingKey)(JNIEnv *env, jobject thiz, jlong timestamp) { return rotatingKey(env, timestamp); }

NS(jlong, getCurrentWindow)(JNIEnv *env, jobject thiz) {
    struct timespec ts;
    clock_gettime(CLOCK_REALTIME, &ts);
    return ((long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000 + serverTimeOffsetMs) / ROTATION_WINDOW_MS;
}

NS(jstring, signRequest)(JNIEnv *env, jobject thiz, jstring endpoint, jstring body, jlong timestamp, jstring nonce) {
    return sign(env, endpoint, body, timestamp, nonce);
}

NS(jstring, getSecurityErrorDescription)(JNIEnv *env, jobject thiz, jint code) {
    static const char *names[] = {"Root", "Test keys", "Debugger", "Frida", "Xposed", "Integridade",
        "Emulador", "Substrate", "VPN", "Depuração USB", "Opções de desenvolvedor", "Hora manipulada",
        "Memória alterada", "Captura de tela", "Código alterado", "Ferramentas de engenharia reversa"};
    char buf[512] = "";
    for (int i = 0; i < 16; i++) {
        if (code & (1 << i)) {
            if (buf[0]) strcat(buf, ", ");
            strcat(buf, names[i]);
        }
    }
    return (*env)->NewStringUTF(env, buf[0] ? buf : "Erro de segurança desconhecido");
}

NS(jstring, getInstallSourceInfoNative)(JNIEnv *env, jobject thiz, jobject context) {
    jclass c = (*env)->GetObjectClass(env, context);
    jobject pm = (*env)->CallObjectMethod(env, context,
            (*env)->GetMethodID(env, c, "getPackageManager", "()Landroid/content/pm/PackageManager;"));
    jstring installer = (*env)->CallObjectMethod(env, pm,
            (*env)->GetMethodID(env, (*env)->GetObjectClass(env, pm), "getInstallerPackageName", "(Ljava/lang/String;)Ljava/lang/String;"),
            callString(env, context, "getPackageName"));
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); installer = NULL; }
    char buf[256];
    const char *i = installer ? (*env)->GetStringUTFChars(env, installer, NULL) : NULL;
    snprintf(buf, sizeof buf, "Instalador: %s", i ? i : "desconhecido");
    if (i) (*env)->ReleaseStringUTFChars(env, installer, i);
    return (*env)->NewStringUTF(env, buf);
}
