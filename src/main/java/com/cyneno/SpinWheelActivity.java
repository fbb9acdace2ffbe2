/*
 * Shows the bundled spin-wheel page from the app's assets in a WebView with JavaScript enabled. No
 * bridge or WebViewClient is registered, so the page cannot call app code and no load progress is
 * reported.
 */
package com.cyneno;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyneno.databinding.ActivitySpinWheelBinding;

/**
 * Roleta: mostra a página da roleta; o botão voltar fecha a tela.
 */
public class SpinWheelActivity extends AppCompatActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySpinWheelBinding binding = ActivitySpinWheelBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        WebView webView = binding.spinWheelWebview;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/spin_wheel/index.html");
    }
}
