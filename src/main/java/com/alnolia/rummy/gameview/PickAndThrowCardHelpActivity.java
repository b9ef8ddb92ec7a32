/*
 * Full-screen, screen-on help screen that plays a cocos2d pick-and-throw help scene on its own GL
 * surface. onCreate only builds the surface. onStart resets the shared director and sprite cache,
 * attaches them to this surface and runs a scene built for the help mode in the launch extras. The
 * director pauses and resumes with the activity and is ended on stop, when the static instance is
 * cleared.
 */
package com.alnolia.rummy.gameview;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.alnolia.rummy.AppConstants;
import com.alnolia.rummy.activities.BaseActivity;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCGLSurfaceView;

public class PickAndThrowCardHelpActivity extends BaseActivity {
	private CCGLSurfaceView gameView;
	private static PickAndThrowCardHelpActivity instance;

	public static PickAndThrowCardHelpActivity getInstance() {
		return instance;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Turn off the window's title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// To NOT auto-dim the screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		gameView = new CCGLSurfaceView(this);
		setContentView(gameView);
		instance = this;
		
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		instance = this;

		// The director is shared across screens, so anything still running is ended. Both sprite
		// sheets are then removed, purged and loaded again before this surface is attached.
		CCDirector.sharedDirector().end();
		CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrame(GameAssets.mainSpriteSheet);
		CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrame(GameAssets.extraSpriteSheet);
		CCSpriteFrameCache.purgeSharedSpriteFrameCache();
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(GameAssets.mainSpriteSheet);
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(GameAssets.extraSpriteSheet);
		
		CCDirector.sharedDirector().attachInView(gameView);
		CCDirector.sharedDirector().setDeviceOrientation(2);

		CCDirector.sharedDirector().setDisplayFPS(false);
		// One frame every 1/60 s, about 16.7 ms.
		CCDirector.sharedDirector().setAnimationInterval(1.0f / 60);

		CCScene gameScene = PickAndThrowHelpLayer.createScene(getHelpMode());
		CCDirector.sharedDirector().runWithScene(gameScene);
				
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

	int getHelpMode() {
		Bundle bundle = this.getIntent().getExtras();
		// Bundle.getInt returns 0 when the key is absent.
		return bundle.getInt(AppConstants.HELP_MODE_KEY);
	}
}
