package com.cyneno.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cyneno.security.SecurityConfig;

/**
 * SessionManager - Gerencia dados persistentes do usuário logado
 * 
 * Usa SharedPreferences para manter os dados do usuário entre sessões.
 * Os nomes das chaves são obtidos do SecurityConfig.
 */
public class SessionManager {
    private static final String TAG = "SessionManager";
    
    // Métodos para obter nomes das chaves (com fallback para valores padrão)
    private static String getPrefName() {
        // Any exception falls back to a fixed name. Values written under a fallback name are not
        // found under the configured name, or the other way round.
        try {
            return SecurityConfig.getSessionPrefsName();
        } catch (Exception | UnsatisfiedLinkError e) {
            return "session";
        }
    }
    
    private static String getKeyUserId() {
        try {
            return SecurityConfig.getSessionUserIdKey();
        } catch (Exception | UnsatisfiedLinkError e) {
            return "uid";
        }
    }
    
    private static String getKeyUsername() {
        try {
            return SecurityConfig.getSessionUsernameKey();
        } catch (Exception | UnsatisfiedLinkError e) {
            return "uname";
        }
    }
    
    private static String getKeyEmail() {
        try {
            return SecurityConfig.getSessionEmailKey();
        } catch (Exception | UnsatisfiedLinkError e) {
            return "mail";
        }
    }
    
    private static String getKeyBalance() {
        try {
            return SecurityConfig.getSessionBalanceKey();
        } catch (Exception | UnsatisfiedLinkError e) {
            return "bal";
        }
    }
    
    private static String getKeyToken() {
        try {
            return SecurityConfig.getSessionTokenKey();
        } catch (Exception | UnsatisfiedLinkError e) {
            return "tok";
        }
    }
    
    private static String getKeyIsLoggedIn() {
        try {
            return SecurityConfig.getSessionIsLoggedInKey();
        } catch (Exception | UnsatisfiedLinkError e) {
            return "logged";
        }
    }
    
    private static String getKeyProfilePhoto() {
        try {
            return SecurityConfig.getSessionProfilePhotoKey();
        } catch (Exception | UnsatisfiedLinkError e) {
            return "photo";
        }
    }
    
    private static String getKeyPhone() {
        try {
            return SecurityConfig.getSessionPhoneKey();
        } catch (Exception | UnsatisfiedLinkError e) {
            return "phone";
        }
    }
    
    private static SessionManager instance;
    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    
    private SessionManager(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
        // One Editor is kept for the object's lifetime. Every update puts on it and applies, which
        // changes the in-memory values at once and writes to disk in the background.
        this.editor = prefs.edit();
    }
    
    /**
     * Obtém a instância única do SessionManager (Singleton)
     */
    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }
    
    /**
     * Cria uma nova sessão após login bem-sucedido
     */
    public void createLoginSession(String userId, String username, String email, String token, int balance) {
        // All fields go in one apply, so readers see the whole login together.
        editor.putString(getKeyUserId(), userId);
        editor.putString(getKeyUsername(), username);
        editor.putString(getKeyEmail(), email);
        editor.putString(getKeyToken(), token);
        editor.putInt(getKeyBalance(), balance);
        editor.putBoolean(getKeyIsLoggedIn(), true);
        editor.apply();
        
        Log.d(TAG, "Sessão criada para usuário: " + username);
    }
    
    /**
     * Verifica se o usuário está logado
     */
    public boolean isLoggedIn() {
        return prefs.getBoolean(getKeyIsLoggedIn(), false);
    }
    
    /**
     * Obtém o ID do usuário logado
     */
    public String getUserId() {
        return prefs.getString(getKeyUserId(), null);
    }
    
    /**
     * Obtém o nome de usuário
     */
    public String getUsername() {
        // Returns this default whenever no name is stored, including after logout.
        return prefs.getString(getKeyUsername(), "Usuário");
    }
    
    /**
     * Obtém o email do usuário
     */
    public String getEmail() {
        return prefs.getString(getKeyEmail(), null);
    }
    
    /**
     * Obtém o token de autenticação
     */
    public String getToken() {
        return prefs.getString(getKeyToken(), null);
    }
    
    /**
     * Obtém o saldo atual do usuário
     */
    public int getUserBalance() {
        return prefs.getInt(getKeyBalance(), 0);
    }
    
    /**
     * Atualiza o saldo do usuário
     */
    public void updateUserBalance(int newBalance) {
        editor.putInt(getKeyBalance(), newBalance);
        editor.apply();
        Log.d(TAG, "Saldo atualizado para: " + newBalance);
    }
    
    /**
     * Adiciona pontos ao saldo
     */
    public void addPoints(int points) {
        int currentBalance = getUserBalance();
        // Plain int addition, so a sum past Integer.MAX_VALUE wraps to a negative balance.
        // Negative points lower the balance with no floor here.
        int newBalance = currentBalance + points;
        updateUserBalance(newBalance);
        Log.d(TAG, "Adicionados " + points + " pontos. Novo saldo: " + newBalance);
    }
    
    /**
     * Subtrai pontos do saldo
     */
    public void subtractPoints(int points) {
        int currentBalance = getUserBalance();
        // Floors at zero: a balance of 30 minus 50 stores 0. Negative points raise the balance.
        int newBalance = Math.max(0, currentBalance - points); // Não permite saldo negativo
        updateUserBalance(newBalance);
        Log.d(TAG, "Subtraídos " + points + " pontos. Novo saldo: " + newBalance);
    }
    
    /**
     * Atualiza a URL da foto de perfil
     */
    public void updateProfilePhoto(String photoUrl) {
        editor.putString(getKeyProfilePhoto(), photoUrl);
        editor.apply();
        Log.d(TAG, "Foto de perfil atualizada");
    }
    
    /**
     * Obtém a URL da foto de perfil
     */
    public String getProfilePhoto() {
        return prefs.getString(getKeyProfilePhoto(), null);
    }
    
    /**
     * Atualiza o número de telefone
     */
    public void updatePhone(String phone) {
        editor.putString(getKeyPhone(), phone);
        editor.apply();
    }
    
    /**
     * Obtém o número de telefone
     */
    public String getPhone() {
        return prefs.getString(getKeyPhone(), null);
    }
    
    /**
     * Atualiza o nome de usuário
     */
    public void updateUsername(String username) {
        editor.putString(getKeyUsername(), username);
        editor.apply();
        Log.d(TAG, "Nome de usuário atualizado para: " + username);
    }
    
    /**
     * Logout - limpa todos os dados da sessão
     */
    public void logout() {
        // Clears every key in the file, token and login flag included, so isLoggedIn returns false
        // afterwards.
        editor.clear();
        editor.apply();
        Log.d(TAG, "Sessão encerrada");
    }
    
    /**
     * Loga informações do usuário (para debug)
     */
    public void logUserInfo() {
        Log.d(TAG, "===== INFORMAÇÕES DO USUÁRIO =====");
        Log.d(TAG, "ID: " + getUserId());
        Log.d(TAG, "Username: " + getUsername());
        Log.d(TAG, "Email: " + getEmail());
        Log.d(TAG, "Saldo: " + getUserBalance());
        Log.d(TAG, "Logado: " + isLoggedIn());
        Log.d(TAG, "==================================");
    }
}
