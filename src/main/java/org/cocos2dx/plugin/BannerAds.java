/*
 * Adds subclass with no members of its own; all behaviour is inherited.
 */
package org.cocos2dx.plugin;

import android.content.Context;

public class BannerAds extends Adds {

    public BannerAds(AdDfp adDfp, Context context, String adUnitId) {
        super(adDfp, context, adUnitId);
    }

}
