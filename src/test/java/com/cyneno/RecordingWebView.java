/*
 * Registered as the WebView shadow, it adds every evaluateJavascript script to a synchronized list
 * before handing it on to ShadowWebView. It also lets layout set the view's frame through View's
 * real setFrame. Tests read the history with scripts(webView), which returns a copy.
 */
package com.cyneno;

import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test shadow: a WebView that keeps every script Java sent it, not only the last one, and takes
 * the frame its parent lays it out in, as a device's WebView does (Robolectric's stays 0x0).
 */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    private final List<String> scripts = Collections.synchronizedList(new ArrayList<>());

    @RealObject
    private WebView self;

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        // Calls View.setFrame directly, skipping ShadowWebView, so the bounds set by layout stick.
        return Shadow.directlyOn(self, View.class, "setFrame", ClassParameter.from(int.class, left),
                ClassParameter.from(int.class, top), ClassParameter.from(int.class, right), ClassParameter.from(int.class, bottom));
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        scripts.add(script);
        super.evaluateJavascript(script, callback);
    }

    static List<String> scripts(WebView webView) {
        // Copies the list so a caller can iterate while other threads keep adding scripts.
        return new ArrayList<>(((RecordingWebView) Shadow.extract(webView)).scripts);
    }
}
