package com.cyneno;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cyneno.api.ApiClient;
import com.cyneno.security.SecurityConfig;

import org.json.JSONObject;

/**
 * Gerenciador de Levels do Jogo
 * Sincroniza o level/fase do usuário com o servidor
 * 
 * Busca do servidor; cache local usado quando não autenticado ou em caso de erro
 */
public class GameLevelManager {
    
    private static final String TAG = "GameLevelManager";
    private static GameLevelManager instance;
    
    private Context context;
    private ApiClient apiClient;
    
    // Nomes das preferências via SecurityConfig, com valores de reserva
    private static String getPrefsName() {
        // If SecurityConfig throws, these fixed short names are used instead. Changing either
        // source moves the cache to a different file or key, and earlier values stop being read.
        try { return SecurityConfig.getGameLevelPrefsName(); } catch (Exception | UnsatisfiedLinkError e) { return "glp"; }
    }
    private static String getKeyCurrentLevel() {
        try { return SecurityConfig.getGameCurrentLevelKey(); } catch (Exception | UnsatisfiedLinkError e) { return "cl"; }
    }
    private static String getKeyHighestLevel() {
        try { return SecurityConfig.getGameHighestLevelKey(); } catch (Exception | UnsatisfiedLinkError e) { return "hl"; }
    }
    private static String getKeyTotalScore() {
        try { return SecurityConfig.getGameTotalScoreKey(); } catch (Exception | UnsatisfiedLinkError e) { return "ts"; }
    }
    private static String getKeyLastLevelScore() {
        try { return SecurityConfig.getGameLastLevelScoreKey(); } catch (Exception | UnsatisfiedLinkError e) { return "lls"; }
    }
    
    private GameLevelManager(Context context) {
        // Only the application context is kept, so the singleton does not hold an Activity. The
        // first caller's context is the one used.
        this.context = context.getApplicationContext();
        this.apiClient = ApiClient.getInstance(context);
    }
    
    public static synchronized GameLevelManager getInstance(Context context) {
        if (instance == null) {
            instance = new GameLevelManager(context);
        }
        return instance;
    }
    
    /**
     * Interface para callbacks de operações de level
     */
    public interface LevelCallback {
        void onLevelLoaded(int level, int highestLevel, int lastLevelScore);
        void onError(String error);
    }
    
    /**
     * Interface para callback de atualização de level
     */
    public interface UpdateCallback {
        void onLevelUpdated(int newLevel, int highestLevel, int lastLevelScore);
        void onError(String error);
    }
    
    /**
     * Carrega o level atual do usuário do servidor
     * Usa o cache se não autenticado ou em caso de erro
     *
     * @param callback Callback com o level carregado
     */
    public void loadUserLevel(LevelCallback callback) {
        // Se não está autenticado, usa valor do cache (padrão 1)
        if (!apiClient.isAuthenticated()) {
            int cachedLevel = getCachedLevel();
            int cachedHighest = getCachedHighestLevel();
            int cachedLastLevelScore = getCachedLastLevelScore();
            Log.d(TAG, "Usuário não autenticado, usando cache: level=" + cachedLevel + ", lastLevelScore=" + cachedLastLevelScore);
            callback.onLevelLoaded(cachedLevel, cachedHighest, cachedLastLevelScore);
            return;
        }
        
        apiClient.getGameLevel(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response.optBoolean("success", false)) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            int level = data.optInt("level", 1);
                            int highestLevel = data.optInt("highest_level", 1);
                            int lastLevelScore = data.optInt("last_level_score", 0);
                            
                            // Salva no cache
                            saveLevelCache(level, highestLevel, lastLevelScore);
                            
                            Log.d(TAG, "Level carregado do servidor: " + level + ", highest: " + highestLevel + ", lastLevelScore: " + lastLevelScore);
                            callback.onLevelLoaded(level, highestLevel, lastLevelScore);
                        } else {
                            // A success response with no data reports 1, 1, 0 and leaves the cache
                            // untouched, unlike the error paths, which report the cached values.
                            callback.onLevelLoaded(1, 1, 0);
                        }
                    } else {
                        String error = response.optString("error", "Erro desconhecido");
                        Log.e(TAG, "Erro ao carregar level: " + error);
                        callback.onLevelLoaded(getCachedLevel(), getCachedHighestLevel(), getCachedLastLevelScore());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Erro ao processar resposta do level", e);
                    callback.onLevelLoaded(getCachedLevel(), getCachedHighestLevel(), getCachedLastLevelScore());
                }
            }
            
            @Override
            public void onError(String error) {
                Log.e(TAG, "Erro de rede ao carregar level: " + error);
                // Em caso de erro, usa cache
                callback.onLevelLoaded(getCachedLevel(), getCachedHighestLevel(), getCachedLastLevelScore());
            }
        });
    }
    
    /**
     * Atualiza o level para o próximo no servidor (quando completa um level)
     * Salva no cache local primeiro, depois sincroniza com o servidor
     *
     * @param newLevel O novo level
     * @param lastLevelScore Score do level que foi completado
     * @param callback Callback com o resultado
     */
    public void updateUserLevel(int newLevel, int lastLevelScore, UpdateCallback callback) {
        Log.d(TAG, "[UPDATE] Iniciando updateUserLevel para level: " + newLevel + ", lastLevelScore: " + lastLevelScore);
        
        // Sempre atualiza o cache local primeiro
        int currentHighest = getCachedHighestLevel();
        int newHighest = Math.max(currentHighest, newLevel);
        saveLevelCache(newLevel, newHighest, lastLevelScore);
        Log.d(TAG, "[UPDATE] Cache local atualizado: level=" + newLevel + ", highest=" + newHighest + ", lastLevelScore=" + lastLevelScore);
        
        // Se não autenticado, só salva o cache (offline)
        if (!apiClient.isAuthenticated()) {
            Log.d(TAG, "[UPDATE] Usuário não autenticado, level salvo apenas no cache: " + newLevel);
            callback.onLevelUpdated(newLevel, newHighest, lastLevelScore);
            return;
        }
        
        Log.d(TAG, "[UPDATE] Usuário autenticado, chamando API...");
        
        // Chama servidor
        apiClient.updateGameLevel(newLevel, lastLevelScore, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response.optBoolean("success", false)) {
                        JSONObject data = response.optJSONObject("data");
                        // Defaults are the locally computed values, and any field the server sends
                        // replaces them.
                        int level = newLevel;
                        int highest = newHighest;
                        int lastScore = lastLevelScore;
                        
                        if (data != null) {
                            // Pega valores do servidor (podem ser diferentes)
                            level = data.optInt("level", newLevel);
                            highest = data.optInt("highest_level", newHighest);
                            lastScore = data.optInt("last_level_score", lastLevelScore);
                            
                            // Atualiza cache com valores do servidor
                            saveLevelCache(level, highest, lastScore);
                        }
                        
                        Log.d(TAG, "Level atualizado no servidor: " + level + ", highest: " + highest + ", lastLevelScore: " + lastScore);
                        callback.onLevelUpdated(level, highest, lastScore);
                    } else {
                        String error = response.optString("error", "Erro desconhecido");
                        Log.e(TAG, "Erro ao atualizar level: " + error);
                        // Mantém o valor do cache que foi salvo antes
                        callback.onLevelUpdated(newLevel, newHighest, lastLevelScore);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Erro ao processar resposta de update", e);
                    callback.onLevelUpdated(newLevel, newHighest, lastLevelScore);
                }
            }
            
            @Override
            public void onError(String error) {
                Log.e(TAG, "Erro de rede ao atualizar level: " + error);
                // Mantém o valor do cache que foi salvo antes
                callback.onLevelUpdated(newLevel, newHighest, lastLevelScore);
            }
        });
    }
    
    /**
     * Salva os valores no cache local
     */
    private void saveLevelCache(int level, int highestLevel, int lastLevelScore) {
        SharedPreferences prefs = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        // apply() updates the in-memory values at once and writes to disk later, so the getCached*
        // methods see the new values immediately.
        prefs.edit()
                .putInt(getKeyCurrentLevel(), level)
                .putInt(getKeyHighestLevel(), highestLevel)
                .putInt(getKeyLastLevelScore(), lastLevelScore)
                .apply();
    }
    
    /**
     * Retorna o level atual do cache
     */
    public int getCachedLevel() {
        SharedPreferences prefs = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        // Defaults when nothing is cached: level 1, highest 1, last score 0.
        return prefs.getInt(getKeyCurrentLevel(), 1);
    }
    
    /**
     * Retorna o level mais alto alcançado do cache
     */
    public int getCachedHighestLevel() {
        SharedPreferences prefs = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        return prefs.getInt(getKeyHighestLevel(), 1);
    }
    
    /**
     * Retorna a pontuação do último nível completado do cache
     */
    public int getCachedLastLevelScore() {
        SharedPreferences prefs = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        return prefs.getInt(getKeyLastLevelScore(), 0);
    }
    
    /**
     * Limpa o cache de levels
     */
    public void clearCache() {
        SharedPreferences prefs = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        // Clears the whole preferences file, not only the three level keys.
        prefs.edit().clear().apply();
        Log.d(TAG, "Cache de levels limpo");
    }
}
