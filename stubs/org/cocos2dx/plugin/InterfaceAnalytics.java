/*
 * Stand-in for plugin-x's InterfaceAnalytics (the plug-in framework is not part of this project),
 * with the methods that this project's analytics plug-ins implement.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceAnalytics {
    int PluginType = 2;

    void startSession(String appKey);

    void stopSession();

    void setSessionContinueMillis(int millis);

    void setCaptureUncaughtException(boolean capture);

    void setDebugMode(boolean debug);

    void logError(String errorId, String message);

    void logEvent(String eventId);

    void logEvent(String eventId, Hashtable<String, String> paramMap);

    void logTimedEventBegin(String eventId);

    void logTimedEventEnd(String eventId);

    String getSDKVersion();

    String getPluginVersion();
}
