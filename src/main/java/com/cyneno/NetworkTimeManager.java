package com.cyneno;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.cyneno.security.SecurityConfig;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Gerenciador de horário baseado na rede
 * Sincroniza o horário do servidor a cada 30 segundos
 */
public class NetworkTimeManager {
    /**
     * Every getter below falls back to a fixed literal when SecurityConfig throws, so a failed
     * read does not stop construction or a fetch.
     */
    private static final String TAG = "NetworkTimeManager";
    
    // Chaves para SharedPreferences e URL da API vêm do SecurityConfig,
    // com valores padrão caso a leitura falhe
    private static String getPrefsName() {
        try { return SecurityConfig.getNetworkTimePrefsName(); }
        catch (Exception | UnsatisfiedLinkError e) { return "network_time_prefs"; }
    }
    private static String getKeyResetHour() {
        try { return SecurityConfig.getNetworkResetHourKey(); }
        catch (Exception | UnsatisfiedLinkError e) { return "reset_hour"; }
    }
    private static String getKeyResetMinute() {
        try { return SecurityConfig.getNetworkResetMinuteKey(); }
        catch (Exception | UnsatisfiedLinkError e) { return "reset_minute"; }
    }
    private static String getConfigApiUrl() {
        try { return SecurityConfig.getConfigApiUrl(); }
        catch (Exception | UnsatisfiedLinkError e) { return ""; }
    }
    
    /**
     * One shared instance. The Context passed on the first getInstance call is the only one ever
     * used.
     */
    private static NetworkTimeManager instance;
    private Context context;
    private SharedPreferences prefs;
    private OkHttpClient client;
    private Handler handler;
    private Runnable runnable;

    // Timestamp recebido do servidor
    // Só é atualizado quando um novo valor chega do servidor
    private long serverTimestamp = 0; // Hora do servidor (em milissegundos)
    /**
     * This is elapsedRealtime, not the wall clock. It keeps counting through deep sleep and does
     * not change when the user edits the device time.
     */
    private long deviceUptimeAtSync = 0; // Tempo de uptime do dispositivo no momento da sincronização
    
    // Intervalo de sincronização (30 segundos)
    private final long SYNC_INTERVAL_MS = 30 * 1000;
    
    private NetworkTimeManager(Context context) {
        // Only the application context is kept, so the singleton never holds on to an Activity.
        this.context = context.getApplicationContext();
        this.prefs = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        this.client = new OkHttpClient();
        // Runnables run on the main thread. The fetch itself is enqueued asynchronously, so the
        // main thread never waits on the network.
        this.handler = new Handler(Looper.getMainLooper());
        
        // Configurar runnable para sincronização periódica
        this.runnable = new Runnable() {
            @Override
            public void run() {
                // The fetch is fired first and the next run is scheduled right after, without
                // waiting for the response. Each startSync call starts its own chain, and stopSync
                // removes every pending post of this runnable.
                fetchServerTimeAndConfig();
                // Reagendar próxima sincronização
                handler.postDelayed(this, SYNC_INTERVAL_MS);
            }
        };
    }
    
    /**
     * synchronized so two threads calling at the same time still create only one instance.
     */
    public static synchronized NetworkTimeManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkTimeManager(context);
        }
        return instance;
    }
    
    /**
     * Inicializa o gerenciador e busca o horário do servidor
     */
    public void initialize() {
        Log.d(TAG, "Inicializando NetworkTimeManager...");
        // The fetch is asynchronous, so the reset time logged below comes from a previous run's
        // prefs, or 0:00 on first use.
        fetchServerTimeAndConfig();
        
        // Log de debug para mostrar hora
        String resetTime = getResetHour() + ":" + String.format("%02d", getResetMinute());
        Log.d(TAG, "Hor\u00e1rio de reset: " + resetTime);
    }
    
    /**
     * Inicia sincronização periódica
     */
    public void startSync() {
        handler.post(runnable);
    }
    
    /**
     * Para sincronização periódica
     */
    public void stopSync() {
        handler.removeCallbacks(runnable);
    }
    
    /**
     * Busca o horário atual do servidor e configurações
     */
    private void fetchServerTimeAndConfig() {
        // Endpoint para buscar horário e configurações do servidor
        Request request = new Request.Builder()
            .url(getConfigApiUrl())
            .build();
        
        // Both callbacks run on an OkHttp worker thread, not the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Erro ao buscar configura\u00e7\u00f5es: " + e.getMessage());
            }
            
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx responses are dropped with no log, and the current sync values are kept.
                if (response.isSuccessful()) {
                    String resposta = response.body().string();
                    
                    try {
                        JSONObject json = new JSONObject(resposta);
                        // getBoolean throws if "success" is missing. The catch below turns that
                        // into a logged, ignored response.
                        if (json.getBoolean("success")) {
                            JSONObject data = json.getJSONObject("data");

                            // Sincroniza com o timestamp do servidor (em segundos)
                            if (data.has("server_timestamp")) {
                                // The timestamp is in seconds and is optional. For example,
                                // 1700000000 becomes 1700000000000 ms, anchored to the current
                                // uptime.
                                long timestamp = data.getLong("server_timestamp");
                                // The pair is written under the lock that readers take, so no
                                // reader sees a new timestamp with the old uptime.
                                synchronized (NetworkTimeManager.this) {
                                    // Converte para milissegundos
                                    serverTimestamp = timestamp * 1000;

                                    // Captura o uptime neste momento como referência
                                    deviceUptimeAtSync = SystemClock.elapsedRealtime();
                                }

                                Log.d(TAG, "\u2705 Hora sincronizada com servidor: " + getFormattedTime());
                                Log.d(TAG, "Device uptime at sync: " + deviceUptimeAtSync + "ms");
                            }

                            // Salvar configuração de horário de reset
                            int resetHour = data.getInt("reset_hour");
                            // reset_hour and reset_minute are required. If either is absent,
                            // getInt throws after the clock was already synced, so the time
                            // updates but the stored reset time does not.
                            int resetMinute = data.getInt("reset_minute");
                            
                            // apply() writes to disk asynchronously, but getInt sees the new
                            // values immediately.
                            prefs.edit()
                                .putInt(getKeyResetHour(), resetHour)
                                .putInt(getKeyResetMinute(), resetMinute)
                                .apply();
                            
                            Log.d(TAG, "Hor\u00e1rio de reset configurado: " + resetHour + ":" + 
                                String.format("%02d", resetMinute));
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Erro ao processar resposta: " + e.getMessage());
                    }
                }
                response.close();
            }
        });
    }
    
    /**
     * Obtém a hora configurada para reset
     */
    private int getResetHour() {
        // With no config received yet, the reset time is 00:00.
        return prefs.getInt(getKeyResetHour(), 0); // Padrão: meia-noite
    }
    
    /**
     * Obtém o minuto configurado para reset
     */
    private int getResetMinute() {
        return prefs.getInt(getKeyResetMinute(), 0); // Padrão: 00 minutos
    }
    
    /**
     * Retorna a hora atual baseada no servidor com incremento baseado no uptime
     * Algoritmo:
     * 1. Se ainda não sincronizou, usar hora local (fallback)
     * 2. Se já sincronizou, usar: serverTimestamp + (uptime_atual - uptime_sync)
     * Isso garante que a hora:
     * - Só aumenta (baseado no uptime do dispositivo)
     * - Não pode ser manipulada mudando relógio do Android
     */
    public synchronized Date getCurrentNetworkTime() {
        // Both values must be positive. A server timestamp of 0 or below leaves the device wall
        // clock in use.
        if (serverTimestamp > 0 && deviceUptimeAtSync > 0) {
            // Calcula hora baseado no servidor + tempo ligado do dispositivo
            long currentUptime = SystemClock.elapsedRealtime();
            // Example: synced at uptime 10000 with server time 1700000000000. At uptime 25000 this
            // returns 1700000015000.
            long elapsedSinceSync = currentUptime - deviceUptimeAtSync;
            long currentServerTime = serverTimestamp + elapsedSinceSync;

            return new Date(currentServerTime);
        } else {
            // Fallback: usar hora local (antes da primeira sincronização)
            Log.w(TAG, "\u26a0\ufe0f Usando hora local - servidor ainda n\u00e3o sincronizado");
            return new Date();
        }
    }
    
    /**
     * Obtém a hora formatada para exibição
     */
    public String getFormattedTime() {
        Date currentTime = getCurrentNetworkTime();
        // The formatter stays local because SimpleDateFormat is not thread-safe and this method is
        // also called from the OkHttp thread.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        // Output is always in this zone, whatever the device zone is.
        sdf.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo")); // Fuso horário de Brasília
        return sdf.format(currentTime);
    }
    
    /**
     * Calcula tempo restante até o próximo reset
     */
    public String getTimeUntilReset() {
        Date currentTime = getCurrentNetworkTime();
        Calendar currentCal = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
        currentCal.setTime(currentTime);
        
        // The clone keeps the same zone and date. Only the time fields are replaced below.
        Calendar resetCal = (Calendar) currentCal.clone();
        resetCal.set(Calendar.HOUR_OF_DAY, getResetHour());
        resetCal.set(Calendar.MINUTE, getResetMinute());
        resetCal.set(Calendar.SECOND, 0);
        resetCal.set(Calendar.MILLISECOND, 0);
        
        // Se já passou do horário de reset hoje, agendar para amanhã
        if (currentCal.after(resetCal)) {
            // after() is strict, so exactly at the reset instant the result is "00:00:00". add()
            // rolls over month and year ends. Example: at 23:30:15 with a 00:00 reset, the target
            // is tomorrow and the result is 00:29:45.
            resetCal.add(Calendar.DAY_OF_YEAR, 1);
        }
        
        long diffMillis = resetCal.getTimeInMillis() - currentCal.getTimeInMillis();
        
        // The difference is split into h/m/s by subtracting each part. For example, 1785000 ms
        // gives 0 h, 29 min, 45 s.
        long hours = TimeUnit.MILLISECONDS.toHours(diffMillis);
        diffMillis -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(diffMillis);
        diffMillis -= TimeUnit.MINUTES.toMillis(minutes);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(diffMillis);
        
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
    }
    
    /**
     * Obtém o horário atual do servidor formatado
     */
    public String getCurrentServerTime() {
        Date currentTime = getCurrentNetworkTime();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
        return sdf.format(currentTime);
    }
    
    /**
     * Atualiza o horário do servidor manualmente
     */
    public synchronized void updateServerTime(long timestampInSeconds) {
        // Uses the same anchoring as the server path. A value of 0 or below makes
        // getCurrentNetworkTime fall back to the local clock.
        this.serverTimestamp = timestampInSeconds * 1000;
        this.deviceUptimeAtSync = SystemClock.elapsedRealtime();
        Log.d(TAG, "\u2705 Hora atualizada manualmente: " + getFormattedTime());
    }
}
