/*
 * Stand-in for cocos2d-android's CCLayer (the engine is not part of this project): a node as
 * large as the window; with touch enabled, the director hands it the GL view's touches.
 */
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCLayer extends CCNode {
    private boolean touchEnabled;

    public CCLayer() {
        setContentSize(CCDirector.sharedDirector().winSize());
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setIsTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** A finger goes down; true when the layer handles it. */
    public boolean ccTouchesBegan(MotionEvent event) {
        return false;
    }

    /** A finger goes up; true when the layer handles it. */
    public boolean ccTouchesEnded(MotionEvent event) {
        return false;
    }
}
