/*
 * Shows a bundled HTML history page in a WebView and supplies it with two lists fetched from the
 * API. The page calls loadPointsHistory or loadTransactionsHistory through the "Android" bridge.
 * Each asks ApiClient for data, and its callback moves to the UI thread, pulls a JSON array out of
 * the response, escapes it with escapeJson and hands it to a page function through
 * executeJavascript. Failures hand the page an empty array instead. onDestroy tears the WebView
 * down and nulls the field, and executeJavascript checks that field before running any script.
 */
package com.cyneno;

import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyneno.api.ApiClient;
import com.cyneno.api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryActivity extends AppCompatActivity {
    private static final String TAG = "HistoryActivity";

    /**
     * Set in onCreate and cleared in onDestroy; executeJavascript treats null as meaning the page
     * is gone and drops the script.
     */
    private WebView webView;
    private ApiClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);

        apiClient = ApiClient.getInstance(this);

        // Configurar WebView com aceleração de hardware
        webView = findViewById(R.id.webview);
        webView.setBackgroundColor(0x0A0E27);
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on, or neither the page script nor its calls into the "Android"
        // bridge would run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Adicionar interface JavaScript
        webView.addJavascriptInterface(new WebAppInterface(), "Android");

        // Carregar página local
        webView.loadUrl("file:///android_asset/history/index.html");
    }

    public class WebAppInterface {

        @JavascriptInterface
        public void loadPointsHistory() {
            Log.d(TAG, "Loading points history...");

            apiClient.getPointsHistory(new ApiClient.ApiCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // The WebView may only be touched on the UI thread, so all response handling
                    // is posted there.
                    runOnUiThread(() -> {
                        try {
                            Log.d(TAG, "Points history response: " + response.toString());

                            ApiResponse apiResponse = new ApiResponse(response);
                            // Only a response that is both successful and carries data is read. A
                            // success whose data has no "history" array still sends "[]" through
                            // the else branch below.
                            if (apiResponse.isSuccess() && apiResponse.hasData()) {
                                JSONArray historyArray = apiResponse.getData().optJSONArray("history");

                                if (historyArray != null) {
                                    String historyJson = historyArray.toString();
                                    Log.d(TAG, "Setting points history: " + historyJson);
                                    // The array reaches the page as a single-quoted JS string, for
                                    // example setPointsHistory('[{"points":10}]'), so the page
                                    // receives text rather than an object.
                                    executeJavascript("setPointsHistory('" + escapeJson(historyJson) + "');");
                                } else {
                                    Log.d(TAG, "No history array found");
                                    executeJavascript("setPointsHistory('[]');");
                                }
                            } else {
                                Log.e(TAG, "API response not successful");
                                executeJavascript("setPointsHistory('[]');");
                            }

                        } catch (Exception e) {
                            // Any parse or runtime error also falls back to an empty list, so
                            // every outcome still ends in a setPointsHistory call.
                            Log.e(TAG, "Error processing points history", e);
                            executeJavascript("setPointsHistory('[]');");
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    runOnUiThread(() -> {
                        Log.e(TAG, "Error loading points history: " + error);
                        executeJavascript("setPointsHistory('[]');");
                        showToast("Erro ao carregar histórico de pontos");
                    });
                }
            });
        }

        @JavascriptInterface
        public void loadTransactionsHistory() {
            Log.d(TAG, "Loading transactions history...");

            apiClient.getWithdrawalHistory(new ApiClient.ApiCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    runOnUiThread(() -> {
                        try {
                            Log.d(TAG, "Transactions history response: " + response.toString());

                            ApiResponse apiResponse = new ApiResponse(response);
                            if (apiResponse.isSuccess() && apiResponse.hasData()) {
                                JSONObject data = apiResponse.getData();

                                // Tentar diferentes nomes de array
                                JSONArray historyArray = data.optJSONArray("withdrawals");
                                // Keys are tried in the order withdrawals, history, transactions,
                                // and the first that holds an array wins. A key holding a
                                // non-array makes optJSONArray return null, so the next key is
                                // tried.
                                if (historyArray == null) {
                                    historyArray = data.optJSONArray("history");
                                }
                                if (historyArray == null) {
                                    historyArray = data.optJSONArray("transactions");
                                }

                                if (historyArray != null) {
                                    String historyJson = historyArray.toString();
                                    Log.d(TAG, "Setting transactions history: " + historyJson);
                                    executeJavascript("setTransactionsHistory('" + escapeJson(historyJson) + "');");
                                } else {
                                    Log.d(TAG, "No history array found");
                                    executeJavascript("setTransactionsHistory('[]');");
                                }
                            } else {
                                Log.e(TAG, "API response not successful");
                                executeJavascript("setTransactionsHistory('[]');");
                            }

                        } catch (Exception e) {
                            Log.e(TAG, "Error processing transactions history", e);
                            executeJavascript("setTransactionsHistory('[]');");
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    runOnUiThread(() -> {
                        Log.e(TAG, "Error loading transactions history: " + error);
                        executeJavascript("setTransactionsHistory('[]');");
                        showToast("Erro ao carregar histórico de transações");
                    });
                }
            });
        }

        @JavascriptInterface
        public void goBack() {
            // finish must run on the UI thread, and bridge calls arrive on a WebView thread.
            runOnUiThread(() -> finish());
        }
    }

    /**
     * Callers are already on the UI thread, so runOnUiThread runs the script at once rather than
     * queuing it. The null check drops scripts that arrive after onDestroy.
     */
    private void executeJavascript(String script) {
        if (webView != null) {
            runOnUiThread(() -> webView.evaluateJavascript(script, null));
        }
    }

    /**
     * Makes the text fit inside a single-quoted JS literal. Backslashes are doubled first so the
     * backslashes added by the later replacements are not doubled again. For example, ["it's
     * \"x\""] becomes ["it\'s \\"x\\""], which JS reads back as the original text.
     */
    private String escapeJson(String json) {
        return json.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    private void showToast(String message) {
        Log.d(TAG, message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            // Loading about:blank first stops the page and its scripts before cache and history
            // are cleared. destroy comes last because the WebView is unusable after it, and
            // nulling the field makes late callbacks skip executeJavascript.
            webView.loadUrl("about:blank");
            webView.clearCache(true);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
