/*
 * Drives AppActivity's static entry points and its helper classes under Robolectric the way the
 * native game would. Each test then checks what Android saw (notifications, started intents,
 * permission requests, alarms, files) and which callbacks reached the game, which the NativeGame
 * shadow records as strings like name[arg, arg]. Each test starts from a freshly set-up
 * AppActivity and an emptied NativeGame.calls, so call counts only see that test's calls and the
 * activity's own start-up. Static fields on AppActivity such as m_updatePriority carry over
 * between tests, so a test that depends on one sets it. Tests idle the main looper after calls
 * whose effects only show once queued work runs.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolia.rummy.R;
import com.alnolia.rummy.cropimage.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/** AppActivity's jobs, called as the native game calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeGame.class})
public class AppActivityJobsTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    private Application app;

    // Calls are cleared before the activity is built, so callbacks sent during start-up stay in
    // the list for this test.
    @Before
    public void start() {
        NativeGame.calls.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        app = RuntimeEnvironment.getApplication();
    }

    // Runs the main-looper tasks that are due at the current fake time; tasks delayed into the
    // future stay queued.
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Matches an action by its visible title and fails the test, naming the title, instead of
    // returning null when the button is missing.
    private Notification.Action action(Notification n, String title) {
        for (Notification.Action a : n.actions) {
            if (a.title.toString().equals(title)) return a;
        }
        throw new AssertionError("no action " + title);
    }

    @Test
    public void notificationActionsReachTheGame() {
        // Every notification here is read back under id 50, so each newly posted one replaces the
        // last and only the latest is inspected.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppActivity.generateGameRequestNotification("Join my table", "T-9", null, "Invite", "Invite");
        idle();
        Notification request = shadowOf(nm).getNotification(50);
        assertEquals("Join my table", request.extras.getString(Notification.EXTRA_TEXT));
        // Passing an action's saved intent to newIntent delivers it as a tap would; Accept and
        // Deny each reach gameRequestCallback with the table id and true or false.
        controller.newIntent(shadowOf(action(request, "Accept").actionIntent).getSavedIntent());
        controller.newIntent(shadowOf(action(request, "Deny").actionIntent).getSavedIntent());
        assertTrue(NativeGame.received("gameRequestCallback[T-9, true]"));
        assertTrue(NativeGame.received("gameRequestCallback[T-9, false]"));

        AppActivity.generateNotification("Your turn", "T-3", null, false);
        idle();
        Notification plain = shadowOf(nm).getNotification(50);
        controller.newIntent(shadowOf(action(plain, "Leave Game").actionIntent).getSavedIntent());
        assertTrue(NativeGame.received("leaveGameRequestCallback[T-3]"));

        // With an empty table id and the last flag true, the expected notification has no buttons
        // at all: actions is null, not an empty array.
        AppActivity.generateNotification("Welcome back", "", null, true);
        idle();
        assertNull(shadowOf(nm).getNotification(50).actions);
    }

    @Test
    public void topBannerShowsTheMessageThenGoesAway() {
        AppActivity.showTopAnimatedNotificationWithMessage("Chips added");
        idle();
        View banner = activity.findViewById(R.id.toast_notification);
        assertEquals("Chips added", ((TextView) banner.findViewById(R.id.txt_toast_message)).getText().toString());
        // Drawing the decor view onto this canvas is what starts the banner's view animations.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888));
        // At most 20 frames, so a banner that never leaves fails the final assertion instead of
        // looping forever; the loop ends as soon as the banner view is gone.
        for (int i = 0; i < 20 && activity.findViewById(R.id.toast_notification) != null; i++) {
            // one frame: draw, then let each running animation reach its end
            activity.getWindow().getDecorView().draw(canvas);
            for (View v : Arrays.asList(banner, ((ViewGroup) banner).getChildAt(0))) {
                if (v.getAnimation() != null) {
                    // Asking for the transformation 10 seconds ahead pushes each running animation
                    // past its end, so its end handling runs without waiting on real time.
                    v.getAnimation().getTransformation(SystemClock.uptimeMillis() + 10_000, new Transformation());
                }
            }
            // Moving fake time forward by 500 ms lets delayed main-looper tasks run before the
            // next frame.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertNull(activity.findViewById(R.id.toast_notification));
    }

    @Test
    public void composeAndShare() {
        ShadowActivity shadow = shadowOf(activity);
        // The mail intent carries only the mailto: scheme as data and puts the recipients in
        // EXTRA_EMAIL.
        AppActivity.WriteEmailTo("a@b.c", "Hi", "Body", "");
        Intent mail = shadow.getNextStartedActivity();
        assertEquals("mailto:", mail.getDataString());
        assertEquals("a@b.c", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // WriteMessage needs an app that handles ACTION_SENDTO with the smsto scheme; this made-up
        // compose activity with that filter lets the intent resolve, and the text travels as
        // sms_body.
        ComponentName sms = new ComponentName("com.sms", "com.sms.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sms);
        IntentFilter smsto = new IntentFilter(Intent.ACTION_SENDTO);
        smsto.addDataScheme("smsto");
        smsto.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sms, smsto);
        AppActivity.WriteMessage("Play with me");
        assertEquals("Play with me", shadow.getNextStartedActivity().getStringExtra("sms_body"));

        // WhatsApp is not installed on the test device, so launching it opens its store page
        // instead.
        assertFalse(AppActivity.isWhatsAppAvailable());
        AppActivity.launchAnotherApp("com.whatsapp");
        assertEquals("market://details?id=com.whatsapp", shadow.getNextStartedActivity().getDataString());
        AppActivity.showPermissionSettings();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadow.getNextStartedActivity().getAction());
    }

    @Test
    public void whatsAppShareAsksForStorageThenShares() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // WhatsappImageShare reads the image by name from the app's files directory, so the PNG is
        // written there first.
        FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "score.png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ShadowActivity shadow = shadowOf(activity);

        // Without the storage permission, the share first requests WRITE_EXTERNAL_STORAGE.
        AppActivity.WhatsappImageShare("score.png", "I won");
        idle();
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // A single denial does not reach the game; only after the second request is also denied
        // does the game get onShowStoragePermissionForWhatsApp.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(NativeGame.received("onShowStoragePermissionForWhatsApp"));
        AppActivity.WhatsappImageShare("score.png", "I won");
        idle();
        asked = shadow.getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(NativeGame.received("onShowStoragePermissionForWhatsApp"));

        // Once the permission is granted, the share goes straight to a chooser whose wrapped
        // intent targets com.whatsapp and carries the caption as EXTRA_TEXT.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppActivity.WhatsappImageShare("score.png", "I won");
        idle();
        Intent chooser = shadow.getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("I won", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    // Writes a width by height PNG to the cache directory and returns its file Uri. Pixel colours
    // vary with position, and % 256 keeps each channel in 0..255, so the image is not one flat
    // colour: pixel (10, 20) is rgb(70, 4, 200), since 20*13 = 260 and 260 % 256 = 4.
    private Uri picture(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.rgb(x * 7 % 256, y * 13 % 256, (x * y) % 256));
            }
        }
        File file = new File(app.getCacheDir(), "pick.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    @Test
    public void avatarFromGalleryIsCroppedAndSentToTheGame() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        // openGallery starts ACTION_PICK, and the picked 300x200 image it gets back is handed on
        // to CropImage.
        activity.openGallery();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(300, 200)));

        Intent crop = shadow.getNextStartedActivity();
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        // The crop screen is built by hand from the captured intent. Pressing save finishes it
        // with a result whose image-path points to an image 96 pixels wide.
        CropImage cropScreen = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        cropScreen.findViewById(R.id.crop_save).performClick();
        assertTrue(cropScreen.isFinishing());
        Intent cropped = shadowOf(cropScreen).getResultIntent();
        assertEquals(96, BitmapFactory.decodeFile(cropped.getStringExtra("image-path")).getWidth());
        // Feeding the crop result back makes AppActivity store the avatar as temp_photorummy.jpg
        // in its files directory and send that path to the game; the file must be non-empty and
        // under 63 KiB (64,512 bytes).
        shadow.receiveResult(crop, shadowOf(cropScreen).getResultCode(), cropped);

        File avatar = new File(activity.getFilesDir(), "temp_photorummy.jpg");
        assertTrue(NativeGame.received("ImagePathRcv[" + avatar.getPath() + "]"));
        assertTrue(avatar.length() > 0 && avatar.length() < 63 * 1024);
    }

    @Test
    public void cancelledPickOrCropTellsTheGameNothingWasChosen() {
        AppActivity.m_updatePriority = null; // no update pending (another test may have left one)
        ShadowActivity shadow = shadowOf(activity);
        activity.openGallery();
        // A cancelled gallery pick sends ImagePathRcv with an empty path, checked as the newest
        // call.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("ImagePathRcv[]"), NativeGame.calls.subList(NativeGame.calls.size() - 1, NativeGame.calls.size()));

        activity.takePicture();
        Intent camera = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled camera capture does the same.
        shadow.receiveResult(camera, Activity.RESULT_CANCELED, null);

        // Even with a high-priority update pending, a cancelled crop is reported only as an empty
        // path. After all three cancels, ImagePathRcv[] appears exactly three times and closeApp
        // is never sent.
        AppActivity.m_updatePriority = "HighPriority";
        activity.onActivityResult(AppActivity.REQUEST_CODE_CROP_IMAGE, Activity.RESULT_CANCELED, null);
        assertEquals(3, NativeGame.calls.stream().filter(c -> c.equals("ImagePathRcv[]")).count());
        assertFalse(NativeGame.received("closeApp"));
    }

    @Test
    public void compressImageRescalesTheFileInPlace() throws Exception {
        File file = new File(activity.getFilesDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        AppActivity.compressImage("shot.png");
        Bitmap result = BitmapFactory.decodeFile(file.getPath());
        assertEquals(1000, result.getWidth());
        assertEquals(500, result.getHeight());
    }

    @Test
    public void deviceAndAppQueries() throws Exception {
        // "portrait" gives portrait; a value it does not recognise, such as "anything", gives
        // landscape.
        AppActivity.setOrientation("portrait");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        AppActivity.setOrientation("anything");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals("1.0", AppActivity.getAppVersion());
        assertEquals(android.os.Build.VERSION.RELEASE, AppActivity.getAndroidVersion());
        assertFalse(AppActivity.isBelowMarshmallowDevice());
        // The query becomes space-separated key=value pairs in order, and an empty value leaves
        // only the key: table=7&mode=&private=1 gives "table=7 mode private=1".
        assertEquals("table=7 mode private=1",
                AppActivity.getQueryDataVectorFromDeepLinkUrl("app://join?table=7&mode=&private=1"));

        // A file created here is gone afterwards, and fileList is empty, so the whole files
        // directory is cleared.
        activity.openFileOutput("old.dat", Context.MODE_PRIVATE).close();
        AppActivity.removeCachedDataFromOldVersion();
        assertEquals(0, activity.fileList().length);

        // vibrate requests a 500 ms vibration.
        SoundUtil.vibrate();
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void numbersAreFormattedInLakhsAndCrores() {
        // A lakh is 100,000 and a crore 10,000,000, so 1,250,000 is 12.5L and 25,000,000 is 2.5Cr.
        // 12,345,678,901 is 1,234.57 crore, shown as the whole crores, grouped, with a plus.
        assertEquals("12.5L", NumberFormatter.getChipsFormattedForAndroid("1250000"));
        assertEquals("2.5Cr", NumberFormatter.getChipsFormattedForAndroid("25000000"));
        assertEquals("1,234+Cr", NumberFormatter.getChipsFormattedForAndroid("12345678901"));
        // The grouping separator follows the default locale, so under Germany the same value reads
        // 1.234+Cr. The finally block restores the device locale even when the assertion fails,
        // leaving later tests unaffected.
        Locale device = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("1.234+Cr", NumberFormatter.getChipsFormattedForAndroid("12345678901"));
        } finally {
            Locale.setDefault(device);
        }
        // 99,999 is below one lakh and stays a plain grouped number; formatNumber with true adds a
        // dollar sign; 30,000,000 is exactly 3 crore and shows no decimals.
        assertEquals("99,999", NumberFormatter.getNumInLakhOrCrore("99999", false));
        assertEquals("$1,234", NumberFormatter.formatNumber("1234", true));
        assertEquals("3Cr", NumberFormatter.getNumInCrore(30000000L, false));
        assertTrue(NumberFormatter.isValidEmail("player@example.com"));
        assertFalse(NumberFormatter.isValidEmail("player@"));
    }

    @Test
    public void alarmFiresItsReceiverWhichPostsANotification() {
        // startAlarm schedules a PendingIntent aimed at AlarmReceiver. The test fires it by
        // calling onReceive with the saved intent, as the alarm would.
        new AlarmService(app, activity).startAlarm();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent fired = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        new AlarmReceiver().onReceive(app, fired);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void numberListDialogReportsTheChoice() {
        CustomDialogClass dialog = new CustomDialogClass(activity, new ArrayList<>(Arrays.asList("+911111", "+922222")));
        dialog.show();
        ListView list = dialog.findViewById(R.id.list_numbers);
        // populateItems lays out the rows so performItemClick has a child view; position 1 sends
        // the second number to the game.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(1);
        assertTrue(NativeGame.received("onHintTextReceived[+922222]"));

        dialog = new CustomDialogClass(activity, new ArrayList<>(Arrays.asList("+933333")));
        dialog.show();
        // The none-above view sends updateEditboxFocus with 1001 instead and dismisses the dialog.
        dialog.findViewById(R.id.txt_none_above).performClick();
        assertTrue(NativeGame.received("updateEditboxFocus[1001]"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void referrerReachesTheGameOnceOnResume() {
        // The manifest must route the install-referrer broadcast to InviteSocialFriendReceiver;
        // the query resolves it from the manifest.
        Intent referral = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=friend");
        assertEquals(InviteSocialFriendReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(referral, 0).get(0).activityInfo.name);
        new InviteSocialFriendReceiver().onReceive(app, referral);
        // The saved referrer is handed over on resume and then consumed: two pause/resume cycles
        // give exactly one onReferralRecieved call.
        controller.pause().resume();
        controller.pause().resume();
        assertEquals(1, NativeGame.calls.stream().filter(c -> c.equals("onReferralRecieved[utm_source=friend]")).count());
    }
}
