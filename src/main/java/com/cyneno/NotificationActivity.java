/*
 * Fetches the user's notifications through ApiClient and shows them in a local HTML page, with a
 * JavaScript bridge named Android that lets the page open one item, mark all as read or close the
 * screen. Each time the page finishes loading, loadNotifications requests the list and reshapes
 * each entry into the id, title, message, unread, time and type fields the page reads. It then
 * passes the array to the page's loadNotifications function. Marking one or all items as read
 * calls the API and, on success only, fetches the list again so the page shows the server's state.
 * A failed fetch or a parse error hands the page an empty list.
 */
package com.cyneno;

import android.os.Bundle;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.cyneno.api.ApiClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {
    
    private static final String TAG = "NotificationActivity";
    private WebView webView;
    private ApiClient apiClient;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        
        apiClient = ApiClient.getInstance(this);
        setupWebView();
    }
    
    /**
     * The bridge is registered before loadUrl so the page script can reach it, and the page
     * finishing its load starts the first fetch.
     */
    private void setupWebView() {
        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        
        // Adiciona interface JavaScript
        webView.addJavascriptInterface(new WebAppInterface(), "Android");
        
        // Carrega página local
        webView.loadUrl("file:///android_asset/notifications/index.html");
        
        // Adiciona listener quando página carregar
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "Page loaded, loading notifications...");
                // Runs on every completed load, so reloading the page also fetches the list again.
                loadNotifications();
            }
        });
        
        // Adiciona console log para debug
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d(TAG, "WebView Console: " + consoleMessage.message());
                return true;
            }
        });
    }
    
    
    /**
     * Every path through both callbacks ends in a call to the page's loadNotifications function,
     * with either the reformatted array or an empty one.
     */
    private void loadNotifications() {
        Log.d(TAG, "Requesting notifications from API...");
        
        apiClient.getNotifications(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Log.d(TAG, "API Response: " + response.toString());
                    
                    // Pega notifications do campo data
                    JSONObject data = response.optJSONObject("data");
                    JSONArray notifications = null;
                    
                    // A missing data object and a missing notifications array are both treated
                    // like an empty list.
                    if (data != null) {
                        notifications = data.optJSONArray("notifications");
                    }
                    
                    Log.d(TAG, "Notifications count: " + (notifications != null ? notifications.length() : 0));
                    
                    if (notifications != null && notifications.length() > 0) {
                        // Converte para formato esperado pela interface web
                        JSONArray formattedNotifications = new JSONArray();
                        
                        for (int i = 0; i < notifications.length(); i++) {
                            JSONObject notif = notifications.getJSONObject(i);
                            
                            JSONObject formatted = new JSONObject();
                            // optInt gives 0 when id is absent, so such entries reach the page
                            // with id 0.
                            formatted.put("id", notif.optInt("id"));
                            formatted.put("title", notif.optString("title", "YoungMoney"));
                            formatted.put("message", notif.optString("message", ""));
                            formatted.put("unread", !notif.optBoolean("read", false)); // Inverte: read=false vira unread=true
                            
                            // Trata timestamp (pode ser segundos ou milissegundos)
                            long timestamp = notif.optLong("timestamp", 0);
                            // Example: 1700000000 is below the threshold and becomes 1700000000000
                            // milliseconds, while a value already in milliseconds passes through
                            // unchanged. Zero or a negative value gives an empty time string.
                            if (timestamp > 0) {
                                // Se timestamp é anterior a 01/01/2000 em milissegundos, assume que está em segundos
                                if (timestamp < 946684800000L) { // 946684800000 = 01/01/2000 em milissegundos
                                    timestamp = timestamp * 1000;
                                }
                                // No time zone is set, so the text uses the device's default zone
                                // and locale.
                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
                                formatted.put("time", sdf.format(new Date(timestamp)));
                            } else {
                                formatted.put("time", "");
                            }
                            
                            // Every entry is labelled system, whatever the server sent.
                            formatted.put("type", "system");
                            
                            formattedNotifications.put(formatted);
                        }
                        
                        // The JSON text of an array is a valid JavaScript array literal, so it is
                        // spliced straight into the call below as its argument.
                        String jsonString = formattedNotifications.toString();
                        Log.d(TAG, "Formatted JSON: " + jsonString);
                        
                        // evaluateJavascript has to be called on the UI thread, hence the hop.
                        // jsonString is captured as an effectively final local.
                        runOnUiThread(() -> {
                            String jsCode = "loadNotifications(" + jsonString + ");";
                            Log.d(TAG, "Executing JS: " + jsCode);
                            webView.evaluateJavascript(jsCode, null);
                        });
                    } else {
                        // Sem notificações, mostra lista vazia
                        Log.d(TAG, "No notifications found, showing empty state");
                        runOnUiThread(() -> {
                            webView.evaluateJavascript("loadNotifications([]);", null);
                        });
                    }
                } catch (Exception e) {
                    // Any JSON error drops the whole list, so the page gets no partial list.
                    Log.e(TAG, "Error processing notifications", e);
                    runOnUiThread(() -> {
                        Log.e(TAG, "Erro ao processar notificações: " + e.getMessage());
                        webView.evaluateJavascript("loadNotifications([]);", null);
                    });
                }
            }
            
            @Override
            public void onError(String error) {
                Log.e(TAG, "API Error: " + error);
                runOnUiThread(() -> {
                    Log.e(TAG, "Erro ao carregar notificações: " + error);
                    // Mostra lista vazia
                    webView.evaluateJavascript("loadNotifications([]);", null);
                });
            }
        });
    }
    
    public class WebAppInterface {
        @JavascriptInterface
        public void openNotification(int notificationId) {
            Log.d(TAG, "Opening notification: " + notificationId);
            runOnUiThread(() -> {
                // Marca notificação como lida na API
                apiClient.markNotificationAsRead(notificationId, new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Only a successful mark triggers a new fetch. On error the page keeps
                        // what it already shows.
                        Log.d(TAG, "Notification marked as read: " + notificationId);
                        
                        // Recarrega lista para atualizar status
                        loadNotifications();
                    }
                    
                    @Override
                    public void onError(String error) {
                        Log.e(TAG, "Error marking notification as read: " + error);
                    }
                });
                
                // Runs as soon as the request is issued, before its result arrives.
                Log.d(TAG, "Notificação #" + notificationId);
            });
        }
        
        @JavascriptInterface
        public void markAllRead() {
            // Follows the same pattern as openNotification: tell the server first, then fetch the
            // list again only on success.
            Log.d(TAG, "Marking all notifications as read");
            // Tells the server, as HomeFragment does, then refetches the list.
            runOnUiThread(() -> apiClient.markAllNotificationsAsRead(new ApiClient.ApiCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    Log.d(TAG, "Todas marcadas como lidas");
                    
                    // Recarrega para atualizar
                    loadNotifications();
                }
                
                @Override
                public void onError(String error) {
                    Log.e(TAG, "Error marking all notifications as read: " + error);
                }
            }));
        }
        
        @JavascriptInterface
        public void goBack() {
            Log.d(TAG, "Going back");
            // The bridge thread hands off to the UI thread before closing this activity.
            runOnUiThread(() -> finish());
        }
    }
}
