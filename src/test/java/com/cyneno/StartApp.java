/*
 * Walks the app's launch chain screen by screen. start builds each next Activity from the Intent
 * the current screen started, and prints it once it has settled. print hands the window's decor
 * view to printPages, which recurses through view groups to every WebView.
 */
package com.cyneno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyneno.backend.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android does, in Robolectric (the README's start command): the stand-in
 * server, the launcher SplashActivity, its page's onSplashComplete, then each screen it opens,
 * logging in on the login page with a user of the stand-in. Prints each screen and what its page
 * was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Runs before any screen is built; StubServer.start returns at once if it already serves
        // this process.
        StubServer.start();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(screen);
        LaunchAndTabsTest.invoke(screen.findViewById(R.id.splash_webview), "onSplashComplete");
        // An effectively final copy for the lambda below, because screen is reassigned in the
        // loop.
        Activity splash = screen;
        // peek leaves the Intent queued, so the first getNextStartedActivity in the loop still
        // finds it.
        Backend.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        for (int step = 0; step < 4; step++) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) break;
            // Building with the Intent itself passes its extras on to the next screen.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            if (screen instanceof LoginActivity) {
                print(screen);
                System.out.println("  login: ana@cyneno.test / senha123");
                LaunchAndTabsTest.invoke(screen.findViewById(R.id.login_webview), "login", "ana@cyneno.test", "senha123");
                // The loop moves on only once the login screen is finishing; its started Intent is
                // taken next.
                Backend.await(screen::isFinishing);
            } else if (screen.isFinishing()) {
                print(screen);
            } else if (screen instanceof MainActivity) {
                // Drains the main looper, then waits for a script containing "setBalance(" before
                // printing.
                ShadowLooper.idleMainLooper();
                Backend.awaitJs(Backend.loaded(screen.findViewById(R.id.webview)), "setBalance(");
                print(screen);
            }
        }
    }

    private static void print(Activity screen) {
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printPages(screen.getWindow().getDecorView());
    }

    private static void printPages(View view) {
        if (view instanceof WebView) {
            System.out.println("  page: " + shadowOf((WebView) view).getLastLoadedUrl());
            for (String script : RecordingWebView.scripts((WebView) view)) System.out.println("    sent: " + script);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printPages(((ViewGroup) view).getChildAt(i));
        }
    }
}
