/*
 * Activity that opens the landing URL from the LANDING_URL intent extra in a WebView with
 * JavaScript enabled, and offers a close button that finishes it. When the intent also carries
 * LANDING_URL_VIDEO_RESULT_DATA, destroying the activity reports LANDING_PAGE_DISMISSED with that
 * data through AlnoliaVideoAds.setResult.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

public class LandingVideoActivity extends Activity {

    WebView webView;
    ImageButton closeBtn;
    String landingUrl;
    String videoResultData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(org.cocos2dx.libAlnoliaVideoAds.R.layout.landing_video);
        // Read outside the try, so the LANDING_URL extra is required; missing extras throw before
        // the view is set up.
        landingUrl = getIntent().getExtras().get(VideoAdData.LANDING_URL).toString();
        init();
        try {
            getIntent().getExtras().getString(VideoAdData.WEB_VIEW_DATA);
            // Inside the try, a missing extra leaves videoResultData null, and then no result is
            // sent on destroy.
            videoResultData = getIntent().getExtras().getString(VideoAdData.LANDING_URL_VIDEO_RESULT_DATA);
        }
        catch(Exception e)
        {
        }
    }

    private void init() {
        webView = findViewById(org.cocos2dx.libAlnoliaVideoAds.R.id.landing_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.loadUrl(landingUrl);

        closeBtn = findViewById(org.cocos2dx.libAlnoliaVideoAds.R.id.button1);
        closeBtn.setImageResource(org.cocos2dx.libAlnoliaVideoAds.R.drawable.cross);
        // A null background leaves only the cross image visible.
        closeBtn.setBackgroundDrawable(null);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showWebView(String webViewData)
    {
        webView.loadData(webViewData, "text/html", "charset=UTF-8");
    }

    @Override
    protected void onDestroy() {
        // Errors from setResult are swallowed so super.onDestroy always runs.
        try{
            if(videoResultData != null){
                AlnoliaVideoAds.setResult(VideoAdData.LANDING_PAGE_DISMISSED, videoResultData);
            }
        }catch(Exception e) {
        }
        super.onDestroy();
    }
}
