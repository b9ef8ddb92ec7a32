/*
 * Callback pair for reporting a push token or the error that prevented getting one.
 */
package org.cocos2dx.plugin;

public interface PushTokenReceived {
    void onPushTokenReceivedSuccess(String token);
    void onPushTokenReceivedFailure(String error);
}
