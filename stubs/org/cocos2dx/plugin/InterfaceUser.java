/*
 * Stand-in for plugin-x's InterfaceUser (the plug-in framework is not part of this project), in
 * this project's form, with getSessionID.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceUser {
    int PluginType = 5;

    void configDeveloperInfo(Hashtable<String, String> cpInfo);

    void login();

    void logout();

    boolean isLogined();

    String getSessionID();

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();
}
