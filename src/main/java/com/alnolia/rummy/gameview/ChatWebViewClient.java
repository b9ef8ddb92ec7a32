package com.alnolia.rummy.gameview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** When the chat page has loaded, the table's messages are shown in it. */
public class ChatWebViewClient extends WebViewClient {
	private final ChatActivity activity;

	public ChatWebViewClient(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.pageLoaded = true;
		activity.refreshHistory();
	}
}
