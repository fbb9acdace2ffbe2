package com.cyneno.auth;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyneno.LoginActivity;
import com.cyneno.api.ApiClient;

/**
 * Gerenciador de autenticação para lidar com erros 401 e forçar logout
 */
public class AuthenticationManager {
    /**
     * Only one instance exists per process. The Context from the first call to getInstance is the
     * one kept.
     */
    private static final String TAG = "AuthenticationManager";
    private static AuthenticationManager instance;
    private Context context;
    private DataCleanupManager dataCleanupManager;
    private OnLogoutListener logoutListener;
    
    // Lista de endpoints que DEVEM forçar logout automático em GET com erro 401
    private static final String[] PROTECTED_GET_ENDPOINTS = {
        "user/profile.php",
        "user/balance.php",
        "ranking/list.php",
        "ranking/user_position.php",
        "withdraw/history.php",
        "withdraw/recent.php",
        "history/points.php",
        "notifications/list.php"
    };
    
    public interface OnLogoutListener {
        void onLogoutRequired();
    }

    private AuthenticationManager(Context context) {
        // The application context is stored so that a singleton that lives for the whole process
        // never holds on to an Activity.
        this.context = context.getApplicationContext();
        this.dataCleanupManager = new DataCleanupManager(context);
    }

    /**
     * Synchronized so that two threads calling this at the same time cannot create two managers.
     * The context passed on later calls is ignored.
     */
    public static synchronized AuthenticationManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthenticationManager(context);
        }
        return instance;
    }

    /**
     * Define listener para ações de logout
     */
    public void setOnLogoutListener(OnLogoutListener listener) {
        // There is only one listener. Setting a new one replaces the old one, and passing null
        // turns the notification off.
        this.logoutListener = listener;
    }

    /**
     * Verifica se o endpoint está na lista de protegidos para GET
     */
    private boolean isProtectedGetEndpoint(String url, String method) {
        // Other methods never force a logout, even when they hit one of these endpoints.
        if (!"GET".equalsIgnoreCase(method)) {
            return false;
        }
        
        for (String endpoint : PROTECTED_GET_ENDPOINTS) {
            if (url.contains(endpoint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Intercepta erros HTTP e decide se deve forçar logout
     * @param url URL da requisição que falhou
     * @param method Método HTTP (GET, POST, etc.)
     * @param statusCode Código HTTP do erro
     */
    public void handleAuthenticationError(String url, String method, int statusCode) {
        Log.d(TAG, "handleAuthenticationError - URL: " + url + ", Method: " + method + ", Status: " + statusCode);
        
        // Trata erro 426 (UPDATE_REQUIRED) - força logout para tela de atualização
        if (statusCode == 426) {
            Log.w(TAG, "⚠️ Erro 426 (UPDATE_REQUIRED) detectado - Forçando logout para tela de atualização");
            forceLogout();
            return;
        }
        
        // Trata erro 401 (Unauthorized)
        if (statusCode != 401) {
            Log.d(TAG, "Erro " + statusCode + " em " + method + " - nao e logout automatico");
            return;
        }

        // Força logout APENAS em GET de endpoints protegidos
        if (isProtectedGetEndpoint(url, method)) {
            Log.w(TAG, "Erro 401 detectado em GET protegido: " + url);
            forceLogout();
        } else {
            Log.d(TAG, "Erro 401 em " + method + " - nao e logout automatico");
        }
    }

    /**
     * Verifica se o erro é do tipo UPDATE_REQUIRED baseado na mensagem
     */
    public boolean isUpdateRequiredError(String errorMessage) {
        // 426 counts only as the status that ApiClient puts first ("HTTP 426: ..."), not as digits
        // inside an amount or id. The words are matched case-sensitively anywhere in the message,
        // so a variant like "Update_Required" does not match.
        if (errorMessage == null) return false;
        return errorMessage.startsWith("HTTP 426") || 
               errorMessage.contains("UPDATE_REQUIRED") ||
               errorMessage.contains("update_required");
    }

    /**
     * Processa mensagem de erro da API e força logout se necessário
     */
    public void handleErrorMessage(String errorMessage) {
        if (isUpdateRequiredError(errorMessage)) {
            Log.w(TAG, "⚠️ UPDATE_REQUIRED detectado na mensagem de erro - Forçando logout");
            forceLogout();
        }
    }

    /**
     * Força logout automático:
     * 1. Limpa todos os dados
     * 2. Limpa o token da ApiClient
     * 3. Redireciona para LoginActivity
     */
    public void forceLogout() {
        Log.w(TAG, "FORCANDO LOGOUT AUTOMATICO");
        
        // 1. Limpa tudo
        Log.d(TAG, "1 Limpando dados de autenticacao...");
        dataCleanupManager.cleanupAllData();
        
        // 2. Limpa o token da ApiClient
        Log.d(TAG, "2 Limpando token no ApiClient...");
        // If this fails, it is logged and the logout carries on, so the redirect still happens.
        try {
            ApiClient apiClient = ApiClient.getInstance(context);
            apiClient.clearAuth();
        } catch (Exception e) {
            Log.e(TAG, "Erro ao limpar token", e);
        }
        
        // 3. Redireciona para login
        Log.d(TAG, "3 Redirecionando para LoginActivity...");
        redirectToLogin();
        
        // 4. Notifica listener
        if (logoutListener != null) {
            logoutListener.onLogoutRequired();
        }
    }

    /**
     * Redireciona para a tela de login
     */
    private void redirectToLogin() {
        try {
            Intent intent = new Intent(context, LoginActivity.class);
            // NEW_TASK is required because the start comes from the application context, not from
            // an Activity. CLEAR_TASK removes the old back stack, so Back cannot return to a
            // logged-in screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            Log.i(TAG, "Redirecionado para LoginActivity");
        } catch (Exception e) {
            Log.e(TAG, "Erro ao redirecionar para login", e);
        }
    }
}
