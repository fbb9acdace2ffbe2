/*
 * Shows the profile page in a WebView and fills it from two requests in sequence. apiClient's
 * profile call supplies name, email and photo, and only after it succeeds does RankingManager
 * supply the position and points for the stats row. Before updating the page, the profile step
 * also stores the user id in apiClient and the email in shared preferences. The nested bridge
 * class lets the page open history, log out, reload, open links and switch tabs. The network
 * callbacks check isAdded and post to the UI thread before touching views.
 */
package com.cyneno.fragments;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.cyneno.HistoryActivity;
import com.cyneno.LoginActivity;
import com.cyneno.MainActivity;
import com.cyneno.RankingManager;
import com.cyneno.api.ApiClient;
import com.cyneno.api.ApiResponse;

import org.json.JSONObject;

public class ProfileFragment extends BaseWebViewFragment {

    private static final String TAG = "ProfileFragment";

    @Override
    protected String getHtmlPath() {
        return "file:///android_asset/profile/index.html";
    }

    @Override
    protected Object getJavascriptInterface() {
        return new WebAppInterface();
    }

    @Override
    protected void onWebViewReady() {
        loadProfileData();
    }

    private void loadProfileData() {
        Log.d(TAG, "Loading profile data...");

        // A failed request or an unsuccessful envelope only shows a toast, so the ranking request
        // is never started and the stats row stays untouched.
        apiClient.getUserProfile(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isAdded()) return;

                requireActivity().runOnUiThread(() -> {
                    try {
                        Log.d(TAG, "Profile response: " + response.toString());

                        ApiResponse apiResponse = new ApiResponse(response);

                        if (apiResponse.isSuccess() && apiResponse.hasData()) {
                            JSONObject data = apiResponse.getData();

                            String name = data.optString("name", "Usuário");
                            String email = data.optString("email", "email@exemplo.com");

                            // Buscar foto de perfil (tentar múltiplos campos)
                            String photoUrl = data.optString("profile_picture", "");
                            // The photo comes from the first non-empty value among
                            // profile_picture, photo_url and profile_image_url; if all three are
                            // missing or empty, the page receives an empty string.
                            if (photoUrl.isEmpty()) {
                                photoUrl = data.optString("photo_url", "");
                            }
                            if (photoUrl.isEmpty()) {
                                photoUrl = data.optString("profile_image_url", "");
                            }

                            // These counts are not passed to setProfileData; they are carried into
                            // loadUserRankPosition so the stats row is drawn in a single call
                            // together with the rank.
                            int tasksCompleted = data.optInt("tasks_completed", 0);
                            int streak = data.optInt("streak", 0);

                            // Salvar user ID
                            if (data.has("id")) {
                                // getInt throws when id is not numeric, which jumps to the catch
                                // below and skips setProfileData and the ranking request entirely.
                                String userId = String.valueOf(data.getInt("id"));
                                apiClient.setUserId(userId);
                                Log.d(TAG, "User ID salvo do perfil: " + userId);
                            }

                            // Salvar email
                            if (data.has("email")) {
                                // The write happens only when the server sent an email, so the
                                // default placeholder address is never stored; commit writes
                                // synchronously on the UI thread before the page is updated.
                                requireContext()
                                        .getSharedPreferences("YoungMoneyPrefs", android.content.Context.MODE_PRIVATE)
                                        .edit()
                                        .putString("user_email", email)
                                        .commit();
                                Log.d(TAG, "User Email salvo do perfil: " + email);
                            }

                            Log.d(TAG, "Profile data: name=" + name + ", photo=" + photoUrl);

                            // Atualizar UI
                            executeJavascript(
                                    "setProfileData(" + JSONObject.quote(name) + ", " +
                                            JSONObject.quote(email) + ", " +
                                            JSONObject.quote(photoUrl) + ");"
                            );

                            // Buscar posição no ranking
                            loadUserRankPosition(tasksCompleted, streak);

                        } else {
                            Log.e(TAG, "API response not successful: " + apiResponse.getError());
                            showToast("Erro ao carregar perfil");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error processing profile", e);
                        showToast("Erro ao carregar perfil");
                    }
                });
            }

            @Override
            public void onError(String error) {
                if (!isAdded()) return;

                requireActivity().runOnUiThread(() -> {
                    Log.e(TAG, "Error loading profile: " + error);
                    showToast("Erro ao carregar perfil");
                });
            }
        });
    }

    /**
     * This runs only from the profile success runnable, after its isAdded check, and the profile
     * counts are taken as parameters so setStats can receive all four values together.
     */
    private void loadUserRankPosition(int tasksCompleted, int streak) {
        RankingManager rankingManager = RankingManager.getInstance(requireContext());
        rankingManager.getUserPosition(new RankingManager.UserPositionCallback() {
            @Override
            public void onPositionLoaded(int position, int dailyPoints, int totalPoints) {
                if (!isAdded()) return;

                requireActivity().runOnUiThread(() -> {
                    Log.d(TAG, "User rank position: " + position + ", daily points: " + dailyPoints);
                    // Daily points win when positive and total points are used otherwise; for
                    // example, daily 0 and total 120 gives setStats(120, tasks, position, streak).
                    int rankingPoints = dailyPoints > 0 ? dailyPoints : totalPoints;

                    if (rankingPoints > 0) {
                        executeJavascript(
                                "setStats(" +
                                        rankingPoints + ", " +
                                        tasksCompleted + ", " +
                                        position + ", " +
                                        streak +
                                        ");"
                        );
                    } else {
                        // With no points at all, the rank is sent as JavaScript null and the
                        // points as 0; the error path below makes the same call.
                        executeJavascript(
                                "setStats(0, " +
                                        tasksCompleted + ", null, " +
                                        streak +
                                        ");"
                        );
                    }
                });
            }

            @Override
            public void onError(String error) {
                if (!isAdded()) return;

                requireActivity().runOnUiThread(() -> {
                    Log.e(TAG, "Error loading rank position: " + error);
                    // Mesmo com erro, mostra stats sem o rank
                    executeJavascript(
                            "setStats(0, " +
                                    tasksCompleted + ", null, " +
                                    streak +
                                    ");"
                    );
                });
            }
        });
    }

    public class WebAppInterface {

        @JavascriptInterface
        public void openHistory() {
            requireActivity().runOnUiThread(() -> {
                Intent intent = new Intent(requireContext(), HistoryActivity.class);
                startActivity(intent);
            });
        }

        @JavascriptInterface
        public void openHelp() {
            requireActivity().runOnUiThread(() -> {
                showToast("Ajuda - Em breve!");
            });
        }

        @JavascriptInterface
        public void openAbout() {
            requireActivity().runOnUiThread(() -> {
                showToast("Sobre - Em breve!");
            });
        }

        @JavascriptInterface
        public void logout() {
            requireActivity().runOnUiThread(() -> {
                // Stored auth is cleared before login starts; NEW_TASK with CLEAR_TASK removes the
                // existing activities so Back cannot return here, and finish ends the host
                // activity explicitly.
                apiClient.clearAuth();

                Intent intent = new Intent(requireContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                requireActivity().finish();
            });
        }

        @JavascriptInterface
        public void refreshProfile() {
            requireActivity().runOnUiThread(() -> {
                loadProfileData();
            });
        }

        @JavascriptInterface
        public void openExternalUrl(String url) {
            requireActivity().runOnUiThread(() -> {
                try {
                    // Any string from the page is handed to ACTION_VIEW; if no app can handle the
                    // URL, startActivity throws, and that is caught here and shown as a toast.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, "Error opening external URL: " + url, e);
                    showToast("Erro ao abrir link");
                }
            });
        }

        /**
         * Navega entre as abas do app
         */
        @JavascriptInterface
        public void navigateToTab(String tab) {
            if (!isAdded()) {
                return;
            }

            requireActivity().runOnUiThread(() -> {
                // Uses the same name-to-index mapping as the invite screen's bridge; unknown names
                // are ignored, and the cast requires a MainActivity host.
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
