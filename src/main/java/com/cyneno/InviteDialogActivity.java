/*
 * Shows the invite-code modal as a full-screen transparent window whose only content is a WebView
 * loading a bundled HTML page. The page calls the "Android" bridge to check a code, redeem it, or
 * close. Checks and redemptions go through ApiClient, and each callback posts back to the UI
 * thread to call onValidationResult or onCodeUsed in the page. Closing by bridge or by the back
 * button uses the same finish-then-fade sequence.
 */
package com.cyneno;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cyneno.api.ApiClient;

import org.json.JSONObject;

/**
 * Activity que mostra o modal de código de convite usando WebView
 */
public class InviteDialogActivity extends Activity {

    private WebView webView;
    private ApiClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so requestWindowFeature
        // must stay ahead of setContentView below.
        super.onCreate(savedInstanceState);

        // Remover barra de título
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Janela transparente em tela cheia
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // MATCH_PARENT in both directions stretches the window over the whole screen, so the page
        // draws its own backdrop.
        getWindow().setLayout(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);

        // FLAG_DIM_BEHIND with dimAmount 0 keeps the dim layer but at zero strength, so whatever
        // lies behind shows unchanged.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.0f; // Sem escurecimento
        getWindow().setAttributes(params);

        apiClient = ApiClient.getInstance(this);

        // Criar WebView com fundo transparente
        webView = new WebView(this);
        // A transparent view background lets the transparent window show through wherever the page
        // draws nothing.
        webView.setBackgroundColor(Color.TRANSPARENT);
        setContentView(webView);

        // Configurar WebView
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT); // Garantir transparência
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        // Adicionar interface JavaScript
        webView.addJavascriptInterface(new WebAppInterface(), "Android");

        // Carregar página HTML
        webView.loadUrl("file:///android_asset/invite_dialog.html");
    }

    @Override
    public void onBackPressed() {
        // Fechar com fade out
        finish();
        // Called right after finish so it applies to this close: 0 means no enter animation for
        // the activity underneath, and the dialog fades out.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    /**
     * Interface JavaScript para comunicação com WebView
     */
    public class WebAppInterface {
        @JavascriptInterface
        public void validateInviteCode(String code) {
            Log.d("InviteDialog", "[JS] validateInviteCode chamado com: " + code);
            apiClient.validateInviteCode(code, new ApiClient.ApiCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    Log.d("InviteDialog", "[API] onSuccess: " + response.toString());
                    runOnUiThread(() -> {
                        try {
                            // A missing "valid" counts as false and a missing name becomes
                            // "usuário"; "error" is read only for the log line. For example,
                            // {"valid":false,"error":"x"} sends onValidationResult(false,
                            // "usuário").
                            boolean isValid = response.optBoolean("valid", false);
                            String inviterName = response.optString("inviter_name", "usuário");
                            String error = response.optString("error", "");
                            Log.d("InviteDialog", "[PROCESS] isValid: " + isValid + ", inviterName: " + inviterName
                                    + ", error: " + error);

                            // Nome entra no script como literal JS escapado
                            webView.evaluateJavascript("onValidationResult(" + isValid + ", "
                                    + JSONObject.quote(inviterName) + ")", null);
                        } catch (Exception e) {
                            Log.e("InviteDialog", "[ERROR] Erro ao processar resposta", e);
                            // The fallback still answers the page, so it is not left waiting on a
                            // result.
                            webView.evaluateJavascript("onValidationResult(false, '')", null);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    Log.e("InviteDialog", "[API] onError: " + error);
                    runOnUiThread(() -> {
                        webView.evaluateJavascript("onValidationResult(false, '')", null);
                    });
                }
            });
        }

        @JavascriptInterface
        public void useInviteCode(String code) {
            // Every outcome, including a parse error and a transport error, ends in
            // onCodeUsed(true) or onCodeUsed(false). The page gets only the boolean, while the
            // server's error text goes to the log.
            apiClient.useInviteCode(code, new ApiClient.ApiCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    runOnUiThread(() -> {
                        try {
                            boolean success = response.optBoolean("success", false);
                            if (success) {
                                webView.evaluateJavascript("onCodeUsed(true)", null);
                                Log.d("InviteDialogActivity", "Código usado com sucesso!");
                            } else {
                                String error = response.optString("error", "Erro ao usar código");
                                webView.evaluateJavascript("onCodeUsed(false)", null);
                                Log.e("InviteDialogActivity", error);
                            }
                        } catch (Exception e) {
                            webView.evaluateJavascript("onCodeUsed(false)", null);
                            Log.e("InviteDialogActivity", "Erro ao processar resposta");
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    runOnUiThread(() -> {
                        webView.evaluateJavascript("onCodeUsed(false)", null);
                        Log.e("InviteDialogActivity", error);
                    });
                }
            });
        }

        @JavascriptInterface
        public void closeDialog() {
            // finish and the transition must run on the UI thread, since bridge calls arrive on a
            // WebView thread.
            runOnUiThread(() -> {
                finish();
                overridePendingTransition(0, android.R.anim.fade_out);
            });
        }
    }
}
