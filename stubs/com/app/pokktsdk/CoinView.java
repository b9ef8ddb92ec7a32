/* Stand-in for the Pokkt SDK (its classes beside PokktManager are not in the tree): the offer wall, a web view that asks the
 * SDK's server (the meta-data server_url) for the user's offers. */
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
        webView.loadUrl(PermissionUtil.getConfigValue(manager, "server_url") + "/offers/user/key/"
                + Prefs.getInstance(manager).getUserKey() + "?" + manager.buildRequestString());
    }
}
