package com.alnolia.eventsdk;

public class AlnoliaConstant {
    public enum AlnoliaEventName {
        Login, LoggedOut, InAppPurchase, AppLaunched, SessionStart, SessionEnd, FirstLogin, AppInstalled
    }

    /** Batch events are sent when this many are queued, this many at a time. */
    private static final int BATCH_PATCH_SIZE          = 10;
    /** Real-time events are sent as soon as one is queued. */
    private static final int REAL_TIME_PATCH_SIZE      = 1;
    /** At most this many queued real-time events leave the queue with one upload. */
    private static final int REAL_TIME_MAX_PATCH_SIZE  = 50;

    static int getPatchSize(boolean realTime) {
        return realTime ? REAL_TIME_PATCH_SIZE : BATCH_PATCH_SIZE;
    }

    static int getRealTimeMaxPatchSize() {
        return REAL_TIME_MAX_PATCH_SIZE;
    }

    static String getEventName(AlnoliaEventName eventName) {
        return eventName.name();
    }

    /** The SDK's own (standard) events carry the device identifiers and the session id. */
    static boolean isSpecialEvent(String eventName) {
        for (AlnoliaEventName name : AlnoliaEventName.values()) {
            if (getEventName(name).equals(eventName)) {
                return true;
            }
        }
        return false;
    }
}
