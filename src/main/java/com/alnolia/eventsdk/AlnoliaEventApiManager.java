/*
 * Uploads queued events once the manager is marked authenticated. authenticate, or a successful
 * startAuthenctication, sets isAuthenticated and starts a repeating Handler timer. On each tick
 * the timer flushes the default queue and then the real-time queue through sendEventsToServer.
 * Each send reads a head slice of the stored queue, posts it compressed through an
 * EventNetworkRequest, and deletes that count from the head only when the request reports success.
 */
package com.alnolia.eventsdk;

import android.content.Context;
import android.os.Handler;

import com.alnolia.eventSDK.R;

import java.io.IOException;

class AlnoliaEventApiManager {
    AlnoliaEventSharePrefrence mAlnoliaEventSharePrefrence;
    Context                  mContext;
    AlnoliaLogger              mLogger;
    AlnoliaEventConfig         mConfig;
    AlnoliaDeviceInfo          mDeviceInfo;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this manager, so
     * that thread must have a Looper, and every timer tick runs there.
     */
    Handler                  handler               = new Handler();
    Runnable                 runnable              = null;
    boolean                  isAuthenticated       = false;
    /**
     * Timer period in milliseconds: one flush attempt every 10 seconds, the first one 10 seconds
     * after start.
     */
    long                     delayTime             = 10000;




    AlnoliaEventApiManager(Context context, AlnoliaEventSharePrefrence alnoliaEventSharePrefrence, AlnoliaLogger alnoliaLogger,
            AlnoliaEventConfig config, AlnoliaDeviceInfo deviceInfo) {
        mContext = context;
        mAlnoliaEventSharePrefrence = alnoliaEventSharePrefrence;
        mLogger = alnoliaLogger;
        mConfig = config;
        mDeviceInfo = deviceInfo;
    }

    private void startApiManager() {
        mLogger.debug("ALNOLIA_EVENT_SDK", "ApiManager started");
        runnable = new Runnable() {
            @Override public void run() {
                if (mAlnoliaEventSharePrefrence.getAllEventsList(false).length() > 0) {
                    sendEventsToServer(false);
                }
                if (mAlnoliaEventSharePrefrence.getAllEventsList(true).length() > 0) {
                    sendEventsToServer(true);
                }
                handler.postDelayed(runnable, delayTime);
            }
        };
        handler.postDelayed(runnable, delayTime);
    }

    /**
     * Does nothing until isAuthenticated is true, so events stay in the stored queue. The batch
     * size is capped by the queue length: with a patch size of 50 and 12 queued events, 12 are
     * sent and, on success, 12 are removed.
     */
    public void sendEventsToServer(boolean isRealTimeEvent) {
        if (isAuthenticated) {
            String url = mContext.getResources().getString(R.string.eventUrl);
            int patchSize = 0;

            if (isRealTimeEvent) {
                patchSize = AlnoliaConstant.getRealTimeMaxPatchSize();
            } else {
                patchSize = AlnoliaConstant.getPatchSize(isRealTimeEvent);
            }

            if (mAlnoliaEventSharePrefrence.getAllEventsList(isRealTimeEvent).length() < patchSize) {
                patchSize = mAlnoliaEventSharePrefrence.getAllEventsList(isRealTimeEvent).length();
            }

            String data = mAlnoliaEventSharePrefrence.getJsonArrayStringOfElements(patchSize, isRealTimeEvent);
            mLogger.info("ALNOLIA_EVENT_SDK", "send event called : " + data);

            String[] params = new String[] { url, data };

            final EventNetworkRequest eventNetworkRequest = new EventNetworkRequest(mLogger);
            eventNetworkRequest.setUrl(url);

            eventNetworkRequest.createEventUrlConnection(mConfig.getApiKey(), mConfig.getAppId());

            try {
                eventNetworkRequest.addData(mDeviceInfo.compress(data));
            } catch (IOException e) {

            }
            // Final copy for the anonymous listener. On success it removes this many entries from
            // the head of the queue, where the sent slice was taken, while events added in the
            // meantime sit at the tail.
            final int dataSize = patchSize;
            eventNetworkRequest.addEventNotifyTaskListener(new AlnoliaEventSdkListener() {
                @Override public void onEventSuccess(String result) {
                    mLogger.debug(isRealTimeEvent + " Event sent Successfully ");
                    mAlnoliaEventSharePrefrence.deleteEvent(dataSize, isRealTimeEvent);
                }

                @Override public void onEventError(String error) {
                    // the events stay queued: the timer sends them again
                }
            });
            eventNetworkRequest.execute(params);

        }
    }


    /**
     * Network login with the configured user name, password, app id and API key. Only success sets
     * isAuthenticated, persists the flag and starts the timer, so an error leaves uploads off.
     */
    void startAuthenctication() {
        String url = mContext.getResources().getString(R.string.authUrl);
        AlnoliaEventManager.getInstance().mLogger.debug("authentication Start");
        String[] params = new String[] { url };

        EventNetworkRequest eventNetworkRequest = new EventNetworkRequest(mLogger);
        eventNetworkRequest.setUrl(url);
        eventNetworkRequest
                .createAuthUrlConnection(mConfig.getUserName(), mConfig.getPassword(), mConfig.getAppId(), mConfig.getApiKey());

        eventNetworkRequest.addEventNotifyTaskListener(new AlnoliaEventSdkListener() {
            @Override public void onEventSuccess(String result) {
                isAuthenticated = true;
                mAlnoliaEventSharePrefrence.setAppAuthenticated(true);
                startApiManager();
            }

            @Override public void onEventError(String error) {
            }
        });
        eventNetworkRequest.execute(params);
    }

    /**
     * Marks the manager authenticated and starts the timer without any network call; init uses
     * this path. The stored flag that is read first does not change the outcome.
     */
    public void authenticate() {
        mAlnoliaEventSharePrefrence.isAppAuthenticated();
        isAuthenticated = true;
        startApiManager();
    }

}
