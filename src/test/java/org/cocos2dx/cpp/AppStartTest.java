/*
 * Starts the app from the launch intent its manifest declares instead of naming an activity, so
 * the tests check which activity the manifest opens and what it tells the game at start. launch
 * can first merge an extra intent's action, data and extras into that launch intent;
 * GoogleServicesTest reuses it. print dumps the view tree with sizes, so the layout can be read
 * from the test output.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.alnolia.DeviceHelper.NativeHelper;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Starts the app as Android does, through the manifest's launcher, and prints what it shows and what the game is told. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeGame.class, NativeHelper.class})
public class AppStartTest {
    // launch does not clear the list, so a test that launches twice clears it between launches
    // itself.
    @Before
    public void clear() {
        NativeGame.calls.clear();
    }

    static Activity launch(Intent extra) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (extra != null) {
            // With these flags the extra intent's data and action replace the launcher's, so
            // passing an ACTION_VIEW intent turns the start into a deep link; its extras are
            // copied separately.
            launch.fillIn(extra, Intent.FILL_IN_DATA | Intent.FILL_IN_ACTION);
            launch.putExtras(extra);
        }
        // The class named in the manifest is loaded and checked as an Activity subclass before
        // Robolectric builds it.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    // One line per view, "ClassName WxH", indented two more spaces per level of depth.
    static void print(View view, String indent, StringBuilder out) {
        out.append(indent).append(view.getClass().getSimpleName())
                .append(' ').append(view.getWidth()).append('x').append(view.getHeight()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }

    @Test
    public void startsTheGameFullScreen() throws Exception {
        Activity activity = launch(null);
        StringBuilder screen = new StringBuilder();
        print(activity.getWindow().getDecorView(), "", screen);
        System.out.println("Screen:\n" + screen + "Native game received:\n  " + String.join("\n  ", NativeGame.calls));

        assertTrue(activity instanceof AppActivity);
        assertTrue(NativeGame.received("resetOrientation"));
        View content = activity.findViewById(android.R.id.content);
        Cocos2dxGLSurfaceView gl = Cocos2dxGLSurfaceView.getInstance();
        // The GL surface fills the content area exactly and is not zero-sized, so layout has run.
        assertEquals(content.getWidth(), gl.getWidth());
        assertEquals(content.getHeight(), gl.getHeight());
        assertTrue(gl.getWidth() > 0);
    }

    @Test
    public void pushLaunchAndDeepLinkReachTheGame() throws Exception {
        // The launch extras otrack and google.message_id reach the game together as
        // onLaunchedFromPush.
        launch(new Intent().putExtra("otrack", "campaign-7").putExtra("google.message_id", "m1"));
        assertTrue(NativeGame.received("onLaunchedFromPush[campaign-7, m1]"));

        NativeGame.calls.clear();
        // A VIEW intent on the app's scheme passes its query to the game as a JSON object with
        // string values.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("alnoliarummy://open?table=42")));
        assertTrue(NativeGame.received("deepIntegratedMessageRecieved[{\"table\":\"42\"}]"));
    }
}
