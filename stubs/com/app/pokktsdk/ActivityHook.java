/* Stand-in for the Pokkt SDK (its classes beside PokktManager are not in the tree): told when the offer wall closes. */
package com.app.pokktsdk;

import android.app.Activity;

public interface ActivityHook {
    void onActivityFinish(Activity activity);
}
