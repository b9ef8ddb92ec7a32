package com.alnolia.rummy.activities;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the web screens' pages in their view and closes their progress dialog once the page has loaded or failed. */
class ProgressWebViewClient extends WebViewClient {
    private final BaseActivity activity;

    ProgressWebViewClient(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.dismissProgressDialog();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            activity.dismissProgressDialog();
        }
    }
}
