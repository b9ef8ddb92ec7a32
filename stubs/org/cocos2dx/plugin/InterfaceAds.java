/*
 * Stand-in for plugin-x's InterfaceAds (the plug-in framework is not part of this project), with
 * the methods that this project's ad plug-ins implement.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceAds {
    int PluginType = 1;

    void configDeveloperInfo(Hashtable<String, String> devInfo);

    void showAds(Hashtable<String, String> adsInfo, int pos);

    void closeAds(Hashtable<String, String> adsInfo);

    void queryPoints();

    void spendPoints(int points);

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();

    void showBannerAd();

    void hideBannerAd();

    void showRectangleAd();

    void hideRectangleAd();

    void showAllAd();

    void hideAllAd();

    void closeAllAd();
}
