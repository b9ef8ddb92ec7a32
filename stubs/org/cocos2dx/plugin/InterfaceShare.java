/*
 * Stand-in for plugin-x's InterfaceShare (the plug-in framework is not part of this project).
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceShare {
    int PluginType = 4;

    void configDeveloperInfo(Hashtable<String, String> cpInfo);

    void share(Hashtable<String, String> info);

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();
}
