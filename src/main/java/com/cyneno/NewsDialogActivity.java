/*
 * Shows a bundled HTML news page in a WebView and lets the page's script close the screen or
 * report an opened article through a bridge object named NewsApp. onCreate inflates the layout,
 * configures the WebView and then loads the page, so the bridge is in place before any page script
 * runs.
 */
package com.cyneno;

import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class NewsDialogActivity extends AppCompatActivity {
    
    private WebView webView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_news_dialog);
        
        webView = findViewById(R.id.news_webview);
        
        // Configurar WebView
        setupWebView();
        
        // Carregar página da notícia
        loadNewsDialog();
    }
    
    /**
     * Must run before loadNewsDialog, because an object added with addJavascriptInterface only
     * becomes visible to pages loaded after it is added.
     */
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        
        // Adicionar JavaScript Interface
        webView.addJavascriptInterface(new NewsJSInterface(), "NewsApp");
    }
    
    private void loadNewsDialog() {
        webView.loadUrl("file:///android_asset/news_dialog.html");
    }
    
    // Interface JavaScript
    private class NewsJSInterface {
        
        @JavascriptInterface
        public void closeDialog() {
            // Fechar activity
            finish();
        }
        
        /**
         * Only logs the title: nothing opens and no state changes.
         */
        @JavascriptInterface
        public void openArticle(String articleTitle) {
            // Apenas registra
            Log.d("NewsDialog", "Abrindo artigo: " + articleTitle);
        }
    }
}
