/*
 * Loads the daily ranking and the user's own position through the shared ApiClient and hands them
 * to callers as plain values. Both callbacks arrive on ApiClient's network thread, so callers that
 * touch views must move to the main thread themselves.
 */
package com.cyneno;

import android.content.Context;

import com.cyneno.api.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Ranking diário do servidor, na ordem de exibição, e a posição do usuário.
 */
public class RankingManager {
    private static RankingManager instance;
    private final ApiClient apiClient;

    public interface RankingCallback {
        void onRankingLoaded(List<UserRanking> rankings);
        void onError(String error);
    }

    public interface UserPositionCallback {
        void onPositionLoaded(int position, int dailyPoints, int totalPoints);
        void onError(String error);
    }

    private RankingManager(Context context) {
        this.apiClient = ApiClient.getInstance(context);
    }

    /**
     * Holding the application context keeps the singleton from pinning an Activity.
     */
    public static synchronized RankingManager getInstance(Context context) {
        if (instance == null) {
            instance = new RankingManager(context.getApplicationContext());
        }
        return instance;
    }

    public void loadRanking(RankingCallback callback) {
        apiClient.makeGetRequest("/api/v1/ranking/list.php", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                JSONArray list = data != null ? data.optJSONArray("ranking") : null;
                List<UserRanking> rankings = new ArrayList<>();
                // A reply without data or ranking gives an empty list through onRankingLoaded, not
                // a call to onError.
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    UserRanking user = new UserRanking(item.optString("user_id"), item.optString("name"), item.optString("email"));
                    user.setDailyPoints(item.optInt("daily_points"));
                    user.setTotalPoints(item.optInt("total_points"));
                    // Absent fields take defaults: level 1, an empty image URL, and 0 for the
                    // numbers.
                    user.setLevel(item.optInt("level", 1));
                    user.setProfileImageUrl(item.optString("profile_image_url", ""));
                    rankings.add(user);
                }
                // Sorted by daily points, highest first. List.sort is stable, so ties keep the
                // server's order.
                rankings.sort((a, b) -> Integer.compare(b.getDailyPoints(), a.getDailyPoints()));
                // Positions are 1-based ranks taken after sorting: daily points 50, 80, 80 give
                // the two 80s ranks 1 and 2, and the 50 rank 3.
                for (int i = 0; i < rankings.size(); i++) {
                    rankings.get(i).setPosition(i + 1);
                }
                callback.onRankingLoaded(rankings);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    public void getUserPosition(UserPositionCallback callback) {
        apiClient.getUserPosition(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // A 2xx reply without a data object is reported as an error, using the server's
                // error text or a fixed message.
                if (data == null) {
                    callback.onError(response.optString("error", "Posição indisponível"));
                    return;
                }
                callback.onPositionLoaded(data.optInt("position"), data.optInt("daily_points"), data.optInt("total_points"));
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }
}
