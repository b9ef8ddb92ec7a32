/*
 * Back on SettingActivity must close the sound options panel, opened by btn_sound, before it
 * closes the screen: the first press hides the panel and leaves the activity running, and only a
 * second press finishes it.
 */
package com.alnolia.rummy.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alnolia.rummy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Test
    public void backClosesTheSoundOptionsBeforeTheScreen() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        View soundOptions = activity.findViewById(R.id.layoutSoundOptions);
        activity.findViewById(R.id.btn_sound).performClick();
        assertEquals(View.VISIBLE, soundOptions.getVisibility());

        // With the panel open, Back only sets it to GONE.
        activity.onBackPressed();
        assertEquals(View.GONE, soundOptions.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
