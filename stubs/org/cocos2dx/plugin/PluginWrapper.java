/*
 * Stand-in for plugin-x's PluginWrapper (the plug-in framework is not part of this project).
 * It keeps the context and the GL view, creates a plug-in by class name with its Context as the
 * native side asks it to, hands every lifecycle call, activity result and permission result to
 * each added listener, and posts runOnMainThread / runOnGLThread tasks to the main thread.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class PluginWrapper {
    private static Context sContext = null;
    private static GLSurfaceView sGLSurfaceView = null;
    private static final List<PluginListener> sListeners = new ArrayList<>();

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setGLSurfaceView(GLSurfaceView view) {
        sGLSurfaceView = view;
    }

    public static Object initPlugin(String classFullName) {
        try {
            Class<?> c = Class.forName(classFullName.replace('/', '.'));
            return c.getConstructor(Context.class).newInstance(sContext);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void addListener(PluginListener listener) {
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeListener(PluginListener listener) {
        sListeners.remove(listener);
    }

    private static List<PluginListener> listeners() {
        return new ArrayList<>(sListeners);
    }

    public static void onResume() {
        for (PluginListener listener : listeners()) {
            listener.onResume();
        }
    }

    public static void onPause() {
        for (PluginListener listener : listeners()) {
            listener.onPause();
        }
    }

    public static void onDestroy() {
        for (PluginListener listener : listeners()) {
            listener.onDestroy();
        }
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        for (PluginListener listener : listeners()) {
            handled |= listener.onActivityResult(requestCode, resultCode, data);
        }
        return handled;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (PluginListener listener : listeners()) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
