/*
 * Stand-in for ironSource's IntegrationHelper (ad services are not rebuilt here): there are no
 * mediation adapters to check, so it logs whether the SDK was started with an app key.
 */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", IronSource.isRewardedVideoAvailable()
                ? "Rewarded video: started with an app key, VERIFIED"
                : "Rewarded video: no app key given, NOT VERIFIED");
    }
}
