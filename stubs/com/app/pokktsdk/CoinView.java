/* Stand-in for the Pokkt SDK (its classes beside PokktManager are not in the tree): the offer wall, a web view that posts the
 * offer-wall request to the SDK's server (the meta-data server_url). */
package com.app.pokktsdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.util.Prefs;

public class CoinView {
    public WebView webView;
    private final PokktManager manager;

    public CoinView(PokktManager manager, CampaignData campaignData) {
        this.manager = manager;
    }

    public void show() {
        webView = new WebView(manager);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        manager.setContentView(webView);
        webView.postUrl(PermissionUtil.getConfigValue(manager, "server_url") + "/offers/user/key/"
                + Prefs.getInstance(manager).getUserKey(),
                manager.buildRequestString().getBytes());
    }
}
