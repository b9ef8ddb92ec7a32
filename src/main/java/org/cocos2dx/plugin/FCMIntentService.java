/*
 * Handles incoming Firebase Cloud Messaging data messages and token refreshes. onMessageReceived
 * ignores messages while the app's own process is in the foreground. Otherwise it copies the known
 * data keys into strings that default to empty, packs them into a NotificationData and passes it
 * to NotificationGenerator.generateNotification. A notification is requested only when the message
 * text, image URL or grouping id is non-empty, and, if a version field is present, only when one
 * of its underscore-separated tokens equals VERSION. New registration tokens go to
 * GCMHelper.OnTokenReceived, the same entry point GCMHelper uses for tokens it fetches itself.
 */
package org.cocos2dx.plugin;

import android.app.ActivityManager;
import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

public class FCMIntentService extends FirebaseMessagingService {

    /**
     * Data-map keys read by onMessageReceived; a key that is absent leaves its field as an empty
     * string.
     */
    public static final String MESSAGE_EXTRA = "payload";
    public static final String IMAGE_URL = "image_url";
    public static final String TITLE = "title";
    public static final String LINK_EXTRA = "action";
    public static final String GROUPING_ID_EXTRA = "notification_id";
    public static final String VERSION_EXTRA = "version";
    public static final String PRIORITY = "priority";
    public static final String PUSH_PAYLOAD = "otrack";
    public static final String PUSH_TIME = "otime";
    public static final String PUSH_MESSAGE_ID = "google.message_id";
    /**
     * Token this build answers to; a message whose version field lacks it is dropped.
     */
    private static final String VERSION = "v1";
    public static final String BIG_STYLE_NOTIFICATION = "big_style_notification";


    /**
     * Looks for a running process whose name equals the package name exactly and whose importance
     * is IMPORTANCE_FOREGROUND. A null process list counts as background, so the notification path
     * still runs.
     */
    private boolean isAppOnForeground() {
        Context context = this.getApplicationContext();
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onMessageReceived(RemoteMessage rMessage) {
        if (rMessage == null)
            return;

        rMessage.getFrom();
        Map data = rMessage.getData();

        // In the foreground nothing is shown or stored; the message is simply discarded.
        if (data != null && !isAppOnForeground()) {
            String message = "";
            String versionExtra = "";
            String link = "";
            String groupingId = "";
            String priority = "";
            String title = "";
            String imageUrl = "";
            String payload = "";
            String messageId = "";

            if (data.containsKey(MESSAGE_EXTRA))
                message = data.get(MESSAGE_EXTRA).toString();

            if (data.containsKey(VERSION_EXTRA))
                versionExtra = data.get(VERSION_EXTRA).toString();

            if (data.containsKey(LINK_EXTRA))
                link = data.get(LINK_EXTRA).toString();

            if (data.containsKey(GROUPING_ID_EXTRA))
                groupingId = data.get(GROUPING_ID_EXTRA).toString();

            if (data.containsKey(PRIORITY))
                priority = data.get(PRIORITY).toString();

            if (data.containsKey(TITLE))
                title = data.get(TITLE).toString();

            if (data.containsKey(IMAGE_URL))
                imageUrl = data.get(IMAGE_URL).toString();

            if (data.containsKey(PUSH_PAYLOAD))
                payload = data.get(PUSH_PAYLOAD).toString();

            if (rMessage.getMessageId() != null)
                messageId = rMessage.getMessageId();
            String defaultBooleanValue = "";
            // parseBoolean is true only for the text true in any case, so "TRUE" gives true, while
            // "1" or a missing key (empty default) gives false.
            boolean isBigStyleNotification = Boolean.parseBoolean(data.containsKey(BIG_STYLE_NOTIFICATION) ? data.get(BIG_STYLE_NOTIFICATION).toString():defaultBooleanValue);

            // send notification
            if (
                    (message != null && !message.isEmpty()) ||
                            (imageUrl != null && !imageUrl.isEmpty()) ||
                            (groupingId != null && !groupingId.isEmpty())
            ) {
                // Reached only when at least one of message, imageUrl or groupingId is non-empty;
                // a message carrying only a title or link is ignored.
                NotificationData notificationData = new NotificationData();
                notificationData.setMessage(message);
                notificationData.setVersionExtra(versionExtra);
                notificationData.setLink(link);
                notificationData.setGroupingId(groupingId);
                notificationData.setPriority(priority);
                notificationData.setTitle(title);
                notificationData.setImageUrl(imageUrl);
                notificationData.setIsBigStyleNotification(isBigStyleNotification);
                notificationData.setPayload(payload);
                notificationData.setGoogleMessageId(messageId);

                // if a version is given, only show the notification when it targets this version
                if (versionExtra != null && !versionExtra.isEmpty()) {
                    // For example "v1_v2" splits into v1 and v2 and is shown, while "v2_v3" is
                    // silently dropped.
                    String[] versions = versionExtra.split("_");
                    if (ContainsVersion(versions, VERSION)) {
                        notificationData.setVersionExtra(versionExtra);
                        requestNotification(getApplicationContext(), notificationData);
                    }
                } else {
                    requestNotification(getApplicationContext(), notificationData);
                }
            }
        }
    }

    private void requestNotification(Context context, NotificationData notificationData) {
        NotificationGenerator.generateNotification(context, notificationData);
    }

    /**
     * Exact, case-sensitive match, so "V1" does not match v1; a null or empty array returns false.
     * The parameter shadows the VERSION constant.
     */
    private boolean ContainsVersion(String[] versions, String VERSION) {
        if (versions != null && versions.length > 0) {
            for (String version : versions) {
                if (version.equals(VERSION))
                    return true;
            }
        }

        return false;
    }

    @Override
    public void onNewToken(String token) {
        // The token is forwarded before the superclass call, so native code also hears about
        // refreshed tokens.
        GCMHelper.OnTokenReceived(token);
        super.onNewToken(token);
    }

}
