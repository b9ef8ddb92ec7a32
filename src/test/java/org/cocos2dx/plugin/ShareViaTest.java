/*
 * Runs ShareVia inside a real AppActivity, with shadows for the native game, the helper and the
 * share plugin. Each test installs fake apps with ACTION_SEND filters into the shadow package
 * manager. Each share call's chooser or direct intent is read back from the activity's
 * started-for-result intents. chooserTargets then answers the chooser as cancelled, so the plugin
 * reports back to the game. Those reports are checked among NativeGame's recorded
 * nativeOnShareResult calls, each carrying the plugin name, a code and a message.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.os.Parcelable;

import com.alnolia.DeviceHelper.NativeHelper;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.NativeGame;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The game shares through ShareVia; the test installs the apps that take the share. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeGame.class, NativeHelper.class, NativePlugins.Share.class})
public class ShareViaTest {
    private static final String PLUGIN = "org/cocos2dx/plugin/ShareVia";
    private static final String TWITTER = "com.twitter.android";
    private static final String MAIL = "com.example.mail";
    private static final String NOTES = "com.example.notes";
    private AppActivity activity;
    private ShareVia plugin;

    @Before
    public void start() {
        NativeGame.calls.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The slash-form class name is the same PLUGIN string the game receives in each share
        // result.
        plugin = (ShareVia) PluginWrapper.initPlugin(PLUGIN);
    }

    // Registers one activity under the given package, class and label. Each filter gets
    // CATEGORY_DEFAULT because implicit activity resolution only matches filters that carry it.
    private void install(String pkg, String cls, String label, IntentFilter... filters) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = pkg;
        info.name = cls;
        info.nonLocalizedLabel = label;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(activity.getPackageManager()).addOrUpdateActivity(info);
        for (IntentFilter filter : filters) {
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, cls), filter);
        }
    }

    private static IntentFilter send(String type) throws Exception {
        return new IntentFilter(Intent.ACTION_SEND, type);
    }

    private void installShareApps() throws Exception {
        install(TWITTER, TWITTER + ".composer.ComposerActivity", "Twitter", send("text/plain"));
        // The mail app takes both text/plain and message/rfc822; the chooser still lists it once,
        // since targets are keyed by package.
        install(MAIL, MAIL + ".Compose", "Mail", send("text/plain"), send("message/rfc822"));
        install(NOTES, NOTES + ".Note", "Notes", send("text/plain"));
    }

    /** The chooser started for result 100, its targets by package. */
    private Map<String, Intent> chooserTargets() {
        // Combines the chooser's alternate intents with its main intent, keyed by package, then
        // feeds back RESULT_CANCELED so the plugin's result handling runs.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        List<Parcelable> all = new ArrayList<>(Arrays.asList(chooser.intent.getParcelableArrayExtra(Intent.EXTRA_ALTERNATE_INTENTS)));
        all.add(chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT));
        Map<String, Intent> targets = new HashMap<>();
        for (Parcelable target : all) {
            targets.put(((Intent) target).getPackage(), (Intent) target);
        }
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        return targets;
    }

    @Test
    public void chooserGivesEachAppItsMessageAndItsCloseReachesTheGame() throws Exception {
        installShareApps();
        plugin.shareWithShortMessage(new JSONObject().put("Param1", "Rummy").put("Param2", "Come and play rummy with me")
                .put("Param3", "Play rummy").put("Param4", ""));
        Map<String, Intent> targets = chooserTargets();
        assertEquals(Set.of(TWITTER, MAIL, NOTES), targets.keySet());
        // Each app gets its own content: the TWITTER package gets Param3, mail gets Param1 as its
        // subject, and notes gets Param2 as text.
        assertEquals("Play rummy", targets.get(TWITTER).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Rummy", targets.get(MAIL).getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Come and play rummy with me", targets.get(NOTES).getStringExtra(Intent.EXTRA_TEXT));
        // A cancelled chooser is reported to the game as code 4, "Share Closed".
        assertTrue(NativeGame.received("nativeOnShareResult[" + PLUGIN + ", 4, Share Closed]"));
    }

    @Test
    public void applicationListLimitsTheChooserAndNoneInstalledIsReported() throws Exception {
        installShareApps();
        // The list "Notes, twitter" keeps only the Notes and TWITTER packages, matching the label
        // "Twitter" despite the lower case and the space after the comma.
        plugin.shareWithApplicationList(new JSONObject().put("Param1", "Notes, twitter").put("Param2", "Rummy")
                .put("Param3", "Come and play rummy with me").put("Param4", ""));
        assertEquals(Set.of(TWITTER, NOTES), chooserTargets().keySet());

        // No installed app matches the list, so there is no chooser, and the game gets code 1,
        // "Share error".
        plugin.shareWithApplicationList(new JSONObject().put("Param1", "WhatsApp").put("Param2", "Rummy")
                .put("Param3", "Come and play rummy with me").put("Param4", ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NativeGame.received("nativeOnShareResult[" + PLUGIN + ", 1, Share error]"));
    }

    @Test
    public void missingAppsAreReportedAndMailOpensWhenThere() throws Exception {
        // Starting an activity that nothing resolves now throws. With no apps installed, WhatsApp
        // reports 5, Twitter 7, and mail 6, whose message text is not checked.
        shadowOf(activity.getApplication()).checkActivities(true);
        JSONObject mail = new JSONObject().put("Param1", "friend@rummy.test").put("Param2", "Rummy").put("Param3", "Join me");
        plugin.shareViaWhatsApp("Join me");
        plugin.shareViaTwitter("Join me");
        plugin.shareViaMail(mail);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NativeGame.received("nativeOnShareResult[" + PLUGIN + ", 5, WhatsApp error]"));
        assertTrue(NativeGame.received("nativeOnShareResult[" + PLUGIN + ", 7, Twitter error]"));
        assertTrue(NativeGame.received("nativeOnShareResult[" + PLUGIN + ", 6, "));

        // Once an activity accepts ACTION_SENDTO with the mailto scheme, shareViaMail starts it
        // for result 100, with the recipient first in EXTRA_EMAIL.
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        install(MAIL, MAIL + ".Compose", "Mail", mailto);
        plugin.shareViaMail(mail);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, opened.requestCode);
        assertEquals("friend@rummy.test", opened.intent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
