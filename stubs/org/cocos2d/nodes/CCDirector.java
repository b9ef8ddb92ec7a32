/*
 * Stand-in for cocos2d-android's CCDirector (the engine is not part of this project): runs one
 * scene in the GL view it is attached to and steps the nodes' actions on the main looper, one
 * step per animation interval, while a scene runs and it is not paused; hands the view's touches
 * to the running scene's layers that have touch enabled. Nothing is drawn.
 */
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
    public static Activity theApp;
    private static CCDirector shared;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CCAction> actions = new ArrayList<CCAction>();
    private View openGLView;
    private CCScene runningScene;
    private boolean paused;
    private boolean stepPosted;
    private double animationInterval = 1.0 / 60;

    private final Runnable stepTask = new Runnable() {
        @Override
        public void run() {
            stepPosted = false;
            if (runningScene == null || paused) {
                return;
            }
            for (CCAction action : new ArrayList<CCAction>(actions)) {
                if (actions.contains(action)) {
                    action.step(stepMillis() / 1000f);
                    if (action.isDone()) {
                        actions.remove(action);
                    }
                }
            }
            postStep();
        }
    };

    public static CCDirector sharedDirector() {
        if (shared == null) {
            shared = new CCDirector();
        }
        return shared;
    }

    public void attachInView(View view) {
        openGLView = view;
    }

    public void setDeviceOrientation(int orientation) {
        // 1 = portrait, 2 = landscape, as Android's Configuration.ORIENTATION_*
        theApp.setRequestedOrientation(orientation == 2
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void setDisplayFPS(boolean show) {
    }

    public void setAnimationInterval(double interval) {
        animationInterval = interval;
    }

    public void runWithScene(CCScene scene) {
        replaceScene(scene);
    }

    public void replaceScene(CCScene scene) {
        if (runningScene != null && runningScene != scene) {
            runningScene.cleanup();
        }
        runningScene = scene;
        postStep();
    }

    public CCScene getRunningScene() {
        return runningScene;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        postStep();
    }

    public void onResume() {
        resume();
    }

    /** Ends the running scene and its actions; the director may be attached and run again. */
    public void end() {
        runningScene = null;
        actions.clear();
        handler.removeCallbacks(stepTask);
        stepPosted = false;
        openGLView = null;
        paused = false;
    }

    public CGSize winSize() {
        if (openGLView != null && openGLView.getWidth() > 0) {
            return CGSize.make(openGLView.getWidth(), openGLView.getHeight());
        }
        DisplayMetrics metrics = theApp.getResources().getDisplayMetrics();
        return CGSize.make(metrics.widthPixels, metrics.heightPixels);
    }

    /** From the view's coordinates (origin top-left) to the scene's (origin bottom-left). */
    public CGPoint convertToGL(CGPoint point) {
        return CGPoint.ccp(point.x, winSize().height - point.y);
    }

    /** A touch on the attached view goes to the visible touch layers, front ones first, until one handles it. */
    public boolean onTouchEvent(View view, MotionEvent event) {
        if (view != openGLView || runningScene == null || paused) {
            return false;
        }
        List<CCLayer> layers = new ArrayList<CCLayer>();
        addTouchLayers(runningScene, layers);
        int action = event.getActionMasked();
        for (int i = layers.size() - 1; i >= 0; i--) {
            if (action == MotionEvent.ACTION_DOWN ? layers.get(i).ccTouchesBegan(event)
                    : action == MotionEvent.ACTION_UP && layers.get(i).ccTouchesEnded(event)) {
                return true;
            }
        }
        return false;
    }

    private static void addTouchLayers(CCNode node, List<CCLayer> layers) {
        if (!node.getVisible()) {
            return;
        }
        if (node instanceof CCLayer && ((CCLayer) node).isTouchEnabled()) {
            layers.add((CCLayer) node);
        }
        for (CCNode child : node.getChildren()) {
            addTouchLayers(child, layers);
        }
    }

    void addAction(CCAction action, CCNode target) {
        action.start(target);
        actions.add(action);
        postStep();
    }

    void removeActions(CCNode target) {
        for (CCAction action : new ArrayList<CCAction>(actions)) {
            if (action.getTarget() == target) {
                actions.remove(action);
            }
        }
    }

    private long stepMillis() {
        return Math.max(1, Math.round(animationInterval * 1000));
    }

    private void postStep() {
        if (!stepPosted && runningScene != null && !paused && !actions.isEmpty()) {
            stepPosted = true;
            handler.postDelayed(stepTask, stepMillis());
        }
    }
}
