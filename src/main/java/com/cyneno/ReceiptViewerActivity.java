/*
 * Shows a receipt image full-screen inside a bundled HTML page and lets that page close the
 * screen, go back home, share a snapshot of itself or save one. The image URL, user name and
 * avatar arrive as Intent extras. Once the page finishes loading, they are escaped and passed to
 * the page's setUserInfo and setImageUrl functions. Without an image URL the page is never loaded
 * and the activity finishes at once. Sharing and saving both capture what the WebView currently
 * draws as a PNG. A shared image goes to app cache, and a saved one goes to the public Pictures
 * folder.
 */
package com.cyneno;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

public class ReceiptViewerActivity extends AppCompatActivity {
    private static final String TAG = "ReceiptViewerActivity";
    private WebView webView;
    private ImageButton closeButton;
    private String imageUrl;
    private String userName;
    private String userAvatar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Esconde o título e deixa em tela cheia
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature and the fullscreen flags are set before setContentView, which
        // requestWindowFeature requires.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.activity_receipt_viewer);
        
        // Inicializa views
        webView = findViewById(R.id.receipt_webview);
        closeButton = findViewById(R.id.close_button);
        closeButton.setVisibility(View.GONE); // Esconde o botão X, já que temos as ações na página
        
        // Configura WebView
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be enabled for the page functions that receive the data and for the
        // bridge calls back into this activity.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        
        // Adiciona JavaScript Interface
        webView.addJavascriptInterface(new ReceiptJSInterface(), "Android");
        
        // Recupera URL/URI da imagem da Intent
        imageUrl = getIntent().getStringExtra("image_url");
        // Only image_url is required. A missing user_name or user_avatar is sent to the page as an
        // empty string.
        userName = getIntent().getStringExtra("user_name");
        userAvatar = getIntent().getStringExtra("user_avatar");
        
        Log.d(TAG, "=== RECEIPT VIEWER DATA ===");
        Log.d(TAG, "imageUrl: " + imageUrl);
        Log.d(TAG, "userName: " + userName);
        Log.d(TAG, "userAvatar: " + userAvatar);

        // WebViewClient para enviar os dados quando a página terminar de carregar
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Backslashes are doubled before single quotes are escaped, because the reverse
                // order would double the backslash just put in front of each quote. For example,
                // it's becomes it\'s, which stays one value inside the single-quoted JS arguments.
                Log.d(TAG, "Page finished loading, sending data to JavaScript...");
                
                // Envia dados do usuário com validação de null
                String safeUserName = (userName != null) ? userName.replace("\\", "\\\\").replace("'", "\\'") : "";
                String safeUserAvatar = (userAvatar != null) ? userAvatar.replace("\\", "\\\\").replace("'", "\\'") : "";
                
                String userJs = "setUserInfo('" + safeUserName + "', '" + safeUserAvatar + "');";
                Log.d(TAG, "Executing JS: " + userJs);
                // User info is sent even when it is empty. The image call below also checks
                // imageUrl, although the page is only loaded when imageUrl is set.
                webView.evaluateJavascript(userJs, null);
                
                // Envia URL/URI da imagem com escape de aspas
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    String safeImageUrl = imageUrl.replace("\\", "\\\\").replace("'", "\\'");
                    String imageJs = "setImageUrl('" + safeImageUrl + "');";
                    Log.d(TAG, "Executing JS: " + imageJs);
                    webView.evaluateJavascript(imageJs, null);
                }
            }
        });
        
        // The page loads only when an image URL exists, so onPageFinished never runs without one.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            // Carrega página HTML (os dados serão enviados via JavaScript)
            webView.loadUrl("file:///android_asset/receipt_story.html");
        } else {
            // Se não tem URL, fecha a activity
            Log.e(TAG, "No image URL provided, finishing activity");
            finish();
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back closes only this screen.
        finish();
    }
    
    /**
     * JavaScript Interface para comunicação entre WebView e Android
     */
    private class ReceiptJSInterface {
        @JavascriptInterface
        public void closeReceipt() {
            runOnUiThread(() -> finish());
        }
        
        @JavascriptInterface
        public void goToHome() {
            runOnUiThread(() -> {
                Intent intent = new Intent(ReceiptViewerActivity.this, MainActivity.class);
                // CLEAR_TOP together with SINGLE_TOP brings back an existing MainActivity in the
                // task instead of stacking a new one, and then this viewer finishes.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            });
        }
        
        @JavascriptInterface
        public void shareReceipt() {
            runOnUiThread(() -> {
                try {
                    // Captura o WebView como bitmap
                    webView.setDrawingCacheEnabled(true);
                    // Captures the page as currently rendered, including whatever the page script
                    // drew around the image. The bitmap is made from the cache before the cache is
                    // switched off again.
                    Bitmap bitmap = Bitmap.createBitmap(webView.getDrawingCache());
                    webView.setDrawingCacheEnabled(false);
                    
                    // Salva em cache para compartilhar
                    File cachePath = new File(getCacheDir(), "images");
                    cachePath.mkdirs();
                    // A millisecond timestamp in the name gives each share its own file under
                    // cache/images.
                    File file = new File(cachePath, "comprovante_" + System.currentTimeMillis() + ".png");
                    FileOutputStream stream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.close();
                    
                    // Compartilha usando FileProvider
                    Uri contentUri = FileProvider.getUriForFile(
                        ReceiptViewerActivity.this, 
                        getPackageName() + ".fileprovider", 
                        file
                    );
                    
                    // The content URI comes from FileProvider with the authority
                    // packageName.fileprovider. If that lookup or the file write fails, the catch
                    // shows a toast instead.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/png");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Comprovante YoungMoney");
                    // The read grant lets the receiving app open the content URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    
                    // A chooser is shown every time instead of a default share target.
                    startActivity(Intent.createChooser(shareIntent, "Compartilhar comprovante"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ReceiptViewerActivity.this, "Erro ao compartilhar", Toast.LENGTH_SHORT).show();
                }
            });
        }
        
        @JavascriptInterface
        public void downloadReceipt() {
            runOnUiThread(() -> {
                try {
                    // Captura o WebView como bitmap
                    webView.setDrawingCacheEnabled(true);
                    Bitmap bitmap = Bitmap.createBitmap(webView.getDrawingCache());
                    webView.setDrawingCacheEnabled(false);
                    
                    // Salva na galeria
                    String fileName = "comprovante_" + System.currentTimeMillis() + ".png";
                    // Writes to an app-named folder in the shared Pictures directory. mkdirs
                    // simply returns false when the folder already exists, and that result is
                    // ignored.
                    File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    File directory = new File(path, "YoungMoney");
                    directory.mkdirs();
                    File file = new File(directory, fileName);
                    
                    FileOutputStream stream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.close();
                    
                    // Notifica o sistema
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    // The media scan broadcast with a file URI asks the system to index the new
                    // image so gallery apps list it.
                    mediaScanIntent.setData(Uri.fromFile(file));
                    sendBroadcast(mediaScanIntent);
                    
                    Toast.makeText(ReceiptViewerActivity.this, "Comprovante salvo na galeria", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // Any failure, including a storage write error, ends in an error toast.
                    e.printStackTrace();
                    Toast.makeText(ReceiptViewerActivity.this, "Erro ao salvar", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
