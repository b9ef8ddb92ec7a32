package com.alnolia.util;

import android.content.Context;

import com.alnolia.rummy.MainApp;
import com.alnolia.server.GameServer;

/** Reports the device's push registration id to the game server. */
public final class GcmRegistrar {
    private GcmRegistrar() {
    }

    public static void register(Context context, String registrationId) {
        GameServer server = MainApp.instance.getServer();
        server.send(server.getDomain(), "gcm_register " + registrationId);
    }
}
