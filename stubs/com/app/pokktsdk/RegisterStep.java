/* Stand-in for the Pokkt SDK (its classes beside PokktManager are not in the tree). Plain: the video part
 * of the SDK is not rebuilt and this app configures the SDK for its offer wall only, so this does nothing. */
package com.app.pokktsdk;

import android.content.Context;

import com.app.util.Prefs;

public class RegisterStep implements RegisterCallback {
    public RegisterStep(PokktManager manager, Context context, Prefs prefs) {
    }

    @Override
    public void onRegistered(String userKey) {
    }
}
