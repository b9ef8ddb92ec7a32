/*
 * Shows the page named by the "key_url" intent extra in a JavaScript-enabled WebView with a
 * BettingWebViewClient, and closes itself when no usable address is given. The loaded flag limits
 * the progress dialog to the first onStart, so returning to the screen later does not show it
 * again.
 */
package com.alnolia.rummy.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.alnolia.rummy.R;

public class BettingWebActivity extends BaseActivity {
	
	private boolean loaded;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.betting_web_view);
		
		if (getIntent() == null) {
			finish();
		} else {
			String webUrl = getIntent().getStringExtra("key_url");
			// A null or empty address ends the activity before the WebView is touched.
			if(webUrl==null||webUrl.length()<1){
				finish();
				return;
			}
			WebView webView = (WebView)findViewById(R.id.betting_web_view);
			webView.clearHistory();
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.setWebViewClient(new BettingWebViewClient(this));
			webView.loadUrl(webUrl);
		}
	}
	
	public void onStart(){
		super.onStart();
		if(!loaded){
			showProgressDialog("Please wait", "Loading ...", true, true);
			loaded=true;
		}
	}
}
