/*
 * Hosts the invite page in a WebView built in code and gives it an "Android" bridge for the user
 * id, the clipboard, sharing to two messaging apps, and checking or redeeming invite codes. Code
 * checks and redemptions go to ApiClient, and each callback posts to the UI thread and answers by
 * calling onValidationResult or onInviteCodeUsed in the page. The back button first steps back
 * through the page's own history before leaving the activity.
 */
package com.cyneno;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyneno.api.ApiClient;

import org.json.JSONObject;

public class InviteActivity extends AppCompatActivity {
    private WebView webView;
    private ApiClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        apiClient = ApiClient.getInstance(this);

        // The WebView is the whole content view, so no layout file is involved.
        webView = new WebView(this);
        setContentView(webView);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Registered before loadUrl so the bridge already exists when the page's scripts first
        // run.
        webView.addJavascriptInterface(new WebAppInterface(), "Android");
        webView.loadUrl("file:///android_asset/invite/index.html");
    }

    @Override
    public void onBackPressed() {
        // Back steps through in-page navigation first; the activity closes only when the WebView
        // has no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public class WebAppInterface {
        @JavascriptInterface
        public String getUserId() {
            // The returned string goes straight back to the calling script as the result of the
            // call.
            return apiClient.getUserId();
        }

        @JavascriptInterface
        public void copyToClipboard(String text) {
            // Posted to the UI thread because bridge calls arrive on a WebView thread. The label
            // is the clip's description, not the copied text.
            runOnUiThread(() -> {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Código de Convite", text);
                clipboard.setPrimaryClip(clip);
                Log.d("InviteActivity", "Código copiado!");
            });
        }

        @JavascriptInterface
        public void shareWhatsApp(String code) {
            runOnUiThread(() -> {
                // Both share methods build the same text around the code and differ only in the
                // target package.
                String shareText = "Junte-se ao YoungMoney e ganhe dinheiro! Use meu código de convite: "
                        + code + " e ganhe pontos de bônus!";
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // setPackage limits the intent to that one app. If the app is not installed,
                // startActivity throws; the exception is caught and only logged, so the page gets
                // no reply.
                shareIntent.setPackage("com.whatsapp");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

                try {
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Log.e("InviteActivity", "WhatsApp não instalado");
                }
            });
        }

        @JavascriptInterface
        public void shareTelegram(String code) {
            runOnUiThread(() -> {
                String shareText = "Junte-se ao YoungMoney e ganhe dinheiro! Use meu código de convite: "
                        + code + " e ganhe pontos de bônus!";
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.setPackage("org.telegram.messenger");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

                try {
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Log.e("InviteActivity", "Telegram não instalado");
                }
            });
        }

        @JavascriptInterface
        public void validateInviteCode(String code) {
            apiClient.validateInviteCode(code, new ApiClient.ApiCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    runOnUiThread(() -> {
                        try {
                            // Fields are read from the top level of the response. A missing
                            // "valid" counts as false and a missing name becomes "usuário". For
                            // example, {"valid":true,"inviter_name":"Ana"} runs
                            // onValidationResult(true, "Ana").
                            boolean isValid = response.optBoolean("valid", false);
                            String inviterName = response.optString("inviter_name", "usuário");
                            // Nome entra no script como literal JS escapado
                            webView.evaluateJavascript(
                                    "onValidationResult(" + isValid + ", " + JSONObject.quote(inviterName) + ")", null);
                        } catch (Exception e) {
                            // On any error the page still gets a negative result with an empty
                            // name.
                            webView.evaluateJavascript("onValidationResult(false, '')", null);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    runOnUiThread(() -> {
                        webView.evaluateJavascript("onValidationResult(false, '')", null);
                    });
                }
            });
        }

        @JavascriptInterface
        public void useInviteCode(String code) {
            apiClient.useInviteCode(code, new ApiClient.ApiCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    runOnUiThread(() -> {
                        try {
                            // Success calls onInviteCodeUsed(); a refusal reaches the page as
                            // onValidationResult(false, message), as in the invite tab.
                            boolean success = response.optBoolean("success", false);
                            if (success) {
                                webView.evaluateJavascript("onInviteCodeUsed()", null);
                                Log.d("InviteActivity", "Código usado com sucesso!");
                            } else {
                                String error = response.optString("error", "Erro ao usar código");
                                Log.e("InviteActivity", error);
                                webView.evaluateJavascript("onValidationResult(false, " + JSONObject.quote(error) + ")", null);
                            }
                        } catch (Exception e) {
                            Log.e("InviteActivity", "Erro ao processar resposta");
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    // A transport error reaches the page like a refusal, but with an empty
                    // message. The log call runs on the callback's own thread, and only the script
                    // is posted to the UI thread.
                    Log.e("InviteActivity", error);
                    runOnUiThread(() -> webView.evaluateJavascript("onValidationResult(false, '')", null));
                }
            });
        }
    }
}
