/*
 * Wipes the app's local data for a full logout: one named SharedPreferences file, the internal and
 * external cache directories, and the contents of the internal files directory. cleanupAllData
 * runs these four steps in a fixed order, and each step catches its own exceptions, so a failure
 * in one is logged and the later steps still run. Every directory is cleared through deleteDir,
 * which removes files recursively but leaves the directories themselves in place.
 */
package com.cyneno.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;

/**
 * Gerenciador de limpeza de dados para logout completo
 */
public class DataCleanupManager {
    private static final String TAG = "DataCleanupManager";
    private Context context;

    public DataCleanupManager(Context context) {
        // Keeps the application context, so this object can outlive the activity that created it
        // without holding on to that activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Limpa TODOS os dados do app: SharedPreferences, Cache, arquivos temporários
     */
    public void cleanupAllData() {
        Log.d(TAG, "Iniciando limpeza completa de dados...");
        
        clearSharedPreferences();
        clearInternalCache();
        clearExternalCache();
        clearTempFiles();
        
        Log.d(TAG, "Limpeza completa finalizada!");
    }

    /**
     * Limpa todos os dados do SharedPreferences
     */
    private void clearSharedPreferences() {
        try {
            Log.d(TAG, "Limpando SharedPreferences...");
            SharedPreferences prefs = context.getSharedPreferences("YoungMoneyPrefs", Context.MODE_PRIVATE);
            // Only the "YoungMoneyPrefs" file is emptied, and other preference files are left as
            // they are; apply() updates the in-memory values at once and writes to disk in the
            // background.
            prefs.edit().clear().apply();
            Log.d(TAG, "SharedPreferences limpo com sucesso");
        } catch (Exception e) {
            Log.e(TAG, "Erro ao limpar SharedPreferences", e);
        }
    }

    /**
     * Limpa o cache interno do app
     */
    private void clearInternalCache() {
        try {
            Log.d(TAG, "Limpando cache interno...");
            File cacheDir = context.getCacheDir();
            deleteDir(cacheDir);
            Log.d(TAG, "Cache interno limpo com sucesso");
        } catch (Exception e) {
            Log.e(TAG, "Erro ao limpar cache interno", e);
        }
    }

    /**
     * Limpa o cache externo do app
     */
    private void clearExternalCache() {
        try {
            Log.d(TAG, "Limpando cache externo...");
            File externalCacheDir = context.getExternalCacheDir();
            // getExternalCacheDir returns null when shared storage is unavailable; the step is
            // then skipped but still logs success.
            if (externalCacheDir != null) {
                deleteDir(externalCacheDir);
            }
            Log.d(TAG, "Cache externo limpo com sucesso");
        } catch (Exception e) {
            Log.e(TAG, "Erro ao limpar cache externo", e);
        }
    }

    /**
     * Limpa arquivos temporários do app
     */
    private void clearTempFiles() {
        try {
            Log.d(TAG, "Limpando arquivos temporarios...");
            // This is the app's private files directory, not a temporary folder, so every file the
            // app stored there is removed.
            File tempDir = context.getFilesDir();
            deleteDir(tempDir);
            Log.d(TAG, "Arquivos temporarios limpos com sucesso");
        } catch (Exception e) {
            Log.e(TAG, "Erro ao limpar arquivos temporarios", e);
        }
    }

    /**
     * Apaga recursivamente os arquivos dentro de um diretório (os diretórios permanecem)
     */
    private void deleteDir(File dir) {
        // A null argument or a plain file does nothing, so a single file passed in directly is
        // never deleted.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    File file = new File(dir, child);
                    if (file.isDirectory()) {
                        deleteDir(file);
                    } else {
                        // The result of delete() is not checked; a file that cannot be removed
                        // stays and the loop moves on.
                        file.delete();
                    }
                }
            }
        }
    }
}
