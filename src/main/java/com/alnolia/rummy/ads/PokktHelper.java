/*
 * Static access to Pokkt's manager for a given context; the class cannot be instantiated.
 */
package com.alnolia.rummy.ads;

import android.content.Context;

import com.app.pokktsdk.PokktManager;

public final class PokktHelper {
    private PokktHelper() {
    }

    public static PokktManager getManager(Context context) {
        return PokktManager.getInstance(context);
    }
}
