package com.alnolia.eventsdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's sessions. A session starts when the SDK starts and whenever the app comes back
 * to the foreground after more than the session timeout in the background; the session that was
 * left then ends, at the time the app left the foreground. The session id is the session's start
 * time.
 */
class SessionManager {
    private static final String PREFS_NAME      = "alnolia-pref-session";
    private static final String SESSION_ID_KEY  = "session_id";
    private static final String EXIT_TIME_KEY   = "exit_foreground_time";

    private final SharedPreferences  mPrefs;
    private final AlnoliaEventConfig mConfig;

    SessionManager(Context context, AlnoliaEventConfig config) {
        this.mConfig = config;
        this.mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        onEnterForeground(AlnoliaEventManager.getInstance().mDeviceInfo.getCurrentTimeMillis());
    }

    void onEnterForeground(long nowMs) {
        AlnoliaEventManager manager = AlnoliaEventManager.getInstance();
        long sessionId = mPrefs.getLong(SESSION_ID_KEY, 0);
        long exitTime = mPrefs.getLong(EXIT_TIME_KEY, 0);
        if (sessionId != 0 && nowMs - exitTime <= mConfig.getmSessionTimeoutSec() * 1000) {
            manager.mAlnoliaEventSharePrefrence.setSessionId(sessionId);
            return;
        }
        if (sessionId != 0) {
            manager.mAlnoliaEventSharePrefrence.addSessionEndEvent(
                    AlnoliaConstant.getEventName(AlnoliaConstant.AlnoliaEventName.SessionEnd), "", Math.max(exitTime, sessionId), sessionId, true);
        }
        mPrefs.edit().putLong(SESSION_ID_KEY, nowMs).apply();
        manager.mAlnoliaEventSharePrefrence.setSessionId(nowMs);
        manager.logStandardEvents(AlnoliaConstant.AlnoliaEventName.SessionStart, "", true);
    }

    void onExitForeground(long nowMs) {
        mPrefs.edit().putLong(EXIT_TIME_KEY, nowMs).apply();
    }
}
