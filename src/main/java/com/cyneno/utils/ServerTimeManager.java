package com.cyneno.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Gerenciador de sincronização de tempo com servidor remoto
 * 
 * Funcionalidades:
 * - Cache do offset entre tempo local e tempo do servidor
 * - Obtenção do tempo corrigido pelo offset
 */
public class ServerTimeManager {
    private static final String TAG = "ServerTimeManager";
    private static final String PREFS_NAME = "server_time_prefs";
    private static final String KEY_TIME_OFFSET = "time_offset";
    private static final String KEY_LAST_SYNC = "last_sync";
    private static final String KEY_IS_SYNCED = "is_synced";
    
    // Intervalo mínimo entre sincronizações (5 minutos)
    private static final long MIN_SYNC_INTERVAL = 5 * 60 * 1000;
    
    private static ServerTimeManager instance = null;
    private Context context;
    private AtomicLong timeOffset = new AtomicLong(0); // Offset em milissegundos
    private AtomicBoolean isSynced = new AtomicBoolean(false);
    private AtomicBoolean isSyncing = new AtomicBoolean(false);
    private ExecutorService executor;
    
    // Lista de servidores para sincronização (usando APIs públicas para obter hora)
    private static final String[] TIME_SYNC_URLS = {
        "https://www.google.com",
        "https://www.cloudflare.com",
        "https://www.microsoft.com",
        "https://www.apple.com"
    };
    
    public interface SyncCallback {
        void onSyncComplete(boolean success, long serverTime);
    }
    
    private ServerTimeManager(Context context) {
        this.context = context;
        this.executor = Executors.newSingleThreadExecutor();
        // Restores the offset and synced flag from an earlier run, so corrected time is available
        // before any network sync.
        loadSavedOffset();
        Log.i(TAG, "ServerTimeManager inicializado - Offset salvo: " + timeOffset.get() + "ms, Sincronizado: " + isSynced.get());
    }
    
    public static synchronized ServerTimeManager getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used. Its application context is kept, so no
            // Activity is held by the singleton.
            instance = new ServerTimeManager(context.getApplicationContext());
        }
        return instance;
    }
    
    /**
     * Carrega o offset salvo do SharedPreferences
     */
    private void loadSavedOffset() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        timeOffset.set(prefs.getLong(KEY_TIME_OFFSET, 0));
        isSynced.set(prefs.getBoolean(KEY_IS_SYNCED, false));
    }
    
    /**
     * Salva o offset no SharedPreferences
     */
    private void saveOffset(long offset) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit()
            .putLong(KEY_TIME_OFFSET, offset)
            .putLong(KEY_LAST_SYNC, System.currentTimeMillis())
            .putBoolean(KEY_IS_SYNCED, true)
            .apply();
        timeOffset.set(offset);
        isSynced.set(true);
    }
    
    /**
     * Obtém o tempo sincronizado com o servidor
     * Aplica o offset calculado na última sincronização
     * 
     * @return Timestamp em milissegundos no formato de tempo do servidor
     */
    public long getServerTime() {
        long deviceTime = System.currentTimeMillis();
        // Until a sync succeeds the offset is 0, so this equals device time.
        long serverTime = deviceTime + timeOffset.get();
        
        // Log para debug
        if (isSynced.get()) {
            Log.d(TAG, "Tempo sincronizado - Device: " + deviceTime + ", Server: " + serverTime + ", Offset: " + timeOffset.get() + "ms");
        } else {
            Log.w(TAG, "Tempo NÃO sincronizado - usando tempo do dispositivo: " + deviceTime);
        }
        
        return serverTime;
    }
    
    /**
     * Verifica se o tempo já foi sincronizado
     */
    public boolean isSynced() {
        return isSynced.get();
    }
    
    /**
     * Obtém o offset atual entre tempo local e servidor
     */
    public long getOffset() {
        return timeOffset.get();
    }
    
    /**
     * Sincroniza o tempo com o servidor (chamada assíncrona)
     * @param callback Callback para notificar quando a sincronização terminar
     */
    public void syncTime(SyncCallback callback) {
        // getAndSet claims the flag and tests it in one atomic step, so only one sync runs at a
        // time. A caller that loses gets false at once, with the current corrected time rather
        // than the result of the running sync.
        if (isSyncing.getAndSet(true)) {
            Log.w(TAG, "Sincronização já em andamento, ignorando...");
            if (callback != null) {
                callback.onSyncComplete(false, getServerTime());
            }
            return;
        }
        
        executor.execute(() -> {
            boolean success = false;
            long serverTime = 0;
            
            // Tenta sincronizar com cada servidor até conseguir
            for (String url : TIME_SYNC_URLS) {
                try {
                    long result = fetchServerTime(url);
                    // fetchServerTime returns -1 when neither header is usable. A non-positive
                    // result moves on to the next URL without throwing.
                    if (result > 0) {
                        serverTime = result;
                        long deviceTime = System.currentTimeMillis();
                        // A positive offset means the device clock is behind. For example, server
                        // 1,000,060,000 minus device 1,000,000,000 gives 60000 ms, which
                        // getServerTime then adds to each device reading. The Date header carries
                        // whole seconds, so the offset is only as fine as that plus the request
                        // time.
                        long offset = serverTime - deviceTime;
                        
                        saveOffset(offset);
                        success = true;
                        
                        Log.i(TAG, "✅ Tempo sincronizado com " + url);
                        Log.i(TAG, "   Device time: " + deviceTime);
                        Log.i(TAG, "   Server time: " + serverTime);
                        Log.i(TAG, "   Offset: " + offset + "ms (" + (offset / 1000) + " segundos)");
                        break;
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Falha ao sincronizar com " + url + ": " + e.getMessage());
                }
            }
            
            // Every Exception in the loop is caught, so this line is reached on success and on
            // total failure alike. Without it, every later syncTime call would be refused.
            isSyncing.set(false);
            
            if (!success) {
                Log.e(TAG, "❌ Falha ao sincronizar tempo com todos os servidores");
                serverTime = System.currentTimeMillis();
            }
            
            final boolean finalSuccess = success;
            final long finalServerTime = serverTime;
            
            if (callback != null) {
                // Executa callback na thread principal
                Handler mainHandler = new Handler(Looper.getMainLooper());
                // Posted to the main looper so the callback may touch UI. On failure it receives
                // the device time.
                mainHandler.post(() -> callback.onSyncComplete(finalSuccess, finalServerTime));
            }
        });
    }
    
    /**
     * Sincroniza o tempo de forma síncrona (bloqueante)
     * @return true se a sincronização foi bem-sucedida
     */
    public boolean syncTimeBlocking() {
        // This runs on the caller's thread and does not check isSyncing. Each URL may wait up to 5
        // s to connect plus 5 s to read, so four failing URLs can block about 40 s.
        for (String url : TIME_SYNC_URLS) {
            try {
                long serverTime = fetchServerTime(url);
                if (serverTime > 0) {
                    long deviceTime = System.currentTimeMillis();
                    long offset = serverTime - deviceTime;
                    
                    saveOffset(offset);
                    Log.i(TAG, "✅ Tempo sincronizado (blocking) - Offset: " + offset + "ms");
                    return true;
                }
            } catch (Exception e) {
                Log.w(TAG, "Falha ao sincronizar com " + url + ": " + e.getMessage());
            }
        }
        
        Log.e(TAG, "❌ Falha ao sincronizar tempo (blocking)");
        return false;
    }
    
    /**
     * Obtém o timestamp do servidor a partir do header Date da resposta HTTP
     */
    private long fetchServerTime(String urlString) throws IOException {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setUseCaches(false);
            
            // Faz a requisição
            connection.connect();
            
            // Obtém o header Date
            long serverTime = connection.getDate();
            
            // HttpURLConnection.getDate returns 0 when the Date header is absent; getLastModified
            // does the same for its header.
            if (serverTime > 0) {
                return serverTime;
            }
            
            // Fallback: tenta ler o header Last-Modified
            long lastModified = connection.getLastModified();
            if (lastModified > 0) {
                return lastModified;
            }
            
            return -1;
            
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
    
    /**
     * Marca o tempo como não sincronizado e inicia uma nova sincronização
     */
    public void forceSync(SyncCallback callback) {
        // This clears only the in-memory flag; the stored is_synced stays true until the next
        // saveOffset. If a sync is already running, syncTime returns false at once and the flag
        // stays false until that run saves.
        isSynced.set(false);
        syncTime(callback);
    }
    
    /**
     * Reseta o offset salvo
     */
    public void reset() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Removes every key in this file, including last_sync.
        prefs.edit().clear().apply();
        timeOffset.set(0);
        isSynced.set(false);
        Log.i(TAG, "ServerTimeManager resetado");
    }
}
