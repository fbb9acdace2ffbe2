/*
 * Drives the home screen, a local HTML page in a WebView. It fetches the user's profile, point
 * balance and recent withdrawals from the API, stores them in an activity-scoped SharedViewModel,
 * and LiveData observers push each value into the page through JavaScript calls. The page calls
 * back through WebAppInterface to open the game, wheel, check-in and receipt screens, switch tabs
 * in MainActivity, and list or mark notifications. Callbacks that touch the fragment or the
 * WebView first check isAdded and then move onto the UI thread. The balance request waits for a
 * good profile response, withdrawals load alongside it, and onResume repeats all of this each time
 * the fragment comes back.
 */
package com.cyneno.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.lifecycle.ViewModelProvider;

import com.cyneno.CandyCrushActivity;
import com.cyneno.MainActivity;
import com.cyneno.api.ApiClient;
import com.cyneno.api.ApiResponse;
import com.cyneno.viewmodel.SharedViewModel;

import org.json.JSONObject;

/**
 * Fragment da Home
 */
public class HomeFragment extends BaseWebViewFragment {
    
    private static final String TAG = "HomeFragment";
    
    // Chaves obtidas via SecurityConfig
    private static String getPrefsName() {
        // Asks SecurityConfig for the preferences name. UnsatisfiedLinkError is caught together
        // with Exception because it is an Error, not an Exception, and would otherwise escape when
        // a native method cannot be linked. In that case the short literal is returned instead.
        try {
            return com.cyneno.security.SecurityConfig.getYoungMoneyPrefsName();
        } catch (Exception | UnsatisfiedLinkError e) {
            return "ymp"; // Fallback
        }
    }
    
    /**
     * Same lookup-with-fallback pattern as getPrefsName, for a preference key. None of these
     * helpers caches its result, so SecurityConfig is consulted on every call.
     */
    private static String getKeyDontShowSaquesDialog() {
        try {
            return com.cyneno.security.SecurityConfig.getHomeDontShowSaquesDialogKey();
        } catch (Exception | UnsatisfiedLinkError e) {
            return "dssd";
        }
    }
    
    private static String getKeyLastSaquesDialogTime() {
        try {
            return com.cyneno.security.SecurityConfig.getHomeLastSaquesDialogTimeKey();
        } catch (Exception | UnsatisfiedLinkError e) {
            return "lsdt";
        }
    }
    
    /**
     * Obtained in onWebViewReady from the activity's ViewModelProvider, so any fragment asking the
     * same activity's provider for SharedViewModel receives this instance. Every method that uses
     * it assumes onWebViewReady has already run.
     */
    private SharedViewModel sharedViewModel;
    /**
     * Set when a tap starts opening CandyCrushActivity and cleared only in onResume. Repeated taps
     * made before this fragment resumes are therefore dropped. It is read and written under a lock
     * on the fragment.
     */
    private boolean isCandyCrushOpening = false; // Flag para evitar múltiplos cliques
    
    @Override
    protected String getHtmlPath() {
        // Page loaded from the app's assets. Its script must define setWelcome, setBalance,
        // setRecentWithdrawals and setNotifications, which this class calls by name.
        return "file:///android_asset/home/index.html";
    }
    
    @Override
    protected Object getJavascriptInterface() {
        // A new bridge object is created per call. It is an inner class, so its methods reach the
        // fragment's apiClient, webView and lifecycle checks.
        return new WebAppInterface();
    }
    
    @Override
    protected void onWebViewReady() {
        // Inicializa ViewModel
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        
        // Observa dados compartilhados
        observeViewModel();
        
        // Carrega dados apenas se não estiverem disponíveis
        if (!sharedViewModel.hasProfileData()) {
            // Nothing is cached yet, so a request is made. When data survives from an earlier
            // view, the page is filled straight from the ViewModel without any request.
            loadHomeData();
        } else {
            updateUIFromViewModel();
        }
    }
    
    @Override
    public void onResume() {
        // Clearing isCandyCrushOpening after super.onResume re-enables the Candy Crush button
        // whenever this fragment resumes, whether the user returns from the game or from any other
        // screen.
        super.onResume();
        // Reseta flag de Candy Crush ao voltar para o app
        isCandyCrushOpening = false;
        
        // SEMPRE recarrega dados ao voltar para o app
        Log.d(TAG, "onResume: Forçando refresh dos dados");
        // Runs on every resume, so the name, balance and withdrawals are re-fetched from the
        // server each time the user comes back. The observers redraw the page as each new value
        // lands.
        loadHomeData();
    }
    
    /**
     * Observa mudanças no ViewModel e atualiza UI
     */
    private void observeViewModel() {
        // Observa nome do usuário
        sharedViewModel.getUserName().observe(getViewLifecycleOwner(), name -> {
            // Backslashes are doubled before single quotes are escaped. In the reverse order, the
            // backslash added before a quote would itself be doubled and leave the quote
            // unescaped. Example: O'Neil reaches the page as setWelcome('O\'Neil').
            if (name != null) {
                String escapedName = name.replace("\\", "\\\\").replace("'", "\\'");
                executeJavascript("setWelcome('" + escapedName + "');");
            }
        });
        
        // Observa saldo
        sharedViewModel.getUserBalance().observe(getViewLifecycleOwner(), balance -> {
            // The balance is truncated toward zero with intValue before reaching the page, so
            // 152.9 shows as 152. The observer fires on every setUserBalance, including the 0.0
            // written on failures.
            if (balance != null) {
                executeJavascript("setBalance(" + balance.intValue() + ");");
            }
        });
        
        // Observa saques recentes
        sharedViewModel.getRecentWithdrawals().observe(getViewLifecycleOwner(), withdrawals -> {
            // All three observers use the view lifecycle owner. They are removed when the view is
            // destroyed and registered again by the next onWebViewReady, and LiveData replays its
            // current value when the view becomes active.
            if (withdrawals != null) {
                String withdrawalsJson = withdrawals.toString();
                // Backslashes are doubled before quotes are escaped, as RankFragment does, so
                // JSON escapes such as \" and \n survive the single-quoted JS literal.
                String escapedJson = withdrawalsJson.replace("\\", "\\\\").replace("'", "\\'");
                executeJavascript("setRecentWithdrawals('" + escapedJson + "');");
            }
        });
    }
    
    /**
     * Atualiza UI com dados do ViewModel
     */
    private void updateUIFromViewModel() {
        // Reads the current values directly and sends the same JavaScript calls as the observers,
        // so a recreated page is filled before any new value is posted. Each field is sent only
        // when non-null, leaving the page's own defaults for missing ones.
        String name = sharedViewModel.getUserName().getValue();
        Double balance = sharedViewModel.getUserBalance().getValue();
        JSONObject withdrawals = sharedViewModel.getRecentWithdrawals().getValue();
        
        if (name != null) {
            String escapedName = name.replace("\\", "\\\\").replace("'", "\\'");
            executeJavascript("setWelcome('" + escapedName + "');");
        }
        if (balance != null) {
            executeJavascript("setBalance(" + balance.intValue() + ");");
        }
        if (withdrawals != null) {
            String withdrawalsJson = withdrawals.toString();
            String escapedJson = withdrawalsJson.replace("\\", "\\\\").replace("'", "\\'");
            executeJavascript("setRecentWithdrawals('" + escapedJson + "');");
        }
    }
    
    /**
     * Starts two independent requests. The profile request's success triggers loadRankingPoints,
     * while the withdrawals request is fired at once without waiting. Responses can arrive in
     * either order, and each updates the ViewModel only on the UI thread.
     */
    private void loadHomeData() {
        Log.d(TAG, "Loading home data...");
        
        // Carrega perfil do usuário da API
        apiClient.getUserProfile(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The callback may arrive after the fragment has been detached. requireActivity
                // would then throw IllegalStateException, so the result is dropped instead.
                if (!isAdded()) return;
                
                // Moves the work onto the main thread, where LiveData values and the WebView may
                // be touched.
                requireActivity().runOnUiThread(() -> {
                    try {
                        Log.d(TAG, "Home response: " + response.toString());
                        
                        ApiResponse apiResponse = new ApiResponse(response);
                        // Both a success flag and a data object are required. Otherwise nothing is
                        // stored and no balance request follows.
                        if (apiResponse.isSuccess() && apiResponse.hasData()) {
                            JSONObject data = apiResponse.getData();
                            
                            // Obtém nome do usuário
                            String firstName = data.optString("name", "Usuário");
                            
                            // Salva o user_id no ApiClient
                            if (data.has("id")) {
                                // getInt throws JSONException when id cannot be read as an int.
                                // The outer catch then logs it and skips the name, profile and
                                // balance updates below.
                                int userId = data.getInt("id");
                                String userIdStr = String.valueOf(userId);
                                // The id is stored as text on the shared ApiClient instance.
                                apiClient.setUserId(userIdStr);
                                Log.d(TAG, "✅ User ID salvo do perfil: " + userIdStr);
                            }
                            
                            // Salva o email do usuário
                            if (data.has("email")) {
                                String email = data.getString("email");
                                // Uses the literal preferences file name here, not the one
                                // getPrefsName resolves. commit writes synchronously on this main
                                // thread, so the email is saved before the next step runs.
                                SharedPreferences prefs = requireContext().getSharedPreferences("YoungMoneyPrefs", Context.MODE_PRIVATE);
                                // Commit síncrono
                                prefs.edit().putString("user_email", email).commit();
                                Log.d(TAG, "✅ User Email salvo do perfil: " + email);
                            }
                            
                            Log.d(TAG, "Home data: name=" + firstName);
                            
                            // Atualiza ViewModel
                            sharedViewModel.setUserName(firstName);
                            sharedViewModel.setUserProfile(data);
                            // The name, the full profile object and the loaded flag are set
                            // together; this is the state onWebViewReady checks through
                            // hasProfileData. loadRankingPoints is called only after this point,
                            // so the balance request runs only after a good profile response.
                            sharedViewModel.setProfileLoaded(true);
                            
                            // Carrega pontos para o saldo
                            loadRankingPoints();
                        } else {
                            // A failed or empty profile response is only logged; the name and
                            // balance keep their previous values.
                            Log.e(TAG, "API response not successful: " + apiResponse.getError());
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error processing home data", e);
                    }
                });
            }
            
            @Override
            public void onError(String error) {
                if (!isAdded()) return;
                
                requireActivity().runOnUiThread(() -> {
                    Log.e(TAG, "Error loading home data: " + error);
                });
            }
        });
        
        // Carrega saques recentes
        loadRecentWithdrawals();
    }
    
    /**
     * Carrega pontos do usuário para preencher o saldo
     * Usa getUserPosition que retorna o campo "points" com o saldo em pontos
     */
    private void loadRankingPoints() {
        Log.d(TAG, "Loading ranking points...");
        
        // The balance comes from the points field of the user-position response. Example: data
        // {points: 350} stores 350.0 and the page shows 350; a missing field stores 0.0.
        apiClient.getUserPosition(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isAdded()) return;
                
                requireActivity().runOnUiThread(() -> {
                    try {
                        Log.d(TAG, "Ranking points response: " + response.toString());
                        
                        ApiResponse apiResponse = new ApiResponse(response);
                        if (apiResponse.isSuccess() && apiResponse.hasData()) {
                            JSONObject data = apiResponse.getData();
                            // Usa o campo "points" que é o saldo em pontos
                            int points = data.optInt("points", 0);
                            Log.d(TAG, "✅ Ranking points (saldo): " + points);
                            
                            // Atualiza o saldo com os pontos
                            sharedViewModel.setUserBalance((double) points);
                        } else {
                            // Se a API falhar, define saldo 0
                            sharedViewModel.setUserBalance(0.0);
                        }
                    } catch (Exception e) {
                        // Every failure path here sets the balance to 0.0: a non-success response,
                        // a processing exception or a network error. The page then shows 0 instead
                        // of keeping an older figure.
                        Log.e(TAG, "Error processing ranking points", e);
                        // Em caso de erro, define saldo 0
                        sharedViewModel.setUserBalance(0.0);
                    }
                });
            }
            
            @Override
            public void onError(String error) {
                if (!isAdded()) return;
                
                requireActivity().runOnUiThread(() -> {
                    Log.e(TAG, "Error loading ranking points: " + error);
                    // Em caso de erro, define saldo 0
                    sharedViewModel.setUserBalance(0.0);
                });
            }
        });
    }
    
    /**
     * Carrega saques recentes
     */
    private void loadRecentWithdrawals() {
        Log.d(TAG, "Loading recent withdrawals...");
        
        // Chama a API para obter dados reais
        apiClient.getRecentWithdrawals(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isAdded()) return;
                
                requireActivity().runOnUiThread(() -> {
                    try {
                        Log.d(TAG, "Recent withdrawals response: " + response.toString());
                        
                        ApiResponse apiResponse = new ApiResponse(response);
                        // Unlike the profile path, this one marks withdrawals as loaded on every
                        // outcome and stores an empty JSONObject on failure. The observer then
                        // sends setRecentWithdrawals('{}') to the page.
                        if (apiResponse.isSuccess()) {
                            // Se tem dados, salva. Se não tem, salva objeto vazio
                            JSONObject dataToStore;
                            // A success without data is treated the same as an empty result.
                            if (apiResponse.hasData()) {
                                dataToStore = apiResponse.getData();
                            } else {
                                dataToStore = new JSONObject();
                            }
                            sharedViewModel.setRecentWithdrawals(dataToStore);
                            sharedViewModel.setWithdrawalsLoaded(true);
                        } else {
                            Log.e(TAG, "API response not successful: " + apiResponse.getError());
                            // Salva objeto vazio se API falhou
                            try {
                                JSONObject emptyData = new JSONObject();
                                sharedViewModel.setRecentWithdrawals(emptyData);
                                sharedViewModel.setWithdrawalsLoaded(true);
                            } catch (Exception e) {
                                Log.e(TAG, "Error setting empty withdrawals", e);
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error processing recent withdrawals", e);
                    }
                });
            }
            
            @Override
            public void onError(String error) {
                if (!isAdded()) return;
                
                requireActivity().runOnUiThread(() -> {
                    Log.e(TAG, "Error loading recent withdrawals: " + error);
                    // Salva objeto vazio em caso de erro
                    try {
                        JSONObject emptyData = new JSONObject();
                        sharedViewModel.setRecentWithdrawals(emptyData);
                        sharedViewModel.setWithdrawalsLoaded(true);
                    } catch (Exception e) {
                        Log.e(TAG, "Error setting empty withdrawals on error", e);
                    }
                });
            }
        });
    }
    
    /**
     * Interface JavaScript para comunicação HTML/Java
     */
    public class WebAppInterface {
        /**
         * Abre um jogo
         */
        @JavascriptInterface
        public void openGame(String gameId) {
            // JavaScript interface methods run on a WebView background thread, not the main
            // thread. Each one therefore checks isAdded and posts its work to the UI thread before
            // starting activities or touching views.
            if (!isAdded()) return;
            
            requireActivity().runOnUiThread(() -> {
                // Only candy_crush opens a screen. Any other id just shows a toast that includes
                // the id.
                if ("candy_crush".equals(gameId)) {
                    // Evita múltiplos cliques
                    synchronized (HomeFragment.this) {
                        // The test and the set happen under one lock on the fragment, so only the
                        // first of several queued taps starts the activity. The flag stays set
                        // until onResume.
                        if (isCandyCrushOpening) {
                            Log.d(TAG, "Candy Crush já está abrindo, ignorando clique");
                            return;
                        }
                        isCandyCrushOpening = true;
                        Log.d(TAG, "Abrindo Candy Crush...");
                    }
                    
                    Intent intent = new Intent(requireContext(), CandyCrushActivity.class);
                    startActivity(intent);
                } else {
                    showToast("Jogo: " + gameId + " - Em breve!");
                }
            });
        }
        
        /**
         * Abre a Roleta da Sorte
         */
        @JavascriptInterface
        public void openSpinWheel() {
            if (!isAdded()) return;
            
            requireActivity().runOnUiThread(() -> {
                // Started without extras, so the wheel screen receives nothing from this page.
                Intent intent = new Intent(requireContext(), com.cyneno.SpinWheelActivity.class);
                startActivity(intent);
            });
        }
        
        /**
         * Abre o Check-in Diário
         */
        @JavascriptInterface
        public void openDailyCheckin() {
            if (!isAdded()) return;
            
            requireActivity().runOnUiThread(() -> {
                Intent intent = new Intent(requireContext(), com.cyneno.DailyCheckinActivity.class);
                startActivity(intent);
            });
        }
        
        /**
         * Abre visualizador de receipt/saque
         */
        @JavascriptInterface
        public void openReceiptViewer(String imageUrl) {
            // JavaScript calls with one argument resolve to this overload. It forwards empty
            // strings for the name and photo.
            Log.d(TAG, "openReceiptViewer called with 1 param: " + imageUrl);
            // Chama a versão com 3 parâmetros usando valores vazios
            openReceiptViewer(imageUrl, "", "");
        }
        
        /**
         * Abre visualizador de receipt/saque com dados do usuário
         */
        @JavascriptInterface
        public void openReceiptViewer(String imageUrl, String userName, String userPhoto) {
            Log.d(TAG, "=== openReceiptViewer called ===");
            Log.d(TAG, "imageUrl: " + imageUrl);
            Log.d(TAG, "userName: " + userName);
            Log.d(TAG, "userPhoto: " + userPhoto);
            
            // The arguments are logged before the isAdded check, so calls are traced even when the
            // fragment is detached.
            if (!isAdded()) {
                Log.e(TAG, "Fragment not added, cannot open receipt");
                return;
            }
            
            requireActivity().runOnUiThread(() -> {
                Intent intent = new Intent(requireContext(), com.cyneno.ReceiptViewerActivity.class);
                // imageUrl is passed as given, possibly null, while a null name or photo becomes
                // an empty string. The photo travels under the user_avatar extra key.
                intent.putExtra("image_url", imageUrl);
                intent.putExtra("user_name", userName != null ? userName : "");
                intent.putExtra("user_avatar", userPhoto != null ? userPhoto : "");
                Log.d(TAG, "Starting ReceiptViewerActivity with extras");
                startActivity(intent);
            });
        }
        
        /**
         * Navega para outra tab
         */
        @JavascriptInterface
        public void navigateToTab(String tab) {
            if (!isAdded()) return;
            
            requireActivity().runOnUiThread(() -> {
                // Tab names map to fixed MainActivity positions: withdraw 1, rank 2, profile 3,
                // invite 4. home, the current screen, and any unknown name do nothing. The cast
                // requires the host activity to be MainActivity.
                switch (tab) {
                    case "home":
                        // Já está na home
                        break;
                    case "withdraw":
                        ((MainActivity) requireActivity()).switchToFragment(1); // Saque
                        break;
                    case "rank":
                        ((MainActivity) requireActivity()).switchToFragment(2); // Rank
                        break;
                    case "profile":
                        ((MainActivity) requireActivity()).switchToFragment(3); // Perfil
                        break;
                    case "invite":
                        ((MainActivity) requireActivity()).switchToFragment(4); // Convidar
                        break;
                }
            });
        }
        
        /**
         * Carrega notificações da API e envia para JavaScript
         */
        @JavascriptInterface
        public void loadNotifications() {
            if (!isAdded()) return;
            
            // The request is started from the UI thread, and its callbacks post back to it again
            // before writing to the WebView.
            requireActivity().runOnUiThread(() -> {
                Log.d(TAG, "Loading notifications from API...");
                
                apiClient.getNotifications(new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (!isAdded()) return;
                        
                        requireActivity().runOnUiThread(() -> {
                            try {
                                Log.d(TAG, "Notifications API response: " + response.toString());
                                
                                // Processa notificações da resposta
                                // Formato: {"data": {"notifications": [...]}}
                                JSONObject data = response.optJSONObject("data");
                                org.json.JSONArray notifications = null;
                                
                                if (data != null) {
                                    notifications = data.optJSONArray("notifications");
                                }
                                
                                if (notifications != null && notifications.length() > 0) {
                                    // Converte formato para o esperado pelo JavaScript
                                    // JS espera: {id, title, message, read, time}
                                    org.json.JSONArray formattedNotifications = new org.json.JSONArray();
                                    // Each item is rebuilt into the page's shape with defaults: id
                                    // 0, a fixed fallback title, an empty message and read false.
                                    for (int i = 0; i < notifications.length(); i++) {
                                        JSONObject notif = notifications.getJSONObject(i);
                                        JSONObject formatted = new JSONObject();
                                        
                                        formatted.put("id", notif.optInt("id"));
                                        formatted.put("title", notif.optString("title", "YoungMoney"));
                                        formatted.put("message", notif.optString("message", ""));
                                        formatted.put("read", notif.optBoolean("read", false));
                                        
                                        // Converte timestamp Unix para formato legível
                                        long timestamp = notif.optLong("timestamp", 0);
                                        // A zero or missing timestamp gives an empty time string.
                                        if (timestamp > 0) {
                                            // Se timestamp está em segundos, converte para milissegundos
                                            if (timestamp < 946684800000L) { // Se menor que ano 2000 em ms, está em segundos
                                                // Values below the threshold are taken as seconds.
                                                // Example: 1700000000 is below 946684800000, so it
                                                // becomes 1700000000000 ms; a value already in
                                                // milliseconds is left as is.
                                                timestamp *= 1000;
                                            }
                                            // Formats as day/month/year hours:minutes, using the
                                            // device's default locale and time zone.
                                            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm", java.util.Locale.getDefault());
                                            formatted.put("time", sdf.format(new java.util.Date(timestamp)));
                                        } else {
                                            formatted.put("time", "");
                                        }
                                        
                                        formattedNotifications.put(formatted);
                                    }
                                    
                                    // Backslashes first, then single quotes, so the JSON escapes
                                    // survive the JS string literal.
                                    String notificationsJson = formattedNotifications.toString();
                                    Log.d(TAG, "Sending notifications to JS: " + notificationsJson);
                                    
                                    // Calls webView directly rather than executeJavascript. The
                                    // escaping order matches the observers, so a message
                                    // containing a quote or a newline escape stays intact inside
                                    // the single-quoted argument.
                                    webView.evaluateJavascript("setNotifications('" + notificationsJson.replace("\\", "\\\\").replace("'", "\\'") + "')", null);
                                } else {
                                    // Nenhuma notificação, envia array vazio
                                    Log.d(TAG, "No notifications found");
                                    // An empty list and a processing error both send the literal
                                    // empty array, so every request ends with one setNotifications
                                    // call.
                                    webView.evaluateJavascript("setNotifications('[]')", null);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "Error processing notifications", e);
                                webView.evaluateJavascript("setNotifications('[]')", null);
                            }
                        });
                    }
                    
                    @Override
                    public void onError(String error) {
                        if (!isAdded()) return;
                        requireActivity().runOnUiThread(() -> {
                            Log.e(TAG, "Error loading notifications: " + error);
                            // Em caso de erro, envia array vazio
                            webView.evaluateJavascript("setNotifications('[]')", null);
                        });
                    }
                });
            });
        }
        
        /**
         * Marca notificação como lida via API REST
         */
        @JavascriptInterface
        public void markNotificationRead(int notificationId) {
            if (!isAdded()) return;
            
            requireActivity().runOnUiThread(() -> {
                // After a successful mark, loadNotifications re-fetches the whole list and repeats
                // its own isAdded check. On error the page receives nothing, so its list is not
                // refreshed.
                apiClient.markNotificationAsRead(notificationId, new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Recarrega notificações após marcar como lida
                        loadNotifications();
                    }
                    
                    @Override
                    public void onError(String error) {
                        // Silenciosamente ignora erro
                    }
                });
            });
        }
        
        /**
         * Marca todas as notificações como lidas
         */
        @JavascriptInterface
        public void markAllNotificationsAsRead() {
            if (!isAdded()) return;
            
            requireActivity().runOnUiThread(() -> {
                Log.d(TAG, "Marking all notifications as read...");
                
                // Only the outcome is logged. No setNotifications call follows, so the shown list
                // changes only if the page updates it itself.
                apiClient.markAllNotificationsAsRead(new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.d(TAG, "All notifications marked as read");
                    }
                    
                    @Override
                    public void onError(String error) {
                        Log.e(TAG, "Error marking all notifications as read: " + error);
                    }
                });
            });
        }
    }
}
