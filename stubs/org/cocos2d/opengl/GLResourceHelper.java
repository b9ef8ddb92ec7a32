/*
 * Stand-in for cocos2d-android's GLResourceHelper (the engine is not part of this project):
 * runs a task on the engine's thread, which here is the main looper (there is no GL context,
 * so the task is handed no GL10).
 */
package org.cocos2d.opengl;

import javax.microedition.khronos.opengles.GL10;

import android.os.Handler;
import android.os.Looper;

public class GLResourceHelper {
    private static GLResourceHelper shared;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface GLResorceTask {
        void perform(GL10 gl);
    }

    public static GLResourceHelper sharedHelper() {
        if (shared == null) {
            shared = new GLResourceHelper();
        }
        return shared;
    }

    public void perform(final GLResorceTask task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                task.perform(null);
            }
        });
    }
}
