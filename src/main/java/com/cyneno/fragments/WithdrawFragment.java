/*
 * Runs the withdrawal page in a WebView. When the page is ready it loads the user's balance and
 * saved PIX key and pushes each into the page through JavaScript calls. The page calls
 * WebAppInterface to request a withdrawal, save PIX data, refresh the balance or switch tabs.
 * Withdrawal and save requests are checked with PixValidator and normalized before being sent
 * through the apiClient field inherited from the base class. Every path, success or failure, ends
 * with a JavaScript call that resets the page's button or updates its values.
 */
package com.cyneno.fragments;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.cyneno.MainActivity;
import com.cyneno.api.ApiClient;
import com.cyneno.api.ApiResponse;
import com.cyneno.utils.PixValidator;

import org.json.JSONObject;

public class WithdrawFragment extends BaseWebViewFragment {

    private static final String TAG = "WithdrawFragment";
    
    @Override
    protected String getHtmlPath() {
        return "file:///android_asset/withdraw/index.html";
    }
    
    @Override
    protected Object getJavascriptInterface() {
        return new WebAppInterface();
    }
    
    /**
     * The two requests are started independently; each callback updates its own part of the page.
     */
    @Override
    protected void onWebViewReady() {
        loadBalance();
        loadPixData();
    }
    
    /**
     * Sends the saved PIX type and key to the page, or tells it there is none.
     */
    private void loadPixData() {
        Log.d(TAG, "Loading PIX data...");
        
        apiClient.getUserPix(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isAdded()) return;
                
                requireActivity().runOnUiThread(() -> {
                    try {
                        Log.d(TAG, "PIX data response: " + response.toString());

                        // A resposta pode vir em "data" ou direto no response
                        JSONObject data = response.optJSONObject("data");
                        // The fields may sit under a data object or at the top level of the
                        // response; both shapes are accepted.
                        if (data == null) {
                            data = response;
                        }

                        String pixKeyType = data.optString("pix_key_type", "");
                        String pixKey = data.optString("pix_key", "");

                        Log.d(TAG, "PIX type: " + pixKeyType + ", key: " + pixKey);

                        // Only the key decides whether PIX data exists; an empty type is still
                        // sent with a non-empty key.
                        if (!pixKey.isEmpty()) {
                            // Escapar barras invertidas e aspas simples para a string JS
                            String safeType = pixKeyType.replace("\\", "\\\\").replace("'", "\\'");
                            // Both values go into single-quoted JavaScript literals, so
                            // backslashes are doubled before quotes are escaped; the other order
                            // would double the backslash added for each quote.
                            String safeKey = pixKey.replace("\\", "\\\\").replace("'", "\\'");
                            executeJavascript("setPixData('" + safeType + "', '" + safeKey + "');");
                        } else {
                            // Parse errors and request errors below end the same way as an empty
                            // key.
                            executeJavascript("setNoPixData();");
                        }
                        
                    } catch (Exception e) {
                        Log.e(TAG, "Error processing PIX data", e);
                        executeJavascript("setNoPixData();");
                    }
                });
            }
            
            @Override
            public void onError(String error) {
                if (!isAdded()) return;
                
                requireActivity().runOnUiThread(() -> {
                    Log.e(TAG, "Error loading PIX data: " + error);
                    executeJavascript("setNoPixData();");
                });
            }
        });
    }
    
    /**
     * Reads the balance from the user-position endpoint; the page gets the daily points as the
     * balance, or 0 on any failure.
     */
    private void loadBalance() {
        Log.d(TAG, "Loading balance from ranking...");
        
        // USAR POSITION CALCULATION - Retorna daily points
        apiClient.getUserPosition(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isAdded()) return;
                
                requireActivity().runOnUiThread(() -> {
                    try {
                        Log.d(TAG, "Ranking balance response: " + response.toString());
                        
                        // USAR ApiResponse para verificar sucesso
                        ApiResponse apiResponse = new ApiResponse(response);
                        
                        // ApiResponse decides success; a response without data is treated like a
                        // failure and shows 0.
                        if (apiResponse.isSuccess() && apiResponse.hasData()) {
                            // API retorna daily points como "points"
                            int points = apiResponse.getData().optInt("points", 0);

                            // Points default to 0 when the data object has no points field.
                            Log.d(TAG, "✅ Ranking balance: " + points + " points");
                            executeJavascript("setBalance(" + points + ");");
                        } else {
                            Log.e(TAG, "API response not successful: " + apiResponse.getError());
                            executeJavascript("setBalance(0);");
                        }
                        
                    } catch (Exception e) {
                        Log.e(TAG, "Error processing ranking balance", e);
                        executeJavascript("setBalance(0);");
                    }
                });
            }
            
            @Override
            public void onError(String error) {
                if (!isAdded()) return;
                
                requireActivity().runOnUiThread(() -> {
                    Log.e(TAG, "Error loading ranking balance: " + error);
                    executeJavascript("setBalance(0);");
                });
            }
        });
    }
    
/**
 * Inner class so the page's calls can use this fragment's methods and apiClient; runOnUiThread
 * moves each call onto the main thread.
 */
public class WebAppInterface {
        
        // SOLICITAR SAQUE
        @JavascriptInterface
        public void requestWithdraw(String amount, String pixType, String pixKey) {
            // Unlike navigateToTab, this method does not check isAdded before calling
            // requireActivity.
            requireActivity().runOnUiThread(() -> {
                try {
                    Log.d(TAG, "Withdraw request: amount=" + amount + ", type=" + pixType + ", key=" + pixKey);

                    // Checks run in order (number format, minimum amount, key type, then key) and
                    // the first failure shows a message, resets the button and stops. "abc" ends
                    // in the NumberFormatException handler below, and "0.50" fails the minimum.
                    double withdrawAmount = Double.parseDouble(amount);
                    if (withdrawAmount < 1.0) {
                        showToast("Valor mínimo: R$ 1,00");
                        executeJavascript("resetButton();");
                        return;
                    }

                    // VALIDAR TIPO DE CHAVE
                    if (!PixValidator.isValidPixType(pixType)) {
                        String errorMsg = "Tipo de chave PIX inválido";
                        Log.e(TAG, errorMsg + ": " + pixType);
                        showToast(errorMsg);
                        executeJavascript("resetButton();");
                        return;
                    }

                    // VALIDAR CHAVE PIX
                    if (!PixValidator.isValidPixKey(pixType, pixKey)) {
                        // PixValidator supplies the message for the specific key problem, so the
                        // user sees why the key was rejected.
                        String errorMsg = PixValidator.getErrorMessage(pixType, pixKey);
                        Log.e(TAG, errorMsg);
                        showToast(errorMsg);
                        executeJavascript("resetButton();");
                        return;
                    }

                    // NORMALIZAR DADOS ANTES DE ENVIAR PARA API
                    String normalizedType = PixValidator.normalizePixType(pixType);
                    // The key is normalized using the type as the page sent it, not the normalized
                    // type.
                    String normalizedKey = PixValidator.normalizePixKey(pixType, pixKey);
                    
                    Log.d(TAG, "✅ Dados normalizados - type: " + normalizedType + ", key: " + normalizedKey);

                    // Criar JSONObject manualmente porque requestWithdraw espera JSONObject
                    JSONObject requestData = new JSONObject();
                    // The amount is sent as the parsed double, not the page's original text.
                    requestData.put("amount", withdrawAmount);
                    requestData.put("pix_key_type", normalizedType);
                    requestData.put("pix_key", normalizedKey);
                    
                    Log.d(TAG, "Enviando requisição: " + requestData.toString());
                    
                    // On success the button and form are cleared and the balance is reloaded so
                    // the page shows the new value. On error the server's message is shown and
                    // only the button is reset, so the form keeps what the user typed.
                    apiClient.requestWithdraw(requestData, new ApiClient.ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            if (!isAdded()) return;
                            
                            requireActivity().runOnUiThread(() -> {
                                Log.d(TAG, "Withdraw success: " + response.toString());
                                showToast("Saque solicitado com sucesso!");
                                executeJavascript("resetButton();");
                                executeJavascript("clearForm();");
                                loadBalance();
                            });
                        }
                        
                        @Override
                        public void onError(String error) {
                            if (!isAdded()) return;
                            
                            requireActivity().runOnUiThread(() -> {
                                Log.e(TAG, "Withdraw error: " + error);
                                showToast("Erro: " + error);
                                executeJavascript("resetButton();");
                            });
                        }
                    });
                    
                } catch (NumberFormatException e) {
                    // Reached when the amount text is not a number.
                    Log.e(TAG, "Invalid amount format", e);
                    showToast("Valor inválido");
                    executeJavascript("resetButton();");
                } catch (Exception e) {
                    // Catches other failures, such as errors thrown while building the request
                    // JSON.
                    Log.e(TAG, "Error processing withdraw", e);
                    showToast("Erro ao processar saque");
                    executeJavascript("resetButton();");
                }
            });
        }
        
        // ATUALIZAR SALDO
        @JavascriptInterface
        public void refreshBalance() {
            // Reloads the balance on the main thread; the result arrives through loadBalance's
            // callback.
            requireActivity().runOnUiThread(() -> loadBalance());
        }
        
        // SALVAR DADOS PIX
        @JavascriptInterface
        public void savePixData(String pixType, String pixKey) {
            // Uses the same type check, key check and normalization as requestWithdraw, but
            // failures reset the save button instead of the withdraw button.
            requireActivity().runOnUiThread(() -> {
                try {
                    Log.d(TAG, "Saving PIX data: type=" + pixType + ", key=" + pixKey);

                    // VALIDAR TIPO DE CHAVE
                    if (!PixValidator.isValidPixType(pixType)) {
                        String errorMsg = "Tipo de chave PIX inválido";
                        Log.e(TAG, errorMsg + ": " + pixType);
                        showToast(errorMsg);
                        executeJavascript("resetSaveButton();");
                        return;
                    }

                    // VALIDAR CHAVE PIX
                    if (!PixValidator.isValidPixKey(pixType, pixKey)) {
                        // The validator's message for the specific key problem is shown to the
                        // user.
                        String errorMsg = PixValidator.getErrorMessage(pixType, pixKey);
                        Log.e(TAG, errorMsg);
                        showToast(errorMsg);
                        executeJavascript("resetSaveButton();");
                        return;
                    }

                    // NORMALIZAR DADOS ANTES DE ENVIAR PARA API
                    String normalizedType = PixValidator.normalizePixType(pixType);
                    String normalizedKey = PixValidator.normalizePixKey(pixType, pixKey);
                    
                    Log.d(TAG, "✅ Dados normalizados - type: " + normalizedType + ", key: " + normalizedKey);

                    // Criar JSONObject manualmente porque savePixData espera JSONObject
                    JSONObject requestData = new JSONObject();
                    // Only the normalized type and key are sent; no amount belongs to this
                    // request.
                    requestData.put("pix_key_type", normalizedType);
                    requestData.put("pix_key", normalizedKey);
                    
                    Log.d(TAG, "Enviando requisição: " + requestData.toString());
                    
                    // On success the page gets onPixDataSaved(true) instead of a button reset. On
                    // error the server's message is shown and the save button is reset.
                    apiClient.savePixData(requestData, new ApiClient.ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            if (!isAdded()) return;
                            
                            requireActivity().runOnUiThread(() -> {
                                Log.d(TAG, "PIX data saved: " + response.toString());
                                showToast("Dados salvos com sucesso!");
                                executeJavascript("onPixDataSaved(true);");
                            });
                        }
                        
                        @Override
                        public void onError(String error) {
                            if (!isAdded()) return;
                            
                            requireActivity().runOnUiThread(() -> {
                                Log.e(TAG, "Save PIX error: " + error);
                                showToast("Erro: " + error);
                                executeJavascript("resetSaveButton();");
                            });
                        }
                    });
                    
                } catch (Exception e) {
                    // Catches failures thrown while building the request.
                    Log.e(TAG, "Error saving PIX data", e);
                    showToast("Erro ao salvar dados");
                    executeJavascript("resetSaveButton();");
                }
            });
        }
        
        // NAVEGAÇÃO ENTRE TABS
        @JavascriptInterface
        public void navigateToTab(String tab) {
            // The same mapping as the ranking page: tab names to MainActivity indices 0 to 4.
            // Unknown names do nothing, and calls after the fragment is detached are ignored.
            if (!isAdded()) return;
            
            requireActivity().runOnUiThread(() -> {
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
