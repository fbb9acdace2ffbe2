/*
 * Checks in the background whether the installed app's version is below a minimum version supplied
 * by the server, and reports the result through a callback. checkForUpdate reads the version name
 * from PackageManager and sends a GET to the server's check-update endpoint with that version as a
 * query parameter. It parses the JSON reply and decides with compareVersions. The result goes to
 * onUpdateAvailable with a filled UpdateInfo, to onNoUpdateNeeded, or to onError, and all of these
 * run on the executor thread rather than the main thread.
 */
package com.cyneno.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.cyneno.security.SecurityConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Verificador de atualização do aplicativo
 * 
 * Faz uma requisição para o servidor no arquivo check-update.php
 * e retorna se há uma atualização obrigatória disponível.
 */
public class UpdateChecker {
    private static final String TAG = "UpdateChecker";
    
    // URL base para buscar a versão mínima do servidor
    private static String getBaseUrl() {
        // SecurityConfig may throw, or fail to link its native method with UnsatisfiedLinkError;
        // either way the fixed host is used, so a request URL can still be built.
        try {
            return SecurityConfig.getBaseUrl();
        } catch (Exception | UnsatisfiedLinkError e) {
            return "https://service.example";
        }
    }
    
    /**
     * Every method here is called from the executor's worker thread, so a caller that touches
     * views must switch to the main thread itself.
     */
    public interface UpdateCheckCallback {
        void onUpdateAvailable(UpdateInfo updateInfo);
        void onNoUpdateNeeded();
        void onError(String error);
    }
    
    private Context context;
    private ExecutorService executor;
    
    /**
     * Keeping the application context avoids holding on to an Activity; each instance has its own
     * single-thread executor, so its checks run one at a time in the order they were submitted.
     */
    public UpdateChecker(Context context) {
        this.context = context.getApplicationContext();
        this.executor = Executors.newSingleThreadExecutor();
    }
    
    /**
     * Obtém a versão atual do app
     */
    public String getAppVersion() {
        try {
            // If the package lookup fails, the version "1.0.0" is reported and sent to the server
            // instead.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Erro ao obter versão do app", e);
            return "1.0.0";
        }
    }
    
    /**
     * Verifica se há atualização disponível
     */
    public void checkForUpdate(UpdateCheckCallback callback) {
        // The whole check runs inside this task, and any exception (network, JSON parsing or a
        // missing "data" object) ends in onError with the exception's message.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String appVersion = getAppVersion();
                    String urlString = getBaseUrl() + "/api/v1/app/check-update.php?version=" + appVersion;
                    
                    Log.i(TAG, "🔄 Verificando atualização - Versão do app: " + appVersion);
                    Log.i(TAG, "🔄 URL: " + urlString);
                    
                    URL url = new URL(urlString);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestProperty("Content-Type", "application/json");
                    
                    // getResponseCode sends the request; any code other than 200 is reported as
                    // "HTTP Error: " followed by the code.
                    int responseCode = connection.getResponseCode();
                    Log.i(TAG, "🔄 Response code: " + responseCode);
                    
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader reader = new BufferedReader(
                            new InputStreamReader(connection.getInputStream()));
                        StringBuilder response = new StringBuilder();
                        String line;
                        // readLine drops line breaks, so a multi-line body is joined into one
                        // string; JSON parsing is not affected.
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                        }
                        reader.close();
                        
                        String responseStr = response.toString();
                        Log.i(TAG, "🔄 Response: " + responseStr);
                        JSONObject json = new JSONObject(responseStr);
                        
                        // A reply without "success": true goes to onError with the server's
                        // "error" text, or a default message when that field is absent.
                        if (json.optBoolean("success", false)) {
                            JSONObject data = json.getJSONObject("data");
                            
                            boolean updateEnabled = data.optBoolean("update_enabled", false);
                            // For example, app "1.2.0" against min_version "1.3" compares 1 = 1,
                            // then 2 < 3, giving -1, so needsUpdate is true; a missing min_version
                            // falls back to "1.0.0".
                            String minVersion = data.optString("min_version", "1.0.0");
                            String currentVersion = data.optString("current_version", appVersion);
                            
                            Log.i(TAG, "🔄 Versão do app: " + appVersion);
                            Log.i(TAG, "🔄 Versão mínima (min_version): " + minVersion);
                            Log.i(TAG, "🔄 Versão atual no servidor: " + currentVersion);
                            
                            // Verifica se a versão do app é menor que a versão mínima
                            int comparison = compareVersions(appVersion, minVersion);
                            boolean needsUpdate = comparison < 0;
                            
                            Log.i(TAG, "🔄 Comparação: " + appVersion + " vs " + minVersion + " = " + comparison);
                            Log.i(TAG, "🔄 Precisa atualizar: " + needsUpdate);
                            
                            // Both the server flag and the version test must hold; with
                            // update_enabled false, even an outdated app gets onNoUpdateNeeded.
                            if (updateEnabled && needsUpdate) {
                                // Atualização necessária
                                UpdateInfo info = new UpdateInfo();
                                info.updateRequired = true;
                                // force_update defaults to false, and missing URL or notes fields
                                // become empty strings rather than null.
                                info.forceUpdate = data.optBoolean("force_update", false);
                                info.appVersion = appVersion;
                                info.currentVersion = currentVersion;
                                info.minVersion = minVersion;
                                info.downloadUrl = data.optString("download_url", "");
                                info.secondaryDownloadUrl = data.optString("secondary_download_url", "");
                                info.releaseNotes = data.optString("release_notes", "");
                                
                                Log.i(TAG, "📲 Atualização necessária! App v" + appVersion + " < min_version v" + minVersion);
                                Log.i(TAG, "📲 " + info.toString());
                                
                                callback.onUpdateAvailable(info);
                            } else {
                                Log.i(TAG, "✅ App está atualizado (v" + appVersion + " >= min_version v" + minVersion + ")");
                                callback.onNoUpdateNeeded();
                            }
                        } else {
                            String error = json.optString("error", "Erro desconhecido");
                            Log.e(TAG, "❌ Erro na resposta: " + error);
                            callback.onError(error);
                        }
                    } else {
                        Log.e(TAG, "❌ HTTP Error: " + responseCode);
                        callback.onError("HTTP Error: " + responseCode);
                    }
                    
                    connection.disconnect();
                    
                } catch (Exception e) {
                    Log.e(TAG, "❌ Erro ao verificar atualização", e);
                    callback.onError(e.getMessage());
                }
            }
        });
    }
    
    /**
     * Compara duas versões semânticas
     * 
     * @return negativo se v1 < v2, positivo se v1 > v2, 0 se iguais
     * 
     * Exemplos:
     * - compareVersions("1.0.0", "1.0.1") = -1 (1.0.0 < 1.0.1)
     * - compareVersions("2.0.0", "1.9.9") = 1 (2.0.0 > 1.9.9)
     * - compareVersions("1.0.0", "1.0.0") = 0 (iguais)
     */
    public static int compareVersions(String v1, String v2) {
        // Remove prefixos como "v"
        v1 = v1.replaceFirst("^[vV]", "");
        // Only one leading "v" or "V" is removed, so "vv1.0" keeps its second v and that part
        // parses as 0.
        v2 = v2.replaceFirst("^[vV]", "");
        
        // The dot is escaped because split takes a regular expression; an unescaped "." would
        // match every character.
        String[] parts1 = v1.split("\\.");
        String[] parts2 = v2.split("\\.");
        
        // The shorter version is padded with zeros, so "1.0" and "1.0.0" compare as equal.
        int maxLength = Math.max(parts1.length, parts2.length);
        
        for (int i = 0; i < maxLength; i++) {
            int num1 = 0;
            int num2 = 0;
            
            try {
                if (i < parts1.length) {
                    // A part that is not a plain integer, such as "0-beta" or a number too large
                    // for int, throws and counts as 0, so "1.0-beta" equals "1.0".
                    num1 = Integer.parseInt(parts1[i].trim());
                }
            } catch (NumberFormatException e) {
                num1 = 0;
            }
            
            try {
                if (i < parts2.length) {
                    num2 = Integer.parseInt(parts2[i].trim());
                }
            } catch (NumberFormatException e) {
                num2 = 0;
            }
            
            // Parts compare as numbers, not text, so "1.10" versus "1.9" returns 1; the result is
            // always -1, 0 or 1, never the difference.
            if (num1 < num2) {
                return -1;
            } else if (num1 > num2) {
                return 1;
            }
        }
        
        return 0;
    }
    
    /**
     * Limpa recursos
     */
    public void shutdown() {
        // shutdown lets a check that is already queued finish, but any later checkForUpdate call
        // is rejected by the executor with a RejectedExecutionException.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }
    
    /**
     * Classe com informações de atualização
     */
    public static class UpdateInfo {
        /**
         * UpdateInfo objects built by checkForUpdate always have this set to true, since one is
         * only built when an update is needed.
         */
        public boolean updateRequired;
        public boolean forceUpdate;
        public String appVersion;
        public String currentVersion;
        public String minVersion;
        public String downloadUrl;
        public String secondaryDownloadUrl;
        public String releaseNotes;
        
        /**
         * Null and empty both count as absent; checkForUpdate stores an empty string when the
         * server omits the secondary URL.
         */
        public boolean hasSecondaryUrl() {
            return secondaryDownloadUrl != null && !secondaryDownloadUrl.isEmpty();
        }
        
        @Override
        public String toString() {
            return "UpdateInfo{" +
                    "updateRequired=" + updateRequired +
                    ", forceUpdate=" + forceUpdate +
                    ", appVersion='" + appVersion + '\'' +
                    ", currentVersion='" + currentVersion + '\'' +
                    ", minVersion='" + minVersion + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    ", secondaryDownloadUrl='" + secondaryDownloadUrl + '\'' +
                    ", releaseNotes='" + releaseNotes + '\'' +
                    '}';
        }
    }
}
