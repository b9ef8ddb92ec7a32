/*
 * Shows the fixed tutorial address in a JavaScript-enabled WebView with a TutorialWebViewClient,
 * and exposes the live activity through getInstance between onCreate and onDestroy. A progress
 * dialog is shown on the first onResume only.
 */
package com.alnolia.rummy.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.alnolia.rummy.AppConstants;
import com.alnolia.rummy.R;

public class GameWebTutorialActivity extends BaseActivity {
	private boolean loaded;
	private static GameWebTutorialActivity instance;
	public static GameWebTutorialActivity getInstance() {
		return instance;
	}
	
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance=this;
		setContentView(R.layout.game_web_tutorial_view);
		
		WebView webView = (WebView)findViewById(R.id.webView1);
		webView.setWebViewClient(new TutorialWebViewClient(this));
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(AppConstants.TUTORIAL_URL);
		
	}
	public void onResume(){
		super.onResume();
		// The flag survives later resumes, so coming back from another screen does not show the
		// dialog again.
		if(!loaded){
			showProgressDialog("Please wait", "Loading tutorial...", true, true);
			loaded=true;
		}
	}
	public void onDestroy(){
		super.onDestroy();
		instance=null;
	}
}
