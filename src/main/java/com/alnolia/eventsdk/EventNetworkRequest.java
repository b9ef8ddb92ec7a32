/*
 * Sends one event upload or login as an HTTP POST and reports the outcome. Calls go in order:
 * setUrl, then createEventUrlConnection or createAuthUrlConnection, then addData and
 * addEventNotifyTaskListener, then execute. doInBackground uses mConnection and fills
 * mResponseCode, and onPostExecute reads that code on the UI thread.
 */
package com.alnolia.eventsdk;

import android.os.AsyncTask;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One POST to the event server: the connection and its headers are set up on the caller's
 * thread (no I/O), the body is sent and the answer read in the background, and the listener hears
 * of a 2xx answer as success, of anything else as an error.
 */
class EventNetworkRequest extends AsyncTask<String, Void, String> {
    private final AlnoliaLogger     mLogger;
    private String                  mUrl;
    private HttpURLConnection       mConnection;
    private byte[]                  mData;
    private AlnoliaEventSdkListener mListener;
    private int                     mResponseCode;

    EventNetworkRequest(AlnoliaLogger logger) {
        this.mLogger = logger;
    }

    void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * The gzip header only declares the encoding; the bytes from addData are sent as given.
     */
    void createEventUrlConnection(String apiKey, String appId) {
        if (openConnection(apiKey, appId)) {
            mConnection.setRequestProperty("Content-Type", "application/json");
            mConnection.setRequestProperty("Content-Encoding", "gzip");
        }
    }

    void createAuthUrlConnection(String userName, String password, String appId, String apiKey) {
        if (openConnection(apiKey, appId)) {
            // Basic auth encodes user:password in UTF-8; NO_WRAP keeps the Base64 on one line, as
            // a header value needs.
            byte[] credentials = (userName + ":" + password).getBytes(StandardCharsets.UTF_8);
            mConnection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials, Base64.NO_WRAP));
        }
    }

    /**
     * Opening a URLConnection does no network I/O; a bad URL is logged and the headers are not
     * set.
     */
    private boolean openConnection(String apiKey, String appId) {
        try {
            mConnection = (HttpURLConnection) new URL(mUrl).openConnection();
            mConnection.setRequestMethod("POST");
            mConnection.setRequestProperty("x-api-key", apiKey);
            mConnection.setRequestProperty("x-app-id", appId);
            return true;
        } catch (IOException e) {
            mLogger.debug("no connection to " + mUrl + ": " + e);
            return false;
        }
    }

    void addData(byte[] data) {
        this.mData = data;
    }

    void addEventNotifyTaskListener(AlnoliaEventSdkListener listener) {
        this.mListener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        // Without a connection no response code is read, so mResponseCode stays 0 and
        // onPostExecute reports an error.
        if (mConnection == null) {
            return "no connection";
        }
        try {
            mConnection.setDoOutput(true);
            // The output stream is closed before the response code is requested, so the whole body
            // is sent first.
            try (OutputStream os = mConnection.getOutputStream()) {
                if (mData != null) {
                    os.write(mData);
                }
            }
            mResponseCode = mConnection.getResponseCode();
            // Answers of 400 and above keep their body in the error stream; for example, a 404's
            // error page is read and returned as the result.
            InputStream in = mResponseCode < 400 ? mConnection.getInputStream() : mConnection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            return body.toString("UTF-8");
        } catch (IOException e) {
            return e.toString();
        } finally {
            // Disconnecting in finally frees the connection after both success and failure.
            mConnection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        mLogger.debug("event server answered " + mResponseCode + ": " + result);
        if (mListener == null) {
            return;
        }
        // Only 2xx counts as success: a 200 or 204 goes to onEventSuccess, while a 301 or a code
        // left at 0 goes to onEventError.
        if (mResponseCode >= 200 && mResponseCode < 300) {
            mListener.onEventSuccess(result);
        } else {
            mListener.onEventError(result);
        }
    }
}
