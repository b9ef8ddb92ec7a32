/*
 * doInBackground reads the sender id from the app's manifest meta-data and asks InstanceID for a
 * token. AsyncTask then runs onPostExecute on the main thread, which calls the receiver's success
 * method with the token or its failure method with the saved error. The error field carries the
 * failure from the background step to the main-thread step.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.iid.InstanceID;

/**
 * Gets the GCM token for the app's sender id (meta-data com.alnolia.push_notification_sender_id)
 * off the main thread and hands it, or the reason it failed, to a PushTokenReceived.
 */
public class GetPushTokenTask extends AsyncTask<Void, Void, String> {
    private static final String PUSH_SENDER_ID_KEY = "com.alnolia.push_notification_sender_id";
    private static final String INSTANCE_ID_SCOPE = "GCM";

    private final Context context;
    private final PushTokenReceived pushTokenReceived;
    private String error;

    public GetPushTokenTask(Context context, PushTokenReceived pushTokenReceived) {
        this.context = context;
        this.pushTokenReceived = pushTokenReceived;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Any exception is caught and its message saved, and that message may be null; this
        // includes a NullPointerException when the app has no meta-data bundle.
        try {
            String senderId = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(PUSH_SENDER_ID_KEY);
            return InstanceID.getInstance(context).getToken(senderId, INSTANCE_ID_SCOPE);
        } catch (Exception e) {
            error = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String token) {
        // A null token returned without an exception also takes the failure path, with error still
        // null.
        if (token != null) {
            pushTokenReceived.onPushTokenReceivedSuccess(token);
        } else {
            pushTokenReceived.onPushTokenReceivedFailure(error);
        }
    }
}
