/*
 * Fetches the Firebase messaging token and hands it to native code through onPushTokenReceived.
 * getPushToken does its work on the main thread. It stops when no network is available, then
 * checks Google Play services with checkDevice, creates the notification channel, initializes
 * Firebase and asks for the token. A successful result is passed to the GL thread and then to
 * OnTokenReceived. checkDevice shows the Play services resolution dialog at most once per install
 * and remembers that in default shared preferences.
 */
package org.cocos2dx.plugin;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

public class GCMHelper  {
    private static int PLAY_SERVICES_RESOLUTION_REQUEST = 8001;
    private static String PUSH_SENDER_ID_KEY = "com.alnolia.push_notification_sender_id";
    private static String ERROR_DIALOG_SHOWED = "error_dialog_showed";

    public static void getPushToken(){

        PluginWrapper.runOnMainThread(new Runnable() {
            public void run() {

                // Offline means no channel and no token request; a later call must retry.
                if(!isNetworkReachable()) return;

                final Context context = PluginWrapper.getContext();
                if (checkDevice(context)) {
                    createNotificationChannel();
                    try {
                        // Firebase is initialized before getInstance. Any exception here is
                        // swallowed and no failure listener is added, so a failed token request
                        // produces no callback.
                        FirebaseApp.initializeApp(context);
                        FirebaseMessaging.getInstance().getToken()
                                .addOnSuccessListener(new OnSuccessListener<String>() {
                                    @Override
                                    public void onSuccess(String id) {
                                        Log.d(TAG, "Installation id: " + id);
                                        // The token is handed to the GL thread so the native
                                        // callback runs there rather than on the main thread.
                                        PluginWrapper.runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Log.d(TAG, "Installation id =: " + id);
                                                OnTokenReceived(id);
                                            }
                                        });
                                    }
                                });
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    private static void createNotificationChannel() {
        // Channels exist only from API 26; on older devices this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(PluginWrapper.getContext() != null) {
                CharSequence name = "Game Notifications";
                String description = "Game Notifications";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel("notifications", name, importance);
                channel.setDescription(description);
                // Register the channel with the system; you can't change the importance
                // or other notification behaviors after this
                NotificationManager notificationManager = PluginWrapper.getContext().getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. For a user-resolvable error the flag is
     * saved before the dialog is shown, so the dialog appears at most once even across restarts.
     * The context must be an Activity for that cast.
     */
    public static boolean checkDevice(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(PluginWrapper.getContext());
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result) && !getErrorDialogShowed(ERROR_DIALOG_SHOWED,context)) {
                saveErrorDialogShowed(true, context);
                googleAPI.getErrorDialog(((Activity) context),result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Shared entry for tokens from getPushToken and from FCMIntentService.onNewToken. Exceptions
     * and UnsatisfiedLinkError, such as when the native method is not registered, are swallowed,
     * so the token is dropped without notice.
     */
    public static void OnTokenReceived(final String regId) {
        try {
            onPushTokenReceived(regId);
        }
        catch(Exception e)
        {
        }
        catch(UnsatisfiedLinkError e) {
        }
    }

    /**
     * False when there is no active network, when it is not available, or when any exception
     * occurs, including a null context.
     */
    private static boolean isNetworkReachable() {
        boolean isReachable = false;

        try{
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) PluginWrapper.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if(networkInfo != null && networkInfo.isAvailable()){
                isReachable = true;
            }
        } catch (Exception e){
            isReachable = false;
        }

        return isReachable;
    }

    /**
     * commit writes synchronously, so the flag is stored before checkDevice shows the dialog.
     */
    private static void saveErrorDialogShowed(boolean flagValue,Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(ERROR_DIALOG_SHOWED, flagValue).commit();
    }
    /**
     * Reads the ERROR_DIALOG_SHOWED flag, which is false until saveErrorDialogShowed has stored
     * it.
     */
    private static boolean getErrorDialogShowed(String flagKey,Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ERROR_DIALOG_SHOWED, false);

    }

    public native static void onPushTokenReceived(String id);

}
