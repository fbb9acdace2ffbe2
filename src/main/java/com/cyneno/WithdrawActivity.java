/*
 * Shows a withdrawal form as a bundled HTML page in a WebView and links it to the backend through
 * a JavaScript bridge named Android. After the page finishes loading, the balance is fetched and
 * pushed into the page as points. When the page calls requestWithdraw, the amount is checked
 * against a minimum and against that cached balance, and only then is a request with the PIX key
 * data sent. Every refusal, failure or server reply calls the page's resetButton(), and a
 * successful request closes the activity.
 */
package com.cyneno;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.cyneno.api.ApiClient;
import com.cyneno.api.ApiResponse;

import org.json.JSONObject;

/**
 * Activity para solicitar saques usando WebView
 */
public class WithdrawActivity extends AppCompatActivity {
    
    private WebView webView;
    private ApiClient apiClient;
    /**
     * Kept in reais. It stays 0.0 until the balance call succeeds, so any request made before then
     * is refused as insufficient.
     */
    private double currentBalance = 0.0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        
        // Inicializar componentes
        apiClient = ApiClient.getInstance(this);
        webView = findViewById(R.id.webview);
        
        // Configurar WebView
        setupWebView();
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for both the Android bridge and the evaluateJavascript calls that
        // drive the page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        
        // Adicionar interface JavaScript
        webView.addJavascriptInterface(new WebAppInterface(), "Android");
        
        // Carregar página local
        webView.loadUrl("file:///android_asset/withdraw/index.html");
        
        // onPageFinished fires after each completed page load, so reloading the page fetches the
        // balance again.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Página carregada, injetar saldo
                loadUserBalance();
            }
        });
    }
    
    private void loadUserBalance() {
        apiClient.getUserBalance(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Switches to the UI thread before touching the WebView, which must be used from
                // the thread that created it.
                runOnUiThread(() -> {
                    try {
                        ApiResponse apiResponse = new ApiResponse(response);
                        if (apiResponse.isSuccess() && apiResponse.hasData()) {
                            JSONObject data = apiResponse.getData();
                            // A missing or non-numeric balance becomes 0.0.
                            currentBalance = data.optDouble("balance", 0.0);
                            // Converter para pontos (saldo * 100)
                            int points = (int) (currentBalance * 100);
                            // The int cast truncates: a balance of 0.125 gives 12.5, sent to
                            // setBalance as 12 points.
                            webView.evaluateJavascript("setBalance(" + points + ");", null);
                        }
                    } catch (Exception e) {
                        showToast("Erro ao carregar saldo");
                    }
                });
            }
            
            @Override
            public void onError(String error) {
                runOnUiThread(() -> showToast("Erro de conexão"));
            }
        });
    }
    
    private void requestWithdraw(double amount, String pixKeyType, String pixKey) {
        try {
            JSONObject withdrawData = new JSONObject();
            // JSONObject.put rejects NaN. An amount of NaN passes both bridge checks, so it ends
            // up in the catch below.
            withdrawData.put("amount", amount);
            withdrawData.put("pix_key_type", pixKeyType);
            withdrawData.put("pix_key", pixKey);
            
            apiClient.requestWithdraw(withdrawData, new ApiClient.ApiCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    runOnUiThread(() -> {
                        ApiResponse apiResponse = new ApiResponse(response);
                        // Runs before the outcome is checked, so the page button is re-enabled
                        // whether the request succeeded or not.
                        webView.evaluateJavascript("resetButton();", null);
                        if (apiResponse.isSuccess()) {
                            showToast("Saque solicitado com sucesso!");
                            finish();
                        } else {
                            showToast(apiResponse.getError());
                        }
                    });
                }
                
                @Override
                public void onError(String error) {
                    runOnUiThread(() -> {
                        webView.evaluateJavascript("resetButton();", null);
                        showToast("Erro: " + error);
                    });
                }
            });
            
        } catch (Exception e) {
            webView.evaluateJavascript("resetButton();", null);
            showToast("Erro ao processar saque");
        }
    }
    
    /**
     * Only writes the message to the debug log; nothing is shown on screen.
     */
    private void showToast(String message) {
        Log.d("WithdrawActivity", message);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    
    /**
     * Interface para comunicação JavaScript -> Android
     */
    public class WebAppInterface {
        
        /**
         * Called by page script with all three values as strings. The amount must use a dot, so
         * 10.50 parses but 10,50 throws and ends in the catch.
         */
        @JavascriptInterface
        public void requestWithdraw(String amountStr, String pixKeyType, String pixKey) {
            try {
                double amount = Double.parseDouble(amountStr);
                
                // The minimum is inclusive: 10 passes, 9.99 is refused.
                if (amount < 10) {
                    runOnUiThread(() -> showToast("Valor mínimo: R$ 10,00"));
                    runOnUiThread(() -> webView.evaluateJavascript("resetButton();", null));
                    return;
                }
                
                // Compared in reais with the cached balance, not with the points value shown in
                // the page; with a balance of 25.0, an amount of 30 is refused.
                if (amount > currentBalance) {
                    runOnUiThread(() -> showToast("Saldo insuficiente"));
                    runOnUiThread(() -> webView.evaluateJavascript("resetButton();", null));
                    return;
                }
                
                WithdrawActivity.this.requestWithdraw(amount, pixKeyType, pixKey);
                
            } catch (Exception e) {
                runOnUiThread(() -> {
                    showToast("Erro ao processar saque");
                    webView.evaluateJavascript("resetButton();", null);
                });
            }
        }
        
        @JavascriptInterface
        public void showToast(String message) {
            // Bridge methods are called off the UI thread, so the message is posted to it first.
            runOnUiThread(() -> WithdrawActivity.this.showToast(message));
        }
        
        @JavascriptInterface
        public void goBack() {
            runOnUiThread(() -> finish());
        }
    }
}
