/*
 * Contract for a nearby-messaging plugin of plugin type 7: set up, then publish or subscribe, and
 * stop each.
 */
package org.cocos2dx.plugin;

public interface InterfaceNearby {
    public static int PluginType = 7;

    public void setupNearby ();
    public void publish (String msg);
    public void subscribe();
    public void stopPublish();
    public void stopSubscribe();
    public void stopConnection();
}
