/*
 * Template for WebView tabs. Subclasses supply the page path and the bridge object. onCreate
 * fetches the shared ApiClient before any view exists, and onCreateView builds the WebView,
 * registers the bridge, installs the readiness hook and starts the load. executeJavascript and
 * showToast do nothing once the fragment has lost its view or context.
 */
package com.cyneno.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyneno.R;
import com.cyneno.api.ApiClient;

/**
 * Aba de WebView: carrega getHtmlPath(), registra getJavascriptInterface() como "Android" e chama
 * onWebViewReady() uma vez por view, quando a página termina de carregar.
 */
public abstract class BaseWebViewFragment extends Fragment {
    protected ApiClient apiClient;
    protected WebView webView;
    private boolean pageReady;

    protected abstract String getHtmlPath();

    protected abstract Object getJavascriptInterface();

    protected void onWebViewReady() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiClient = ApiClient.getInstance(requireContext());
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_webview, container, false);
        webView = root.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(getJavascriptInterface(), "Android");
        // Reset for every new view so that a recreated view gets its own ready call.
        pageReady = false;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can fire more than once for a view. The flag lets only the first
                // call through, and the getView check skips it if the view is already gone.
                if (!pageReady && getView() != null) {
                    pageReady = true;
                    onWebViewReady();
                }
            }
        });
        webView.loadUrl(getHtmlPath());
        return root;
    }

    /**
     * evaluateJavascript must be called on the main thread. Bridge methods, which run on a WebView
     * background thread, have to post to the main thread before calling this.
     */
    protected void executeJavascript(String script) {
        if (webView != null && getView() != null) {
            webView.evaluateJavascript(script, null);
        }
    }

    protected void showToast(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
