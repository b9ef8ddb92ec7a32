/*
 * onReceive stores the referrer extra in private shared preferences, and retrieveReferrer later
 * reads it, deletes it and passes it to AppActivity.onReferralRecieved.
 */
package org.cocos2dx.cpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/*
 * Keeps the referrer of an install or invite until the game is running, then hands it to the
 * game once.
 */
public class InviteSocialFriendReceiver extends BroadcastReceiver {
    private static final String PREFS = "invite_referrer";
    private static final String KEY_REFERRER = "referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra(KEY_REFERRER);
        // Null or empty referrers are ignored, and a newer referrer overwrites one that has not
        // been retrieved yet.
        if (referrer != null && !referrer.isEmpty()) {
            prefs(context).edit().putString(KEY_REFERRER, referrer).apply();
        }
    }

    public static void retrieveReferrer(Context appContext) {
        SharedPreferences prefs = prefs(appContext);
        String referrer = prefs.getString(KEY_REFERRER, "");
        if (!referrer.isEmpty()) {
            // Removal comes before the hand-off, so even if onReferralRecieved throws, the
            // referrer is not delivered a second time.
            prefs.edit().remove(KEY_REFERRER).apply();
            AppActivity.onReferralRecieved(referrer);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
