/*
 * Stand-in for plugin-x's UserWrapper (the plug-in framework is not part of this project): hands a
 * user plug-in's result to the native game on the GL thread, with the plug-in's class name.
 */
package org.cocos2dx.plugin;

public class UserWrapper {
    public static void onActionResult(InterfaceUser obj, int ret, String msg) {
        final String className = obj.getClass().getName().replace('.', '/');
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnActionResult(className, ret, msg);
            }
        });
    }

    private static native void nativeOnActionResult(String className, int ret, String msg);
}
