/*
 * Robolectric tests that each web screen loads the expected URL into its WebView, shows a progress
 * dialog while loading and dismisses it once the view's client reports the page finished.
 * loadsWithProgress builds the screen, picks the WebView id by screen class, and fires
 * onPageFinished itself, because the shadow WebView only records the URL it was given. The betting
 * screen takes its URL from the "key_url" extra and finishes when there is none. The terms and
 * tutorial screens read static AppConstants URLs, which the test points at a local HttpServer.
 */
package com.alnolia.rummy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alnolia.rummy.AppConstants;
import com.alnolia.rummy.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /** Loads the page, shows the progress dialog, and closes it when the web view reports the page loaded. */
    private static WebView loadsWithProgress(Class<? extends Activity> screen, Intent intent, String url) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The betting screen uses betting_web_view; every other screen passed here is expected to
        // use webView1.
        WebView web = activity.findViewById(screen == BettingWebActivity.class ? R.id.betting_web_view : R.id.webView1);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // getLatestDialog returns the most recently shown dialog, so this relies on the progress
        // dialog being the last one shown during setup.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Calling the client's callback directly simulates the page completing, which should
        // dismiss the dialog.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertFalse(progress.isShowing());
        return web;
    }

    @Test
    public void bettingPageLoadsItsUrlAndNoUrlClosesTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BettingWebActivity.class);
        loadsWithProgress(BettingWebActivity.class, intent.putExtra("key_url", "https://bets.example/today"),
                "https://bets.example/today");

        // A fresh intent without key_url: the screen is expected to finish itself during setup.
        Activity empty = Robolectric.buildActivity(BettingWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BettingWebActivity.class)).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void termsAndTutorialLoadTheirConfiguredPages() throws Exception {
        // Binding port 0 lets the system choose a free port, which is read back through
        // getAddress; no handlers are registered because only the URL strings are compared.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The static URL fields are assigned before the screens are built, since the screens
            // read them while loading.
            AppConstants.TERMS_URL = base + "/terms.html";
            AppConstants.TUTORIAL_URL = base + "/tutorial.html";
            WebView terms = loadsWithProgress(GameTermsActivity.class, new Intent(), AppConstants.TERMS_URL);
            // The terms screen shows its title in the view with id GameTutorials.
            assertEquals("Terms & Policies",
                    ((TextView) ((Activity) terms.getContext()).findViewById(R.id.GameTutorials)).getText().toString());
            loadsWithProgress(GameWebTutorialActivity.class, new Intent(), AppConstants.TUTORIAL_URL);
        } finally {
            // stop(0) shuts down without waiting, and it sits in finally so the port is released
            // even when an assertion fails.
            server.stop(0);
        }
    }
}
