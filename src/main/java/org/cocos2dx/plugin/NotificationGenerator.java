/*
 * Builds and posts Android push notifications from NotificationData along one of three paths: a
 * grouped path when a grouping id is present, a remote-image path when an image URL is present,
 * and a plain single notification otherwise. The grouped path builds a child notification first,
 * then reuses or creates a cached summary builder for that group, adds the message as one more
 * inbox line, and posts both. The cache is a static map keyed by grouping id, and a shared
 * receiver clears a group's entry when its summary is dismissed. Icons, the app name and the
 * activity opened on tap come from manifest meta-data with fallbacks, and a NotificationManager
 * fetched lazily is shared by all posting methods.
 */
package org.cocos2dx.plugin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class NotificationGenerator implements PluginListener {
    /**
     * Summary state per grouping id. Entries are added in createSummaryNotification and removed by
     * the delete-broadcast receiver, so a group's inbox lines keep accumulating until the user
     * dismisses its summary.
     */
    private static HashMap<String, GroupedNotification> groupedNotificationMap = new HashMap<String, GroupedNotification>();

    /**
     * Fixed id shared by plain and image notifications, so a newer one of either kind replaces the
     * one shown before. It is also the request code for content intents of ungrouped
     * notifications.
     */
    private static final int NOTIFICATION_ID = 50;

    /**
     * Fetched on first post and reused; each show method checks it for null before notifying.
     */
    private static NotificationManager notificationManager;
    /**
     * Eager singleton whose constructor registers it with PluginWrapper, which lets onDestroy
     * unregister the shared receiver.
     */
    private static final NotificationGenerator notificationGenerator_ = new NotificationGenerator();

    /**
     * Manifest meta-data key tried second for the app name, after PUSH_APP_NAME; the value may be
     * a string or a string resource id.
     */
    private static final String APP_NAME = "com.alnolia.InstallReferrerNotifier.app_name";
    /**
     * Manifest meta-data key tried first for the app name, as a string and then as a string
     * resource id.
     */
    private static final String PUSH_APP_NAME = "com.alnolia.pushhelper.app_name";

    /**
     * Meta-data key holding the fully qualified class name of the activity opened on tap.
     */
    private static final String LAUNCH_ACTIVITY = "com.alnolia.push_launch_activity";
    /**
     * Meta-data keys holding drawable resource ids for the small and large notification icons.
     */
    private static final String SMALL_ICON = "com.alnolia.push_notification_small_icon_id";
    private static final String LARGE_ICON = "com.alnolia.push_notification_large_icon_id";
    /**
     * Extra key that carries the grouping id inside the delete broadcast.
     */
    private static final String NOTIFICATIONID = "notification_id";

    private NotificationGenerator() {
        PluginWrapper.addListener(this);
    }

    /**
     * Action of the broadcast fired when a group summary is dismissed; getDeleteIntent pins it to
     * this package.
     */
    private static final String NOTIFICATION_CLEARED_ACTION = "notification_cleared";
    /**
     * One receiver serves every group; dropping the dismissed group's cached entry makes the next
     * message for that id start a fresh summary with an empty inbox and a reset child-id counter.
     */
    private static final DeleteNotificationReceiver receiver = new DeleteNotificationReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra(NOTIFICATIONID);
            // A null or empty id has no cache entry to remove.
            if (id != null && !id.isEmpty()) {
                groupedNotificationMap.remove(id);
            }

        }
    };

    /**
     * BroadcastReceiver that tracks its own registration so unregistering before registering, or
     * twice, returns false instead of calling the platform.
     */
    public abstract static class DeleteNotificationReceiver extends BroadcastReceiver {
        public boolean isRegistered;

        /**
         * Registered as not exported, so only broadcasts from inside the app reach it. The flag is
         * set before the platform call.
         */
        public Intent registerReceiver(Context context, IntentFilter intentFilter) {
            isRegistered = true;
            return ContextCompat.registerReceiver(context, this, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        /**
         * Returns true only when a registered receiver was actually removed; if the platform call
         * throws, the flag stays set and false is returned.
         */
        public boolean unregisterReceiver(Context context) {
            if (isRegistered) {
                try {
                    context.unregisterReceiver(this);
                    isRegistered = false;
                } catch (Exception e) {
                    return false;
                }
                return true;
            }
            return false;
        }

        public abstract void onReceive(Context context, Intent intent);
    }

    /**
     * Per-group state: the summary builder reused across messages and a counter used to hand out
     * child notification ids.
     */
    private static class GroupedNotification {
        private String groupingId;
        private NotificationCompat.Builder builder;
        private int nextIdAvailable;

        /**
         * Seeds the child-id counter one above the numeric grouping id, which is also the
         * summary's notification id. For "100" the counter starts at 101, and the first child gets
         * 102. A non-numeric id is logged and leaves the counter at 0, so children get 1, 2 and so
         * on.
         */
        public GroupedNotification(String groupingId) {
            try {
                nextIdAvailable = Integer.parseInt(groupingId) + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setNextIdAvailable(int nextIdAvailable) {
            this.nextIdAvailable = nextIdAvailable;
        }

        public int getNextIdAvailable() {
            return this.nextIdAvailable;
        }

        public void setNotificationCompatBuilder(NotificationCompat.Builder builder) {
            this.builder = builder;
        }

        public NotificationCompat.Builder getNotificationCompatBuilder() {
            return this.builder;
        }
    }

    /**
     * A grouping id takes priority over an image URL; only the image path is asynchronous. Null or
     * empty values for both select the plain path.
     */
    public static void generateNotification(Context context, NotificationData data) {
        if(data.getGroupingId() != null && !data.getGroupingId().isEmpty()) {
            // A null icon array makes createNotification fall back to the large icon from
            // meta-data.
            generateIdNotification(context, data.getMessage(), null, data.getLink(),
                    data.getGroupingId(), data.getPriority(), data.getTitle(), data.isBigStyleNotification(), data.getPayload(), data.getGoogleMessageId());
        } else if (data.getImageUrl() != null && !data.getImageUrl().isEmpty()) {
            generateImageNotification(context, data);
        } else {
            generateNotification(context, data.getMessage(), null,
                    data.getLink(), data.getPriority(), data.getTitle(),  data.isBigStyleNotification(), data.getPayload(), data.getGoogleMessageId());
        }
    }

    /**
     * Public entry for grouped notifications; all work happens in showIdNotification.
     */
    public static void generateIdNotification(Context context, String message, byte[] largeIcon,
                                              String deepLinkUrl, String groupingId, String priority,
                                              String title, boolean isBigStyleNotification, String payload,
                                              String googleMessageId) {
        showIdNotification(context, message, largeIcon, deepLinkUrl, groupingId, priority, title, isBigStyleNotification, payload, googleMessageId);
    }

    /**
     * Public entry for a single ungrouped notification; all work happens in showNotification.
     */
    public static void generateNotification(Context context, String message, byte[] largeIcon,
                                            String deepLinkUrl, String priority, String title,
                                            boolean isBigStyleNotification, String payload, String googleMessageId) {
        showNotification(context, message, largeIcon, deepLinkUrl, priority, title,isBigStyleNotification, payload, googleMessageId);
    }

    /**
     * Builds the builder used for both plain notifications and grouped children: text, icons,
     * optional big-text style, optional group, priority, title and a tap intent that opens the
     * launch activity with the deep link and tracking extras.
     */
    private static NotificationCompat.Builder createNotification(Context context, String message,
                                                                 byte[] iconByteArray, String deepLinkUrl,
                                                                 String priority, String title,
                                                                 boolean createSummaryNotification,
                                                                 String groupingId,
                                                                 boolean isBigStyleNotification,
                                                                 String payload,
                                                                 String googleMessageId) {
        Bitmap largeIconBitmap = null;
        if (iconByteArray != null) {
            try {
                largeIconBitmap = BitmapFactory.decodeByteArray(iconByteArray, 0, iconByteArray.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Covers both missing bytes and bytes that decodeByteArray could not decode, since it
        // returns null for undecodable data.
        if (largeIconBitmap == null) {
            largeIconBitmap = getLargeIcon(context);
        }
        int smallIcon = getSmallIcon(context);


        // Uses the "notifications" channel id. The title starts as the app name and is replaced
        // further down by a non-empty title.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notifications")
                                                .setSmallIcon(smallIcon)
                                                .setAutoCancel(true)
                                                .setTicker(message)
                                                .setDefaults(Notification.DEFAULT_ALL)
                                                .setContentTitle(getApplicationName(context))
                                                .setContentText(message);

        if(isBigStyleNotification){
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        }

        // Only grouped children join a group, and they use the same name as the summary so the
        // system bundles them together.
        if(createSummaryNotification) {
            builder.setGroup(getPushGroupName(context, groupingId));
        }
        // Priority arrives as a string; a non-numeric value is logged and the builder keeps its
        // default priority.
        if (priority != null) {
            try {
                builder.setPriority(Integer.parseInt(priority));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (title != null && !title.isEmpty()) {
            builder.setContentTitle(title);
        }

        if (largeIconBitmap != null) {
            builder.setLargeIcon(largeIconBitmap);
        }
        // When no activity class resolves, the tap intent has no component and carries only data
        // and extras.
        Class<?> cls = getLaunchActivity(context);
        Intent intent;
        if (cls != null) {
            intent = new Intent(context, cls);
        } else {
            intent = new Intent();
        }
        Uri deepLink = null;
        // Any parse failure leaves deepLink null, so the intent carries no data URI.
        try {
            deepLink = Uri.parse(deepLinkUrl);
        } catch (Exception e) {
            //ignore
        }

        intent.setData(deepLink);
        intent.putExtra("google.message_id", googleMessageId);
        intent.putExtra("otrack", payload);
        intent.putExtra("otime", System.currentTimeMillis());
        // Brings an existing instance of the activity to the top and delivers the intent to it
        // rather than stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Grouped children use the grouping id's hash as request code, so each group keeps its own
        // PendingIntent, while all plain notifications share 50. FLAG_UPDATE_CURRENT overwrites
        // the extras of an existing intent with the same code, and FLAG_ONE_SHOT lets it fire
        // once.
        final PendingIntent contentIntent = PendingIntent.getActivity(context, groupingId != null ? groupingId.hashCode() : NOTIFICATION_ID, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(contentIntent);
        return builder;
    }

    /**
     * Returns the group's summary builder. On a group's first message it is created with icons,
     * group name, summary flag and delete intent, and the receiver is registered; on every call
     * priority and title are applied, the message is appended as a new inbox line, and tapping
     * points at the newest child's content intent.
     */
    private static NotificationCompat.Builder createSummaryNotification(Context context, byte[] iconByteArray, String message, PendingIntent contentIntent,
                                                                        String groupingId, String priority, String title) {
        String applicationName = getApplicationName(context);
        GroupedNotification groupedNotification;
        NotificationCompat.Builder builder;
        if (groupedNotificationMap.get(groupingId) != null) {
            groupedNotification = groupedNotificationMap.get(groupingId);
            builder = groupedNotification.getNotificationCompatBuilder();
        } else {
            groupedNotification = new GroupedNotification(groupingId);
            builder = new NotificationCompat.Builder(context, "notifications");

            Bitmap largeIconBitmap = null;
            if (iconByteArray != null) {
                try {
                    largeIconBitmap = BitmapFactory.decodeByteArray(iconByteArray, 0, iconByteArray.length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (largeIconBitmap == null) {
                largeIconBitmap = getLargeIcon(context);
            }
            int smallIcon = getSmallIcon(context);

            builder.setContentTitle(applicationName)
                    .setContentText(message)
                    .setSmallIcon(smallIcon)
                    .setAutoCancel(true)
                    .setTicker(message)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setGroup(getPushGroupName(context, groupingId))
                    .setGroupSummary(true)
                    .setDeleteIntent(getDeleteIntent(context, groupingId));

            if (largeIconBitmap != null) {
                builder.setLargeIcon(largeIconBitmap);
            }
            // Registered on the application context so the registration does not depend on the
            // caller's context.
            receiver.registerReceiver(context.getApplicationContext(), new IntentFilter(NOTIFICATION_CLEARED_ACTION));
        }

        if (priority != null) {
            try {
                builder.setPriority(Integer.parseInt(priority));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (title != null && !title.isEmpty()) {
            builder.setContentTitle(title);
        }
        // getUpdatedStyle reads the inbox already on the builder, so a reused builder keeps
        // earlier lines; the third message of a group yields a three-line inbox.
        builder.setStyle(getUpdatedStyle(message, builder));
        // Tapping the summary fires the content intent of the most recent child.
        builder.setContentIntent(contentIntent);

        // Storing the entry here is what makes the child-id counter available to
        // getNextAvailableGroupedNotificationId.
        groupedNotification.setNotificationCompatBuilder(builder);
        groupedNotificationMap.put(groupingId, groupedNotification);
        return builder;
    }

    /**
     * Delete intent sent when the summary is dismissed. Its request code is the grouping id's
     * hash, so there is one per group, and FLAG_CANCEL_CURRENT replaces an earlier one with the
     * same code. groupingId must be non-null.
     */
    private static PendingIntent getDeleteIntent(Context context, String groupingId) {
        Intent intent = new Intent(NOTIFICATION_CLEARED_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(NOTIFICATIONID, groupingId);
        return PendingIntent.getBroadcast(context, groupingId.hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }


    private static NotificationCompat.Style getUpdatedStyle(String message, NotificationCompat.Builder builder) {
        // Builds the notification only to recover its current style: an existing inbox is
        // extended, any other style or none starts a new inbox.
        NotificationCompat.Style style = NotificationCompat.Style.extractStyleFromNotification(builder.build());
        NotificationCompat.InboxStyle inboxStyle = style instanceof NotificationCompat.InboxStyle ? (NotificationCompat.InboxStyle) style : new NotificationCompat.InboxStyle();
        inboxStyle.addLine(message);
        builder.setStyle(inboxStyle);
        return inboxStyle;
    }

    /**
     * The child is built first because its content intent is handed to the summary. The summary is
     * posted under the numeric grouping id and the child under the next id from the group's
     * counter; e.g. group "100" shows summary 100 with children 102, 103 and so on until
     * dismissed.
     */
    private static void showIdNotification(Context context, String message, byte[] iconByteArray,
                                           String deepLinkUrl, String groupingId, String priority,
                                           String title, boolean isBigStyleNotification, String payload,
                                           String googleMessageId) {
        // Priority and title are passed as null so they apply only to the summary; the child's
        // title stays the app name.
        NotificationCompat.Builder builderForChild = createNotification(context, message, iconByteArray,
                                                                    deepLinkUrl, null, null, true,
                                                                    groupingId, isBigStyleNotification,
                                                                     payload, googleMessageId);

        // The same tracking values put in the tap intent are also stored in the notification's
        // extras.
        Bundle extras = new Bundle();
        extras.putString("google.message_id", googleMessageId);
        extras.putString("otrack", payload);
        extras.putLong("otime", System.currentTimeMillis());
        builderForChild.addExtras(extras);

        Notification notification = builderForChild.build();
        // Must run before getNextAvailableGroupedNotificationId, because the group's counter
        // exists only once its entry is cached.
        NotificationCompat.Builder builder = createSummaryNotification(context, iconByteArray,
                                                                        message, notification.contentIntent,
                                                                        groupingId, priority, title);
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (builder != null) {
            // -1 marks a grouping id that is not an integer; for such a group the summary is not
            // posted, only the child.
            int id = -1;
            try {
                id = Integer.parseInt(groupingId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (id != -1) {
                builder.addExtras(extras);
                notificationManager.notify(id, builder.build());
            }
        }
        if (notification != null) {
            notificationManager.notify(getNextAvailableGroupedNotificationId(groupingId), notification);
        }
    }

    /**
     * Plain path: ungrouped, with caller priority and title, posted under the fixed id 50 so the
     * next plain or image notification replaces it.
     */
    private static void showNotification(Context context, String message, byte[] iconByteArray, String deepLinkUrl,
                                         String priority, String title, boolean isBigStyleNotification,
                                         String payload, String googleMessageId) {
        NotificationCompat.Builder builder = createNotification(context, message, iconByteArray, deepLinkUrl,
                                                                priority, title, false, null, isBigStyleNotification,
                                                                payload, googleMessageId);

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle extras = new Bundle();
        extras.putString("google.message_id", googleMessageId);
        extras.putString("otrack", payload);
        extras.putLong("otime", System.currentTimeMillis());
        builder.addExtras(extras);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Increments the group's counter and returns the new value; returns 0 when the group has no
     * cached entry.
     */
    private static int getNextAvailableGroupedNotificationId(String groupingId) {
        int nextAvailableId = 0;
        GroupedNotification groupedNotification = groupedNotificationMap.get(groupingId);
        if (groupedNotification == null) {
            return nextAvailableId;
        } else {
            int id = groupedNotification.getNextIdAvailable();
            groupedNotification.setNextIdAvailable(id + 1);
            nextAvailableId = id + 1;
        }
        return nextAvailableId;
    }


    /**
     * The image is fetched on a background thread and the notification is posted from
     * onPostExecute once the download ends.
     */
    public static void generateImageNotification(Context context, NotificationData data) {
        new ImageDownloader(context, data).execute(data.getImageUrl());
    }

    /**
     * Keeps the context and data until the download finishes, then hands them to
     * showImageNotification.
     */
    static class ImageDownloader extends AsyncTask<String, Void, Bitmap> {
        NotificationData data;
        Context context;
        public ImageDownloader(Context context, NotificationData data) {
            this.data = data;
            this.context = context;
        }

        /**
         * Only the first URL is used. Any network or decoding failure is logged and yields null,
         * and onPostExecute still posts the notification without a picture.
         */
        protected Bitmap doInBackground(String... imgUrl) {
            try {
                URL url = new URL(imgUrl[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                try {
                    // decodeStream returns null for content it cannot decode; the finally block
                    // closes the stream and disconnects in every case.
                    return BitmapFactory.decodeStream(input);
                } finally {
                    input.close();
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap img) {
            showImageNotification(context, data, img);
        }
    }

    /**
     * Image path: big-picture style when a bitmap is present, title defaulting to the app name,
     * tap opening the launch activity with deep link and tracking extras, posted under the fixed
     * id 50.
     */
    private static void showImageNotification(Context context, NotificationData data, Bitmap bitmap) {
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        String deepLinkUrl = data.getLink();
        // With a null bitmap the style gets no picture or summary text, and the collapsed text
        // comes from setContentText alone.
        if (bitmap != null) {
            bigPictureStyle.bigPicture(bitmap);
            bigPictureStyle.setSummaryText(data.getMessage());
        }

        Bitmap largeIconBitmap = getLargeIcon(context);
        // The default title is written back into the NotificationData object itself, not just into
        // the builder.
        if(data.getTitle()== null || data.getTitle().isEmpty()){
            data.setTitle(NotificationGenerator.getApplicationName(context));
        }
        int smallIcon = getSmallIcon(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notifications")
                .setSmallIcon(smallIcon)
                .setAutoCancel(true)
                .setTicker(data.getMessage())
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(data.getTitle())
                .setContentText(data.getMessage())
                .setStyle(bigPictureStyle)
                .setLargeIcon(largeIconBitmap)
                .setGroupSummary(true);

        Class<?> cls = getLaunchActivity(context);

        Intent intent;
        if (cls != null) {
            intent = new Intent(context, cls);
        } else {
            intent = new Intent();
        }
        Uri deepLink = null;
        if(deepLinkUrl != null) {
            try {
                deepLink = Uri.parse(deepLinkUrl);
            } catch (Exception e) {
                //ignore
            }
        }

        intent.setData(deepLink);
        intent.putExtra("google.message_id", data.getGoogleMessageId());
        intent.putExtra("otrack", data.getPayload());
        intent.putExtra("otime", System.currentTimeMillis());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Every image notification uses request code 0, so with FLAG_UPDATE_CURRENT a later one's
        // extras replace those of the earlier PendingIntent.
        final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(contentIntent);

        if (data.getPriority() != null) {
            try {
                builder.setPriority(Integer.parseInt(data.getPriority()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle extras = new Bundle();
        extras.putString("google.message_id", data.getGoogleMessageId());
        extras.putString("otrack", data.getPayload());
        extras.putLong("otime", System.currentTimeMillis());
        builder.addExtras(extras);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }



    /**
     * Reads a drawable id from meta-data and decodes it. A missing key or unusable id leaves null,
     * and callers then skip setLargeIcon.
     */
    private static Bitmap getLargeIcon(Context context) {
        Bitmap largeIcon = null;
        if (context != null) {
            Context c = context.getApplicationContext();
            try {
                ApplicationInfo ai = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    try {
                        int largeIconId = ai.metaData.getInt(LARGE_ICON);
                        Resources res = c.getResources();
                        largeIcon = BitmapFactory.decodeResource(res, largeIconId);
                    } catch (Exception e) {
                        largeIcon = null;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return largeIcon;
    }

    /**
     * Starts from R.drawable.ic_launcher and switches to the meta-data id only when that id
     * resolves to a drawable; a lookup failure is swallowed and the default kept.
     */
    private static int getSmallIcon(Context context) {
        int smallIconId = R.drawable.ic_launcher;
        if (context != null) {
            Context c = context.getApplicationContext();
            try {
                ApplicationInfo ai = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    try {
                        int id = ai.metaData.getInt(SMALL_ICON);
                        Drawable smallDrawable = c.getResources().getDrawable(id);
                        if (smallDrawable != null) {
                            smallIconId = id;
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return smallIconId;

    }

    /**
     * Tries the class named in meta-data first, then the component of the package's launch intent.
     * Returns null for a null context or when the second lookup throws ClassNotFoundException.
     */
    private static Class<?> getLaunchActivity(Context context) {
        Class<?> cls = null;
        if (context != null) {
            try {
                cls = Class.forName(getActivityName(context));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cls == null) {
                // Fall back to the activity the package's launch intent points at
                try {
                    cls = Class.forName(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return cls;
    }

    /**
     * Returns "" when there is no meta-data, but null when the key is absent because
     * Bundle.getString returns null; Class.forName then throws, which getLaunchActivity catches
     * before falling back.
     */
    private static String getActivityName(Context context) {
        String activityName = "";
        if (context != null) {
            Context c = context.getApplicationContext();
            try {
                ApplicationInfo ai = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    try {
                        activityName = ai.metaData.getString(LAUNCH_ACTIVITY);
                    } catch (Exception e) {
                        activityName = "";
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return activityName;
    }

    /**
     * Lookup order is PUSH_APP_NAME as a string, then as a string resource id, then APP_NAME in
     * the same two forms, and finally the package label. An absent key read by getInt gives 0,
     * whose resource lookup throws and is caught.
     */
    private static String getApplicationName(Context context) {
        String appName = null;
        if (context != null) {
            Context c = context.getApplicationContext();
            try {
                ApplicationInfo ai = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    appName = ai.metaData.getString(PUSH_APP_NAME);
                    if (appName == null || appName.isEmpty()) {
                        try {
                            int id = ai.metaData.getInt(PUSH_APP_NAME);
                            appName = c.getResources().getString(id);
                        } catch (Exception e) {
                            appName = null;
                        }
                    }
                    if (appName == null || appName.isEmpty()) {
                        appName = ai.metaData.getString(APP_NAME);
                        if (appName == null || appName.isEmpty()) {
                            try {
                                int id = ai.metaData.getInt(APP_NAME);
                                appName = c.getResources().getString(id);
                            } catch (Exception e) {
                                appName = null;
                            }
                        }
                    }
                }
                if (appName == null || appName.isEmpty()) {
                    appName = (String) c.getPackageManager().getApplicationLabel(c.getPackageManager().getApplicationInfo(c.getPackageName(), 0));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return appName;
    }


    /**
     * Group name shared by summary and children; app name "Game" and grouping id "7" give
     * "Game7_PUSH".
     */
    private static String getPushGroupName(Context context, String groupingId) {
        return getApplicationName(context) + groupingId + "_PUSH";
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Uses PluginWrapper's context and does nothing if the receiver was never registered.
     */
    @Override
    public void onDestroy() {
        receiver.unregisterReceiver(PluginWrapper.getContext());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] requestResult) {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // No activity result is consumed here.
        return false;
    }
}
