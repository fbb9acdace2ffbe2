/*
 * Hosts a local HTML invite page in a WebView and connects it to the backend. When the page is
 * ready, it fetches the user's invite code and stats through apiClient and pushes them into the
 * page by calling JavaScript functions. The page calls back through the nested bridge class to
 * copy or share the code, reload, validate or redeem a code, and switch tabs. Each network
 * callback here first checks isAdded and then moves to the UI thread before touching the page or
 * showing toasts. Server-supplied strings are spliced into scripts only through JSONObject.quote.
 */
package com.cyneno.fragments;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.cyneno.MainActivity;
import com.cyneno.api.ApiClient;
import com.cyneno.api.ApiResponse;

import org.json.JSONObject;

public class InviteFragment extends BaseWebViewFragment {

    private static final String TAG = "InviteFragment";

    @Override
    protected String getHtmlPath() {
        // The page is loaded from the app's assets folder, and it must define every JavaScript
        // function this class invokes, such as setReferralCode, setStats, hideEnterCodeSection,
        // onValidationResult and onInviteCodeUsed.
        return "file:///android_asset/invite/index.html";
    }

    @Override
    protected Object getJavascriptInterface() {
        // A fresh bridge instance is returned; only its @JavascriptInterface methods are callable
        // from the page, and they run on a WebView background thread, which is why the ones that
        // touch views or toasts post to the UI thread.
        return new WebAppInterface();
    }

    @Override
    protected void onWebViewReady() {
        loadInviteData();
    }

    private void loadInviteData() {
        Log.d(TAG, "Loading invite data...");

        // The response is unwrapped by ApiResponse into a success flag and a data object; missing
        // fields fall back to defaults, so a reply without friends_invited shows 0 and one without
        // invite_code shows the placeholder LOADING.
        apiClient.getMyInviteCode(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Verificar se fragment ainda está anexado
                if (!isAdded()) {
                    return;
                }

                // The callback can arrive after the user has left this screen, and requireActivity
                // would throw IllegalStateException once detached, so the isAdded check above must
                // stay before this line.
                requireActivity().runOnUiThread(() -> {
                    try {
                        Log.d(TAG, "Invite response: " + response.toString());

                        ApiResponse apiResponse = new ApiResponse(response);

                        if (apiResponse.isSuccess() && apiResponse.hasData()) {
                            JSONObject data = apiResponse.getData();

                            String inviteCode = data.optString("invite_code", "LOADING");
                            int friendsInvited = data.optInt("friends_invited", 0);
                            int pointsEarned = data.optInt("points_earned", 0);
                            boolean hasUsedInviteCode = data.optBoolean("has_used_invite_code", false);

                            Log.d(TAG, "Invite data: code=" + inviteCode +
                                    ", friends=" + friendsInvited +
                                    ", points=" + pointsEarned +
                                    ", hasUsed=" + hasUsedInviteCode);

                            // Atualizar UI
                            executeJavascript("setReferralCode(" + JSONObject.quote(inviteCode) + ");");
                            // The counts are inserted unquoted because ints cannot break the
                            // script, unlike the server-supplied code that is quoted on the line
                            // above.
                            executeJavascript("setStats(" + friendsInvited + ", " + pointsEarned + ");");

                            // The page is told only to hide the enter-code section; when the flag
                            // is false nothing is called, so the page's own initial state decides
                            // whether it is visible.
                            if (hasUsedInviteCode) {
                                executeJavascript("hideEnterCodeSection();");
                            }
                        } else {
                            // Reached when the envelope reports failure or carries no data object;
                            // the user sees only a generic toast while the detail goes to logcat.
                            Log.e(TAG, "API response not successful: " + apiResponse.getError());
                            showToast("Erro ao carregar dados");
                        }
                    } catch (Exception e) {
                        // Catches anything thrown while parsing or scripting, such as data that is
                        // not an object, so a bad payload ends in a toast instead of propagating
                        // out of the UI-thread runnable.
                        Log.e(TAG, "Error processing invite data", e);
                        showToast("Erro ao carregar dados");
                    }
                });
            }

            @Override
            public void onError(String error) {
                // Verificar se fragment ainda está anexado
                if (!isAdded()) {
                    return;
                }

                requireActivity().runOnUiThread(() -> {
                    Log.e(TAG, "Error loading invite data: " + error);
                    showToast("Erro ao carregar dados");
                });
            }
        });
    }

    /**
     * Extrair mensagem de erro amigável da resposta da API
     */
    private String extractErrorMessage(String error) {
        // Null or empty input returns the unknown-error text before any parsing is attempted.
        if (error == null || error.isEmpty()) {
            return "Erro desconhecido";
        }

        try {
            // Tentar extrair JSON do erro
            int jsonStart = error.indexOf("{");
            // Everything from the first brace to the end is treated as JSON, with error taking
            // priority over message; for an error string like HTTP 400 followed by
            // {"error":"Código inválido"}, this returns Código inválido.
            if (jsonStart >= 0) {
                String jsonPart = error.substring(jsonStart);
                JSONObject json = new JSONObject(jsonPart);

                // Tentar pegar mensagem de erro do JSON
                if (json.has("error")) {
                    return json.getString("error");
                }
                if (json.has("message")) {
                    return json.getString("message");
                }
            }
        } catch (Exception e) {
            // Malformed JSON or trailing text after it lands here; that case, like a JSON object
            // without either key, falls through to the status-code checks below.
            Log.e(TAG, "Error parsing error message", e);
        }

        // Se não conseguiu extrair, verificar padrões conhecidos
        if (error.contains("404")) {
            return "Não encontrado!";
        }
        if (error.contains("400")) {
            return "Você já usou um código de convite";
        }
        if (error.contains("401")) {
            return "Sessão expirada. Faça login novamente.";
        }
        if (error.contains("500")) {
            return "Erro no servidor. Tente novamente.";
        }

        // Mensagem genérica
        return "Erro ao validar código";
    }

    /**
     * This is an inner, non-static class so that it can reach the fragment's apiClient, helpers
     * and lifecycle checks.
     */
    public class WebAppInterface {

        @JavascriptInterface
        public String getUserId() {
            // The id is returned synchronously to JavaScript as the method's string return value,
            // with no callback round trip.
            return apiClient.getUserId();
        }

        @JavascriptInterface
        public void copyToClipboard(String text) {
            requireActivity().runOnUiThread(() -> {
                ClipboardManager clipboard = (ClipboardManager)
                        requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip is labelled Referral Code, and the text is copied exactly as the page
                // passed it, with no trimming.
                ClipData clip = ClipData.newPlainText("Referral Code", text);
                clipboard.setPrimaryClip(clip);
                showToast("Código copiado!");
            });
        }

        @JavascriptInterface
        public void shareWhatsApp(String code) {
            requireActivity().runOnUiThread(() -> {
                String message = "Use meu código " + code + " e ganhe pontos no YoungMoney!";
                // ACTION_SEND is restricted to one package by setPackage, so no chooser appears;
                // if that app is missing, startActivity throws ActivityNotFoundException, which is
                // handled below.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.setPackage("com.whatsapp");
                intent.putExtra(Intent.EXTRA_TEXT, message);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showToast("WhatsApp não instalado");
                }
            });
        }

        @JavascriptInterface
        public void shareTelegram(String code) {
            requireActivity().runOnUiThread(() -> {
                showToast("Telegram - Em breve!");
            });
        }

        @JavascriptInterface
        public void shareFacebook(String code) {
            requireActivity().runOnUiThread(() -> {
                showToast("Facebook - Em breve!");
            });
        }

        @JavascriptInterface
        public void shareTwitter(String code) {
            requireActivity().runOnUiThread(() -> {
                showToast("Twitter - Em breve!");
            });
        }

        @JavascriptInterface
        public void refreshInvites() {
            requireActivity().runOnUiThread(() -> {
                // This re-runs the whole fetch; repeated calls start independent requests, and
                // each response repaints the page.
                loadInviteData();
            });
        }

        @JavascriptInterface
        public void validateInviteCode(String code) {
            // The request starts directly from the bridge thread, and the page learns the outcome
            // only through onValidationResult(valid, name), which receives false and an empty name
            // on any failure.
            apiClient.validateInviteCode(code, new ApiClient.ApiCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // Verificar se fragment ainda está anexado
                    if (!isAdded()) {
                        return;
                    }

                    requireActivity().runOnUiThread(() -> {
                        try {
                            // The fields are read from the top level of the response, not through
                            // ApiResponse as loadInviteData does; a missing valid counts as
                            // invalid and a missing name shows usuário.
                            boolean isValid = response.optBoolean("valid", false);
                            String inviterName = response.optString("inviter_name", "usuário");

                            // Escapar aspas para não quebrar o JavaScript
                            executeJavascript("onValidationResult(" + isValid + ", " + JSONObject.quote(inviterName) + ")");
                        } catch (Exception e) {
                            executeJavascript("onValidationResult(false, '')");
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    // Verificar se fragment ainda está anexado
                    if (!isAdded()) {
                        return;
                    }

                    requireActivity().runOnUiThread(() -> {
                        executeJavascript("onValidationResult(false, '')");
                    });
                }
            });
        }

        /**
         * useInviteCode com validação de Fragment State
         */
        @JavascriptInterface
        public void useInviteCode(String code) {
            // On success the page gets onInviteCodeUsed, while every failure path reuses
            // onValidationResult(false, message), so the page shows the reason in the same place
            // as a failed validation.
            apiClient.useInviteCode(code, new ApiClient.ApiCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // Verificar se fragment ainda está anexado
                    if (!isAdded()) {
                        return;
                    }

                    requireActivity().runOnUiThread(() -> {
                        try {
                            // A reply that arrives here but has success false or missing is
                            // treated as a rejection, and its error text, or the default, is shown
                            // both in the page and as a toast.
                            boolean success = response.optBoolean("success", false);

                            if (success) {
                                executeJavascript("onInviteCodeUsed()");
                                showToast("Código usado com sucesso! Você ganhou pontos!");
                            } else {
                                String error = response.optString("error", "Erro ao usar código");

                                // Escapar aspas para não quebrar o JavaScript
                                executeJavascript("onValidationResult(false, " + JSONObject.quote(error) + ")");

                                showToast(error);
                            }
                        } catch (Exception e) {
                            executeJavascript("onValidationResult(false, 'Erro ao processar resposta')");
                            showToast("Erro ao processar resposta");
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    // Verificar se fragment ainda está anexado
                    if (!isAdded()) {
                        return;
                    }

                    // Transport or HTTP failures are turned into a readable message by
                    // extractErrorMessage; for example, an error containing 401 and no JSON
                    // becomes the session-expired text.
                    requireActivity().runOnUiThread(() -> {
                        // Extrair mensagem de erro do JSON
                        String errorMsg = extractErrorMessage(error);

                        // Escapar apóstrofes para não quebrar o JavaScript
                        executeJavascript("onValidationResult(false, " + JSONObject.quote(errorMsg) + ")");

                        showToast(errorMsg);
                    });
                }
            });
        }

        /**
         * Navega entre as abas do app
         */
        @JavascriptInterface
        public void navigateToTab(String tab) {
            // The check happens before posting because requireActivity, which is called both here
            // and inside the runnable, throws once the fragment is detached.
            if (!isAdded()) {
                return;
            }

            requireActivity().runOnUiThread(() -> {
                // Page tab names map to MainActivity's fragment indexes 0 to 4, and any other name
                // falls through without effect; the cast requires this fragment to be hosted by
                // MainActivity.
                switch (tab) {
                    case "home":
                        ((MainActivity) requireActivity()).switchToFragment(0);
                        break;
                    case "withdraw":
                        ((MainActivity) requireActivity()).switchToFragment(1);
                        break;
                    case "rank":
                        ((MainActivity) requireActivity()).switchToFragment(2);
                        break;
                    case "profile":
                        ((MainActivity) requireActivity()).switchToFragment(3);
                        break;
                    case "invite":
                        ((MainActivity) requireActivity()).switchToFragment(4);
                        break;
                }
            });
        }
    }
}
