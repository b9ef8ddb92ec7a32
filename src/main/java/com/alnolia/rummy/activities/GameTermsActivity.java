/*
 * Loads the fixed terms address into the tutorial web layout, retitled "Terms & Policies", with
 * JavaScript enabled and a TermsWebViewClient attached. The loaded flag makes the progress dialog
 * appear on the first onResume only, not on later resumes.
 */
package com.alnolia.rummy.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.alnolia.rummy.AppConstants;
import com.alnolia.rummy.R;

public class GameTermsActivity extends BaseActivity {
	private boolean loaded;
	/**
	 * Holds the live activity from onCreate until onDestroy, after which it is null again.
	 */
	private static GameTermsActivity instance;
	
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance=this;
		setContentView(R.layout.game_web_tutorial_view);
		((TextView)findViewById(R.id.GameTutorials)).setText("Terms & Policies");
		WebView webView = (WebView)findViewById(R.id.webView1);
		webView.setWebViewClient(new TermsWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(AppConstants.TERMS_URL);
	}
	
	public void onResume(){
		super.onResume();
		if(!loaded){
			showProgressDialog("Please wait", "Loading terms and policies...", true, true);
			loaded=true;
		}
	}
	
	public void onDestroy(){
		super.onDestroy();
		instance=null;
	}
}
