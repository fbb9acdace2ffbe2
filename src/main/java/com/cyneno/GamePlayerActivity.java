/*
 * Opens a game page in a WebView. The name and address come from the launching Intent's extras,
 * and JavaScript and DOM storage are enabled for the page. A progress bar shows while each page
 * loads.
 */
package com.cyneno;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.cyneno.databinding.ActivityGamePlayerBinding;

/**
 * Jogo em WebView: abre o extra "game_url" e mostra "game_name"; o botão voltar fecha a tela.
 */
public class GamePlayerActivity extends AppCompatActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityGamePlayerBinding binding = ActivityGamePlayerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvGameName.setText(getIntent().getStringExtra("game_name"));
        binding.btnBack.setOnClickListener(v -> finish());
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setDomStorageEnabled(true);
        // Setting a client keeps link navigation inside this WebView, and its page callbacks
        // switch the progress bar on and off.
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                binding.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                binding.progressBar.setVisibility(View.GONE);
            }
        });
        // Loading starts only after the client is set, so the first page also toggles the progress
        // bar.
        binding.webView.loadUrl(getIntent().getStringExtra("game_url"));
    }
}
