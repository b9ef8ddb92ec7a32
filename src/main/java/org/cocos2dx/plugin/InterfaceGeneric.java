package org.cocos2dx.plugin;

/**
 * Interface of Generic.
 */
public interface InterfaceGeneric {
    public static int PluginType = 8;

}
