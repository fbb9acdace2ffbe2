package com.cyneno;

import android.app.Application;
import android.util.Log;

/**
 * Application customizada que guarda o estado de segurança do dispositivo
 */
public class SecureApplication extends Application {

    private static final String TAG = "SecureApplication";
    /**
     * Static state lives per process. A new process starts as "not checked" until setDeviceSecure
     * is called again.
     */
    private static boolean isDeviceSecure = false;
    private static boolean securityCheckPerformed = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "SecureApplication iniciada");
    }

    /**
     * Define o estado de segurança do dispositivo
     */
    public static void setDeviceSecure(boolean secure) {
        isDeviceSecure = secure;
        // Once set, there is no way back to the "not checked" state within the process.
        securityCheckPerformed = true;
        Log.d(TAG, "Estado de segurança definido: " + (secure ? "SEGURO" : "INSEGURO"));
    }

    /**
     * Verifica se o dispositivo é seguro
     * @return true se seguro, false se inseguro ou não verificado
     */
    public static boolean isDeviceSecure() {
        // Before any setDeviceSecure call this reports insecure, so every can* gate below denies
        // by default.
        if (!securityCheckPerformed) {
            Log.w(TAG, "Verificação de segurança ainda não foi realizada!");
            return false;
        }
        return isDeviceSecure;
    }

    /**
     * Verifica se pode realizar operações de rede
     */
    public static boolean canPerformNetworkOperation() {
        // The three gates differ only in their log message. Each returns exactly isDeviceSecure().
        if (!isDeviceSecure()) {
            Log.e(TAG, "\u274c OPERAÇÃO DE REDE BLOQUEADA - Dispositivo inseguro!");
            return false;
        }
        return true;
    }

    /**
     * Verifica se pode acessar dados sensíveis
     */
    public static boolean canAccessSensitiveData() {
        if (!isDeviceSecure()) {
            Log.e(TAG, "\u274c ACESSO A DADOS BLOQUEADO - Dispositivo inseguro!");
            return false;
        }
        return true;
    }

    /**
     * Verifica se pode realizar transações
     */
    public static boolean canPerformTransaction() {
        if (!isDeviceSecure()) {
            Log.e(TAG, "\u274c TRANSAÇÃO BLOQUEADA - Dispositivo inseguro!");
            return false;
        }
        return true;
    }
}
