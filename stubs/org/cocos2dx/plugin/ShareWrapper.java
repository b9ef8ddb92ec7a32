/*
 * Stand-in for plugin-x's ShareWrapper (the plug-in framework is not part of this project): hands a
 * share plug-in's result to the native game on the GL thread, with the plug-in's class name.
 */
package org.cocos2dx.plugin;

public class ShareWrapper {
    public static void onShareResult(InterfaceShare obj, int ret, String msg) {
        final String className = obj.getClass().getName().replace('.', '/');
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnShareResult(className, ret, msg);
            }
        });
    }

    private static native void nativeOnShareResult(String className, int ret, String msg);
}
