/*
 * Login screen built on a local WebView page whose script calls the bridge's login with e-mail and
 * password. The bridge posts the credentials to the server. On a good reply it stores the session,
 * gives ApiClient the user id and replaces itself with MainActivity. Otherwise it sends the error
 * text back to the page through showError.
 */
package com.cyneno;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyneno.api.ApiClient;
import com.cyneno.api.ApiResponse;
import com.cyneno.utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tela de login: a página login/index.html envia e-mail e senha pela ponte "Android".
 */
public class LoginActivity extends AppCompatActivity {
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        webView = findViewById(R.id.login_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(), "Android");
        webView.loadUrl("file:///android_asset/login/index.html");
    }

    private void showError(String message) {
        // Bridge and network callbacks run off the main thread, so the script is run on the UI
        // thread. JSONObject.quote escapes quotes and backslashes, so the message becomes a single
        // JS string literal.
        runOnUiThread(() -> webView.evaluateJavascript("showError(" + JSONObject.quote(message) + ");", null));
    }

    /**
     * Methods annotated with JavascriptInterface can be called from the page's script as
     * Android.login(...). The WebView calls them on its own background thread.
     */
    public class WebAppInterface {
        @JavascriptInterface
        public void login(String email, String password) {
            JSONObject body = new JSONObject();
            try {
                body.put("email", email);
                body.put("password", password);
            } catch (JSONException e) {
                showError("Dados inválidos");
                return;
            }
            ApiClient apiClient = ApiClient.getInstance(LoginActivity.this);
            apiClient.makePostRequest("/api/v1/auth/login.php", body, new ApiClient.ApiCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    ApiResponse apiResponse = new ApiResponse(response);
                    // A success flag without a data object is treated as a failure, because the
                    // session needs the fields read below.
                    if (!apiResponse.isSuccess() || !apiResponse.hasData()) {
                        showError(apiResponse.getError());
                        return;
                    }
                    JSONObject data = apiResponse.getData();
                    // optInt gives 0 when user_id is missing, so the stored id is then "0".
                    String userId = String.valueOf(data.optInt("user_id"));
                    SessionManager.getInstance(LoginActivity.this).createLoginSession(userId,
                            data.optString("name"), data.optString("email"), data.optString("token"), data.optInt("points"));
                    // Also caching the id in ApiClient lets getUserId answer without reading the
                    // session.
                    apiClient.setUserId(userId);
                    runOnUiThread(() -> {
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    });
                }

                @Override
                public void onError(String error) {
                    // ApiClient errors read like "HTTP 401: {...}". The text from the first brace
                    // onward is parsed as the reply envelope, so the page shows its error field,
                    // for example "E-mail ou senha inválidos". Texts without a brace, such as
                    // connection failures, and texts that cannot be parsed are shown as they are.
                    int json = error.indexOf('{');
                    try {
                        showError(json >= 0 ? new ApiResponse(new JSONObject(error.substring(json))).getError() : error);
                    } catch (JSONException e) {
                        showError(error);
                    }
                }
            });
        }
    }
}
