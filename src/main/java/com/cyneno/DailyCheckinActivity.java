/*
 * Hosts a local HTML check-in page in a WebView and connects it to the check-in endpoint. When the
 * page finishes loading, loadCheckinStatus fetches the status with a GET, decides whether the
 * button stays enabled, and passes the result to the page's updateUI function. The page calls back
 * through the object registered as "Android": onCheckinRequested runs performCheckin, which POSTs,
 * notifies the page and then reloads the status. Every page update goes through evaluateJavascript
 * on the UI thread, and an unauthenticated user only gets an error toast.
 */
package com.cyneno;

import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.cyneno.api.ApiClient;

import java.util.Locale;

import org.json.JSONObject;

public class DailyCheckinActivity extends AppCompatActivity {
    
    private static final String TAG = "DailyCheckinActivity";
    private WebView webView;
    private ApiClient apiClient;
    private RankingManager rankingManager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_checkin);
        
        // Inicializa dependências
        apiClient = ApiClient.getInstance(this);
        rankingManager = RankingManager.getInstance(this);
        
        // Configura WebView
        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // The page's script defines updateUI, showToast and onCheckinSuccess, so JavaScript must
        // be enabled for every evaluateJavascript call below to work.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        
        // Adiciona interface JavaScript
        webView.addJavascriptInterface(new WebAppInterface(), "Android");
        
        // Carrega HTML
        webView.loadUrl("file:///android_asset/daily_checkin/index.html");
        
        // The status is requested only after the page has loaded, so the result is always passed
        // to a fully loaded page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadCheckinStatus();
            }
        });
    }
    
    /**
     * A non-success status, a parse error and a network error all fall back to updateUI(true, 0,
     * 0, ""), which leaves the button enabled with zero counts.
     */
    private void loadCheckinStatus() {
        if (!apiClient.isAuthenticated()) {
            runOnUiThread(() -> {
                webView.evaluateJavascript("showToast('Erro: usuário não autenticado', true)", null);
            });
            return;
        }
        
        apiClient.makeGetRequest("/api/v1/checkin.php", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Log.d(TAG, "Status check-in: " + response.toString());
                    
                    // getString, getBoolean and getInt throw when a key is missing, which lands in
                    // the catch below and resets the UI to the enabled default.
                    if (response.getString("status").equals("success")) {
                        boolean canCheckin = response.getBoolean("can_checkin");
                        int totalCheckins = response.getInt("total_checkins");
                        String lastCheckin = response.optString("last_checkin", "");
                        
                        // Usa total_checkins como streak para exibição
                        int consecutiveDays = totalCheckins;
                        
                        // Se já fez check-in após o último reset, desabilita
                        if (totalCheckins > 0 && lastCheckin != null && !lastCheckin.isEmpty()) {
                            String lastResetDatetime = response.optString("last_reset_datetime", "");
                            Log.d(TAG, "last_reset_datetime: " + lastResetDatetime);
                            
                            // Comparação simples: se last_checkin >= data e hora do último reset
                            if (!lastResetDatetime.isEmpty() && lastCheckin.compareTo(lastResetDatetime) >= 0) {
                                canCheckin = false;
                                Log.d(TAG, "Já fez check-in após o último reset! Desabilitando botão.");
                            }
                        }
                        
                        Log.d(TAG, "canCheckin final: " + canCheckin);
                        
                        // The lambda needs an effectively final copy because canCheckin may have
                        // been reassigned above.
                        final boolean finalCanCheckin = canCheckin;
                        runOnUiThread(() -> {
                            updateUI(finalCanCheckin, consecutiveDays, totalCheckins, lastCheckin);
                        });
                    } else {
                        runOnUiThread(() -> updateUI(true, 0, 0, ""));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Erro ao processar resposta", e);
                    runOnUiThread(() -> updateUI(true, 0, 0, ""));
                }
            }
            
            @Override
            public void onError(String error) {
                Log.e(TAG, "Erro ao carregar status do check-in: " + error);
                runOnUiThread(() -> updateUI(true, 0, 0, ""));
            }
        });
    }
    
    /**
     * Builds a call such as updateUI(false, 5, 5, "...") with Locale.US, so the integers are never
     * formatted with locale-specific digits. JSONObject.quote turns the date into a quoted,
     * escaped JS string literal, so an empty date becomes "". The inner runOnUiThread lets any
     * thread call this method.
     */
    private void updateUI(boolean canCheckin, int streakCount, int totalCheckins, String lastCheckinDate) {
        runOnUiThread(() -> {
            Log.d(TAG, "updateUI - canCheckin: " + canCheckin + ", streakCount: " + streakCount + ", totalCheckins: " + totalCheckins);
            String js = String.format(Locale.US, "updateUI(%b, %d, %d, %s)", 
                canCheckin, streakCount, totalCheckins, JSONObject.quote(lastCheckinDate));
            Log.d(TAG, "JavaScript a executar: " + js);
            webView.evaluateJavascript(js, null);
        });
    }
    
    /**
     * This runs from the JavaScript bridge, which does not run on the main thread, so every
     * WebView call here is wrapped in runOnUiThread. The POST carries an empty JSON body.
     */
    private void performCheckin() {
        if (!apiClient.isAuthenticated()) {
            runOnUiThread(() -> {
                webView.evaluateJavascript("showToast('Erro: usuário não autenticado', true)", null);
            });
            return;
        }
        
        try {
            JSONObject emptyBody = new JSONObject();
            apiClient.makePostRequest("/api/v1/checkin.php", emptyBody, new ApiClient.ApiCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        Log.d(TAG, "Resposta check-in: " + response.toString());
                        
                        if (response.getString("status").equals("success")) {
                            int pointsEarned = response.getInt("points_earned");
                            
                            // The page shows the earned points first, then the status is fetched
                            // again so the button state and counts come from the server.
                            runOnUiThread(() -> {
                                webView.evaluateJavascript(
                                    String.format(Locale.US, "onCheckinSuccess(%d)", pointsEarned), null);
                                // Recarrega o status após o check-in
                                loadCheckinStatus();
                            });
                        } else {
                            // A missing message key throws and shows the generic processing toast
                            // instead. The text is quoted before it is spliced into the script.
                            String errorMsg = response.getString("message");
                            runOnUiThread(() -> {
                                webView.evaluateJavascript(
                                    String.format("showToast(%s, true)", JSONObject.quote(errorMsg)), null);
                                loadCheckinStatus();
                            });
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Erro ao processar resposta do check-in", e);
                        runOnUiThread(() -> {
                            webView.evaluateJavascript("showToast('Erro ao processar resposta', true)", null);
                        });
                    }
                }
                
                @Override
                public void onError(String error) {
                    Log.e(TAG, "Erro ao fazer check-in: " + error);
                    runOnUiThread(() -> {
                        webView.evaluateJavascript("showToast('Erro ao conectar com servidor', true)", null);
                    });
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Erro ao criar requisição de check-in", e);
            runOnUiThread(() -> {
                webView.evaluateJavascript("showToast('Erro ao criar requisição', true)", null);
            });
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public class WebAppInterface {
        @JavascriptInterface
        public void onBackPressed() {
            // finish must run on the main thread, and bridge calls arrive off it.
            runOnUiThread(() -> finish());
        }
        
        @JavascriptInterface
        public void onCheckinRequested() {
            performCheckin();
        }
    }
}
