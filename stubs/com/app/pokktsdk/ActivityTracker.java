/* Stand-in for the Pokkt SDK (its classes beside PokktManager are not in the tree): remembers the SDK's screen in front. */
package com.app.pokktsdk;

import android.app.Activity;

public final class ActivityTracker {
    private static Activity current;

    private ActivityTracker() {
    }

    public static void setCurrent(Activity activity) {
        current = activity;
    }
}
