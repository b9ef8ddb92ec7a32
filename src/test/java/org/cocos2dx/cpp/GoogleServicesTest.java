/*
 * Checks AppActivity's jobs that go through Google services: SMS code capture, the SMS Retriever,
 * the phone-number hint picker, in-app review and update, OCR and Firebase analytics. Each test
 * launches the app through AppStartTest.launch and then clears the recorded game calls, so only
 * the job's own callbacks count. Review, update and analytics results are read from state kept by
 * StoreReviewManager, StoreAppUpdateManager and FirebaseAnalytics. Native graphics mode makes
 * drawn bitmaps hold real pixels for the OCR test.
 */
package org.cocos2dx.cpp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;

import com.alnolia.DeviceHelper.NativeHelper;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.StoreAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.review.StoreReviewManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** AppActivity's Google-service jobs, called as the native game calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeGame.class, NativeHelper.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoogleServicesTest {
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        activity = (AppActivity) AppStartTest.launch(null);
        NativeGame.calls.clear();
    }

    // Matching the name plus "[" keeps callbacks whose names only start the same apart, and keeps
    // their order.
    private static List<String> calls(String name) {
        return NativeGame.calls.stream().filter(c -> c.startsWith(name + "[")).collect(Collectors.toList());
    }

    /** A GSM SMS-DELIVER PDU from an alphanumeric sender, in the 7-bit default alphabet. */
    private static byte[] smsPdu(String sender, String body) {
        byte[] address = septets(sender);
        byte[] text = septets(body);
        // Four header bytes come before the address. Then nine bytes hold the protocol id, the
        // coding and the seven-byte timestamp, one more byte holds the body length, and the packed
        // body follows.
        byte[] pdu = new byte[4 + address.length + 9 + 1 + text.length];
        int i = 0;
        pdu[i++] = 0x00;                                   // no service centre
        pdu[i++] = 0x04;                                   // SMS-DELIVER
        // Ceiling of 7n/4: "AD-CARDGM" has 9 characters, 63 bits, and (63+3)/4 = 16 semi-octets.
        pdu[i++] = (byte) ((sender.length() * 7 + 3) / 4); // address length in semi-octets
        pdu[i++] = (byte) 0xD0;                            // alphanumeric address
        System.arraycopy(address, 0, pdu, i, address.length);
        i += address.length;
        // The new array starts zeroed, so skipping leaves both bytes at 0.
        i += 2;                                            // protocol id, 7-bit coding
        byte[] timestamp = {0x62, 0x21, (byte) 0x81, 0x31, 0x00, 0x00, 0x00};
        System.arraycopy(timestamp, 0, pdu, i, timestamp.length);
        i += timestamp.length;
        // The user-data length counts characters, not packed bytes.
        pdu[i++] = (byte) body.length();
        System.arraycopy(text, 0, pdu, i, text.length);
        return pdu;
    }

    // Packs each character's low 7 bits end to end, lowest bits first, into ceil(7n/8) bytes; 9
    // characters take (63+7)/8 = 8. A character at bit offset b fills byte b/8 from bit b%8. When
    // b%8 is 2 or more its upper bits spill into the next byte: the second character (b = 7) puts
    // its lowest bit at the top of byte 0 and its other six bits in byte 1.
    private static byte[] septets(String text) {
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int c = 0; c < text.length(); c++) {
            int bit = c * 7;
            int value = text.charAt(c) & 0x7F;
            packed[bit / 8] |= (byte) (value << (bit % 8));
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= (byte) (value >> (8 - bit % 8));
            }
        }
        return packed;
    }

    // Idling after the broadcast lets the registered receivers run before the caller checks
    // results.
    private void receiveSms(String sender, String body) {
        activity.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {smsPdu(sender, body)}));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void otpReachesTheGameOnlyFromTheServersSenders() throws Exception {
        // Port 0 lets the system pick a free port; the handler serves a comma-separated sender
        // list.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/codes.php", exchange -> {
            byte[] senders = "VM-ALNOTP,AD-CARDGM".getBytes();
            exchange.sendResponseHeaders(200, senders.length);
            exchange.getResponseBody().write(senders);
            exchange.close();
        });
        server.start();
        try {
            // This message arrives before the sender list is fetched and produces no callback.
            receiveSms("XY-OTHERS", "Your code is 1111");
            AppActivity.otpSenderUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/codes.php";
            // AsyncTask work now runs on the calling thread, so the sender fetch completes before
            // the next message arrives.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            AppActivity.identifyOtpSender();
            shadowOf(getMainLooper()).idle();

            // Expected: codes from AD-CARDGM and BZ-PLYRMY reach the game in arrival order, while
            // XY-OTHERS is dropped both before and after the fetch. The digits are taken whatever
            // words precede them.
            receiveSms("AD-CARDGM", "Your code is 4821");
            receiveSms("XY-OTHERS", "Your code is 9999");
            receiveSms("BZ-PLYRMY", "Code 7310");
        } finally {
            server.stop(0);
        }
        assertEquals(Arrays.asList("otpRequestCallback[4821]", "otpRequestCallback[7310]"), calls("otpRequestCallback"));
    }

    /** This host has no Play services, so the real SMS Retriever client fails to start and says so. */
    @Test
    public void smsRetrieverIsStartedThroughPlayServices() throws Exception {
        AppActivity.StartSmsRetriever();
        // The failure is reported asynchronously, so this polls up to 200 × 50 ms (10 s), idling
        // the main looper between sleeps.
        for (int i = 0; i < 200 && !logged("AppActivity", "SmsRetriever failure"); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(logged("AppActivity", "SmsRetriever failure"));
    }

    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void hintPickerGivesTheNumberThenStaysClosedAfterACancel() {
        AppActivity.showHint();
        // The picker is launched as an IntentSender with request code 1008, which later results
        // are sent back to.
        ShadowActivity.IntentSenderRequest picker = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(1008, picker.requestCode);

        // An OK result carrying a Credential passes its id, the phone number, to the game.
        activity.onActivityResult(1008, Activity.RESULT_OK,
                new Intent().putExtra(Credential.EXTRA_KEY, new Credential.Builder("+919812345678").build()));
        assertEquals(Arrays.asList("onHintTextReceived[+919812345678]"), calls("onHintTextReceived"));

        // A cancel refocuses with 1001. The next showHint only sends 1002 and does not launch the
        // picker again: the last IntentSender request is still the same object.
        activity.onActivityResult(1008, Activity.RESULT_CANCELED, null);
        AppActivity.showHint();
        assertEquals(Arrays.asList("updateEditboxFocus[1001]", "updateEditboxFocus[1002]"), calls("updateEditboxFocus"));
        assertSame(picker, shadowOf(activity).getLastIntentSenderRequest());
    }

    @Test
    public void hintPickerThatCannotStartDisablesIt() {
        // If the IntentSender cannot start, showHint sends 1002 straight away.
        shadowOf(activity).setThrowIntentSenderException(true);
        AppActivity.showHint();
        assertEquals(Arrays.asList("updateEditboxFocus[1002]"), calls("updateEditboxFocus"));
    }

    @Test
    public void inAppReviewIsLaunched() {
        // showInAppReview returns true, and the newest recorded review flow runs on this activity.
        assertTrue(AppActivity.showInAppReview());
        List<Activity> launched = StoreReviewManager.launchedFlows();
        assertSame(activity, launched.get(launched.size() - 1));
    }

    @Test
    public void highPriorityUpdateIsImmediateAndItsCancelClosesTheApp() {
        // With no update available, no flow starts, even at high priority.
        StoreAppUpdateManager.setUpdateAvailable(false);
        AppActivity.showInAppUpdate("HighPriority");
        assertTrue(StoreAppUpdateManager.startedFlows().isEmpty());

        StoreAppUpdateManager.setUpdateAvailable(true);
        AppActivity.showInAppUpdate("HighPriority");
        assertEquals(Arrays.asList(AppUpdateType.IMMEDIATE), StoreAppUpdateManager.startedFlows());
        // Cancelling the immediate update's result sends closeApp to the game.
        activity.onActivityResult(AppActivity.MY_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertTrue(NativeGame.received("closeApp"));
    }

    @Test
    public void otherPriorityUpdateIsFlexibleAndCompletesWhenDownloaded() {
        StoreAppUpdateManager.setUpdateAvailable(false);
        AppActivity.showInAppUpdate("LowPriority");
        // Keeps the manager held after the request that found no update, so its listeners can be
        // checked later.
        AppUpdateManager first = activity.m_appUpdateManager;
        StoreAppUpdateManager.setUpdateAvailable(true);
        AppActivity.showInAppUpdate("LowPriority");
        // A priority other than HighPriority starts a flexible flow, and the downloaded update
        // ends up installed.
        assertEquals(Arrays.asList(AppUpdateType.FLEXIBLE), StoreAppUpdateManager.startedFlows());
        assertTrue(StoreAppUpdateManager.isInstalled());
        // no install listener stays registered, neither from the earlier request nor after the download
        assertEquals(0, ReflectionHelpers.<List<?>>getField(first, "listeners").size());
        assertEquals(0, ReflectionHelpers.<List<?>>getField(activity.m_appUpdateManager, "listeners").size());
    }

    @Test
    public void scanImageReadsWordsLinesAndBlocks() throws Exception {
        // Three lines of black text on white: the first two sit 80 px apart at the top left, the
        // third far away at the bottom right.
        Bitmap image = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(56);
        canvas.drawText("HELLO WORLD", 60, 120, paint);
        canvas.drawText("PLAY RUMMY", 60, 200, paint);
        canvas.drawText("CODE 4821", 500, 520, paint);
        File file = new File(activity.getFilesDir(), "scan.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        AppActivity.InitializeOcr();
        AppActivity.ScanImage("Scanner", "card-1", file.getPath());
        // This path names a file that does not exist.
        AppActivity.ScanImage("Scanner", "card-2", new File(activity.getFilesDir(), "none.png").getPath());
        // OCR results arrive asynchronously, so this polls up to 600 × 50 ms (30 s) until both are
        // in.
        for (int i = 0; i < 600 && calls("onOcrResult").size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // Each result gives words, lines and blocks, with a comma after every item and a newline
        // between the lines of a block. The two close lines form one block and CODE 4821 another.
        // The missing file gives three empty fields and is expected first.
        assertEquals(Arrays.asList("onOcrResult[Scanner, card-2, , , ]",
                "onOcrResult[Scanner, card-1, HELLO,WORLD,PLAY,RUMMY,CODE,4821,, "
                        + "HELLO WORLD,PLAY RUMMY,CODE 4821,, HELLO WORLD\nPLAY RUMMY,CODE 4821,]"),
                calls("onOcrResult"));
    }

    @Test
    public void firebaseEventsReachAnalytics() {
        // Start-up already logs an event; the newest one carries item id FIREBASE_TESTING_2.
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(activity).getLoggedEvents();
        Bundle launched = events.get(events.size() - 1).params;
        assertEquals("FIREBASE_TESTING_2", launched.getString(FirebaseAnalytics.Param.ITEM_ID));

        // logFirebaseEvent records SELECT_CONTENT with the name as ITEM_NAME and the value as
        // CONTENT_TYPE.
        AppActivity.logFirebaseEvent("table_joined", "42");
        events = FirebaseAnalytics.getInstance(activity).getLoggedEvents();
        FirebaseAnalytics.Event logged = events.get(events.size() - 1);
        assertEquals(FirebaseAnalytics.Event.SELECT_CONTENT, logged.name);
        assertEquals("table_joined", logged.params.getString(FirebaseAnalytics.Param.ITEM_NAME));
        assertEquals("42", logged.params.getString(FirebaseAnalytics.Param.CONTENT_TYPE));
    }
}
