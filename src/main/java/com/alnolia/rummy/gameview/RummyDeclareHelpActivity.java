/*
 * Full-screen help screen that runs a cocos2d declare-help animation on its own GL surface. Each
 * start ends whatever the shared director was running, loads both sprite sheets and attaches the
 * director to this surface. It then runs a new scene holding one DeclareHelpLayer, whose help
 * sequence starts before the scene runs. Pause and resume follow the activity, and stopping ends
 * the director and clears the static instance.
 */
package com.alnolia.rummy.gameview;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.alnolia.rummy.activities.BaseActivity;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCGLSurfaceView;

public class RummyDeclareHelpActivity extends BaseActivity {
	private CCGLSurfaceView gameView;
	private static RummyDeclareHelpActivity instance;

	public static RummyDeclareHelpActivity getInstance() {
		return instance;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		gameView = new CCGLSurfaceView(this);
		setContentView(gameView);

	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		instance = this;

		CCDirector.sharedDirector().end();
		// Unlike the pick-and-throw help, the sprite cache is not purged here; the sheets are
		// added to whatever it already holds.
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(GameAssets.mainSpriteSheet);
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(GameAssets.extraSpriteSheet);
	
		CCDirector.sharedDirector().attachInView(gameView);
		CCDirector.sharedDirector().setDeviceOrientation(2);

		CCDirector.sharedDirector().setDisplayFPS(false);

		CCDirector.sharedDirector().setAnimationInterval(1.0f / 60);

		CCScene scene = CCScene.node();
		DeclareHelpLayer declareHelp = new DeclareHelpLayer(0.0);
		scene.addChild(declareHelp);
		// The sequence starts after the layer joins the scene but before runWithScene hands the
		// scene to the director.
		declareHelp.startHelpSequence();

		CCDirector.sharedDirector().runWithScene(scene);

	}

	@Override
	public void onPause() {
		super.onPause();
		CCDirector.sharedDirector().pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		CCDirector.sharedDirector().resume();
	}

	@Override
	public void onStop() {
		super.onStop();
		CCDirector.sharedDirector().end();
		instance = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
