/*
 * Vibrates the device for 500 milliseconds through the Vibrator service of AppActivity's context,
 * logging each call first.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

public class SoundUtil {
    public static void vibrate(){
        Log.e("Vibration Ha Ha Ha", "Vibration Ha Ha Ha");
        Vibrator vibrator = (Vibrator) AppActivity.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);
    }
}
