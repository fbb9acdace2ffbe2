/*
 * Serves the game's tuning values (grid and match rules, bombs, battery, timers, ability charges
 * and level thresholds) from native code through static getters, so no value is stored in Java.
 * The static block loads native-lib when the class first initializes, which happens before any
 * getter can run.
 */
package com.cyneno.security;

import android.util.Log;

/**
 * GameConfig
 * Todas as configurações do jogo são obtidas do código nativo (NDK)
 */
public class GameConfig {
    
    private static final String TAG = "GameConfig";
    
    static {
        // No try/catch here: if the library cannot load, class initialization fails, and later
        // uses of GameConfig throw NoClassDefFoundError instead of returning values.
        System.loadLibrary("native-lib");
        Log.i(TAG, "Biblioteca nativa carregada");
    }
    
    // Grid e Jogabilidade
    public static native int getGridSize();
    public static native int getNumCandyTypes();
    public static native int getInitialBombs();
    public static native int getMinMatchLength();
    public static native int getMinComboForBomb();
    
    // Bateria
    public static native int getBatteryMin();
    public static native int getBatteryInitial();
    public static native int getBatteryDrainInterval();
    
    // Tempo
    public static native int getGameTimeInitial();
    public static native int getTimeFreezeDuration();
    
    // Habilidades
    public static native int getAbilityCooldown();
    public static native int getCascadeTargetPieces();
    public static native int getMaxDoublePointsCharges();
    public static native int getMaxCascadeCharges();
    public static native int getCascadeRestoreCharges();
    public static native int getDoublePointsRestoreCharges();
    public static native int getTimeFreezeRestoreCharges();
    
    // Progressão de Nível
    public static native int getLevelIncrementMin();
    public static native int getLevelIncrementMax();
    public static native int getLevel1Threshold();
    public static native int getLevel2Threshold();
    public static native int getLevel3Threshold();
}
