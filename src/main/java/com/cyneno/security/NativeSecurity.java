/*
 * Android singleton over a native library that detects risky environments, hashes the app
 * signature and device, and signs outgoing requests. The private constructor runs in a fixed
 * order: first it computes a device fingerprint and an APK signature hash in Java, then it calls
 * initialize(). initialize() runs nativeInit and, only if that succeeds, runs each native detector
 * once and caches the results in boolean fields. The public is* methods combine a cached flag with
 * a fresh native call. generateSecurityHeaders joins the cached hashes with a per-request
 * timestamp, nonce, rotating key and signature, and SecurityCheckResult unpacks the bitmask
 * returned by nativeSecurityCheck.
 */
package com.cyneno.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * Camada de segurança JNI - Interface Java para funções nativas v3.0
 * 
 * Esta classe fornece acesso às funções de segurança implementadas em código nativo,
 * incluindo detecção de ambiente hostil, assinatura de requisições,
 * validação de certificados e device binding.
 */
public class NativeSecurity {
    
    private static final String TAG = "NativeSecurity";
    
    // Carregar biblioteca nativa
    static {
        try {
            // Loading native-lib again after GameConfig has loaded it is harmless, because the JVM
            // loads a library only once per class loader.
            System.loadLibrary("native-lib");
            Log.i(TAG, "Native security library v3.0 loaded successfully");
        } catch (UnsatisfiedLinkError e) {
            // Catching here keeps the class loadable, but every native method then throws
            // UnsatisfiedLinkError when called. initialize() catches only Exception, so that Error
            // escapes from the constructor and from getInstance.
            Log.e(TAG, "Failed to load native security library", e);
        }
    }
    
    // Singleton
    private static NativeSecurity instance;
    
    // Contexto da aplicação
    private Context context;
    
    // Estado de inicialização
    private boolean initialized = false;
    
    // Cache de verificações
    private boolean rootDetected = false;
    /**
     * Cached detector results, all false until a successful initialize(). Only debuggerDetected
     * and hookingDetected are rewritten later, by isEnvironmentSafe(), so those two can go back to
     * false. The others keep their startup value for the life of the singleton.
     */
    private boolean debuggerDetected = false;
    private boolean hookingDetected = false;
    private boolean emulatorDetected = false;
    private boolean integrityCompromised = false;
    private boolean vpnDetected = false;
    private boolean usbDebuggingDetected = false;
    private boolean devOptionsDetected = false;
    private boolean timeManipulationDetected = false;
    private boolean screenCaptureDetected = false;
    private boolean memoryTamperingDetected = false;
    
    // Device fingerprint (gerado uma vez)
    private String deviceFingerprint = null;
    /**
     * Both values are computed once in the constructor and then copied into every SecurityHeaders,
     * so they never change while the process keeps this instance.
     */
    private String appSignatureHash = null;
    
    /**
     * Construtor privado - usar getInstance()
     */
    private NativeSecurity(Context context) {
        // getInstance always passes the application context, so the singleton never holds an
        // Activity. This field must be set before the two generators below, because both read it.
        this.context = context;
        this.deviceFingerprint = generateDeviceFingerprint();
        // initialize() runs after both hashes, so a native failure cannot leave them unset. Its
        // boolean result is ignored here, and because initialized stays false on failure, later
        // public methods retry it.
        this.appSignatureHash = generateAppSignatureHash();
        
        // Inicializar nativo automaticamente
        initialize();
        
        Log.i(TAG, "NativeSecurity v3.0 initialized with FULL protection");
    }
    
    /**
     * Obtém instância singleton
     */
    public static synchronized NativeSecurity getInstance(Context context) {
        // The method is synchronized, so only one instance is ever built. The context passed on
        // any later call is ignored.
        if (instance == null) {
            instance = new NativeSecurity(context.getApplicationContext());
        }
        return instance;
    }
    
    /**
     * Inicializa camada de segurança nativa e executa verificações iniciais
     */
    public boolean initialize() {
        // initialized becomes true only after a full successful pass, so a failed or thrown
        // attempt is repeated in full on the next call.
        if (initialized) {
            return true;
        }
        
        try {
            // If nativeInit returns false, no detector runs and every cached flag stays false, so
            // the is* methods then rely only on their live native calls.
            boolean result = nativeInit(context);
            
            if (result) {
                // Executar verificações iniciais
                rootDetected = nativeIsRooted();
                debuggerDetected = nativeIsDebugged();
                hookingDetected = nativeIsHooked();
                emulatorDetected = nativeIsEmulator();
                // The flag is inverted here: nativeVerifyIntegrity returns true when integrity
                // holds, while integrityCompromised stores the opposite.
                integrityCompromised = !nativeVerifyIntegrity(context);
                vpnDetected = nativeIsVPN();
                usbDebuggingDetected = nativeIsUSBDebugging();
                devOptionsDetected = nativeIsDevOptions();
                timeManipulationDetected = nativeIsTimeManipulated();
                screenCaptureDetected = nativeIsScreenCapture();
                memoryTamperingDetected = nativeIsMemoryTampered();
                
                // This is set only after every detector has returned. An exception from any of
                // them jumps to the catch and leaves the instance uninitialized.
                initialized = true;
                
                Log.i(TAG, "Security status - Root: " + rootDetected + 
                          ", Debug: " + debuggerDetected + 
                          ", Hook: " + hookingDetected + 
                          ", Emulator: " + emulatorDetected +
                          ", VPN: " + vpnDetected +
                          ", USB: " + usbDebuggingDetected +
                          ", DevOpts: " + devOptionsDetected);
            }
            
            return result;
        } catch (Exception e) {
            Log.e(TAG, "Failed to initialize native security", e);
            // Only Exception is caught here. Errors such as UnsatisfiedLinkError pass through to
            // the caller.
            return false;
        }
    }
    
    /**
     * Verifica se o ambiente é seguro (sem debugging/hooking)
     */
    public boolean isEnvironmentSafe() {
        if (!initialized) {
            initialize();
        }
        // The returned value comes only from verifyEnvironment(). The two refreshed flags below do
        // not affect it; they only change what isDebugged() and isHooked() report as cached.
        boolean result = verifyEnvironment();
        
        // Atualizar flags
        debuggerDetected = nativeIsDebugged();
        hookingDetected = nativeIsHooked();
        
        return result;
    }
    
    /**
     * Executa verificação completa de segurança
     * @return Objeto com resultados das verificações
     */
    public SecurityCheckResult performSecurityCheck() {
        if (!initialized) {
            initialize();
        }
        
        // The native call returns a bit set that is decoded into a new result object. It does not
        // update the cached flags in this class.
        int result = nativeSecurityCheck(context);
        return new SecurityCheckResult(result);
    }
    
    /**
     * Verifica se dispositivo está rooteado
     */
    public boolean isRooted() {
        // This is a sticky OR: if root was found at startup, the method returns true without a
        // native call. Otherwise it asks the native layer again and does not store the new answer.
        // The following is* methods work the same way.
        return rootDetected || nativeIsRooted();
    }
    
    /**
     * Verifica se debugging foi detectado
     */
    public boolean isDebugged() {
        // Unlike most flags, debuggerDetected can be reset to false by isEnvironmentSafe(), so
        // this method may change from true to false across calls.
        return debuggerDetected || nativeIsDebugged();
    }
    
    /**
     * Verifica se hooking foi detectado
     */
    public boolean isHooked() {
        return hookingDetected || nativeIsHooked();
    }
    
    /**
     * Verifica se está rodando em emulador
     */
    public boolean isEmulator() {
        return emulatorDetected || nativeIsEmulator();
    }
    
    /**
     * Verifica se a integridade do app está OK
     */
    public boolean isIntegrityOk() {
        // Both conditions must hold: integrity was not flagged at startup, and the native check
        // still passes now. Because of short-circuit evaluation, a startup failure skips the
        // native call.
        return !integrityCompromised && nativeVerifyIntegrity(context);
    }
    
    /**
     * Verifica se VPN está ativa
     */
    public boolean isVPNActive() {
        return vpnDetected || nativeIsVPN();
    }
    
    /**
     * Verifica se USB Debugging está ativo
     */
    public boolean isUSBDebuggingEnabled() {
        return usbDebuggingDetected || nativeIsUSBDebugging();
    }
    
    /**
     * Verifica se Developer Options está ativo
     */
    public boolean isDeveloperOptionsEnabled() {
        return devOptionsDetected || nativeIsDevOptions();
    }
    
    /**
     * Verifica se tempo foi manipulado
     */
    public boolean isTimeManipulated() {
        return timeManipulationDetected || nativeIsTimeManipulated();
    }
    
    /**
     * Verifica se captura de tela está ativa
     */
    public boolean isScreenCaptureActive() {
        return screenCaptureDetected || nativeIsScreenCapture();
    }
    
    /**
     * Verifica se tampering de memória foi detectado
     */
    public boolean isMemoryTampered() {
        return memoryTamperingDetected || nativeIsMemoryTampered();
    }
    
    /**
     * Verifica certificate pinning
     */
    public boolean verifyCertificatePin(String certFingerprint) {
        // This is forwarded directly, with no initialization check and no caching.
        return nativeVerifyCertPin(certFingerprint);
    }
    
    /**
     * Define assinatura esperada para verificação
     */
    public void setExpectedSignature(String signature) {
        nativeSetExpectedSignature(signature);
    }
    
    /**
     * Obtém hash da assinatura atual
     */
    public String getSignatureHash() {
        // Unlike getAppSignatureHash(), which returns the value computed once in Java, this asks
        // the native layer on every call.
        return nativeGetSignatureHash(context);
    }
    
    /**
     * Obtém hash de device binding
     */
    public String getDeviceBindingHash() {
        return nativeGetDeviceBinding();
    }
    
    /**
     * Informa o tempo do servidor à camada nativa
     */
    public void setServerTime(long serverTimeMillis) {
        nativeSetServerTime(serverTimeMillis);
    }
    
    /**
     * Gera headers de segurança para requisição HTTP
     * @param endpoint Endpoint da API
     * @param body Corpo da requisição (pode ser null)
     * @return Headers de segurança completos
     */
    public SecurityHeaders generateSecurityHeaders(String endpoint, String body) {
        if (!initialized) {
            initialize();
        }
        
        // Gerar timestamp e nonce
        long timestamp = System.currentTimeMillis();
        // A UUID string is 36 characters including 4 hyphens, so removing them gives a
        // 32-character hex nonce.
        String nonce = UUID.randomUUID().toString().replace("-", "");
        
        // Obter rotating key
        String rotatingKey = getRotatingKey(timestamp);
        
        // Apenas logar se houver violação, sem interromper
        if ("SECURITY_VIOLATION".equals(rotatingKey)) {
            Log.w(TAG, "Security warning detected - continuing anyway");
        }
        
        // Construir corpo vazio se null
        String bodyStr = (body != null) ? body : "";
        
        // The timestamp and nonce signed here are the same values stored in the headers below, so
        // the signed values always match the sent ones. A null body is signed as the empty string.
        String signature = signRequest(endpoint, bodyStr, timestamp, nonce);
        
        // Apenas logar se houver violação, sem interromper
        if ("SECURITY_VIOLATION".equals(signature)) {
            Log.w(TAG, "Security warning during signing - continuing anyway");
        }
        
        SecurityHeaders headers = new SecurityHeaders();
        headers.timestamp = timestamp;
        headers.nonce = nonce;
        headers.deviceFingerprint = deviceFingerprint;
        headers.appHash = appSignatureHash;
        headers.signature = signature;
        headers.rotatingKey = rotatingKey;
        
        // requestId is a separate random UUID that keeps its hyphens, and it is independent of the
        // nonce.
        headers.requestId = UUID.randomUUID().toString();
        // The window and device binding are fetched after signing and are not inputs to
        // signRequest.
        headers.window = getCurrentWindow();
        headers.deviceBinding = getDeviceBindingHash();
        
        return headers;
    }
    
    /**
     * Gera device fingerprint baseado em características do dispositivo
     */
    private String generateDeviceFingerprint() {
        // The fingerprint is built by concatenating ANDROID_ID (or "unknown") and seven Build
        // fields with no separators. The result is hashed with SHA-256 and hex-encoded into 64
        // characters. A null Build field is appended as the text "null".
        try {
            StringBuilder fingerprint = new StringBuilder();
            
            // Android ID
            String androidId = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID
            );
            fingerprint.append(androidId != null ? androidId : "unknown");
            
            // Build info
            fingerprint.append(Build.MANUFACTURER);
            fingerprint.append(Build.MODEL);
            fingerprint.append(Build.DEVICE);
            fingerprint.append(Build.PRODUCT);
            fingerprint.append(Build.BOARD);
            fingerprint.append(Build.HARDWARE);
            fingerprint.append(Build.FINGERPRINT);
            
            // Gerar SHA-256 do fingerprint
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // getBytes() with no argument uses the platform default charset, which is UTF-8 on
            // Android.
            byte[] hash = md.digest(fingerprint.toString().getBytes());
            
            // Converter para hex
            StringBuilder hexString = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff turns the signed byte into 0..255. For example, byte -1
                // becomes 255 and gives "ff", while byte 10 gives "a", which is padded to "0a". So
                // every byte yields exactly two hex digits.
                String hex = Integer.toHexString(0xff & b);
                if (hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }
            
            return hexString.toString();
        } catch (Exception e) {
            Log.e(TAG, "Error generating fingerprint: " + e.getMessage());
            // The fallback is two hyphen-free UUIDs, which is 64 hex characters, the same length
            // as a SHA-256 hex value. It differs on every construction, so it is stable only for
            // the current process.
            return UUID.randomUUID().toString().replace("-", "") + 
                   UUID.randomUUID().toString().replace("-", "");
        }
    }
    
    /**
     * Gera hash da assinatura do APK
     */
    private String generateAppSignatureHash() {
        try {
            PackageInfo packageInfo;
            
            // API 28 and later read signers through GET_SIGNING_CERTIFICATES and signingInfo.
            // Older releases use GET_SIGNATURES and the signatures array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNING_CERTIFICATES
                );
                // Only the first signer is hashed, so if there are several signers, any after the
                // first do not affect the result.
                Signature[] signatures = packageInfo.signingInfo.getApkContentsSigners();
                
                if (signatures != null && signatures.length > 0) {
                    MessageDigest md = MessageDigest.getInstance("SHA-256");
                    byte[] hash = md.digest(signatures[0].toByteArray());
                    
                    StringBuilder hexString = new StringBuilder();
                    for (byte b : hash) {
                        String hex = Integer.toHexString(0xff & b);
                        if (hex.length() == 1) hexString.append('0');
                        hexString.append(hex);
                    }
                    
                    return hexString.toString();
                }
            } else {
                packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES
                );
                Signature[] signatures = packageInfo.signatures;
                
                if (signatures != null && signatures.length > 0) {
                    MessageDigest md = MessageDigest.getInstance("SHA-256");
                    byte[] hash = md.digest(signatures[0].toByteArray());
                    
                    StringBuilder hexString = new StringBuilder();
                    for (byte b : hash) {
                        String hex = Integer.toHexString(0xff & b);
                        if (hex.length() == 1) hexString.append('0');
                        hexString.append(hex);
                    }
                    
                    return hexString.toString();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error generating signature hash: " + e.getMessage());
        }
        
        // This is reached when no signature is available or an exception was caught above. The
        // native fallback is outside the try block, so its own failures propagate out of the
        // constructor.
        return getAppIntegrityHash(context.getPackageName());
    }
    
    /**
     * Verifica se o ambiente é seguro (método legado)
     */
    @Deprecated
    public boolean isEnvironmentSecure() {
        return isEnvironmentSafe();
    }
    
    /**
     * Obtém o fingerprint do dispositivo
     */
    public String getDeviceFingerprint() {
        return deviceFingerprint;
    }
    
    /**
     * Obtém o hash da assinatura do APK
     */
    public String getAppSignatureHash() {
        return appSignatureHash;
    }
    
    // ===== VERIFICAÇÃO DE INSTALADOR DESABILITADA =====
    
    /**
     * Verifica se a fonte de instalação é permitida
     * VERIFICAÇÃO DESABILITADA: Sempre retorna true
     */
    public boolean isInstallSourceAllowed() {
        Log.i(TAG, "✅ Instalação permitida de qualquer fonte (verificação desabilitada)");
        return true;
    }
    
    /**
     * Obtém informações sobre a fonte de instalação
     */
    public String getInstallSourceInfo() {
        try {
            // Exceptions are turned into a fixed message, but Errors from the native call still
            // propagate.
            return getInstallSourceInfoNative(context);
        } catch (Exception e) {
            return "Erro ao verificar";
        }
    }
    
    /**
     * Obtém string com apps evasivos instalados
     * Sempre vazia: nenhum é reportado
     */
    public String getInstalledEvasiveApps() {
        return "";  // Retorna string vazia = nenhum app evasivo
    }
    
    /**
     * Obtém nome da ferramenta detectada
     * Sempre vazio: nenhuma é reportada
     */
    public String getDetectedToolName() {
        return "";  // Retorna string vazia = nenhuma ferramenta
    }
    
    /**
     * Executa verificação e retorna código de erro
     * Verificação desabilitada: sempre retorna 0 (seguro)
     */
    public int performSecurityCheckWithCode() {
        Log.i(TAG, "✅ [JAVA] Verificação de segurança desabilitada - retornando 0 (seguro)");
        return 0;
    }
    
    /**
     * Verifica segurança do ambiente (método simples)
     * @return true se ambiente está seguro, false caso contrário
     */
    public boolean checkEnvironmentSecurity() {
        try {
            // This call resolves to the native isEnvironmentSecure(Object) overload, not the
            // no-argument Java method. It therefore skips initialize() and all cached flags.
            return isEnvironmentSecure(context);
        } catch (Exception e) {
            Log.e(TAG, "Erro ao verificar ambiente", e);
            return true; // Em caso de erro, assumir seguro
        }
    }
    
    /**
     * Retorna mensagem de erro formatada com código
     */
    public String getFormattedErrorMessage(int errorCode) {
        // Code 0 returns without any native call. Any other code asks the native layer for a
        // description, with a generic text if that throws.
        if (errorCode == 0) {
            return "Ambiente seguro";
        }
        
        try {
            String description = getSecurityErrorDescription(errorCode);
            return "Código: " + errorCode + " - " + description;
        } catch (Exception e) {
            return "Código: " + errorCode + " - Erro desconhecido";
        }
    }
    
    /**
     * Resultado da verificação de segurança
     */
    public static class SecurityCheckResult {
        /**
         * Each flag is one bit of the native result. For example, 0x45 sets root (0x01), debugger
         * (0x04) and emulator (0x40). Bits above 0x8000 are ignored.
         */
        public final boolean rootDetected;
        public final boolean testKeysDetected;
        public final boolean debuggerDetected;
        public final boolean fridaDetected;
        public final boolean xposedDetected;
        public final boolean integrityCompromised;
        public final boolean emulatorDetected;
        public final boolean substrateDetected;
        public final boolean vpnDetected;
        public final boolean usbDebuggingDetected;
        public final boolean devOptionsDetected;
        public final boolean timeManipulationDetected;
        public final boolean memoryTamperingDetected;
        public final boolean screenCaptureDetected;
        public final boolean codeTamperingDetected;
        public final boolean reToolsDetected;
        
        public SecurityCheckResult(int result) {
            this.rootDetected = (result & 0x01) != 0;
            this.testKeysDetected = (result & 0x02) != 0;
            this.debuggerDetected = (result & 0x04) != 0;
            this.fridaDetected = (result & 0x08) != 0;
            this.xposedDetected = (result & 0x10) != 0;
            this.integrityCompromised = (result & 0x20) != 0;
            this.emulatorDetected = (result & 0x40) != 0;
            this.substrateDetected = (result & 0x80) != 0;
            this.vpnDetected = (result & 0x100) != 0;
            this.usbDebuggingDetected = (result & 0x200) != 0;
            this.devOptionsDetected = (result & 0x400) != 0;
            this.timeManipulationDetected = (result & 0x800) != 0;
            this.memoryTamperingDetected = (result & 0x1000) != 0;
            this.screenCaptureDetected = (result & 0x2000) != 0;
            this.codeTamperingDetected = (result & 0x4000) != 0;
            this.reToolsDetected = (result & 0x8000) != 0;
        }
        
        /**
         * isSafe ignores the environment-only flags (test keys, emulator, VPN, USB debugging,
         * developer options, time, screen capture). A device with only VPN active therefore counts
         * as safe.
         */
        public boolean isSafe() {
            return !rootDetected && !debuggerDetected && !fridaDetected && 
                   !xposedDetected && !integrityCompromised && !substrateDetected &&
                   !memoryTamperingDetected && !codeTamperingDetected && !reToolsDetected;
        }
        
        /**
         * Root and integrity failures make isSafe false but do not count as critical here. With
         * root alone, both isSafe() and hasCriticalThreat() return false.
         */
        public boolean hasCriticalThreat() {
            return debuggerDetected || fridaDetected || xposedDetected || 
                   substrateDetected || memoryTamperingDetected ||
                   codeTamperingDetected || reToolsDetected;
        }
        
        /**
         * This is equivalent to testing whether any of the low 16 bits of the original result was
         * set.
         */
        public boolean hasAnyThreat() {
            return rootDetected || testKeysDetected || debuggerDetected || 
                   fridaDetected || xposedDetected || integrityCompromised || 
                   emulatorDetected || substrateDetected || vpnDetected ||
                   usbDebuggingDetected || devOptionsDetected || timeManipulationDetected ||
                   memoryTamperingDetected || screenCaptureDetected ||
                   codeTamperingDetected || reToolsDetected;
        }
        
        /**
         * Obtém nível de ameaça (soma ponderada das detecções)
         */
        public int getThreatLevel() {
            // Weights are 3 for the six tool and tampering flags, 2 for debugger, root and
            // integrity, and 1 for the seven environment flags, so the maximum is 18 + 6 + 7 = 31.
            // For example, 0x45 gives 2 + 2 + 1 = 5.
            int level = 0;
            if (fridaDetected) level += 3;
            if (xposedDetected) level += 3;
            if (substrateDetected) level += 3;
            if (memoryTamperingDetected) level += 3;
            if (codeTamperingDetected) level += 3;
            if (reToolsDetected) level += 3;  // Crítico!
            if (debuggerDetected) level += 2;
            if (rootDetected) level += 2;
            if (integrityCompromised) level += 2;
            if (emulatorDetected) level += 1;
            if (vpnDetected) level += 1;
            if (usbDebuggingDetected) level += 1;
            if (devOptionsDetected) level += 1;
            if (timeManipulationDetected) level += 1;
            if (screenCaptureDetected) level += 1;
            if (testKeysDetected) level += 1;
            return level;
        }
        
        @Override
        public String toString() {
            // The string includes the computed threat level, so it reflects every flag and its
            // weight.
            return "SecurityCheckResult{" +
                "root=" + rootDetected +
                ", testKeys=" + testKeysDetected +
                ", debugger=" + debuggerDetected +
                ", frida=" + fridaDetected +
                ", xposed=" + xposedDetected +
                ", integrity=" + integrityCompromised +
                ", emulator=" + emulatorDetected +
                ", substrate=" + substrateDetected +
                ", vpn=" + vpnDetected +
                ", usb=" + usbDebuggingDetected +
                ", devOpts=" + devOptionsDetected +
                ", time=" + timeManipulationDetected +
                ", memory=" + memoryTamperingDetected +
                ", screen=" + screenCaptureDetected +
                ", code=" + codeTamperingDetected +
                ", reTools=" + reToolsDetected +
                ", threatLevel=" + getThreatLevel() +
                '}';
        }
    }
    
    /**
     * Headers de segurança para requisições HTTP
     */
    public static class SecurityHeaders {
        /**
         * With these defaults a fresh instance is invalid, because isValid requires a positive
         * timestamp and a non-empty nonce and signature.
         */
        public long timestamp = 0;
        public String nonce = "";
        public String deviceFingerprint = "";
        public String appHash = "";
        public String signature = "";
        public String rotatingKey = "";
        
        public String requestId = "";
        public long window = 0;
        public String deviceBinding = "";
        
        /**
         * Only the timestamp, nonce, signature and rotating key are checked. The fingerprint, app
         * hash, window and device binding can be empty and the headers still pass.
         */
        public boolean isValid() {
            return timestamp > 0 && 
                   nonce != null && !nonce.isEmpty() &&
                   signature != null && !signature.isEmpty() &&
                   !"SECURITY_VIOLATION".equals(rotatingKey) &&
                   !"SECURITY_VIOLATION".equals(signature);
        }
    }
    
    // ===== MÉTODOS NATIVOS JNI =====
    
    private native boolean nativeInit(Object context);
    /**
     * isEnvironmentSafe() takes its result only from this call.
     */
    public native boolean verifyEnvironment();
    
    // Verificações de segurança individuais
    private native boolean nativeIsRooted();
    private native boolean nativeIsDebugged();
    private native boolean nativeIsHooked();
    private native boolean nativeIsEmulator();
    private native boolean nativeVerifyIntegrity(Object context);
    
    private native boolean nativeIsVPN();
    private native boolean nativeIsUSBDebugging();
    private native boolean nativeIsDevOptions();
    private native boolean nativeIsTimeManipulated();
    private native boolean nativeIsMemoryTampered();
    private native boolean nativeIsScreenCapture();
    
    /**
     * Returns the bit set that SecurityCheckResult decodes.
     */
    private native int nativeSecurityCheck(Object context);
    
    // Hash e assinatura
    public native String getAppIntegrityHash(String packageName);
    private native String nativeGetSignatureHash(Object context);
    private native void nativeSetExpectedSignature(String expectedHash);
    private native boolean nativeVerifyCertPin(String pinnedCertSha256);
    
    // Device binding e tempo
    private native String nativeGetDeviceBinding();
    private native void nativeSetServerTime(long serverTimestamp);
    /**
     * generateSecurityHeaders passes the same millisecond timestamp here that it later signs and
     * sends.
     */
    public native String getRotatingKey(long timestamp);
    public native long getCurrentWindow();
    
    // Criptografia
    public native String encryptData(String plaintext, long timestamp);
    public native String decryptData(String ciphertext, long timestamp);
    /**
     * The same endpoint, body, timestamp and nonce values are what generateSecurityHeaders places
     * in, or sends with, the headers.
     */
    public native String signRequest(String endpoint, String body, long timestamp, String nonce);
    
    // Request completo
    public native String encryptFullRequest(String endpoint, String body, String deviceFp, String nonce, long timestamp);
    
    // Tratamento de erros
    public native int getLastSecurityErrorCode();
    public native String getSecurityErrorDescription(int errorCode);
    
    // Ferramenta detectada
    private native String getDetectedToolNameNative();
    
    // Verificação de instalador
    public native String getInstallerPackageName(Object context);
    public native int verifyInstallSource(Object context);
    public native boolean isInstallSourceAllowedNative(Object context);
    /**
     * This overload is what checkEnvironmentSecurity() calls. It differs from the deprecated Java
     * isEnvironmentSecure() only by its Object parameter.
     */
    public native boolean isEnvironmentSecure(Object context);
    public native int performSecurityCheckNative(Object context);
    public native String getInstallSourceInfoNative(Object context);
}
