/*
 * Stand-in for the Supersonic SDK's manager as the app's build names it (obfuscated com.d.a.a.h; not served,
 * an ad service is not rebuilt). It remembers the offer wall's user; it has no videos, so a rewarded-video
 * start is answered with a failure.
 */
package com.d.a.a;

import android.content.Context;

import com.d.a.a.a.a_2;

import java.util.Map;

public class h {
    private static final h instance = new h();
    private String offerWallUser;

    /** The manager. */
    public static h a() {
        return instance;
    }

    /** Shows the offer wall for the user. */
    public void a(Context context, String appKey, String userId) {
        offerWallUser = userId;
    }

    /** Starts rewarded videos for the user; the listener hears that none is available. */
    public void a(Context context, String appKey, String userId, a_2 listener, boolean testMode, Map<String, String> extras) {
        listener.b("No video available");
    }

    /** Releases the manager. */
    public void b(Context context) {
        offerWallUser = null;
    }

    public String getOfferWallUser() {
        return offerWallUser;
    }
}
