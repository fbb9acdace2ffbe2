/*
 * Shows the daily ranking page in a WebView and fills it from native code by calling JavaScript
 * functions in the page. When the base class reports the WebView ready, it starts network time
 * sync, loads the ranked user list through RankingManager, and asks ApiClient for the user's PIX
 * status and cooldown. Each result reaches the page through its own executeJavascript call. A
 * one-second main-thread loop pushes the countdown to the next daily reset, and onDestroyView
 * stops both that loop and the time sync. The page calls back through WebAppInterface to refresh
 * the data or switch tabs.
 */
package com.cyneno.fragments;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.lifecycle.ViewModelProvider;

import com.cyneno.MainActivity;
import com.cyneno.NetworkTimeManager;
import com.cyneno.RankingManager;
import com.cyneno.UserRanking;
import com.cyneno.api.ApiClient;
import com.cyneno.viewmodel.SharedViewModel;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankFragment extends BaseWebViewFragment {
    
    private static final String TAG = "RankFragment";

    /**
     * Main-looper handler created in startTimer; together with timeUpdateRunnable it is what
     * onDestroyView needs to cancel the repeating countdown.
     */
    private Handler handler;
    private Runnable timeUpdateRunnable;
    
    // RankingManager centralizado
    private RankingManager rankingManager;
    /**
     * Kept as a field only so onDestroyView can call stopSync on the same instance that
     * onWebViewReady started.
     */
    private NetworkTimeManager networkTimeManager;
    
    /**
     * Activity-scoped view model, so it holds the same instance other fragments of this activity
     * use; only checkUserCooldown reads it, to take the user name.
     */
    private SharedViewModel sharedViewModel;
    
    @Override
    protected String getHtmlPath() {
        // Asset page whose JavaScript functions (setRankingData, setUserPixStatus,
        // setCooldownStatus, updateUserPosition, updateResetTimer) receive every update sent from
        // this class.
        return "file:///android_asset/ranking/index.html";
    }
    
    @Override
    protected Object getJavascriptInterface() {
        return new WebAppInterface();
    }
    
    /**
     * The managers and the view model must be set before loadRankingData, because
     * checkUserCooldown reads sharedViewModel and the ranking callback uses rankingManager again
     * for the user position.
     */
    @Override
    protected void onWebViewReady() {
        // INICIALIZAR RANKING MANAGER
        rankingManager = RankingManager.getInstance(requireContext());
        networkTimeManager = NetworkTimeManager.getInstance(requireContext());
        networkTimeManager.startSync();
        
        // Inicializar SharedViewModel
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        
        loadRankingData();
        startTimer();
    }
    
    // Usar RankingManager
    private void loadRankingData() {
        // Starts the PIX check, the cooldown check and the ranking load one after another; each
        // has its own callback that updates the page by itself. Also re-run on each refresh from
        // the page.
        Log.d(TAG, "Loading ranking data via RankingManager...");
        
        // PRIMEIRO: Verificar se usuário tem chave PIX
        checkUserPixKey();
        
        // SEGUNDO: Verificar status do cooldown
        checkUserCooldown();
        
        // TERCEIRO: Carregar ranking via RankingManager
        rankingManager.loadRanking(new RankingManager.RankingCallback() {
            @Override
            public void onRankingLoaded(List<UserRanking> rankings) {
                // The callback can arrive after the fragment is detached, when requireActivity
                // would throw, so the result is dropped.
                if (!isAdded()) return;
                
                requireActivity().runOnUiThread(() -> {
                    try {
                        Log.d(TAG, "Ranking loaded: " + rankings.size() + " users");
                        
                        // Converter para formato esperado pelo HTML
                        JSONArray formattedRankings = new JSONArray();
                        
                        // Rank is the list index plus one, so the list order from RankingManager
                        // is taken as the ranking order: index 0 becomes rank 1 and index 4
                        // becomes rank 5.
                        for (int i = 0; i < rankings.size(); i++) {
                            UserRanking user = rankings.get(i);
                            JSONObject formatted = new JSONObject();
                            formatted.put("rank", i + 1); // Posição na lista (1, 2, 3...)
                            formatted.put("name", user.getUserName());
                            formatted.put("points", user.getDailyPoints()); // Apenas pontos diários
                            formatted.put("totalPoints", user.getTotalPoints());
                            formatted.put("level", user.getLevel());
                            // A missing image becomes an empty string, so the page always gets a
                            // string for photo_url.
                            formatted.put("photo_url", user.getProfileImageUrl() != null ? user.getProfileImageUrl() : "");
                            
                            Log.d(TAG, "Formatted user " + i + ": name=" + user.getUserName() + ", points=" + user.getDailyPoints());
                            formattedRankings.put(formatted);
                        }
                        
                        // Escapar barras invertidas e aspas simples para a string JS
                        String jsonString = formattedRankings.toString().replace("\\", "\\\\").replace("'", "\\'");
                        // The JSON is placed inside a single-quoted JavaScript literal, so
                        // backslashes are doubled first and quotes escaped second; in the other
                        // order the backslash added before a quote would be doubled too. A name
                        // O'Neil arrives in the page as O\'Neil.
                        executeJavascript("setRankingData('" + jsonString + "');");
                        
                        // The user's position is requested only after the list was sent; if
                        // formatting throws, the catch below runs instead and no position is
                        // loaded.
                        Log.d(TAG, "Sent " + formattedRankings.length() + " rankings to HTML");
                        
                        // QUARTO: Carregar posição do usuário
                        loadUserPosition();
                        
                    } catch (Exception e) {
                        Log.e(TAG, "Error formatting ranking", e);
                        showToast("Erro ao processar ranking");
                        // On any formatting failure the page still receives a list, an empty one.
                        executeJavascript("setRankingData('[]');");
                    }
                });
            }
            
            @Override
            public void onError(String error) {
                if (!isAdded()) return;
                
                requireActivity().runOnUiThread(() -> {
                    Log.e(TAG, "Error loading ranking: " + error);
                    showToast("Erro ao carregar ranking");
                    executeJavascript("setRankingData('[]');");
                });
            }
        });
    }
    
    // Verificar se usuário tem chave PIX
    private void checkUserPixKey() {
        // Only the has_pix flag reaches the page; the key is read just for the log. Any failure
        // sends false.
        Log.d(TAG, "Checking user PIX key...");
        
        ApiClient.getInstance(requireContext()).getUserPix(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isAdded()) return;
                
                requireActivity().runOnUiThread(() -> {
                    try {
                        // The fields may sit under a data object or at the top level of the
                        // response; both shapes are accepted.
                        JSONObject data = response.optJSONObject("data");
                        if (data == null) {
                            data = response;
                        }
                        
                        // A missing has_pix counts as false.
                        boolean hasPix = data.optBoolean("has_pix", false);
                        String pixKey = data.optString("pix_key", "");
                        
                        Log.d(TAG, "User has PIX: " + hasPix + ", key: " + pixKey);
                        
                        // Enviar para o HTML
                        executeJavascript("setUserPixStatus(" + hasPix + ");");
                        
                    } catch (Exception e) {
                        Log.e(TAG, "Error parsing PIX data", e);
                        executeJavascript("setUserPixStatus(false);");
                    }
                });
            }
            
            @Override
            public void onError(String error) {
                if (!isAdded()) return;
                
                requireActivity().runOnUiThread(() -> {
                    Log.e(TAG, "Error checking PIX: " + error);
                    executeJavascript("setUserPixStatus(false);");
                });
            }
        });
    }
    
    // Usar RankingManager para buscar posição
    private void loadUserPosition() {
        // Runs from the ranking callback after the list was sent and updates only the user's own
        // row in the page.
        Log.d(TAG, "Loading user position...");
        
        rankingManager.getUserPosition(new RankingManager.UserPositionCallback() {
            @Override
            public void onPositionLoaded(int position, int dailyPoints, int totalPoints) {
                if (!isAdded()) return;
                
                requireActivity().runOnUiThread(() -> {
                    Log.d(TAG, "User position: rank=" + position + ", daily=" + dailyPoints + ", total=" + totalPoints);
                    
                    // Usar dailyPoints se disponível, senão totalPoints
                    int points = dailyPoints > 0 ? dailyPoints : totalPoints;
                    
                    // Daily points win when positive, otherwise total points are used: daily 0 and
                    // total 150 at position 12 sends updateUserPosition(12, 150). When both are 0
                    // the page gets a null position and 0.
                    if (points > 0) {
                        // Atualizar posição do usuário no HTML
                        executeJavascript("updateUserPosition(" + position + ", " + points + ");");
                    } else {
                        // Usuário sem pontos
                        executeJavascript("updateUserPosition(null, 0);");
                    }
                });
            }
            
            @Override
            public void onError(String error) {
                // Failures only go to the log; the page keeps whatever position it showed before.
                Log.e(TAG, "Error loading user position: " + error);
                // Não mostrar erro para o usuário, apenas logar
            }
        });
    }
    
    /**
     * Reads in_cooldown from the same user-position endpoint and sends the page either the
     * server's cooldown object or a plain {"in_cooldown": false}.
     */
    private void checkUserCooldown() {
        Log.d(TAG, "Checking user cooldown...");

        // USAR POSITION CALCULATION PARA VERIFICAR COOLDOWN
        ApiClient.getInstance(requireContext()).getUserPosition(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isAdded()) return;

                requireActivity().runOnUiThread(() -> {
                    try {
                        JSONObject data = response.optJSONObject("data");
                        if (data == null) {
                            data = response;
                        }

                        // A missing flag counts as not in cooldown.
                        boolean inCooldown = data.optBoolean("in_cooldown", false);
                        Log.d(TAG, "User in cooldown: " + inCooldown);

                        if (inCooldown) {
                            // Pegar detalhes do cooldown
                            JSONObject cooldownData = data.optJSONObject("cooldown");
                            // When in_cooldown is true but no cooldown object is present, nothing
                            // is sent and the page keeps its previous cooldown state.
                            if (cooldownData != null) {
                                // ADICIONAR USERNAME ao JSONObject antes de enviar
                                String userName = sharedViewModel.getUserName().getValue();
                                // The user name from the shared view model is added to the
                                // server's object as "username", but only when it is known and
                                // non-empty.
                                if (userName != null && !userName.isEmpty()) {
                                    cooldownData.put("username", userName);
                                }

                                // PASSAR TODO O OBJETO cooldown para o HTML (incluindo username)
                                String cooldownJson = cooldownData.toString().replace("\\", "\\\\").replace("'", "\\'");
                                // The same two-step escaping as the ranking list, since the object
                                // is also embedded in a single-quoted JavaScript string.
                                executeJavascript("setCooldownStatus('" + cooldownJson + "');");
                                Log.d(TAG, "Cooldown data sent to HTML: " + cooldownJson);
                            }
                        } else {
                            // Usuário não está em cooldown
                            executeJavascript("setCooldownStatus('{\"in_cooldown\": false}');");
                        }

                    } catch (Exception e) {
                        Log.e(TAG, "Error parsing cooldown data", e);
                        // Parse failures and request errors both fall back to reporting no
                        // cooldown.
                        executeJavascript("setCooldownStatus('{\"in_cooldown\": false}');");
                    }
                });
            }

            @Override
            public void onError(String error) {
                if (!isAdded()) return;

                requireActivity().runOnUiThread(() -> {
                    Log.e(TAG, "Error checking cooldown: " + error);
                    executeJavascript("setCooldownStatus('{\"in_cooldown\": false}');");
                });
            }
        });
    }
    
    /**
     * Posts one runnable that reschedules itself, so the countdown updates once per second on the
     * main thread until onDestroyView removes it.
     */
    private void startTimer() {
        handler = new Handler(Looper.getMainLooper());
        timeUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                String timeString = calculateResetTime();
                executeJavascript("updateResetTimer('" + timeString + "');");
                // Re-posting from inside run keeps the loop alive; removing the callback in
                // onDestroyView is the only thing that ends it.
                handler.postDelayed(this, 1000);
            }
        };
        // The first update runs at once instead of after a one-second delay.
        handler.post(timeUpdateRunnable);
    }
    
    private String calculateResetTime() {
        try {
            NetworkTimeManager timeManager = NetworkTimeManager.getInstance(getContext());
            String resetTimeStr = timeManager.getTimeUntilReset();
            // The text from NetworkTimeManager is preferred; the local clock below is used only
            // when it returns null or an empty string.
            if (resetTimeStr != null && !resetTimeStr.isEmpty()) {
                return resetTimeStr;
            }

            // Fallback: the time left until the next midnight in the America/Sao_Paulo time zone,
            // using the device clock.
            Calendar now = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
            Calendar resetTime = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
            
            resetTime.set(Calendar.HOUR_OF_DAY, 0);
            resetTime.set(Calendar.MINUTE, 0);
            resetTime.set(Calendar.SECOND, 0);
            resetTime.set(Calendar.MILLISECOND, 0);
            
            // resetTime was set to the start of the current day, which is not later than now, so
            // this moves it to the following midnight.
            if (now.getTimeInMillis() >= resetTime.getTimeInMillis()) {
                resetTime.add(Calendar.DAY_OF_MONTH, 1);
            }

            long diff = resetTime.getTimeInMillis() - now.getTimeInMillis();
            // At 22:15:30 the difference is 6,270,000 ms: 1 hour, then 44 minutes from the
            // remainder, then 30 seconds, formatted as 01:44:30.
            long hours = diff / (1000 * 60 * 60);
            long minutes = (diff % (1000 * 60 * 60)) / (1000 * 60);
            long seconds = (diff % (1000 * 60)) / 1000;

            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);

        } catch (Exception e) {
            Log.e(TAG, "Erro ao calcular tempo restante", e);
            // On any exception the page shows a zero countdown and the timer loop keeps running.
            return "00:00:00";
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this the runnable would keep reposting itself and calling into the destroyed
        // WebView.
        if (handler != null && timeUpdateRunnable != null) {
            handler.removeCallbacks(timeUpdateRunnable);
        }
        if (networkTimeManager != null) {
            networkTimeManager.stopSync();
        }
    }
    
    /**
     * Inner class so the page's calls can reach this fragment's methods; runOnUiThread moves each
     * call onto the main thread before it touches the fragment or the WebView.
     */
    public class WebAppInterface {
        
        @JavascriptInterface
        public void refreshRanking() {
            // The page can call in after the fragment is detached; then the request is ignored.
            if (!isAdded()) return;
            
            requireActivity().runOnUiThread(() -> {
                Log.d(TAG, "Manual refresh requested");
                loadRankingData();
            });
        }
        
        @JavascriptInterface
        public void navigateToTab(String tab) {
            if (!isAdded()) return;
            
            requireActivity().runOnUiThread(() -> {
                // Tab names map to MainActivity indices 0 to 4; a name not listed here does
                // nothing.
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
