/* Stand-in for the Pokkt SDK (its classes beside PokktManager are not in the tree): reads the advertising id off the main thread
 * into the campaign's parameters. */
package com.app.pokktsdk;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class UpdateThread extends Thread {
    private final PokktManager manager;
    private final Context context;

    public UpdateThread(PokktManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        AdvertisingIdClient.Info info = manager.getAdvertisingInfo(context);
        if (info != null && PokktManager.campaignData != null) {
            PokktManager.campaignData.setAdvertisingId(info.getId());
            PokktManager.campaignData.setLimitedTracking(String.valueOf(info.isLimitAdTrackingEnabled()));
        }
    }
}
