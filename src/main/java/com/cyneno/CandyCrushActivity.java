/*
 * Runs one timed match-three session. It connects the game model and its view to a HUD showing
 * score, countdown, level bar, energy bar and three ability cards, and drives the countdown itself
 * from SystemClock.uptimeMillis on a main-thread Handler. Game callbacks feed the session score
 * into level progress, and pause or rebase the timer around cascades. The server supplies the
 * saved level, ability charges and energy, and receives level-ups, ability use, energy use and the
 * final score. WebView overlays (game over, energy depleted, level up, ability restore) hide the
 * board and pause or end the timer, then reply through JavaScript bridges; Unity Ads rewarded
 * videos drive the level-up and restore flows.
 */
package com.cyneno;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import com.cyneno.api.ApiClient;
import com.cyneno.security.GameConfig;
import com.cyneno.security.SecurityConfig;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The countdown lives in three fields: initialTime, startTime and timeRemaining. While it runs,
 * timeRemaining = initialTime − (now − startTime)/1000, so every pause or resume shifts startTime
 * instead of counting down in steps. Three flags decide what each tick does: isTimerPaused and
 * isTimeFrozen make it only redraw, and isGameOver makes it stop. Server replies are applied
 * through runOnUiThread because they write to views and to this shared state.
 */
public class CandyCrushActivity extends AppCompatActivity {

    private static final String TAG = "CandyCrushActivity";
    
    // Unity Ads IDs (vazios em caso de erro)
    private static String getUnityGameId() {
        // Reads the game ID from SecurityConfig. Any exception, or an UnsatisfiedLinkError if a
        // native method behind it cannot be linked, is caught and turned into an empty string, so
        // the lookup itself cannot abort onCreate or the ad setup that calls it.
        try {
            return SecurityConfig.getUnityGameId();
        } catch (Exception | UnsatisfiedLinkError e) {
            return "";
        }
    }
    
    private static String getRewardedAdUnitId() {
        // Uses the same fallback as getUnityGameId. It is called again on every ad load and show,
        // so the lookup repeats each time and is never cached in a field.
        try {
            return SecurityConfig.getRewardedAdUnitId();
        } catch (Exception | UnsatisfiedLinkError e) {
            return "";
        }
    }
    
    private CandyCrushGameView gameView;
    private CandyCrushGame game;
    private WebView webViewGameOver;
    private TextView tvScore, tvTime, tvLevel, cascadeCounterText, cascadeCooldownText, tvCascadeCount;
    private TextView timeFreezeCounterText, timeFreezeCooldownText;
    private TextView doublePointsCounterText, doublePointsCooldownText;
    private WebView energyBarWebView;
    private ProgressBar progressBar;
    private RankingManager rankingManager;
    private GameLevelManager gameLevelManager;
    private ImageButton btnBack, btnCascade;
    private LinearLayout cascadeCardsLayout;
    /**
     * These counters mirror the server's ability record. loadAbilitiesFromServer and
     * restoreAbilitiesFromVideo overwrite them, each use decrements one locally, and
     * saveAbilitiesToServer then uploads all three. They start at 0, so the cards show red
     * counters until the server answers.
     */
    private int cascadeCharges = 0;
    private int timeFreezeCharges = 0;
    private int doublePointsCharges = 0;
    /**
     * isTimeFrozen together with timeFreezeEndTime, an uptimeMillis deadline, holds the countdown
     * still. Only updateTimerThread clears the flag once the deadline passes, so a freeze can end
     * only while the tick loop is running.
     */
    private boolean isTimeFrozen = false;
    private long timeFreezeEndTime = 0;
    /**
     * This handler carries only updateTimerThread, which reposts itself every 100 ms. Removing
     * that runnable is how onPause, onDestroy, handleGameOver and restartGame stop or reset the
     * loop.
     */
    private Handler timerHandler = new Handler();
    /**
     * The uptime in ms at which the clock would have shown initialTime. After a pause it is never
     * set to the plain current time; it is shifted back by the seconds already used, so the next
     * tick continues from where the clock stopped.
     */
    private long startTime = 0;
    private float timeRemaining = GameConfig.getGameTimeInitial(); // Start with initial value
    private int currentDifficultyLevel = 0;
    /**
     * An int, so after a cascade it becomes the ceiling of the remaining time. startTime is then
     * moved back by the fraction the rounding added, so the displayed value does not jump.
     */
    private int initialTime = GameConfig.getGameTimeInitial(); // Store the initial time for drain calculation
    private int lastScoreCheck = 0;
    /**
     * Once true, the next tick returns without reposting and the battery runnable stops. Of the
     * code here, only restartGame sets it back to false; recreate starts a fresh instance instead.
     */
    private boolean isGameOver = false; // Flag to stop timer when game over
    /**
     * Set while a cascade runs and while the level-up or restore overlay is open. A paused tick
     * only redraws the frozen value, and the battery loop reposts without spending energy.
     */
    private boolean isTimerPaused = false; // Flag to pause timer during animations
    private long pausedTime = 0; // Time when timer was paused
    /**
     * A snapshot taken when a dialog opens. closeLevelUpDialog and closeRestoreAbilitiesDialog
     * rebase startTime from it, so time spent in the overlay is not counted.
     */
    private float timeRemainingWhenPaused = 0; // Time remaining when timer was paused
    /**
     * Each flag is true while that ability's cooldown countdown runs. The card click listeners
     * return early while it is set, and nothing else blocks repeated taps.
     */
    private boolean cascadeCooldown = false;
    private boolean timeFreezeCooldown = false;
    private boolean doublePointsCooldown = false;
    /**
     * Shared by the three cooldown loops. Each loop is its own Runnable with its own start time,
     * so the cooldowns run in parallel and do not interfere.
     */
    private Handler cooldownHandler = new Handler();
    
    // Sistema de níveis via servidor
    private int currentLevel = 1;  // Começa no level 1
    private int serverLevel = 1;  // Level salvo no servidor
    private int lastLevelScore = 0;  // Último score do level (do servidor)
    
    // Level thresholds (0 indexed)
    private int[] levelThresholds;
    /**
     * The highest level already sent to the server. saveUserLevelToServer drops any level at or
     * below it, so reaching the same level again never sends a second update. It is seeded from
     * the server in loadUserLevelFromServer.
     */
    private int lastSavedLevel = 1;
    // Bateria
    private int batteryPercent = GameConfig.getBatteryInitial();
    /**
     * Bound to the main looper and used only by the battery loop. That is why stopBatteryDrain can
     * clear it with removeCallbacksAndMessages(null) without touching the timer or cooldown
     * handlers.
     */
    private Handler batteryHandler = new Handler(Looper.getMainLooper());
    private boolean isBatteryDraining = false;
    /**
     * A generation counter. Each startBatteryDrain increments it and bakes the new value into a
     * fresh runnable, and a runnable whose baked id differs exits without calling the server or
     * reposting. Example: a start with id 1, then another start with id 2; a leftover id-1 run
     * compares 1 with 2 and returns.
     */
    private int batteryRunnableId = 0;  // Controla runnables antigos
    /**
     * Kept so stopBatteryDrain can remove the queued run by reference before clearing the rest of
     * the handler.
     */
    private Runnable currentBatteryRunnable = null;  // Runnable atual ativo
    
    /**
     * The countdown tick, run every 100 ms, and the checks must stay in this order. The game-over
     * check comes first so a finished match never reschedules. The freeze-expiry check runs before
     * the pause check, so a freeze can end even while a cascade keeps the timer paused. Only an
     * unpaused, unfrozen tick derives timeRemaining from elapsed uptime; the other branches just
     * redraw.
     */
    private final Runnable updateTimerThread = new Runnable() {
        @Override
        public void run() {
            // Check if game is over - stop timer immediately
            if (isGameOver) {
                Log.d(TAG, "[TIMER] isGameOver = true, timer não vai rodar");
                return; // Don't reschedule timer
            }
            
            // Verificar se tempo congelado acabou
            if (isTimeFrozen && SystemClock.uptimeMillis() >= timeFreezeEndTime) {
                isTimeFrozen = false;
                // Ajustar startTime para manter o tempo atual correto
                long timeElapsedSinceStart = (long)((initialTime - timeRemaining) * 1000);
                // Rebases the clock so the next running tick continues from the frozen value.
                // Example: initialTime 60 and a clock frozen at 30.0 give an elapsed time of 30000
                // ms, so startTime = now − 30000. The next tick then computes 60 − 30.0 = 30.0
                // instead of dropping by the length of the freeze.
                startTime = SystemClock.uptimeMillis() - timeElapsedSinceStart;
                Log.d(TAG, "[TIME_FREEZE] Congelamento terminou!");
                
                // Restaurar cor e escala do cronômetro
                if (tvTime != null) {
                    // Undoes the cyan colour, glow and enlarged scale that useTimeFreezeCard
                    // applied, returning the clock to white with its normal shadow over 300 ms.
                    tvTime.setTextColor(0xFFFFFFFF); // Branco
                    // Remover efeito de glow
                    tvTime.setShadowLayer(4, 0, 2, 0xFF000000);
                    tvTime.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
                }
            }
            
            // Check if timer is paused during animations
            if (isTimerPaused || isTimeFrozen) {
                // When paused/frozen, just keep updating the display
                tvTime.setText(String.format(Locale.getDefault(), "%.1fs", timeRemaining));
                // A paused or frozen tick leaves timeRemaining unchanged and only redraws it. Any
                // bonus added by onTimeChanged while paused therefore stays until
                // onCascadeFinished makes it part of the new initialTime.
                timerHandler.postDelayed(this, 100);
            } else {
                // Calculate elapsed time since the timer start
                long currentTimeMillis = SystemClock.uptimeMillis();
                // timeRemaining is recomputed from uptime rather than decremented, so late or
                // merged ticks cause no drift. Example: initialTime 60 and 15300 ms elapsed give
                // 60 − 15.3 = 44.7s.
                long elapsedMillis = currentTimeMillis - startTime;
                
                // Update timeRemaining based on actual elapsed time
                timeRemaining = initialTime - (elapsedMillis / 1000f);
                
                // Clamped to 0 so the display never shows a negative time once handleGameOver
                // takes over.
                if (timeRemaining <= 0) {
                    timeRemaining = 0;
                    tvTime.setText(String.format(Locale.getDefault(), "%.1fs", timeRemaining));
                    Log.d(TAG, "[GAME OVER] Tempo acabou! Chamando handleGameOver...");
                    // handleGameOver already removes this runnable and sets isGameOver. The return
                    // without postDelayed is what actually ends this tick chain.
                    handleGameOver(game.getScore());
                    isGameOver = true;  // Marcar para parar o timer
                    Log.d(TAG, "[GAME OVER] isGameOver = true, timer parado");
                    return; // Stop the timer completely
                }
                
                tvTime.setText(String.format(Locale.getDefault(), "%.1fs", timeRemaining));
                
                // Continue running only if not game over
                timerHandler.postDelayed(this, 100);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick and clears every queued battery run, so no countdown update or energy
        // request runs against a destroyed activity.
        timerHandler.removeCallbacks(updateTimerThread);
        stopBatteryDrain();
        Log.d(TAG, "[BATTERY] onDestroy - Battery drain stopped");
    }

    /**
     * Inicializa os thresholds dos 100 levels
     */
    private void initializeLevelSystem() {
        // Index n holds the session score needed to leave level n, since updateLevelProgress reads
        // levelThresholds[currentLevel]; 101 slots cover levels 0 to 100. Levels 1 to 3 come
        // straight from GameConfig. From level 4 on, each threshold adds a random step to the
        // previous one, so the table differs between sessions and after every recreate.
        levelThresholds = new int[101];  // 0 to 100
        
        // Level 0 = início
        levelThresholds[0] = 0;
        
        // Level 1 = configurável inicial
        levelThresholds[1] = GameConfig.getLevel1Threshold();
        
        // Level 2 = configurável
        levelThresholds[2] = GameConfig.getLevel2Threshold();
        
        // Level 3 = configurável
        levelThresholds[3] = GameConfig.getLevel3Threshold();
        
        // Níveis 4-100 = incrementos aleatórios dentro da faixa configurável
        int lastThreshold = GameConfig.getLevel3Threshold();
        // Math.random() lies in [0, 1), so the cast gives 0 to range − 1 and each step falls in
        // [min, max − 1]. Example: min 100 and max 200 give steps of 100 to 199. If max equals
        // min, every step is exactly min.
        int incrementMin = GameConfig.getLevelIncrementMin();
        int incrementRange = GameConfig.getLevelIncrementMax() - incrementMin;
        for (int level = 4; level <= 100; level++) {
            int increment = (int)(Math.random() * incrementRange) + incrementMin;
            lastThreshold += increment;
            levelThresholds[level] = lastThreshold;
        }
    }
    
    /**
     * Carrega o level do usuário do servidor
     */
    private void loadUserLevelFromServer() {
        // Starts the startup chain: the level first, then the abilities from either callback, so
        // ability charges are fetched only through here. The success branch moves to the UI thread
        // because it writes HUD views. The error branch calls loadAbilitiesFromServer directly,
        // which posts its own UI work.
        if (gameLevelManager != null) {
            gameLevelManager.loadUserLevel(new GameLevelManager.LevelCallback() {
                @Override
                public void onLevelLoaded(int level, int highestLevel, int serverLastLevelScore) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Play resumes at the saved level. lastSavedLevel is seeded with the
                            // same value, so later level-ups are sent only when they go above what
                            // the server already has.
                            serverLevel = level;
                            lastLevelScore = serverLastLevelScore;
                            
                            // Continuar do level salvo no servidor
                            currentLevel = level;
                            lastSavedLevel = level;
                            
                            // Atualizar UI
                            if (tvLevel != null) {
                                tvLevel.setText("LEVEL " + currentLevel);
                            }
                            
                            if (tvScore != null) {
                                // The session score always starts at 0. Progress is measured from
                                // 0 against levelThresholds[currentLevel], not from the stored
                                // lastLevelScore.
                                tvScore.setText("0");  // Score zerado no início
                            }
                            
                            // Configurar progress bar para começar do zero
                            if (progressBar != null) {
                                progressBar.setProgress(0);
                            }
                            
                            Log.d(TAG, "[LEVEL] Level carregado do servidor: " + level + ", highest: " + highestLevel + ", lastLevelScore: " + serverLastLevelScore);
                            
                            // Carregar habilidades do servidor
                            loadAbilitiesFromServer();
                        }
                    });
                }
                
                @Override
                public void onError(String error) {
                    Log.e(TAG, "[LEVEL] Erro ao carregar level: " + error);
                    // Em caso de erro, carregar habilidades mesmo assim
                    loadAbilitiesFromServer();
                }
            });
        }
    }
    
    /**
     * Carrega habilidades do servidor
     */
    private void loadAbilitiesFromServer() {
        Log.d(TAG, "[ABILITIES] loadAbilitiesFromServer() iniciado");
        ApiClient apiClient = ApiClient.getInstance(this);
        apiClient.getGameAbilities(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.d(TAG, "[ABILITIES] Resposta da API recebida: " + response.toString());
                try {
                    // A key missing from data defaults to 0, so a partial response sets that
                    // ability to zero. If success is false or data is null, the current counters
                    // are left untouched. The counters are written on the UI thread together with
                    // updateAbilitiesUI, because that updates the card views and the game object.
                    if (response.optBoolean("success", false)) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            int cascade = data.optInt("cascade", 0);
                            int timeFreeze = data.optInt("time_freeze", 0);
                            int doublePoints = data.optInt("double_points", 0);
                            
                            Log.d(TAG, "[ABILITIES] Valores da API: cascade=" + cascade + ", timeFreeze=" + timeFreeze + ", doublePoints=" + doublePoints);
                            
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(TAG, "[ABILITIES] Atualizando variáveis no UI thread");
                                    cascadeCharges = cascade;
                                    timeFreezeCharges = timeFreeze;
                                    doublePointsCharges = doublePoints;
                                    updateAbilitiesUI();
                                    Log.d(TAG, "[ABILITIES] Habilidades carregadas e UI atualizada: cascade=" + cascade + ", timeFreeze=" + timeFreeze + ", doublePoints=" + doublePoints);
                                }
                            });
                        } else {
                            Log.e(TAG, "[ABILITIES] data é NULL na resposta!");
                        }
                    } else {
                        Log.e(TAG, "[ABILITIES] success=false na resposta da API");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "[ABILITIES] Erro ao processar habilidades", e);
                }
            }
            
            @Override
            public void onError(String error) {
                Log.e(TAG, "[ABILITIES] Erro ao carregar habilidades: " + error);
            }
        });
    }
    
    /**
     * Salva habilidades no servidor
     */
    private void saveAbilitiesToServer() {
        ApiClient apiClient = ApiClient.getInstance(this);
        // Sends the absolute counts of all three abilities, not a change, so the server ends up
        // with whatever the local counters hold at the moment of the call. A failure is only
        // logged, and the local counters keep their decremented values.
        apiClient.updateGameAbilities(cascadeCharges, timeFreezeCharges, doublePointsCharges, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.d(TAG, "[ABILITIES] Habilidades salvas no servidor");
            }
            
            @Override
            public void onError(String error) {
                Log.e(TAG, "[ABILITIES] Erro ao salvar habilidades: " + error);
            }
        });
    }
    
    /**
     * Restaura todas as habilidades do servidor (após assistir vídeo)
     */
    private void restoreAbilitiesFromVideo() {
        Log.d(TAG, "[ABILITIES] restoreAbilitiesFromVideo() iniciado");
        ApiClient apiClient = ApiClient.getInstance(this);
        // Asks the server to restore charges and applies the counts it returns, parsed the same
        // way as in loadAbilitiesFromServer. The local counters change only when the response
        // arrives, which can be after closeRestoreAbilitiesDialog has already resumed play.
        apiClient.restoreGameAbilities(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.d(TAG, "[ABILITIES] Resposta de restauração recebida: " + response.toString());
                try {
                    if (response.optBoolean("success", false)) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            int cascade = data.optInt("cascade", 0);
                            int timeFreeze = data.optInt("time_freeze", 0);
                            int doublePoints = data.optInt("double_points", 0);
                            
                            Log.d(TAG, "[ABILITIES] Valores restaurados da API: cascade=" + cascade + ", timeFreeze=" + timeFreeze + ", doublePoints=" + doublePoints);
                            
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(TAG, "[ABILITIES] Atualizando variáveis restauradas no UI thread");
                                    cascadeCharges = cascade;
                                    timeFreezeCharges = timeFreeze;
                                    doublePointsCharges = doublePoints;
                                    updateAbilitiesUI();
                                    Log.d(TAG, "[ABILITIES] Habilidades restauradas e UI atualizada: cascade=" + cascade + ", timeFreeze=" + timeFreeze + ", doublePoints=" + doublePoints);
                                }
                            });
                        } else {
                            Log.e(TAG, "[ABILITIES] data é NULL na restauração!");
                        }
                    } else {
                        Log.e(TAG, "[ABILITIES] success=false na restauração");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "[ABILITIES] Erro ao processar restauração", e);
                }
            }
            
            @Override
            public void onError(String error) {
                Log.e(TAG, "[ABILITIES] Erro ao restaurar habilidades: " + error);
            }
        });
    }
    
    /**
     * Atualiza a UI das habilidades
     */
    private void updateAbilitiesUI() {
        Log.d(TAG, "[ABILITIES] updateAbilitiesUI() chamado - cascade=" + cascadeCharges + ", timeFreeze=" + timeFreezeCharges + ", doublePoints=" + doublePointsCharges);
        Log.d(TAG, "[ABILITIES] TextViews - cascadeCounterText=" + (cascadeCounterText != null ? "OK" : "NULL") + 
              ", timeFreezeCounterText=" + (timeFreezeCounterText != null ? "OK" : "NULL") +
              ", doublePointsCounterText=" + (doublePointsCounterText != null ? "OK" : "NULL"));
        
        // Atualizar habilidades no jogo
        if (game != null) {
            // Only the cascade and double-points charges are pushed into the game. Time-freeze
            // charges are counted only here, because the freeze is applied by this activity's
            // timer rather than by the game.
            game.setCascadeCharges(cascadeCharges);
            game.setDoublePointsCharges(doublePointsCharges);
        }
        
        // Atualizar UI das habilidades
        if (cascadeCounterText != null) {
            cascadeCounterText.setText(String.valueOf(cascadeCharges));
            // Green while charges remain, red at zero or below. The create*Card and use*Card
            // methods repeat the same colour rule, so a change here must be mirrored there.
            cascadeCounterText.setTextColor(cascadeCharges > 0 ? 0xFF00FF00 : 0xFFFF0000);
            Log.d(TAG, "[ABILITIES] cascadeCounterText atualizado para: " + cascadeCharges);
        } else {
            Log.e(TAG, "[ABILITIES] ERRO: cascadeCounterText é NULL!");
        }
        if (timeFreezeCounterText != null) {
            timeFreezeCounterText.setText(String.valueOf(timeFreezeCharges));
            timeFreezeCounterText.setTextColor(timeFreezeCharges > 0 ? 0xFF00FF00 : 0xFFFF0000);
            Log.d(TAG, "[ABILITIES] timeFreezeCounterText atualizado para: " + timeFreezeCharges);
        } else {
            Log.e(TAG, "[ABILITIES] ERRO: timeFreezeCounterText é NULL!");
        }
        if (doublePointsCounterText != null) {
            doublePointsCounterText.setText(String.valueOf(doublePointsCharges));
            doublePointsCounterText.setTextColor(doublePointsCharges > 0 ? 0xFF00FF00 : 0xFFFF0000);
            Log.d(TAG, "[ABILITIES] doublePointsCounterText atualizado para: " + doublePointsCharges);
        } else {
            Log.e(TAG, "[ABILITIES] ERRO: doublePointsCounterText é NULL!");
        }
    }
    
    /**
     * Verifica se todas as habilidades estão zeradas
     */
    private boolean areAllAbilitiesEmpty() {
        return cascadeCharges <= 0 && timeFreezeCharges <= 0 && doublePointsCharges <= 0;
    }
    
    /**
     * Atualiza progress bar baseado no totalScore carregado do servidor
     */
    private void updateProgressBarFromServer(int totalScore) {
        if (progressBar != null && currentLevel < 100) {
            int currentLevelThreshold = levelThresholds[currentLevel - 1];
            int nextLevelThreshold = levelThresholds[currentLevel];
            int progressInLevel = totalScore - currentLevelThreshold;
            int levelRange = nextLevelThreshold - currentLevelThreshold;
            
            int progressPercent = Math.max(0, Math.min(100, (int)(progressInLevel * 100f / levelRange)));
            progressBar.setProgress(progressPercent);
            Log.d(TAG, String.format("[LEVEL] Progresso inicial: TotalScore=%d, Level=%d, Progress=%d%%", 
                totalScore, currentLevel, progressPercent));
        }
    }
    
    /**
     * Salva o level no servidor
     */
    private void saveUserLevelToServer(int newLevel, int totalScore) {
        Log.d(TAG, "[LEVEL] Tentando salvar level: " + newLevel + ", totalScore: " + totalScore + ", lastSaved: " + lastSavedLevel);
        
        // Without the level manager there is nowhere to send the update. The level is then dropped
        // without touching lastSavedLevel, so a later call can still send it.
        if (gameLevelManager == null) {
            Log.e(TAG, "[LEVEL] gameLevelManager é null!");
            return;
        }
        
        // Só salvar levels acima do último salvo
        if (newLevel <= lastSavedLevel) {
            Log.d(TAG, "[LEVEL] Level já foi salvo anteriormente, ignorando");
            return;
        }
        
        // Atualizar o último level salvo localmente
        lastSavedLevel = newLevel;
        
        // lastSavedLevel was raised before this request goes out, so a failed request is not
        // retried for this level. A later, higher level is still sent.
        Log.d(TAG, "[LEVEL] Chamando API para salvar level: " + newLevel + ", totalScore: " + totalScore);
        
        // The callback only logs. The highestLevel and score it receives are not written back to
        // any field.
        gameLevelManager.updateUserLevel(newLevel, totalScore, new GameLevelManager.UpdateCallback() {
            @Override
            public void onLevelUpdated(int level, int highestLevel, int score) {
                // highestLevel e score vêm da API
                Log.d(TAG, "[LEVEL] SUCCESS! Level salvo no servidor: " + level + ", highest: " + highestLevel + ", lastLevelScore: " + score);
            }
            
            @Override
            public void onError(String error) {
                Log.e(TAG, "[LEVEL] ERRO ao salvar level: " + error);
            }
        });
    }
    
    /**
     * Atualiza o progresso do level baseado na pontuação da sessão (RESETADA após cada level)
     */
    private void updateLevelProgress(int sessionScore) {
        // Pontos necessários para o próximo level
        int pointsNeeded = levelThresholds[currentLevel];
        
        // Verificar se atingiu o próximo level
        if (sessionScore >= pointsNeeded) {
            // Level-up path. Example: at level 3 with levelThresholds[3] = 900, a session score of
            // 950 moves to level 4, saves level 4 with score 950 and empties the bar. It then
            // resets the game score and shows the level-up overlay, so progress toward level 4 is
            // again measured from 0 against levelThresholds[4].
            int oldLevel = currentLevel;
            currentLevel++;
            
            // Garantir que não ultrapasse o limite
            currentLevel = Math.min(currentLevel, 100);
            
            // Salvar o novo level no servidor com o score da sessão
            saveUserLevelToServer(currentLevel, sessionScore);
            
            // The cap keeps currentLevel inside the 0 to 100 table, so
            // levelThresholds[currentLevel] never goes out of bounds.
            lastLevelScore = sessionScore;
            
            // Resetar progress bar para zero
            if (progressBar != null) {
                progressBar.setProgress(0);
            }
            
            // Resetar score da sessão (importante!)
            if (game != null) {
                // Clears the game's score so the next onScoreChanged counts from 0 again. This
                // matches the percentage formula in the else branch, which assumes the session
                // score starts at the level's beginning.
                game.resetScore();
            }
            
            // Mostrar diálogo de parabéns com o novo level
            showLevelUpDialog(currentLevel);
            
            // Atualizar UI
            if (tvLevel != null) {
                tvLevel.setText("LEVEL " + currentLevel);
                // Pulses the level label up to 1.5x scale and half opacity over 200 ms, then back
                // to normal over another 200 ms.
                tvLevel.animate()
                    .scaleX(1.5f)
                    .scaleY(1.5f)
                    .alpha(0.5f)
                    .setDuration(200)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            tvLevel.animate()
                                .scaleX(1f)
                                .scaleY(1f)
                                .alpha(1f)
                                .setDuration(200)
                                .start();
                        }
                    }).start();
            }
            
            Log.d(TAG, String.format("[LEVEL UP] Passou do Level %d para Level %d! Pontos salvos: %d, Progress resetado para 0", 
                oldLevel, currentLevel, sessionScore));
        } else {
            // Atualizar barra de progresso apenas se não estiver no level máximo
            if (progressBar != null && currentLevel < 100) {
                // Progress is shown as a percentage of the current target. Example: a threshold of
                // 800 and a session score of 300 give 300·100/800 = 37.5, which the cast makes 37.
                // The clamp keeps the bar within 0 to 100.
                int currentLevelThreshold = levelThresholds[currentLevel];
                int progressPercent = Math.max(0, Math.min(100, (int)(sessionScore * 100f / currentLevelThreshold)));
                progressBar.setProgress(progressPercent);
                
                Log.d(TAG, String.format("[LEVEL] SessionScore=%d, Level=%d, Threshold=%d, Progress=%d%%", 
                    sessionScore, currentLevel, currentLevelThreshold, progressPercent));
            } else if (progressBar != null && currentLevel >= 100) {
                // Se chegou ao level 100, barra já cheia
                progressBar.setProgress(100);
            }
        }
    }

    /**
     * Atualiza a UI da bateria
     */
    private void updateBatteryUI() {
        if (energyBarWebView != null) {
            // Chamar função JavaScript para atualizar a barra de energia
            energyBarWebView.evaluateJavascript("updateEnergy(" + batteryPercent + ");", null);
        }
        Log.d(TAG, "[BATTERY] UI updated: " + batteryPercent + "%");
    }

    /**
     * Cria um Runnable para descontar bateria
     */
    private Runnable createBatteryRunnable(final int runnableId) {
        // Each run first exits if a newer generation has replaced it. While the timer is paused it
        // reposts without spending energy; otherwise it asks the server for one energy use and
        // reposts after GameConfig.getBatteryDrainInterval(). It stops for good once
        // isBatteryDraining is cleared or the match is over.
        return new Runnable() {
            @Override
            public void run() {
                // Verificar se este runnable é o atual
                if (runnableId != batteryRunnableId) {
                    Log.d(TAG, "[BATTERY] Runnable antigo (ID=" + runnableId + ") ignorado. Atual: " + batteryRunnableId);
                    return;
                }
                
                Log.d(TAG, "[BATTERY] Runnable ID=" + runnableId + " executando - isBatteryDraining=" + isBatteryDraining + ", isGameOver=" + isGameOver + ", batteryPercent=" + batteryPercent);
                
                if (isBatteryDraining && !isGameOver) {
                    // Verificar se o TIMER está pausado
                    if (isTimerPaused) {
                        Log.d(TAG, "[BATTERY] Timer pausado, reagendando sem descontar");
                        // Reposting this same runnable keeps its baked id, so a pause never breaks
                        // the generation check.
                        batteryHandler.postDelayed(this, GameConfig.getBatteryDrainInterval());
                        return;
                    }
                    
                    Log.d(TAG, "[BATTERY] ===== CHAMANDO API PARA DESCONTAR 1% (ID=" + runnableId + ") =====");
                    // Chamar diretamente a API
                    sendBatteryUseToServer();
                    
                    // Reagendar APENAS se ainda for o runnable atual
                    if (runnableId == batteryRunnableId) {
                        batteryHandler.postDelayed(this, GameConfig.getBatteryDrainInterval());
                    }
                } else {
                    Log.d(TAG, "[BATTERY] Parando - isBatteryDraining=" + isBatteryDraining + ", isGameOver=" + isGameOver);
                }
            }
        };
    }

    /**
     * Inicia o desconto de bateria
     */
    private void startBatteryDrain() {
        Log.d(TAG, "[BATTERY] startBatteryDrain() chamado - isBatteryDraining=" + isBatteryDraining);
        
        // SEMPRE parar primeiro (independente do estado)
        stopBatteryDrain();
        
        // Incrementar ID para invalidar runnables antigos
        batteryRunnableId++;
        // The steps run in a fixed order. stopBatteryDrain empties the handler queue, the id
        // increment invalidates any run that slipped through, and the new runnable is posted at
        // once. As a result the first energy use is requested immediately, not after one interval,
        // and calling this again replaces the loop rather than adding a second one.
        currentBatteryRunnable = createBatteryRunnable(batteryRunnableId);
        
        // Iniciar do zero (não usar flag antiga)
        isBatteryDraining = true;
        batteryHandler.post(currentBatteryRunnable);
        Log.d(TAG, "[BATTERY] ===== INICIOU DESCONTO DE BATERIA (ID=" + batteryRunnableId + ") =====");
    }

    /**
     * Para o desconto de bateria
     */
    private void stopBatteryDrain() {
        Log.d(TAG, "[BATTERY] stopBatteryDrain() chamado - ID atual: " + batteryRunnableId);
        // Clearing the flag alone would stop a runnable only at its next run. The removals below
        // also drop runs that are already queued.
        isBatteryDraining = false;
        
        // Remover TODOS os runnables da queue
        if (currentBatteryRunnable != null) {
            batteryHandler.removeCallbacks(currentBatteryRunnable);
            currentBatteryRunnable = null;
        }
        
        // Remover QUALQUER outro callback do handler com essa thread
        batteryHandler.removeCallbacksAndMessages(null);
        
        Log.d(TAG, "[BATTERY] Stopped draining - todos callbacks removidos");
    }

    /**
     * Envia uso de bateria para o servidor
     */
    private void sendBatteryUseToServer() {
        Log.d(TAG, "[BATTERY] Chamando API para descontar 1%...");
        ApiClient apiClient = ApiClient.getInstance(this);
        apiClient.useBattery(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Missing fields fall back to the current batteryPercent and to can_play true,
                    // so an incomplete reply changes nothing and never ends the game.
                    String status = response.optString("status", "");
                    int serverBattery = response.optInt("battery", batteryPercent);
                    boolean canPlay = response.optBoolean("can_play", true);
                    
                    Log.d(TAG, "[BATTERY] API respondeu: status=" + status + ", battery=" + serverBattery + "%, canPlay=" + canPlay);
                    
                    // Atualizar UI com valor do servidor
                    batteryPercent = serverBattery;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateBatteryUI();
                            
                            // Se servidor disse que NÃO pode jogar, mostrar diálogo
                            if (!canPlay && !isGameOver) {
                                // The isGameOver check keeps the energy-depleted overlay from
                                // appearing over a game-over screen. Clearing isBatteryDraining
                                // stops the loop at its next run, and showEnergyDepletedDialog
                                // also sets isGameOver, which stops the timer.
                                Log.d(TAG, "[BATTERY] Servidor disse que não pode jogar! Mostrando diálogo...");
                                isBatteryDraining = false;
                                showEnergyDepletedDialog();
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "[BATTERY] Erro ao processar resposta: " + e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "[BATTERY] Erro na API: " + error);
            }
        });
    }

    /**
     * Carrega a bateria do servidor
     */
    private void loadBatteryFromServer() {
        Log.d(TAG, "[BATTERY] ===== CARREGANDO BATERIA DO SERVIDOR =====");
        ApiClient apiClient = ApiClient.getInstance(this);
        apiClient.getBattery(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String status = response.optString("status", "");
                    // Defaults to 100 when the server omits the value. This request goes out in
                    // onCreate alongside the first useBattery call from startBatteryDrain, and the
                    // two replies can arrive in either order; whichever lands last sets
                    // batteryPercent.
                    int serverBattery = response.optInt("battery", 100);
                    boolean canPlay = response.optBoolean("can_play", true);
                    
                    Log.d(TAG, "[BATTERY] Servidor retornou: status=" + status + ", battery=" + serverBattery + "%, canPlay=" + canPlay);
                    
                    batteryPercent = serverBattery;
                    
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateBatteryUI();
                            Log.d(TAG, "[BATTERY] UI atualizada com valor do servidor: " + batteryPercent + "%");
                            
                            // Se bateria esgotada, mostrar diálogo e BLOQUEAR
                            if (!canPlay) {
                                // Unlike the drain path, this does not check isGameOver. Energy
                                // that is already at zero at launch therefore blocks play as soon
                                // as the reply arrives.
                                Log.d(TAG, "[BATTERY] Bateria esgotada! Não pode jogar.");
                                isBatteryDraining = false;
                                showEnergyDepletedDialog();
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "[BATTERY] Erro ao processar resposta: " + e.getMessage());
                    // On a parsing failure, and on a request error below, the bar is redrawn with
                    // the current local value, which is GameConfig.getBatteryInitial() if nothing
                    // has arrived yet.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateBatteryUI();
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "[BATTERY] Erro ao carregar do servidor: " + error);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateBatteryUI();
                    }
                });
            }
        });
    }

    /**
     * Configura o WebView da barra de energia
     */
    private void setupEnergyBarWebView() {
        if (energyBarWebView != null) {
            energyBarWebView.setBackgroundColor(Color.TRANSPARENT);
            // JavaScript must be on because updateBatteryUI drives the page through updateEnergy.
            // The transparent background lets the layout behind the bar show through.
            energyBarWebView.getSettings().setJavaScriptEnabled(true);
            
            // Renderização por software
            energyBarWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            
            energyBarWebView.loadUrl("file:///android_asset/energy_bar.html");
        }
    }

    /**
     * Mostra o diálogo de energia esgotada
     */
    private void showEnergyDepletedDialog() {
        // GARANTIR que o jogo esteja parado
        isGameOver = true;
        
        // isGameOver is set before the UI work is posted, so the next timer tick and battery run
        // stop even if this block has not run yet. The block hides the board and HUD and raises
        // the energy container; both buttons of that page end the activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Esconder gameView para mostrar o fundo
                if (gameView != null) {
                    gameView.setVisibility(View.GONE);
                }
                // Esconder APENAS o score/time/level containers (não o container inteiro!)
                if (findViewById(R.id.scoreContainer) != null) {
                    findViewById(R.id.scoreContainer).setVisibility(View.GONE);
                }
                if (findViewById(R.id.levelContainer) != null) {
                    findViewById(R.id.levelContainer).setVisibility(View.GONE);
                }
                // Esconder energy bar
                if (energyBarWebView != null) {
                    energyBarWebView.setVisibility(View.GONE);
                }
                // Esconder botão de voltar
                if (btnBack != null) {
                    btnBack.setVisibility(View.GONE);
                }
                // Mostrar container do energy depleted (com fundo)
                View container = findViewById(R.id.webViewEnergyContainer);
                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                    container.bringToFront();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The setup order matters. The ability cards are built before any server call can fill
        // their counters, and levelThresholds exists before the game can report a score. The game
        // object is created before the first timer tick, which reads game.getScore() when time
        // runs out.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_candy_crush);

        // Initialize views
        gameView = findViewById(R.id.gameView);
        tvScore = findViewById(R.id.tvScore);
        // The countdown is shown in the view with id tvMoves; every tvTime update in this class
        // writes there.
        tvTime = findViewById(R.id.tvMoves);
        tvLevel = findViewById(R.id.tvLevel);
        progressBar = findViewById(R.id.levelProgressBar);
        energyBarWebView = findViewById(R.id.energyBarWebView);
        btnBack = findViewById(R.id.btnBack);
        cascadeCardsLayout = findViewById(R.id.cascadeCardsLayout);
        
        // Inicializar cartas de cascata - depois do layout ser inflado
        initializeCascadeCards();
        
        // Setup WebView da barra de energia
        setupEnergyBarWebView();
        
        // Inicializar sistema de levels
        initializeLevelSystem();
        
        // Atualizar UI da bateria
        updateBatteryUI();

        // Initialize WebViews
        webViewGameOver = findViewById(R.id.webViewGameOver);
        setupWebView();
        
        WebView webViewEnergy = findViewById(R.id.webViewEnergy);
        setupEnergyWebView(webViewEnergy);
        
        // Assigned before setupLevelUpWebView, which returns early if the field is null.
        webViewLevelUp = findViewById(R.id.webViewLevelUp);
        setupLevelUpWebView();

        // Initialize RankingManager
        rankingManager = RankingManager.getInstance(this);
        
        // Inicializar GameLevelManager
        gameLevelManager = GameLevelManager.getInstance(this);
        
        // Carregar level do servidor
        loadUserLevelFromServer();
        
        // Inicializar Unity Ads
        initializeUnityAds();

        // Listener methods that touch views or timer state hop to the UI thread with
        // runOnUiThread. isTimeUp is the exception: it reads timeRemaining directly and returns at
        // once.
        game = new CandyCrushGame(new CandyCrushGame.GameListener() {
            @Override
            public void onScoreChanged(int newScore) {
                // newScore is the session score, which updateLevelProgress may reset to 0 through
                // game.resetScore() on a level-up. The label and the level bar both use it as-is.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Use session score (resetado após level up) para controlar level up
                        // Atualizar TextView principal com sessão - SEM formatação
                        tvScore.setText(String.format(Locale.getDefault(), "%d", newScore));
                        
                        // Atualizar progresso do level com a PONTUAÇÃO DA SESSÃO
                        updateLevelProgress(newScore);
                        
                        // Animação dos números
                        tvScore.animate()
                            .scaleX(1.3f)
                            .scaleY(1.3f)
                            .setDuration(150)
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    tvScore.animate()
                                        .scaleX(1f)
                                        .scaleY(1f)
                                        .setDuration(150)
                                        .start();
                                }
                            })
                            .start();
                    }
                });
            }

            @Override
            public void onTimeChanged(float bonusTime) {
                // The bonus is added to timeRemaining only. It lasts while the timer is paused or
                // frozen, because those ticks do not recompute the value, and onCascadeFinished
                // later makes it part of initialTime.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Adicionar bônus ao tempo restante em tempo real
                        timeRemaining += bonusTime;
                        
                        // Atualizar display imediatamente
                        tvTime.setText(String.format(Locale.getDefault(), "%.1fs", timeRemaining));
                        
                        Log.d(TAG, "Bônus aplicado em tempo real: +" + bonusTime + "s");
                    }
                });
            }

            @Override
            public void onDifficultyChanged(int difficultyLevel) {
                // Don't update time here - let the timer calculate it naturally
            }

            @Override
            public void onCandiesMatched(List<CandyCrushGame.Position> positions) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameView.animateMatches(positions);
                    }
                });
            }

            @Override
            public void onGridUpdated() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameView.invalidate();
                    }
                });
            }

            @Override
            public void onGameOver(int finalScore) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A game-reported end goes through the same handleGameOver as a timeout,
                        // so the score is submitted and the overlay shown the same way.
                        handleGameOver(finalScore);
                    }
                });
            }

            @Override
            public void onCascadeStarted() {
                // Cascade started - pause timer immediately
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The pause keeps timeRemaining at its current value, since ticks only
                        // redraw. It also makes the battery loop skip energy use until the cascade
                        // finishes.
                        isTimerPaused = true;
                        pausedTime = SystemClock.uptimeMillis();
                        timeRemainingWhenPaused = timeRemaining;
                        Log.d(TAG, "Timer PAUSADO em " + timeRemaining + "s - Cascata iniciada");
                    }
                });
            }

            @Override
            public void onCascadeFinished(float accumulatedBonusTime) {
                // Unpause timer and update initialTime with new bonus time
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Resumes by rebasing, so the paused value, bonuses included, becomes the
                        // new starting point. Example: timeRemaining 12.4 gives initialTime 13 and
                        // startTime = now − 600 ms, so the next tick shows 13 − 0.6 = 12.4.
                        isTimerPaused = false;
                        
                        // Update initialTime with current timeRemaining (already includes bonus added by onTimeChanged)
                        initialTime = (int) Math.ceil(timeRemaining);
                        // Start the clock the fraction of a second early that ceil added
                        startTime = SystemClock.uptimeMillis() - (long) ((initialTime - timeRemaining) * 1000);
                        
                        Log.d(TAG, "Timer DESPAUSADO - Novo initialTime: " + initialTime + "s, timeRemaining: " + timeRemaining + "s");
                        
                        // Check if time ran out during cascade
                        if (timeRemaining <= 0) {
                            timeRemaining = 0;
                            tvTime.setText(String.format(Locale.getDefault(), "%.1fs", timeRemaining));
                            // A cascade can finish with the clock already at 0, because paused
                            // ticks never end the match. This check covers that case, using the
                            // same path as the timer.
                            handleGameOver(game.getScore());
                            isGameOver = true;
                        }
                    }
                });
            }

            @Override
            public boolean isTimeUp() {
                // Time counts as up from 0.1s remaining
                return timeRemaining <= 0.1f;
            }
        });
        
        gameView.setGame(game);

        // Setup UI
        tvScore.setText("0");
        tvTime.setText(String.format(Locale.getDefault(), "%.1fs", game.getTimeRemaining()));
        
        // Start manual timer
        startTime = SystemClock.uptimeMillis();
        // The first tick runs at once, using the field defaults for initialTime and timeRemaining
        // taken from GameConfig.getGameTimeInitial().
        timerHandler.postDelayed(updateTimerThread, 0);
        
        // Carregar bateria do servidor
        loadBatteryFromServer();
        
        // Iniciar desconto de bateria
        startBatteryDrain();

        // Back button
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Ends the match: it removes the tick, sets isGameOver, stops energy drain, then submits the
     * final score. Whichever way the request ends, the HTML game-over screen appears with the
     * points the server reported, or 0. It can be reached from the timer, from onCascadeFinished
     * and from the game's onGameOver.
     */
    private void handleGameOver(int finalScore) {
        // Stop timer first to prevent multiple calls
        timerHandler.removeCallbacks(updateTimerThread);
        isGameOver = true; // Set flag to stop timer
        
        // Parar desconto de bateria
        stopBatteryDrain();
        
        // Enviar pontuação para o servidor da PARTIDA ATUAL (não do level)
        ApiClient apiClient = ApiClient.getInstance(this);
        apiClient.submitCandyScore(finalScore, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // All three values come from the optional data object. Without it, added is
                    // false and both numbers fall back to 0.
                    boolean added = result.optJSONObject("data") != null 
                        && result.getJSONObject("data").optBoolean("added", false);
                    int previousBest = result.optJSONObject("data") != null
                        ? result.getJSONObject("data").optInt("previous_best", 0)
                        : 0;
                    
                    // Extrair pontos ganhos
                    int pointsAdded = result.optJSONObject("data") != null
                        ? result.getJSONObject("data").optInt("points_added", 0)
                        : 0;
                    
                    if (added) {
                        Log.d(TAG, "[SCORE] Novo recorde! Pontos adicionados: " + pointsAdded);
                    } else {
                        Log.d(TAG, "[SCORE] Pontuação não adicionada. Anterior: " + previousBest + ", Atual: " + finalScore);
                    }
                    
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Check if activity is still valid before showing dialog
                            if (!isFinishing() && !isDestroyed()) {
                                // Show game over with the points returned by the server
                                showHtmlGameOver(finalScore, pointsAdded);
                            } else {
                                Log.w(TAG, "Activity is finishing, skipping game over dialog");
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "[SCORE] Erro ao processar resposta", e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Check if activity is still valid before showing dialog
                            if (!isFinishing() && !isDestroyed()) {
                                showHtmlGameOver(finalScore, 0); // Show with 0 points on error
                            }
                        }
                    });
                }
            }
            
            @Override
            public void onError(String error) {
                Log.e(TAG, "[SCORE] Erro ao enviar pontuação: " + error);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Check if activity is still valid before showing dialog
                        if (!isFinishing() && !isDestroyed()) {
                            showHtmlGameOver(finalScore, 0); // Show with 0 points on error
                        } else {
                            Log.w(TAG, "Activity is finishing, skipping error dialog");
                        }
                    }
                });
            }
        });
    }

    private void showGameOverDialog(int finalScore, int appPoints) {
        // Check if activity is still valid
        if (isFinishing() || isDestroyed()) {
            Log.w(TAG, "Activity is finishing or destroyed, cannot show dialog");
            return;
        }
        
        // Esconder elementos do jogo quando o diálogo for mostrado
        if (gameView != null) {
            gameView.setVisibility(View.INVISIBLE);
        }
        if (cascadeCardsLayout != null) {
            cascadeCardsLayout.setVisibility(View.INVISIBLE);
        }
        
        // Convert app points to real currency (100 points = R$ 1.00)
        double reais = appPoints / 100.0;
        
        // Create styled dialog
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_game_over);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        
        // Animar entrada do diálogo
        try {
            Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.dialog_fade_in);
            dialog.getWindow().getDecorView().startAnimation(fadeIn);
        } catch (Exception e) {
            // Animation not critical
        }
        
        // Get views from custom layout
        TextView tvScore = dialog.findViewById(R.id.tvScore);
        TextView tvEarnings = dialog.findViewById(R.id.tvEarnings);
        View layoutEarnings = dialog.findViewById(R.id.layoutEarnings);
        
        // Set score
        tvScore.setText(String.format(Locale.getDefault(), "%d", finalScore));
        
        // Show earnings
        if (appPoints > 0) {
            if (tvEarnings != null && layoutEarnings != null) {
                tvEarnings.setText(String.format(Locale.getDefault(), "R$ %.2f", reais));
                layoutEarnings.setVisibility(View.VISIBLE);
            }
        }
        
        // CONTINUAR - Reiniciar o jogo (não finaliza)
        View btnContinue = dialog.findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Reiniciar o jogo
                recreate();
            }
        });
        
        // SAIR - Finalizar a activity
        View btnExit = dialog.findViewById(R.id.btnExit);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        
        dialog.show();
        
        // Preload another ad for next time
        loadRewardedAd();
    }

    private void initializeUnityAds() {
        // Test mode is off, set by the third argument false. A rewarded ad is loaded as soon as
        // initialization completes. A failed initialization is ignored, so later show paths check
        // UnityAds.isInitialized() or a loaded flag themselves.
        UnityAds.initialize(this, getUnityGameId(), false, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                // Carregar ads após inicialização
                loadRewardedAd();
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                // Falha silenciosa
            }
        });
    }

    /**
     * Set by loadRewardedAd's listener and read by showCascadeRewardAd before it tries to show.
     */
    private boolean isAdLoaded = false;

    private void loadRewardedAd() {
        UnityAds.load(getRewardedAdUnitId(), new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                isAdLoaded = true;
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                isAdLoaded = false;
            }
        });
    }

    /**
     * Separate from isAdLoaded, although both load the same rewarded ad unit. It gates the restore
     * dialog's watch button and is cleared before each load and before each show.
     */
    private boolean isRestoreAbilitiesAdLoaded = false;
    private WebView webViewRestoreAbilities;
    /**
     * Guards showRestoreAbilitiesDialog against opening twice, and is also the condition that
     * keeps the ad-load retry loop going.
     */
    private boolean isRestoreAbilitiesDialogShowing = false;
    
    private void loadRestoreAbilitiesAd() {
        // Cleared first so a tap cannot show an ad while a fresh load is still pending.
        isRestoreAbilitiesAdLoaded = false;
        Log.d(TAG, "[RESTORE] Carregando anúncio para habilidades...");
        
        UnityAds.load(getRewardedAdUnitId(), new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                isRestoreAbilitiesAdLoaded = true;
                Log.d(TAG, "[RESTORE] Anúncio carregado com sucesso!");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Habilitar botão no HTML
                        if (webViewRestoreAbilities != null) {
                            // Calls the page's enableWatchButton, which sets adReady and enables
                            // the button. Until then the page ignores taps on it.
                            webViewRestoreAbilities.evaluateJavascript("enableWatchButton()", null);
                        }
                    }
                });
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                isRestoreAbilitiesAdLoaded = false;
                Log.e(TAG, "[RESTORE] Falha ao carregar anúncio: " + message);
                
                // Tentar novamente em 2 segundos
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Retries every 2 s only while the dialog is open and no ad has loaded.
                        // Closing the dialog therefore ends the retry chain at its next step.
                        if (isRestoreAbilitiesDialogShowing && !isRestoreAbilitiesAdLoaded) {
                            loadRestoreAbilitiesAd();
                        }
                    }
                }, 2000);
            }
        });
    }
    
    private void showRewardedAd() {
        if (isAdLoaded) {
            UnityAds.show(this, getRewardedAdUnitId(), new UnityAdsShowOptions(), new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadRewardedAd();
                        }
                    });
                }

                @Override
                public void onUnityAdsShowStart(String placementId) {
                    // Anúncio iniciado
                }

                @Override
                public void onUnityAdsShowClick(String placementId) {
                    // Anúncio clicado
                }

                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                                giveExtraTime();
                            }
                            loadRewardedAd();
                        }
                    });
                }
            });
        } else {
            // Anúncio não foi carregado, tentar carregar
            loadRewardedAd();
        }
    }

    private void giveExtraTime() {
        // Dar 5 segundos extras ao jogador
        game.addTime(5f);
    }
    
    /**
     * Dá 5 cascatas como recompensa ao assistir o anúncio
     */
    public void giveRewardCascades() {
        // Adds charges only to the game's own cascade count. The activity's cascadeCharges field
        // and the card's counter text are left as they are.
        if (game != null) {
            game.addCascadeCharges(5);
            Log.d(TAG, "Cascatas recompensadas! Total: " + game.getCascadeCharges());
        }
    }
    
    /**
     * Mostra anúncio para ganhar 5 cascatas como recompensa
     */
    public void showCascadeRewardAd() {
        // Shows only if loadRewardedAd has reported a loaded ad; otherwise it starts a load and
        // returns. Cascades are granted only for a COMPLETED state, and every outcome starts a
        // reload for the next time.
        if (isAdLoaded) {
            UnityAds.show(this, getRewardedAdUnitId(), new UnityAdsShowOptions(), new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadRewardedAd();
                        }
                    });
                }

                @Override
                public void onUnityAdsShowStart(String placementId) {
                    // Anúncio iniciado
                }

                @Override
                public void onUnityAdsShowClick(String placementId) {
                    // Anúncio clicado
                }

                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                                giveRewardCascades();
                            }
                            loadRewardedAd();
                        }
                    });
                }
            });
        } else {
            // Anúncio não foi carregado, tentar carregar
            loadRewardedAd();
        }
    }

    /**
     * Interface JavaScript para comunicação entre WebView e Android (Game Over)
     */
    private class WebAppInterface {
        @JavascriptInterface
        public void playAgain() {
            // JavaScript bridge methods are called on a WebView background thread, so view work is
            // posted with runOnUiThread. recreate() rebuilds the activity, which starts a new
            // match with fresh fields and new server loads.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Esconder a WebView
                    findViewById(R.id.webViewContainer).setVisibility(View.GONE);
                    // Reiniciar o jogo
                    recreate();
                }
            });
        }
        
        @JavascriptInterface
        public void exitGame() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }
    
    /**
     * Configura o WebView com HTML do Game Over
     */
    private void setupWebView() {
        // Exposes WebAppInterface as AndroidInterface so game_over.html can call playAgain and
        // exitGame. The page is loaded hidden at startup and filled in later by showHtmlGameOver
        // through updateScore.
        webViewGameOver.getSettings().setJavaScriptEnabled(true);
        webViewGameOver.setBackgroundColor(Color.TRANSPARENT);
        webViewGameOver.setWebViewClient(new WebViewClient());
        
        // Adicionar interface JavaScript
        webViewGameOver.addJavascriptInterface(new WebAppInterface(), "AndroidInterface");
        
        // Carregar o arquivo HTML dos assets
        webViewGameOver.loadUrl("file:///android_asset/game_over.html");
    }
    
    /**
     * Configura o WebView com HTML da barra de energia esgotada
     */
    private void setupEnergyWebView(WebView webView) {
        // Same setup as the game-over view, but the bridge is an EnergyWebAppInterface; its name
        // is AndroidInterface in this WebView as well, because each WebView has its own bridge
        // namespace.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient());
        
        // Adicionar interface JavaScript
        webView.addJavascriptInterface(new EnergyWebAppInterface(), "AndroidInterface");
        
        // Carregar o arquivo HTML dos assets
        webView.loadUrl("file:///android_asset/energy_depleted.html");
    }
    
    /**
     * Interface JavaScript para comunicação entre WebView e Android (Energy Depleted)
     */
    private class EnergyWebAppInterface {
        @JavascriptInterface
        public void onRechargeEnergy() {
            // Both buttons end the activity; recharge only hides the container first.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Esconder a WebView
                    findViewById(R.id.webViewEnergyContainer).setVisibility(View.GONE);
                    // Fechar o jogo
                    finish();
                }
            });
        }
        
        @JavascriptInterface
        public void onExit() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }
    
    /**
     * Mostra o Game Over HTML com animações
     */
    private void showHtmlGameOver(int finalScore, int appPoints) {
        // Hides the board, HUD, energy bar, back button and ability cards so the overlay is the
        // only surface left to interact with. It then raises the container and passes the score
        // and server points to the page's updateScore.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Esconder tudo do jogo
                if (gameView != null) {
                    gameView.setVisibility(View.GONE);
                }
                if (tvScore != null) {
                    tvScore.setVisibility(View.GONE);
                }
                if (tvTime != null) {
                    tvTime.setVisibility(View.GONE);
                }
                // Esconder botão voltar
                if (btnBack != null) {
                    btnBack.setVisibility(View.GONE);
                }
                // Esconder containers
                View scoreContainer = findViewById(R.id.scoreContainer);
                if (scoreContainer != null) {
                    scoreContainer.setVisibility(View.GONE);
                }
                View levelContainer = findViewById(R.id.levelContainer);
                if (levelContainer != null) {
                    levelContainer.setVisibility(View.GONE);
                }
                // Esconder WebView da bateria também
                if (energyBarWebView != null) {
                    energyBarWebView.setVisibility(View.GONE);
                }
                // Esconder container das cartas de cascata
                View cascadeCardsContainer = findViewById(R.id.cascadeCardsContainer);
                if (cascadeCardsContainer != null) {
                    cascadeCardsContainer.setVisibility(View.GONE);
                }
                
                // Mostrar WebView do game over
                View container = findViewById(R.id.webViewContainer);
                container.setVisibility(View.VISIBLE);
                container.bringToFront();
                
                // Atualizar score via JavaScript
                String js = "updateScore(" + finalScore + ", " + appPoints + ");";
                // Both values are ints, so the script is two plain numbers and needs no escaping.
                webViewGameOver.evaluateJavascript(js, null);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the tick is removed. timeRemaining keeps its last value, which onResume uses to
        // rebase startTime, so time spent in the background is not counted.
        if (gameView != null) {
            gameView.pause();
            timerHandler.removeCallbacks(updateTimerThread);
        }
        
        // Parar desconto de bateria
        stopBatteryDrain();
        Log.d(TAG, "[BATTERY] onPause - Battery drain stopped");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gameView != null) {
            gameView.resume();
            // Example: initialTime 60 and timeRemaining 41.2 give startTime = now − 18800 ms, so
            // the first tick shows 41.2s again. After a game over this branch is skipped, so
            // neither the timer nor the energy drain restarts.
            if (!isGameOver) {
                // Recalculate start time based on remaining time
                float timeElapsed = initialTime - timeRemaining;
                long simulatedElapsedMillis = (long)(timeElapsed * 1000);
                startTime = SystemClock.uptimeMillis() - simulatedElapsedMillis;
                
                timerHandler.postDelayed(updateTimerThread, 0);
                // Retomar desconto de bateria parado no onPause
                startBatteryDrain();
            }
        }
    }

    private void initializeCascadeCards() {
        // The cards must exist before updateAbilitiesUI runs, because it writes to their counter
        // TextViews. removeAllViews prevents duplicates if the layout already has children. The
        // cards appear in the order cascade, time freeze, double points.
        if (cascadeCardsLayout != null) {
            Log.d(TAG, "[ABILITIES] Inicializando habilidades...");
            // Limpar layout primeiro
            cascadeCardsLayout.removeAllViews();
            
            // Criar cartas na ordem desejada
            Log.d(TAG, "[ABILITIES] Criando carta de Cascata...");
            createCascadeCard();
            Log.d(TAG, "[ABILITIES] Criando carta de Time Freeze...");
            createTimeFreezeCard();
            Log.d(TAG, "[ABILITIES] Criando carta de Double Points...");
            createDoublePointsCard();
            
            Log.d(TAG, "[ABILITIES] Total de habilidades criadas: " + cascadeCardsLayout.getChildCount());
        } else {
            Log.e(TAG, "[ABILITIES] cascadeCardsLayout é NULL!");
        }
    }
    
    // Card da Cascata
    private void createCascadeCard() {
        // Builds a 140×140 card with a 120×120 icon; the sizes are raw pixels, not dp. It adds a
        // charge counter in the bottom-right corner and a hidden centred cooldown label. The three
        // create*Card methods differ only in icon, target fields and click action.
        FrameLayout cardContainer = new FrameLayout(this);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(140, 140);
        containerParams.setMargins(10, 8, 10, 8);
        cardContainer.setLayoutParams(containerParams);
        GradientDrawable containerBg = new GradientDrawable();
        containerBg.setShape(GradientDrawable.RECTANGLE);
        containerBg.setCornerRadius(16);
        containerBg.setStroke(3, 0xFF000000);
        // Fundo transparente para ver a imagem original
        containerBg.setColor(0x00000000);
        cardContainer.setBackground(containerBg);
        
        // Ícone drawable
        ImageView cardIcon = new ImageView(this);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(120, 120);
        iconParams.gravity = Gravity.CENTER;
        cardIcon.setLayoutParams(iconParams);
        cardIcon.setImageResource(R.drawable.candy_cascade);
        cardIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        cardContainer.addView(cardIcon);
        
        // Contador de cargas (canto inferior direito)
        cascadeCounterText = new TextView(this);
        FrameLayout.LayoutParams counterParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM | Gravity.RIGHT
        );
        counterParams.setMargins(0, 0, 8, 8);
        cascadeCounterText.setLayoutParams(counterParams);
        cascadeCounterText.setText(String.valueOf(cascadeCharges));
        cascadeCounterText.setTextSize(16);
        cascadeCounterText.setTextColor(cascadeCharges > 0 ? 0xFF00FF00 : 0xFFFF0000);  // Verde se > 0, Vermelho se = 0
        cascadeCounterText.setTypeface(null, android.graphics.Typeface.NORMAL);
        cascadeCounterText.setShadowLayer(4, 0, 0, 0xFF000000);
        cardContainer.addView(cascadeCounterText);
        
        // Contador de cooldown (centralizado)
        cascadeCooldownText = new TextView(this);
        FrameLayout.LayoutParams cooldownParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        );
        cascadeCooldownText.setLayoutParams(cooldownParams);
        cascadeCooldownText.setTextSize(24);
        cascadeCooldownText.setTextColor(0xFFFFFFFF);
        cascadeCooldownText.setTypeface(null, android.graphics.Typeface.BOLD);
        cascadeCooldownText.setShadowLayer(6, 0, 0, 0xFF000000);
        // Stays hidden until startCascadeCooldown makes it visible and starts filling in seconds.
        cascadeCooldownText.setVisibility(View.GONE);
        cardContainer.addView(cascadeCooldownText);
        
        // Click listener
        cardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during cooldown do nothing, not even the press animation. With no charges
                // left the tap still animates, and useCascadeCard then opens the restore dialog.
                if (cascadeCooldown) return;
                v.animate().scaleX(0.95f).scaleY(0.95f).setDuration(100)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                        }
                    }).start();
                useCascadeCard();
            }
        });
        
        cascadeCardsLayout.addView(cardContainer);
    }
    
    // Card de Congelar Tempo (congela o cronômetro por X segundos)
    private void createTimeFreezeCard() {
        Log.d(TAG, "[TIME_FREEZE] createTimeFreezeCard() iniciado");
        FrameLayout cardContainer = new FrameLayout(this);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(140, 140);
        containerParams.setMargins(10, 8, 10, 8);
        cardContainer.setLayoutParams(containerParams);
        GradientDrawable containerBg = new GradientDrawable();
        containerBg.setShape(GradientDrawable.RECTANGLE);
        containerBg.setCornerRadius(16);
        containerBg.setStroke(3, 0xFF000000);
        // Fundo transparente para ver a imagem original
        containerBg.setColor(0x00000000);
        cardContainer.setBackground(containerBg);
        
        // Ícone drawable
        ImageView cardIcon = new ImageView(this);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(120, 120);
        iconParams.gravity = Gravity.CENTER;
        cardIcon.setLayoutParams(iconParams);
        cardIcon.setImageResource(R.drawable.timefreeze);
        cardIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        cardContainer.addView(cardIcon);
        
        // Contador de cargas (canto inferior direito)
        timeFreezeCounterText = new TextView(this);
        FrameLayout.LayoutParams counterParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM | Gravity.RIGHT
        );
        counterParams.setMargins(0, 0, 8, 8);
        timeFreezeCounterText.setLayoutParams(counterParams);
        timeFreezeCounterText.setText(String.valueOf(timeFreezeCharges));
        timeFreezeCounterText.setTextSize(16);
        timeFreezeCounterText.setTextColor(timeFreezeCharges > 0 ? 0xFF00FF00 : 0xFFFF0000);  // Verde se > 0, Vermelho se = 0
        timeFreezeCounterText.setTypeface(null, android.graphics.Typeface.NORMAL);
        timeFreezeCounterText.setShadowLayer(4, 0, 0, 0xFF000000);
        cardContainer.addView(timeFreezeCounterText);
        
        // Contador de cooldown (centralizado)
        timeFreezeCooldownText = new TextView(this);
        FrameLayout.LayoutParams cooldownParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        );
        timeFreezeCooldownText.setLayoutParams(cooldownParams);
        timeFreezeCooldownText.setTextSize(24);
        timeFreezeCooldownText.setTextColor(0xFFFFFFFF);
        timeFreezeCooldownText.setTypeface(null, android.graphics.Typeface.BOLD);
        timeFreezeCooldownText.setShadowLayer(6, 0, 0, 0xFF000000);
        timeFreezeCooldownText.setVisibility(View.GONE);
        cardContainer.addView(timeFreezeCooldownText);
        
        // Click listener
        cardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cooldown blocks taps here. An active freeze is checked separately inside
                // useTimeFreezeCard, because a freeze and its cooldown run on different clocks.
                if (timeFreezeCooldown) return;
                v.animate().scaleX(0.95f).scaleY(0.95f).setDuration(100)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                        }
                    }).start();
                useTimeFreezeCard();
            }
        });
        
        cascadeCardsLayout.addView(cardContainer);
        Log.d(TAG, "[TIME_FREEZE] Card adicionado ao layout. Total de views: " + cascadeCardsLayout.getChildCount());
    }
    
    // Card de Pontos Dobrados (dobra pontos até o fim da partida)
    private void createDoublePointsCard() {
        Log.d(TAG, "[DOUBLE_POINTS] createDoublePointsCard() iniciado");
        FrameLayout cardContainer = new FrameLayout(this);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(140, 140);
        containerParams.setMargins(10, 8, 10, 8);
        cardContainer.setLayoutParams(containerParams);
        GradientDrawable containerBg = new GradientDrawable();
        containerBg.setShape(GradientDrawable.RECTANGLE);
        containerBg.setCornerRadius(16);
        containerBg.setStroke(3, 0xFF000000);
        // Fundo transparente para ver a imagem original
        containerBg.setColor(0x00000000);
        cardContainer.setBackground(containerBg);
        
        // Ícone drawable
        ImageView cardIcon = new ImageView(this);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(120, 120);
        iconParams.gravity = Gravity.CENTER;
        cardIcon.setLayoutParams(iconParams);
        cardIcon.setImageResource(R.drawable.ability_double_points);
        cardIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        cardContainer.addView(cardIcon);
        
        // Contador de cargas (canto inferior direito)
        doublePointsCounterText = new TextView(this);
        FrameLayout.LayoutParams counterParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM | Gravity.RIGHT
        );
        counterParams.setMargins(0, 0, 8, 8);
        doublePointsCounterText.setLayoutParams(counterParams);
        doublePointsCounterText.setText(String.valueOf(doublePointsCharges));
        doublePointsCounterText.setTextSize(16);
        doublePointsCounterText.setTextColor(doublePointsCharges > 0 ? 0xFF00FF00 : 0xFFFF0000);  // Verde se > 0, Vermelho se = 0
        doublePointsCounterText.setTypeface(null, android.graphics.Typeface.NORMAL);
        doublePointsCounterText.setShadowLayer(4, 0, 0, 0xFF000000);
        cardContainer.addView(doublePointsCounterText);
        
        // Contador de cooldown (centralizado)
        doublePointsCooldownText = new TextView(this);
        FrameLayout.LayoutParams cooldownParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        );
        doublePointsCooldownText.setLayoutParams(cooldownParams);
        doublePointsCooldownText.setTextSize(24);
        doublePointsCooldownText.setTextColor(0xFFFFFFFF);
        doublePointsCooldownText.setTypeface(null, android.graphics.Typeface.BOLD);
        doublePointsCooldownText.setShadowLayer(6, 0, 0, 0xFF000000);
        doublePointsCooldownText.setVisibility(View.GONE);
        cardContainer.addView(doublePointsCooldownText);
        
        // Click listener
        cardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same tap handling as the other cards. useDoublePointsCard decides whether a
                // charge is actually spent.
                if (doublePointsCooldown) return;
                v.animate().scaleX(0.95f).scaleY(0.95f).setDuration(100)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                        }
                    }).start();
                useDoublePointsCard();
            }
        });
        
        cascadeCardsLayout.addView(cardContainer);
        Log.d(TAG, "[DOUBLE_POINTS] Card adicionado ao layout. Total de views: " + cascadeCardsLayout.getChildCount());
    }
    
    // Método auxiliar para misturar cores
    private int blendColors(int color1, int color2, float ratio) {
        final float clampedRatio = Math.max(0f, Math.min(1f, ratio));
        final float inverseRatio = 1f - clampedRatio;
        
        int alpha1 = Color.alpha(color1);
        int red1 = Color.red(color1);
        int green1 = Color.green(color1);
        int blue1 = Color.blue(color1);
        
        int alpha2 = Color.alpha(color2);
        int red2 = Color.red(color2);
        int green2 = Color.green(color2);
        int blue2 = Color.blue(color2);
        
        int alpha = (int)(alpha1 * inverseRatio + alpha2 * clampedRatio);
        int red = (int)(red1 * inverseRatio + red2 * clampedRatio);
        int green = (int)(green1 * inverseRatio + green2 * clampedRatio);
        int blue = (int)(blue1 * inverseRatio + blue2 * clampedRatio);
        
        return Color.argb(alpha, red, green, blue);
    }
    
    
    // Cascata
    private void useCascadeCard() {
        // A missing game counts the same as zero charges and opens the restore dialog.
        if (game == null || cascadeCharges <= 0) {
            Log.d(TAG, "[CASCADE] Sem cascatas disponíveis! Mostrar opcao de assistir video");
            showRestoreAbilitiesDialog();
            return;
        }
        
        Log.d(TAG, "[CASCADE] Usando cascata. Restantes: " + (cascadeCharges - 1));
        
        // Ativar habilidade
        game.activateCascadeAbility();
        
        // Atualizar contador
        cascadeCharges--;
        // The card counter is redrawn directly here instead of through updateAbilitiesUI.
        if (cascadeCounterText != null) {
            cascadeCounterText.setText(String.valueOf(cascadeCharges));
            cascadeCounterText.setTextColor(cascadeCharges > 0 ? 0xFF00FF00 : 0xFFFF0000);  // Verde se > 0, Vermelho se = 0
        }
        
        // Salvar no servidor
        saveAbilitiesToServer();
        
        // Iniciar cooldown
        startCascadeCooldown();
    }
    
    private void startCascadeCooldown() {
        cascadeCooldown = true;
        if (cascadeCooldownText != null) {
            cascadeCooldownText.setVisibility(View.VISIBLE);
        }
        // The remaining time is measured from this loop's own start, so the 100 ms reposts only
        // refresh the label. Example: with a 5000 ms cooldown and 1200 ms elapsed, remaining is
        // 3800 and ceil(3.8) shows 4s. The label reaches 1s in the last second, and the flag
        // clears on the first run at or past the end.
        long cooldownStartTime = SystemClock.uptimeMillis();
        Runnable cooldownRunnable = new Runnable() {
            @Override
            public void run() {
                long currentTime = SystemClock.uptimeMillis();
                long elapsed = currentTime - cooldownStartTime;
                long remaining = GameConfig.getAbilityCooldown() - elapsed;
                if (remaining > 0) {
                    int seconds = (int) Math.ceil(remaining / 1000.0);
                    if (cascadeCooldownText != null) {
                        cascadeCooldownText.setText(seconds + "s");
                    }
                    cooldownHandler.postDelayed(this, 100);
                } else {
                    cascadeCooldown = false;
                    if (cascadeCooldownText != null) {
                        cascadeCooldownText.setVisibility(View.GONE);
                    }
                }
            }
        };
        // Posted at once so the label shows a number immediately instead of after 100 ms.
        cooldownHandler.post(cooldownRunnable);
    }
    
    // Congelar Tempo
    private void useTimeFreezeCard() {
        // A tap during an active freeze is ignored without spending a charge. Only the no-charges
        // case opens the restore dialog.
        if (timeFreezeCharges <= 0 || isTimeFrozen) {
            if (isTimeFrozen) {
                Log.d(TAG, "[TIME_FREEZE] Tempo já está congelado!");
            } else {
                Log.d(TAG, "[TIME_FREEZE] Sem congelamentos disponíveis!");
                showRestoreAbilitiesDialog();
            }
            return;
        }
        
        Log.d(TAG, "[TIME_FREEZE] Congelando tempo por 10 segundos. Restantes: " + (timeFreezeCharges - 1));
        
        // Ativar congelamento
        isTimeFrozen = true;
        // GameConfig.getTimeFreezeDuration() is in seconds, and the deadline is an uptimeMillis
        // value checked by updateTimerThread. Example: a duration of 10 at uptime 500000 makes the
        // freeze end at 510000.
        timeFreezeEndTime = SystemClock.uptimeMillis() + (GameConfig.getTimeFreezeDuration() * 1000);
        
        // Atualizar contador
        timeFreezeCharges--;
        if (timeFreezeCounterText != null) {
            timeFreezeCounterText.setText(String.valueOf(timeFreezeCharges));
            timeFreezeCounterText.setTextColor(timeFreezeCharges > 0 ? 0xFF00FF00 : 0xFFFF0000);  // Verde se > 0, Vermelho se = 0
        }
        
        // Salvar no servidor
        saveAbilitiesToServer();
        
        // Iniciar cooldown
        startTimeFreezeCooldown();
        
        // Feedback visual: cronômetro fica MAIOR e AZUL BRILHANTE
        if (tvTime != null) {
            // The cyan text, glow and a 1.3x pop that settles at 1.1x stay until the tick that
            // ends the freeze resets them.
            tvTime.setTextColor(0xFF00E5FF); // Ciano/Azul brilhante
            // Adicionar glow effect
            tvTime.setShadowLayer(12, 0, 0, 0xFF00E5FF);
            // Animar o aumento
            tvTime.animate().scaleX(1.3f).scaleY(1.3f).setDuration(300)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        tvTime.animate().scaleX(1.1f).scaleY(1.1f).setDuration(300).start();
                    }
                }).start();
        }
    }
    
    private void startTimeFreezeCooldown() {
        // Same countdown as startCascadeCooldown, with its own flag and label. The cooldown and
        // the freeze run on separate clocks, so either may end first.
        timeFreezeCooldown = true;
        if (timeFreezeCooldownText != null) {
            timeFreezeCooldownText.setVisibility(View.VISIBLE);
        }
        long cooldownStartTime = SystemClock.uptimeMillis();
        Runnable cooldownRunnable = new Runnable() {
            @Override
            public void run() {
                long currentTime = SystemClock.uptimeMillis();
                long elapsed = currentTime - cooldownStartTime;
                long remaining = GameConfig.getAbilityCooldown() - elapsed;
                if (remaining > 0) {
                    int seconds = (int) Math.ceil(remaining / 1000.0);
                    if (timeFreezeCooldownText != null) {
                        timeFreezeCooldownText.setText(seconds + "s");
                    }
                    cooldownHandler.postDelayed(this, 100);
                } else {
                    timeFreezeCooldown = false;
                    if (timeFreezeCooldownText != null) {
                        timeFreezeCooldownText.setVisibility(View.GONE);
                    }
                }
            }
        };
        cooldownHandler.post(cooldownRunnable);
    }
    
    /**
     * Usa a habilidade Pontos Dobrados
     * Dobra os pontos até o fim da partida
     */
    private void useDoublePointsCard() {
        // The game decides whether activation is allowed. If it refuses, no charge is used and no
        // cooldown starts.
        if (doublePointsCharges <= 0 || game == null) {
            Log.d(TAG, "[DOUBLE_POINTS] Sem cargas disponíveis!");
            showRestoreAbilitiesDialog();
            return;
        }
        
        // Ativar pontos dobrados no jogo
        boolean activated = game.activateDoublePoints();
        if (!activated) {
            Log.d(TAG, "[DOUBLE_POINTS] Não foi possível ativar pontos dobrados!");
            return;
        }
        
        Log.d(TAG, "[DOUBLE_POINTS] Pontos dobrados ativado! Dura até o fim da partida.");
        
        // Atualizar contador (consome 1 carga)
        doublePointsCharges--;
        if (doublePointsCounterText != null) {
            doublePointsCounterText.setText(String.valueOf(doublePointsCharges));
            doublePointsCounterText.setTextColor(doublePointsCharges > 0 ? 0xFF00FF00 : 0xFFFF0000);
        }
        
        // Salvar no servidor
        saveAbilitiesToServer();
        
        // Iniciar cooldown
        startDoublePointsCooldown();
        
        // Read only for logging; the multiplier itself lives in the game.
        int multiplier = game.getPointsMultiplier();
        Log.d(TAG, "[DOUBLE_POINTS] Pontos Dobrados Ativado! x" + multiplier);
    }
    
    /**
     * Inicia cooldown da habilidade Pontos Dobrados
     */
    private void startDoublePointsCooldown() {
        // Same countdown as the other two cooldowns, tracked by doublePointsCooldown and
        // doublePointsCooldownText.
        doublePointsCooldown = true;
        if (doublePointsCooldownText != null) {
            doublePointsCooldownText.setVisibility(View.VISIBLE);
        }
        long cooldownStartTime = SystemClock.uptimeMillis();
        Runnable cooldownRunnable = new Runnable() {
            @Override
            public void run() {
                long currentTime = SystemClock.uptimeMillis();
                long elapsed = currentTime - cooldownStartTime;
                long remaining = GameConfig.getAbilityCooldown() - elapsed;
                if (remaining > 0) {
                    int seconds = (int) Math.ceil(remaining / 1000.0);
                    if (doublePointsCooldownText != null) {
                        doublePointsCooldownText.setText(seconds + "s");
                    }
                    cooldownHandler.postDelayed(this, 100);
                } else {
                    doublePointsCooldown = false;
                    if (doublePointsCooldownText != null) {
                        doublePointsCooldownText.setVisibility(View.GONE);
                    }
                }
            }
        };
        cooldownHandler.post(cooldownRunnable);
    }
    private WebView webViewLevelUp;
    /**
     * Guards showLevelUpDialog, so a second level-up while the overlay is open neither stacks a
     * second overlay nor takes a new pause snapshot. The level itself has already been advanced by
     * then.
     */
    private boolean isLevelUpDialogShowing = false;
    /**
     * The level handed to the page: showLevelUpDialog sets it, and the page can read it back
     * through getCurrentLevel.
     */
    private int pendingLevelUp = 0;
    private boolean isLevelUpAdLoaded = false;
    
    private static String getLevelUpAdUnitId() {
        // Same fallback as the other ID getters: any exception or link error gives an empty
        // string.
        try {
            return SecurityConfig.getLevelUpAdUnitId();
        } catch (Exception | UnsatisfiedLinkError e) {
            return "";
        }
    }
    
    /**
     * Configura o WebView para o diálogo de Level Up
     */
    private void setupLevelUpWebView() {
        // Returns quietly if the layout has no level-up WebView. Otherwise it exposes
        // LevelUpJsInterface as Android and preloads the page; closeLevelUpDialog reloads it after
        // every close, so each level-up starts from a fresh page.
        if (webViewLevelUp == null) return;
        
        webViewLevelUp.setBackgroundColor(Color.TRANSPARENT);
        webViewLevelUp.getSettings().setJavaScriptEnabled(true);
        webViewLevelUp.getSettings().setDomStorageEnabled(true);
        webViewLevelUp.getSettings().setLoadWithOverviewMode(true);
        webViewLevelUp.getSettings().setUseWideViewPort(true);
        
        // Adicionar interface JavaScript
        webViewLevelUp.addJavascriptInterface(new LevelUpJsInterface(), "Android");
        
        // Carregar HTML
        webViewLevelUp.loadUrl("file:///android_asset/candy_game/level_up.html");
    }
    
    /**
     * Interface JavaScript para comunicação entre JS e Java
     */
    private class LevelUpJsInterface {
        @JavascriptInterface
        public int getCurrentLevel() {
            // Returns the level stored by the latest showLevelUpDialog.
            return pendingLevelUp;
        }
        
        @JavascriptInterface
        public void showRewardedAd() {
            Log.d(TAG, "[LEVEL_UP] JavaScript chamou showRewardedAd()");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLevelUpRewardedAd();
                }
            });
        }
        
        @JavascriptInterface
        public void closeLevelUpDialog() {
            Log.d(TAG, "[LEVEL_UP] JavaScript chamou closeLevelUpDialog()");
            // Called straight from the bridge thread. closeLevelUpDialog clears its flag right
            // away but posts its view and timer work with runOnUiThread.
            CandyCrushActivity.this.closeLevelUpDialog();
        }
        
        @JavascriptInterface
        public void closeGame() {
            Log.d(TAG, "[LEVEL_UP] JavaScript chamou closeGame() - Fechando o jogo");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Closing first restores the board and reloads the page, then finish() ends
                    // the activity.
                    CandyCrushActivity.this.closeLevelUpDialog();
                    finish();
                }
            });
        }
        
        @JavascriptInterface
        public void restartGame() {
            Log.d(TAG, "[LEVEL_UP] JavaScript chamou restartGame() - Reiniciando o jogo completamente");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // runOnUiThread runs immediately when already on the UI thread. The close
                    // block therefore finishes before the reset below, and the new startTime set
                    // here replaces the one it computed.
                    CandyCrushActivity.this.closeLevelUpDialog();
                    
                    // Resetar o jogo completamente
                    if (game != null) {
                        game.resetGame();
                    }
                    
                    // Resetar todas as variáveis de tempo
                    timeRemaining = GameConfig.getGameTimeInitial();
                    initialTime = GameConfig.getGameTimeInitial();
                    // Starts a new full-length countdown: initialTime and timeRemaining go back to
                    // GameConfig.getGameTimeInitial() with startTime at now. isGameOver is cleared
                    // so the tick posted below keeps running.
                    startTime = SystemClock.uptimeMillis();
                    isGameOver = false;
                    isTimerPaused = false;
                    
                    // Atualizar UI
                    if (tvTime != null) {
                        tvTime.setText(String.format(Locale.getDefault(), "%.1fs", timeRemaining));
                    }
                    if (tvScore != null) {
                        tvScore.setText("0");
                    }
                    if (progressBar != null) {
                        progressBar.setProgress(0);
                    }
                    
                    // Reiniciar o timer
                    timerHandler.removeCallbacks(updateTimerThread);
                    // The runnable was removed just before this post, so exactly one tick chain
                    // runs even if one was still scheduled.
                    timerHandler.postDelayed(updateTimerThread, 0);
                    
                    // Forçar redesenho da GameView
                    if (gameView != null) {
                        // Setting the same game on the view again and invalidating forces a redraw
                        // of the reset grid.
                        gameView.setGame(game);
                        gameView.invalidate();
                    }
                    
                    Log.d(TAG, "[RESTART] Jogo reiniciado - Tempo: " + timeRemaining + "s");
                }
            });
        }
    }
    
    /**
     * Mostra o diálogo de Level Up com animações
     * Pausa o timer durante a exibição
     */
    private void showLevelUpDialog(int newLevel) {
        if (isLevelUpDialogShowing) {
            return;
        }
        
        Log.d(TAG, "[LEVEL_UP] Mostrando diálogo para level: " + newLevel);
        isLevelUpDialogShowing = true;
        pendingLevelUp = newLevel;
        
        // Pausar o timer
        isTimerPaused = true;
        // Pauses the countdown the same way a cascade does: ticks only redraw and battery use is
        // skipped. closeLevelUpDialog undoes this using the snapshot stored here.
        timeRemainingWhenPaused = timeRemaining;
        
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Primeiro mostrar o container
                View container = findViewById(R.id.webViewLevelUpContainer);
                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                    container.bringToFront();
                    // A very large translationZ, together with bringToFront, keeps the container
                    // above siblings that have elevation, which bringToFront alone does not
                    // outrank.
                    container.setTranslationZ(9999f);
                    
                    // Forçar o container pai a redesenhar
                    if (container.getParent() != null) {
                        ((ViewGroup) container.getParent()).invalidate();
                    }
                }
                
                // Esconder gameView DEPOIS
                if (gameView != null) {
                    gameView.setVisibility(View.INVISIBLE);
                }
                
                // Configurar e mostrar WebView
                if (webViewLevelUp != null) {
                    webViewLevelUp.bringToFront();
                    
                    // Chamar JavaScript para atualizar o level
                    String js = "setLevel(" + newLevel + ");";
                    // Tells the page which level to display. newLevel is an int, so the script
                    // needs no escaping.
                    webViewLevelUp.evaluateJavascript(js, null);
                }
            }
        });
    }
    
    /**
     * Fecha o diálogo de Level Up e retoma o jogo do nível atual
     */
    private void closeLevelUpDialog() {
        Log.d(TAG, "[LEVEL_UP] Fechando diálogo");
        isLevelUpDialogShowing = false;
        
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Primeiro fechar o WebView
                View container = findViewById(R.id.webViewLevelUpContainer);
                if (container != null) {
                    container.setVisibility(View.GONE);
                }
                
                // Mostrar o jogo DEPOIS
                if (gameView != null) {
                    gameView.setVisibility(View.VISIBLE);
                }
                
                // Retomar o timer
                isTimerPaused = false;
                // Resumes by rebasing from the snapshot taken when the dialog opened. Example:
                // initialTime 60 and a snapshot of 33.5 give startTime = now − 26500 ms, so the
                // clock continues at 33.5s.
                float timeElapsed = initialTime - timeRemainingWhenPaused;
                long simulatedElapsedMillis = (long)(timeElapsed * 1000);
                startTime = SystemClock.uptimeMillis() - simulatedElapsedMillis;
                
                // Recarregar a página do level_up.html para o próximo level up
                if (webViewLevelUp != null) {
                    // Reloading resets the page's state for the next level-up; showLevelUpDialog
                    // sends setLevel again when it opens.
                    webViewLevelUp.loadUrl("file:///android_asset/candy_game/level_up.html");
                }
            }
        });
    }
    
    /**
     * Mostra o anúncio de vídeo para o usuário assistir
     */
    private void showLevelUpRewardedAd() {
        Log.d(TAG, "[LEVEL_UP] Tentando mostrar anúncio de vídeo...");
        
        // Only UnityAds.isInitialized() is checked before showing. Every outcome ends in
        // closeLevelUpDialog, which resumes the timer: a show failure, any completion state, or
        // the SDK not being initialized. The page receives onAdFailed or onAdCompleted just before
        // it is reloaded.
        if (UnityAds.isInitialized()) {
            UnityAds.show(this, getLevelUpAdUnitId(), new UnityAdsShowOptions(), new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    Log.e(TAG, "[LEVEL_UP] Falha ao mostrar anúncio: " + message);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (webViewLevelUp != null) {
                                webViewLevelUp.evaluateJavascript("onAdFailed();", null);
                            }
                            closeLevelUpDialog();
                        }
                    });
                }

                @Override
                public void onUnityAdsShowStart(String placementId) {
                    Log.d(TAG, "[LEVEL_UP] Anúncio iniciado");
                }

                @Override
                public void onUnityAdsShowClick(String placementId) {
                    Log.d(TAG, "[LEVEL_UP] Anúncio clicado");
                }

                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                    Log.d(TAG, "[LEVEL_UP] Anúncio completo: " + state);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (webViewLevelUp != null) {
                                webViewLevelUp.evaluateJavascript("onAdCompleted();", null);
                            }
                            closeLevelUpDialog();
                        }
                    });
                }
            });
        } else {
            Log.e(TAG, "[LEVEL_UP] Unity Ads não inicializado!");
            closeLevelUpDialog();
        }
    }
    
    // ============ DIÁLOGO DE RESTAURAR HABILIDADES ============
    
    /**
     * Mostra o diálogo de restaurar habilidades quando uma habilidade está sem cargas
     */
    private void showRestoreAbilitiesDialog() {
        // Stops a second tap on an empty card from stacking another WebView on the root layout.
        if (isRestoreAbilitiesDialogShowing) {
            return;
        }
        
        isRestoreAbilitiesDialogShowing = true;
        
        // Pausar o timer
        isTimerPaused = true;
        // The same pause as the level-up dialog. closeRestoreAbilitiesDialog resumes from this
        // snapshot.
        timeRemainingWhenPaused = timeRemaining;
        Log.d(TAG, "[RESTORE] Timer PAUSADO em " + timeRemaining + "s - Diálogo de habilidades aberto");
        
        // Ocultar a gameView
        if (gameView != null) {
            gameView.setVisibility(View.INVISIBLE);
        }
        
        // Ocultar cardas de cascata para evitar sobreposição
        if (cascadeCardsLayout != null) {
            // The cards are hidden so they cannot be tapped through the overlay;
            // closeRestoreAbilitiesDialog shows them again.
            cascadeCardsLayout.setVisibility(View.INVISIBLE);
        }
        
        // Criar nova WebView para o diálogo
        if (webViewRestoreAbilities == null) {
            // A fresh WebView is created for each opening: closeRestoreAbilitiesDialog destroys it
            // and sets the field to null, so this branch runs every time. The bridge is named
            // Android to match the calls in the page script.
            webViewRestoreAbilities = new WebView(this);
            webViewRestoreAbilities.setBackgroundColor(Color.TRANSPARENT);
            webViewRestoreAbilities.getSettings().setJavaScriptEnabled(true);
            webViewRestoreAbilities.getSettings().setDomStorageEnabled(true);
            webViewRestoreAbilities.addJavascriptInterface(new RestoreAbilitiesJsInterface(), "Android");
        }
        
        // HTML do diálogo - valores dos cards
        String htmlContent = "<!DOCTYPE html>" +
                "<html>" +
                "<head>" +
                "<meta charset='UTF-8'>" +
                "<meta name='viewport' content='width=device-width, initial-scale=1.0'>" +
                "<style>" +
                "@import url('https://fonts.googleapis.com/css2?family=Poppins:wght@400;600;700;800&display=swap');" +
                "* { margin: 0; padding: 0; box-sizing: border-box; }" +
                "body { " +
                "font-family: 'Poppins', -apple-system, sans-serif; " +
                "display: flex; " +
                "justify-content: center; " +
                "align-items: center; " +
                "min-height: 100vh; " +
                "background: radial-gradient(circle at center, rgba(30,20,50,0.95) 0%, rgba(10,5,20,0.98) 100%); " +
                "}" +
                ".dialog { " +
                "background: linear-gradient(145deg, #2a2545 0%, #1a1530 50%, #15102a 100%); " +
                "border-radius: 28px; " +
                "padding: 36px 28px; " +
                "text-align: center; " +
                "width: 340px; " +
                "box-shadow: 0 25px 80px rgba(0,0,0,0.6), 0 0 40px rgba(138,43,226,0.15), inset 0 1px 0 rgba(255,255,255,0.1); " +
                "border: 1px solid rgba(138,43,226,0.3); " +
                "position: relative; " +
                "overflow: hidden; " +
                "}" +
                ".dialog::before { " +
                "content: ''; " +
                "position: absolute; " +
                "top: -50%; " +
                "left: -50%; " +
                "width: 200%; " +
                "height: 200%; " +
                "background: conic-gradient(from 0deg, transparent, rgba(138,43,226,0.1), transparent, rgba(255,215,0,0.1), transparent); " +
                "animation: rotate 8s linear infinite; " +
                "pointer-events: none; " +
                "}" +
                "@keyframes rotate { 100% { transform: rotate(360deg); } }" +
                ".content { position: relative; z-index: 1; }" +
                ".icon-top { " +
                "font-size: 50px; " +
                "margin-bottom: 12px; " +
                "filter: drop-shadow(0 4px 12px rgba(255,215,0,0.4)); " +
                "animation: bounce 2s ease-in-out infinite; " +
                "}" +
                "@keyframes bounce { 0%, 100% { transform: translateY(0); } 50% { transform: translateY(-8px); } }" +
                ".title { " +
                "color: #FFFFFF; " +
                "font-size: 26px; " +
                "font-weight: 800; " +
                "margin-bottom: 6px; " +
                "text-transform: uppercase; " +
                "letter-spacing: 2px; " +
                "text-shadow: 0 2px 20px rgba(138,43,226,0.5); " +
                "}" +
                ".subtitle { " +
                "color: rgba(255,255,255,0.6); " +
                "font-size: 13px; " +
                "margin-bottom: 28px; " +
                "font-weight: 400; " +
                "}" +
                ".abilities-container { " +
                "background: linear-gradient(135deg, rgba(60,50,90,0.6) 0%, rgba(40,30,70,0.6) 100%); " +
                "border-radius: 20px; " +
                "padding: 20px 16px; " +
                "margin-bottom: 28px; " +
                "border: 1px solid rgba(138,43,226,0.2); " +
                "backdrop-filter: blur(10px); " +
                "}" +
                ".abilities-label { " +
                "color: rgba(255,255,255,0.5); " +
                "font-size: 10px; " +
                "text-transform: uppercase; " +
                "letter-spacing: 2px; " +
                "margin-bottom: 16px; " +
                "font-weight: 600; " +
                "}" +
                ".abilities-row { display: flex; justify-content: space-around; align-items: center; }" +
                ".ability-item { text-align: center; flex: 1; }" +
                ".ability-icon-wrap { " +
                "width: 60px; " +
                "height: 60px; " +
                "background: linear-gradient(145deg, #3d3560, #2a2045); " +
                "border-radius: 16px; " +
                "display: flex; " +
                "align-items: center; " +
                "justify-content: center; " +
                "margin: 0 auto 10px; " +
                "box-shadow: 0 8px 20px rgba(0,0,0,0.3), inset 0 1px 0 rgba(255,255,255,0.1); " +
                "border: 1px solid rgba(138,43,226,0.3); " +
                "}" +
                ".ability-emoji { font-size: 28px; filter: drop-shadow(0 2px 4px rgba(0,0,0,0.3)); }" +
                ".ability-value { " +
                "color: #FFD700; " +
                "font-size: 22px; " +
                "font-weight: 800; " +
                "text-shadow: 0 0 10px rgba(255,215,0,0.5); " +
                "margin-bottom: 2px; " +
                "}" +
                ".ability-name { " +
                "color: rgba(255,255,255,0.5); " +
                "font-size: 9px; " +
                "text-transform: uppercase; " +
                "letter-spacing: 1px; " +
                "font-weight: 600; " +
                "}" +
                ".btn { " +
                "width: 100%; " +
                "padding: 18px; " +
                "border: none; " +
                "border-radius: 14px; " +
                "font-size: 15px; " +
                "font-weight: 700; " +
                "cursor: pointer; " +
                "margin-bottom: 12px; " +
                "transition: all 0.3s ease; " +
                "text-transform: uppercase; " +
                "letter-spacing: 1px; " +
                "position: relative; " +
                "overflow: hidden; " +
                "}" +
                ".btn::after { " +
                "content: ''; " +
                "position: absolute; " +
                "top: 0; " +
                "left: -100%; " +
                "width: 100%; " +
                "height: 100%; " +
                "background: linear-gradient(90deg, transparent, rgba(255,255,255,0.2), transparent); " +
                "transition: left 0.5s; " +
                "}" +
                ".btn:active::after { left: 100%; }" +
                ".btn:active { transform: scale(0.97); }" +
                ".btn-watch { " +
                "background: linear-gradient(135deg, #9B6DFF 0%, #7B4DDF 50%, #6B3DCF 100%); " +
                "color: #FFFFFF; " +
                "box-shadow: 0 8px 25px rgba(123,77,223,0.4), inset 0 1px 0 rgba(255,255,255,0.2); " +
                "}" +
                ".btn-watch.disabled { " +
                "background: linear-gradient(135deg, #666 0%, #555 50%, #444 100%); " +
                "color: rgba(255,255,255,0.5); " +
                "box-shadow: none; " +
                "pointer-events: none; " +
                "}" +
                ".btn-watch .loader { " +
                "display: inline-block; " +
                "width: 16px; " +
                "height: 16px; " +
                "border: 2px solid rgba(255,255,255,0.3); " +
                "border-top-color: #fff; " +
                "border-radius: 50%; " +
                "animation: spin 1s linear infinite; " +
                "margin-right: 8px; " +
                "vertical-align: middle; " +
                "}" +
                "@keyframes spin { to { transform: rotate(360deg); } }" +
                ".btn-close { background: linear-gradient(135deg, #FF5252 0%, #E53935 50%, #C62828 100%); color: #FFFFFF; box-shadow: 0 8px 25px rgba(229,57,53,0.3), inset 0 1px 0 rgba(255,255,255,0.2); margin-bottom: 0; }" +
                ".sparkle { position: absolute; width: 4px; height: 4px; background: #FFD700; border-radius: 50%; animation: sparkle 2s ease-in-out infinite; }" +
                ".sparkle:nth-child(1) { top: 20%; left: 15%; animation-delay: 0s; }" +
                ".sparkle:nth-child(2) { top: 30%; right: 20%; animation-delay: 0.5s; }" +
                ".sparkle:nth-child(3) { bottom: 40%; left: 25%; animation-delay: 1s; }" +
                "@keyframes sparkle { 0%, 100% { opacity: 0; transform: scale(0); } 50% { opacity: 1; transform: scale(1); } }" +
                "</style>" +
                "</head>" +
                "<body>" +
                "<div class='dialog'>" +
                "<div class='sparkle'></div>" +
                "<div class='sparkle'></div>" +
                "<div class='sparkle'></div>" +
                "<div class='content'>" +
                "<div class='icon-top' style='display:none;'></div>" +
                "<div class='title' style='display:none;'></div>" +
                "<div class='subtitle'>Assista um vídeo e ganhe habilidades</div>" +
                "<div class='abilities-container'>" +
                "<div class='abilities-label'>Você vai receber</div>" +
                "<div class='abilities-row'>" +
                "<div class='ability-item'>" +
                "<div class='ability-icon-wrap'><img src='data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAFAAAABQCAMAAAC5zwKfAAADAFBMVEVHcEz9mCT9uFX9cRK1nYi3l3u6lXerl4S+lHL7TwH9WwH7fxf3RQKxkX39YB7Tkl7WLhv8aRv8ihz9aQSpkoHiIQv9ViH8oF38nRb9q039jz/ZjlT9YgL1OgHYkF39wlz6glv7gCb6VgL3jTf6imf9r1z8jir8pR7HjWrkXA3YjFr7dCLlOQn4Tx7OHBO7nIL0OBjcHAvhj1D5pGj7Xj79/vz3WS/8dy7+6rPJDQvwUgP9yD71SBnbPwv+6KPBGiP4UhrqYgr80Jj7gTP7rST+9tXxlET9nEvoSB7wUCqqiHLvWDDxk0nhUA370ov9+u3YkFrQiVXvnlTtSR/dklX+7sP7pjnsXzKthWz8bEPpKA3qbj781r38yX3uQwTHmXfel1X7f1v72Xn5hy7aPzG0no7wkkniVDf71Gzhe0rmklDnv5/zq3r8/PX8lFf6YBP83KXrhz+rh3PammP3ZgX1mkTlpZr969L84InfmmHtuoz6oWfKzMnfxa78sxj95cbTxr3O1NTdjlC53+P7sIrbi1L7rEPIhVnjhGzHq4/5szPtp2D93LnRiVb8y1Lz4cbvcRPlmlrctbXxdiv6qE7UmGmjxdP6lhH8vkG+hmT8nSf6wW7lk4LwjjLsoGjenmyb1+ih3eLb5uW4w77hqnS6vsT9kXjukVe0z9bZsIav6vR9xuD0gEbF1dbxhhfm+PndfUj748biuJLY4+PF8vff8fH7s2rZpqeypZjRlY/i0MP6xajKsbjz8Nrms3XIo3z6skn6+ey3hGjy0bHdtKGwn5TzxYDgZE3du4jhuoKZxNbKraDMhFbh3NfI7O3L3dfulS/31qzyyI/Itpr8uUjSwq6ujXj83Jq+t6HLXjT2xZDtypbSXx/JoX/BQiHvsGGjzdC+YkHUyKKerrO1YU354rDGR0nrZCL59+bjdji8w7z5vVj95ripISXL1c+oPzn62G7Fa2ro6+D+lgL9iAH9jAH+kQL+lxr+mwH9gwP8bwP9jRD9fQf9lDH8dwT9lQ+gMemdAAAA83RSTlMA//7+Bw0TAxn+/v7+LP4h/v7+/iL+/v7+/v4s/v5n/vL+/uT9/v7+YP5W/f7+/jb+/kj+/v39/vz+/vv8/vv+7/7+/vr94f7+/kTwV/7+/Xm+4vM8/P79WP7+/P7+/lDM/f3p/mJo/vv82Pv97/Ty/eds1f7m/vj95Pzz9fz99Pr6ivr96t2a/EP73euq/Bf9w/34+MVrt/dz9fz9/bGc+upj59H6/v74yfn5+1b+++Hk8/r69fb9e/z79/wo3uPJ24nc/aBc/d+E+PjZ9+fkocXJz+DzuOfi6+Gn+bX6/OXT4+KydP3fvsCqs9b5xODb+5PH+PrWAAAGQklEQVR42u3Y2VNTVwAG8APJzc0GCRAIYQ+QsIYlhEWWsKMggiwKEZBFKiAoGsCAigoaZFEH9w6IWKGgiKJoXYp2hCpjrUtFq1Y7drF2fOhihyxkgfRg/4J741v58nBfzvzmOznnzD1zAVjIQhbyv8uPXl6xkeH+HwdDYmN1Oksul0sjLPsY3WINBgOPdyUoKCiea+VrLOcVa7A1TQ9O5+VXsdnx8Ra1xnXcAznnFbLEdFPe4sV2drL43Q7aKGPq2W53di6ISzPlcDiLZ/lcn9DdVG0sbm7Cy9aj3NnZeZ7jcGZNaHotYYxKxV1xmcFjJdRMOWq1paXOZJav0etpcfhBWM+U58zzUKvVOoVSpTIxKDUamoOrVqv1xNXP1mQlz9RUrbY1KD9EoVKplHotxTF8LgqX18Xn8dRqE7Xqvyg1M9PTKq0jjB4HWKrmW/JnTWCgMj0flUI1PZNGpa+mh4djB5fR+Hy72VkoznOw2rRSAZ8KK0oOnWJTixn8xSeUx7aDos5ggNzMzIxCoZme1mgoFArVldBJxAq+tnDPh6CdTqczzHNwRRTTSk4nlUJ1SOMkM7F6TOjlF9vZWerUBgPkFB+8tEMOVCutlXk89zccYKu7RBJqCbfgecWHqJQFXq6uDvXaOf7wdaze3+Yh7gMSicTcwoJAo+k1MEpFN5VCcegOK5gdbsS8xH7mIQMDEpE5BC0Ier1+DnI8OvSs5upXDlZOYAYXUZJFAyIbGxtzaFpZ6TX6Ari6FIe4OY2JOH8bQAFAESxgtCBZJBEJ8qFoA0tqayl0Otwttdo5j57GkcvzQ4RCTGBAcn5xiMAmRGRuY+5KpTs60imurha1ted7Gm98fhCOOISpICBGWq9iykSRgpzdyascreHhhactvLa2s2dL5c7G24NwSMUmTGL0KmvrQPizXhQYaB3q6Ou4mgJFr8GmxKbKyi1V8VIAfDCBfwYwSyG1CCYw0NfXMWr16vBltMEbTX/t2iIODjuU8RLOGlvFACast8gvkOnr6xu1RLAkb3jwn9HvC5GTvVUFVbxQ0I0RTAlYxfTz82OWjo0Vl5Udvw3z7a+jL9rIN9Cg9KDu0AskrFsxOqDUL5rJLC3LK/t9s2xs54P1d++O9no/uj3CDnKP4/qAcuxiQGlpaVlr6+bNVw+e7tv7vuNIZbP3vS/P9ruz02a5oATzccmNji47vvn61Rtvfn7Qd7ejJbOmcrn30MhQBzutwISLlOB78RG/aHrx5Mnphswkt7qG0SfLGU6AzU5MUHMR8Rl84rXTZ870DzUkXXCrk4/27emdApy0tPZ0SyCewvmyP9n/rqgjM+nCuNu6h95T/evbOInlPRAMxntRPFlUVPTwjVvSmrqafb3NqeMdieXb0y17QDDem+a9A4+L+t64ydckyWumnNYeDiv51FZNA6/wgmdP1zzOuC9Pkq/JlH/dXPRTonP7inYaCQSjOMFdlz57nFG0bpO87quLGQnlK/Z7GDxo34D6erwXupMjlyFYc6Fhb117e1hYhK2OMIcY4YG2ocJ9R2r2yuUJCWLx/ogIAqETgBIE4A9y8eJ9l66urhJxfYTtfgsCCl69x6+dAmHi7OX8ru0RG8URXZ1d1Qh5chI/Nw7ehZFJ8R4e7Rt3dPdUP222t7dnGDHbYJD4HBzyUR+Wya5sqH76nVCYzWAwiLi9ESAWAx8fLlu2dWtMzK1UoVBozyAz8M8XQZ+jPoeHN8iuVMfccvJemyrMnm+IG7wEXqIIG3qZ1TEtE06pEDxnzyCRcINN4A8gOCw7Xled1fKs2dNpMtX7qD0ZP4hsQ8dBTozLmHvW62fHPJ08J1Ol5xhGgMT16Bni8FIXl5islowJJ0/ppPfRUzcRMhn3lHeSThCzjrdCsOPYhNTT863w6LVzCAn/ovQ9OkFcKmt1iczoP3ZNKpW+Lcw9R0ZI+BuCFBIiynIZiCzsz23+JDd3MtuMQSIaAwJwIBf+h4KsA/6F0raUQn8zFhlBSMaAaMrSpS6RkUivWcpNfwiakYkoagwIWGaSHcWCMiJCumlmxmKx/InGeQCQ7khCJIIclMggs1hkTxYRGBvitTui4py8ikIWy6khBTXaAyjKAsQf2Hl5FRX3Fz6FLWQhHyv/AmECT0PR8TtNAAAAAElFTkSuQmCC' style='width:40px;height:40px;'></div>" +
                "<div class='ability-value'>10</div>" +
                "<div class='ability-name'>Cascata</div>" +
                "</div>" +
                "<div class='ability-item'>" +
                "<div class='ability-icon-wrap'><img src='data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAFAAAABQCAMAAAC5zwKfAAADAFBMVEVHcEweSHYiUX2+/P3G/P3O/P2j9PlBd5AYQnEkU4Os9vkWO2wuYI41c6XW+/yZ8PgxZZbd/f2A2vAVV4Gb+PsvaqSH8Pc+cYul+/y3/P0mWYuQ8fUeSn639vqG4fbA9vqu+/1w0usUQHuA7PM2bZsUTXsu0O1nzeWR4vE7gLGS6PhZqNJlxd85d65mutxBeJ9/5O580Oua5/NCn87l/f0VRYRZu9yh7PZq3eqK6fFKjbyN3O2R9/uq7vZdsdkhY5BzzuRRs9R04+1KqNZ32epHlsbt/v4+fqh26fUbW6AucK5o4/E/u9EkaZolW5hSnsx68/dAsdste7cUX4kiXoNGg7RsxucsWYZYyd5r7PMu3u0fX6o75vEVocMoYqAmy+YXgqcSZ5IScpgZS44tkccifcV12/QUep8aU5lfv+MddbGz8PcwncxQvuM8irg3yuRvvuBOst8rfaxS1OMkwORb5/Fa3epK6/NAvuEytNZrs9RayOkkhs9Ers0icr0haLRNvtdK3+7L9vkcuNYmcqQ4lNA+i8MWl7lB0+c5l8RjnbU5gLwloNhyr8U1qNEYjK8ph71KgKdJyOgbVZEda6pHy91nqstAxNZgstA8o9lOlrYlqeQYTod0u9Rb0uowhMY5tMkdfrs62PFTi7Bm0vBeocMsn7yC2OeAzeEilNJi1uN6xeUUrsyK0+pc8fV0xd02qcJUlsIX2+ktk7kxwNwtWnQSMmJRob4/dZJNqMpelrgfi8Wl5fAocZOF+fsYaM6b3uxYrMcri64ghd4XaqFN1O5e2/IbdtgtuO0mqcpq9vhAosBDi61fvdU/lrUpfp/2/v4lluU49PQi6vByscZ0scpqo8EWx9qBwte/7vSy5+9N9/ZVk61urMKMzeBKg56X1+YVWsNjoLd7ucwqVnBJf5c1ZH4pWHhpp7+TzdxkoLin6/V5vdB5v9N1sMOf3eqQzNtWjqe88vh3vtOW4e+56vLV+fuk3OeY0d/M8/ef2uVRkKu26fFAfJqy3ectZoVH//lFAAABAHRSTlMA/v7+/v7+B/7+/v7+/v7+/v7+/v7+/hH+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v4d/v4s/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+JP7+OP7+/v3+/v79/v7+/v7+/v7+/v7+/v7+/v7+/kP9/v78/f3+clv9V/z+kHZIjXGa26a/4ZTArbnQq+rj1cTsgebUWtmdwe/DAhbh8QAACllJREFUeNrtmHdUm9cVwDWQhEBCEgIMGkwZSYDYQgixQewltjDL7L2XMMsIjACzN8GAwZgNNmBjkI0ZNiExGMcBjwwc20nT1mkzmqbJSdNWsuP2pGmRkvqfnuN7dCS9973vd+5977777n0AwGt5Lf8nUqngUrlmZRD8qnjfqjozHlxs61X88hUBv3CsMF6ktZ1K+P2r0jChMSHD51gf+ftXpWG/Z1F6Qvas2w//7Pqb9G8r/LwLJuQ0xyW5cxphL5qiD0x64MP3/kOnjoblsXrHF7i6RwCA/S8xUP8985/1QYnO6T39z/8ewJ4AbEx/CfC94mmXS0/+1T5yx+XAZZTFgqSCNSr36ux79xvsxRbbu2hIB/zg6lL6FcaHAECD2MA75hgXPWMmk2LKgjhr6dkTH44dmBiInjDtp7MOpCNOy3EMbCpEQNjeHTcdSuqEm1sreYJMcU5OJmvsmFdWUlgAwDMbmyX9WBPpiH6UfnBFKgCA8YRU4rmOoRX9MmA5IpQxar+Tpa9vnk4W2fpBHDTSKpIs5TTmh4amqn9FBINV8Up4izivvLyhzKjMhaLmHtNV0zWLyTHi0xPQJDPbE9LhUr9pWJgoUDAHq0FQMpm6YWAZA3tFcn+6M6ffrTouJ/WML83W0Na9/pzDj472SBIxtOLAU0bBTwniMjOXrwEhW3RbWNjgtSyWMtj2DrWKV32pQVb6LLMjL3DFq4egYHXPf5w7FDAYJfM7c++CRykaH62tnTF4mJp8ZpJ6Vdlwdqfd38kKTa13fr5bVqmsw7V79EDsLS4YNbxq/pwa07GgArO2uNg5ObqjX7wd5F1FnV3bQZmZKftQzUTeXbHqayHJ3r3R2b3vUDrv382f85OzzM0NZXSP3DszZlvcuX/P1ReJ1FokViYMOPn4+M9Ssg7YbNErTyQgmSyM0vt3uHMrKoyCgolch539/ZGRXhFveb9zmrpNGzkwpPinH0uiBWfZil38iCQdG1zUuBjI3EpuQS7XMdfSYGfszEjvcMvI8vK94U4WSRmN7iaSj6W3eQQzTC5J4dqwb1wsuSthfvmWHR1yBRMTXmvbvYvDI0ZGLcvLwwdjRiMIBLrbMDgpvk2DoqglVUTEcwunwt0KugocLWVCBy9cuLWzuP3ASCSkZaPFEQQIhGjJ0S9P8lDmpErD+yuTabkyxXUc7OqylJvoGBws9Qotvb1t5Epls62QRugQIBABj8xaKj/lo5/9VAogBsJ0nFrpN17xmujKtezo6hIIhjJL17dr0zicbCopBIFG4zyY7KwEH2WfamlO1qsajtZzeGOvHVWRtV4dXZkYTCVm4bYBx0VJg3EKDUIgicpqSBrNsLzWw0O8+x6uHsrTgFC4eQIGuXu+dOfChcELgwIFJt6Ul0HlYPILUc1oOEKtFipaaWXbgWQfDydiMkWC21RSjOXCoYo7a923Bx3On1+/sKBQWJjfuLvOIUbpqtTDcQhWjiuLAMRB9VI0acFEiV5oM8uxiYYaZHSP9O7u7O7urvOIM+Ezp6uqOGq6UW7tQAKhs/fiMFwe5zGKovizVyVOIcM+F8qjoK6RRli929d2r+WkqYWHz4zbeaepReWtHCPIywJDEIiQYYKexQDR39ZJIpBSKnjLQNGWZIQoxmIDA6k5adbhYYVxbW1p4bp5Su3DQBACDcKFtBA89Gsn66kSY+ye+vmTzdBRW1dXJEnEu7bmLVwJCyss6esTDuXxVdu15UEIBBBOw3mPZaFscyKdJB35n6fPdwww7GXYbDQIFBwYgvPm+M1FDQnpfSW6W3zNdrqsHToETkLq50BMoLXTkdWSXPvz/luZ6UznBNNKV5BsYOBRuE+zdd5p3RIx8PRp1ZSjBDjCyko5Q0aHRzFlxtF6Ppe08U44kON0DIKpJBAcBASC4LgylXfe2Ipvo49vbZSone0DAgOxSFn/qrRmPbmKZI9GScA6TsZ8Sv+SB9IIeBkYchkoC09R2djYKtGOjd+6/qZceR8B6+pNCrALqM9Q19Oad2r9TNKqmKrnnOvRpwXJgoDy8rKyQEK5ysb1oXg6veSd62/6pfQdDTwaKIv1xi75Kt7Ua6xNf9ogybFz1k+ULNGGW4Ja4IhAWXnt8oTrj98poceKgW+fxWKx17BHbx2/5WDCalVpjCN/KOkQPcdpTytxuEgioYOCMuxCtPvK/R5f3yqJjR3fEgMD7E6QY45jb5ktqbMs++c7Kq9c+u+sI2Kf0lOpz6nXmba6t2wVtFaMEGl48vHjrXF67LjuxtbM2bYAbMC1zfn5RlU9qDWvEVJ5iG7f/VH8LVOt7O00UFzcgg66jYTLX5YvzxfN4YZIw6E33nhbeGM9MSYxusmLh2KetFbtIEpaZMDvnLPb7fyPzVJMDdFiXIv2AHNoaKaMTheGzcz4nT1eGh2dOM87mWmMmrn5ViZKEu9APV3dIyeyvnlyGokGyV82MrrsUx4fH58kr92+Mb4hbF8PXamJSeTxBcZclUz+goSc82PIesWzJyfO0IPKpqeRCDgiCzg5SdDG0bVlgfJ97ik3jsc05XrWRNc05W6ClVRu8nXrDo+thp0AwKd/J0MI2uzqSRoJAexEIpGyBHkgUJaAxR6PwQbEhHo11UREZOKZd2X4QgHzUN5HzwPHp5/+iRhJQGQnWzFIrkakILYiGhcIxOGw3onrRTEx0U1NEXhrOZXCgrmpqfDQrwGALw0kpNh/+EGVgrTqHIBmXSQhfQ0NXHFHcSDR1og5zitKTBysqYmIwquA787djxBAWxvFJ8DhJeClS3uV5KxpZQoKNWk762ut74q2s7MLuJFYldjMy6/hq04J5vCYuyfvR+T5PRUkl0rORGB13zHMfGn7qwN6NmYmnIuGOJy3d5VQeLZpNzqazw8zBstovq9zP4L/docnYC90SWKqVNcAk/nat94KRy0bGDWxdUUiq3yq4gzSGpvWa5oiOpTyNVJt3r0/FcXFr3TNimqiNYnAI4DUK+pOF9E0ZHUPdMxw0tCpyiwNrLnAq+DhdYh4iIy5iKdjrRme+QwmDl77hwPFe/172CMm+xRcm2RRUg1lGZaq16Z5ThQtCFCeOpp3VTW5fH64tdrmaUfPZ1KWFeKIpJpMVY6kKafH9ZyGjo5acj09uW5+J8NX1Ph3p6aiBF/xtIrOoSyvSAcU+YKmk4NWlqFPZGy9O1lxWiZ3U+CXn5mPFwpThEKhbsFmA8DpwSaHcVXaCvJpNhTQa6POVk7S1qaW+8eBi5I5wqIbKe03hA5bUeDPHESTpwZI6BmVti4NTgXAREWiuplZexKdTk9yV2x3d79RXrLJ8xQoacHqyH95PkyxZ1Q6noa4aj9wXZt9pFPUOlBWVlZekjY+nhaX1z8h18oRVRKwP/84cJIidd0Mu/LB0+fnhRt3qyivqP9cKx4qXlXyuQxxhvFyGOQLaYF1gN/uvcjVkns/bLjS8DLn+Chb8dfehjx8eRD+xHX3vp19sQN+/TXL/ic/bXcDXt6O/Er5+Df/Pr2v+nLtk9f3i6/ltfyP8g+b0pUqngSMbAAAAABJRU5ErkJggg==' style='width:40px;height:40px;'></div>" +
                "<div class='ability-value'>6</div>" +
                "<div class='ability-name'>Pausa</div>" +
                "</div>" +
                "<div class='ability-item'>" +
                "<div class='ability-icon-wrap'><img src='data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAFAAAABQCAMAAAC5zwKfAAADAFBMVEVHcEz3wT32xEGNdTT1vzv82XD4y0z3y1L1wTz62m71wDz6y0/602H3y0/5zVP61WWReTj3xUL3yk761GL823T51WH60Fn93HD4x0b3zlT5yEj5z1f2xkf6zVT3zlL81mj96Iz51mj2xT/82nL82m380V773nn94nv1xEP60Fz6zlH83Hb60FT70Vv7z1f62Gj74Hv3xUX93Xf3yUr72m/1wj/95YL+3nT92Gj401/97I383XL3ykz933j92muNdS/+6oeOdjP40Fr52G34yEv3yEj81F/94H31wTn50lv+7pT801z1xkT83W3933v0yEf5zlb61mP96o/701786YH3wz384XP75Hf81GH712v60V781GP7zlb72G782Gr72mv71mX+5n/72Wz3y0r52Wv95Hz975n80mH51mb5y1H+6YT4yU/92nD7437+54j812L85ID41GL95YX50Vf87pD3wDv733SPdy/953f943/0w0H87Zb3x0T5zE/622j86IX97In5x0T80Vn733D+4naRejL73HD+32/3zVD85Yj+8Zb2wjr/85v0vjr88Jz92GX84W/5013865L75YX76In1yUv+6Hz5y1P98qD/9aP6ykr732v75nv62GX+7ZH864X74Xb83Gn622T91WX4xD7/8JH743KOdy776o341WT+2Gr744P512v+64H95XL/9aj84YH/64n4w0D/74r86H3/7YT0wj373HX/74762XD98JOLdSz723L/85uhij//7o2hiz+umEj74H1/aiN7ZR//9KX+75b765ukjkH0xEL66ZSIcyq9p1b76pLBq1j96Yivmkvw3oydhzr1443n1of+64mMdy3/75Tr2IL04pD34oT77Z7r2IO/q1yplUDkz3f86Yzl0nm/qlqkjkC6pEv+8aCXgjbLuGizn0rbyHj76Ii0nk6zn1O5oU2nkjzw3ITXw3LWxHLo1H7TvmnItmnUvmni0YTeyXGkkD/Yw3G4okr03n/Fsmblz3Z/aiKkgyT0PW7BAAABAHRSTlMA/v4C/v7+/v7+/v7+/v7+Af7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v4J/gX+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v7+/v/+/v7+/v7+/g7+/v7+/v7+/v7+/v7+Ev7+/v79/v3+/v7+/v7+/v7+/v79/v7+/v7+/v7+/v7+/hf+/v7+/v3+/P7+/v7+/v7+/f79Nf74IfotUf4oHvX13z7+00Fe6W7lauFcytz2T+3O6dfrrZSby93agnSs8WeepcDwfI1Brryuz5p5u8DK2YiNwOyu6HzVvwyPZQAAAfFJREFUeNpjYBgFo2AUjIJRMApGwSgYBVQCAtWTOld3dpZ8o5J5fRv25Ihs37NTWy2PKuYFbVdWdma13rMz1nlPERXMm2EeG6s9ZV5XX73tTk5lK8oNnBy7ZucKMCtt+5o1q0nUzXyoE8Z8VjAFLCKOMKVAXl7kMGkG5qYoFkBYpw30nTcC6SOd6rnVUNn5ioqcj0gyz/7QSlF9sBs/qK0sXFOPJn2osNCamTQXvrXm4Qk0AJqnHSEsnIsmuV7RyXIyqVHwQMTTid/s4HZPnvRKNKmbyk6aq46THKmnVkWJaUZrakYZoLtvDbsk/woykskdfWk5uQCxMjTheYEBksFbyEp4ZpLs7OxR9mjZZSIvu3cIWeZ9F+WzsWHna0MRTHXK5osiz32nE3hd2Kfb8PIim6geYDyVZwVZ5h3mmWrsYnFZc6q/jT5csL1DxtUtizz3Cfto2KQwMJzXk/Exhpno66LhGnyDLPOYhZmYpOrA6THqZJUMxNfxElUnhQ6QWbSIVhnWQVhfpU9K+IIY+lWMjKa88s1tZc3NC8oKSDRwuWcgjHlMGsy0r2XkYDTdZmrKFMrEZCoo6UhpcejIy8LFVcrFAoS9LFwe7OUUF7BzA9gDJNklJfmkpdmdpPMFRuvsUTAKRsEoGAWjYBSMApIBAHOKekQkAErMAAAAAElFTkSuQmCC' style='width:40px;height:40px;'></div>" +
                "<div class='ability-value'>2</div>" +
                "<div class='ability-name'>x2</div>" +
                "</div>" +
                "</div>" +
                "</div>" +
                "<button id='btnWatch' class='btn btn-watch disabled' onclick='watchAd()'><span class='loader'></span>CARREGANDO...</button>" +
                "<button class='btn btn-close' onclick='closeDialog()'>Continuar</button>" +
                "</div>" +
                "</div>" +
                "<script>" +
                "var adReady = false;" +
                "function watchAd() { if(adReady) { Android.watchAdForAbilities(); } }" +
                "function closeDialog() { Android.closeRestoreDialog(); }" +
                "function enableWatchButton() { adReady = true; var btn = document.getElementById('btnWatch'); btn.classList.remove('disabled'); btn.innerHTML = 'ASSISTIR VÍDEO'; }" +
                "</script>" +
                "</body>" +
                "</html>";
        
        // The page is inline with a null base URL. Its watch button starts disabled with adReady
        // false, and only enableWatchButton, called from Java once loadRestoreAbilitiesAd
        // succeeds, lets watchAd reach Android.watchAdForAbilities. The Continuar button always
        // calls closeRestoreDialog.
        webViewRestoreAbilities.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
        
        // Adicionar o WebView à tela
        FrameLayout rootLayout = findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        );
        // Added to the activity's content root at full size and brought to front, so it covers the
        // board and HUD until closeRestoreAbilitiesDialog removes it.
        rootLayout.addView(webViewRestoreAbilities, params);
        webViewRestoreAbilities.bringToFront();
        
        // The ad load starts only after the WebView is assigned and attached, because its success
        // callback looks up webViewRestoreAbilities to enable the button.
        Log.d(TAG, "[RESTORE] Diálogo de restaurar habilidades mostrado");
        
        // Carregar anúncio
        loadRestoreAbilitiesAd();
    }
    
    /**
     * Fecha o diálogo de habilidades e retoma o timer
     */
    private void closeRestoreAbilitiesDialog() {
        // Removes and destroys the WebView and sets the field to null, so a later
        // enableWatchButton callback finds null and is skipped.
        if (webViewRestoreAbilities != null) {
            FrameLayout rootLayout = findViewById(android.R.id.content);
            rootLayout.removeView(webViewRestoreAbilities);
            webViewRestoreAbilities.destroy();
            webViewRestoreAbilities = null;
        }
        if (gameView != null) {
            gameView.setVisibility(View.VISIBLE);
        }
        // Mostrar cardas de cascata novamente
        if (cascadeCardsLayout != null) {
            cascadeCardsLayout.setVisibility(View.VISIBLE);
        }
        // Clearing this flag also ends loadRestoreAbilitiesAd's retry loop at its next step.
        isRestoreAbilitiesDialogShowing = false;
        
        // Retomar o timer
        isTimerPaused = false;
        // Example: initialTime 45 and a snapshot of 20.0 give startTime = now − 25000 ms. The
        // clock resumes at 20.0s, and time spent in the dialog or watching the ad is not counted.
        float timeElapsed = initialTime - timeRemainingWhenPaused;
        long simulatedElapsedMillis = (long)(timeElapsed * 1000);
        startTime = SystemClock.uptimeMillis() - simulatedElapsedMillis;
        Log.d(TAG, "[RESTORE] Timer RETOMADO em " + timeRemainingWhenPaused + "s - Diálogo fechado");
    }
    
    /**
     * Mostra o anúncio para restaurar habilidades
     */
    private void showRestoreAbilitiesAd() {
        // Taps are ignored until an ad is loaded. The flag is cleared before showing, so a quick
        // second tap cannot start another show.
        if (!isRestoreAbilitiesAdLoaded) {
            Log.e(TAG, "[RESTORE] Anúncio ainda não carregado!");
            return;
        }
        
        isRestoreAbilitiesAdLoaded = false;
        
        if (UnityAds.isInitialized()) {
            UnityAds.show(this, getRewardedAdUnitId(), new UnityAdsShowOptions(), new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    // On a show failure the dialog stays open and the timer stays paused while a
                    // new load starts.
                    Log.e(TAG, "[RESTORE] Erro ao mostrar anúncio: " + message);
                    Log.e(TAG, "[RESTORE] Erro ao carregar vídeo");
                    loadRestoreAbilitiesAd(); // o botão volta a funcionar quando o novo anúncio carregar
                }

                @Override
                public void onUnityAdsShowStart(String placementId) {
                    Log.d(TAG, "[RESTORE] Anúncio iniciado");
                }

                @Override
                public void onUnityAdsShowClick(String placementId) {
                    Log.d(TAG, "[RESTORE] Anúncio clicado");
                }

                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                    Log.d(TAG, "[RESTORE] Anúncio completo: " + state);
                    // Only a COMPLETED state restores charges; any other outcome just closes the
                    // dialog. closeRestoreAbilitiesDialog runs right after the restore request is
                    // sent, so play resumes before the new counts arrive.
                    if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                        // Restaurar as habilidades pelo servidor
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                restoreAbilitiesFromVideo();
                                closeRestoreAbilitiesDialog();
                            }
                        });
                    } else {
                        // Anúncio não completado (pulado ou erro)
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeRestoreAbilitiesDialog();
                            }
                        });
                    }
                }
            });
        } else {
            Log.e(TAG, "[RESTORE] Unity Ads não inicializado!");
            // Em caso de falha no ads, restaura mesmo assim
            restoreAbilitiesFromVideo();
            closeRestoreAbilitiesDialog();
        }
    }
    
    // Interface JavaScript para restaurar habilidades
    private class RestoreAbilitiesJsInterface {
        @JavascriptInterface
        public void watchAdForAbilities() {
            Log.d(TAG, "[RESTORE] JavaScript chamou watchAdForAbilities()");
            // Both bridge calls move to the UI thread because they add or remove views and change
            // timer state.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showRestoreAbilitiesAd();
                }
            });
        }
        
        @JavascriptInterface
        public void closeRestoreDialog() {
            Log.d(TAG, "[RESTORE] JavaScript chamou closeRestoreDialog()");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeRestoreAbilitiesDialog();
                }
            });
        }
    }
}
