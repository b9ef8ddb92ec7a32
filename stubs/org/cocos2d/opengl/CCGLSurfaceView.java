/*
 * Stand-in for cocos2d-android's CCGLSurfaceView (the engine is not part of this project): a
 * GLSurfaceView with no renderer (nothing is drawn) that makes its activity the director's app
 * and hands its touches to the director.
 */
package org.cocos2d.opengl;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import org.cocos2d.nodes.CCDirector;

public class CCGLSurfaceView extends GLSurfaceView {
    public CCGLSurfaceView(Context context) {
        super(context);
        CCDirector.theApp = (Activity) context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CCDirector.sharedDirector().onTouchEvent(this, event);
        return true;
    }
}
