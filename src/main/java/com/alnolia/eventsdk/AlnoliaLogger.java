package com.alnolia.eventsdk;

import android.util.Log;

/**
 * Logs through android.util.Log under the SDK's tag, when logging is enabled and the message's
 * level (Log.DEBUG, Log.INFO) reaches the log level.
 */
class AlnoliaLogger {
    private final String mTag;
    private int             mLogLevel      = Log.INFO;
    private boolean         mEnableLogging = false;

    private AlnoliaLogger(String tag) {
        this.mTag = tag;
    }

    static AlnoliaLogger getLogger(String tag) {
        return new AlnoliaLogger(tag);
    }

    void setLogLevel(int level) {
        this.mLogLevel = level;
    }

    void setEnableLogging(boolean status) {
        this.mEnableLogging = status;
    }

    void debug(String msg) {
        debug(mTag, msg);
    }

    void debug(String tag, String msg) {
        if (mEnableLogging && Log.DEBUG >= mLogLevel) {
            Log.d(tag, msg);
        }
    }

    void info(String msg) {
        info(mTag, msg);
    }

    void info(String tag, String msg) {
        if (mEnableLogging && Log.INFO >= mLogLevel) {
            Log.i(tag, msg);
        }
    }
}
