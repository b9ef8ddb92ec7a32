/*
 * Tutorial game controller. On a start with no game scene, it takes the shared GameManager,
 * attaches the director to the game view, applies the game state and schedules the tutorial start,
 * with an intro 2000 ms later when showIntro is set. It closes when paused in the background or
 * with the screen locked. Pending-view, gift and overlay back-press handling are posted to the UI
 * thread as tasks.
 */
package com.alnolia.rummy.gameview;

import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alnolia.rummy.DeviceState;
import com.alnolia.rummy.R;
import com.alnolia.rummy.ui.GameDialog;

import org.cocos2d.nodes.CCDirector;

import talk.xmpp.Jid;

public class TutorialViewController extends RummyViewController {

	boolean showIntro;

	@Override
	public void onStart() {
		// Setup is skipped whenever getGameScene() already returns a scene, and it runs before
		// super.onStart.
		if (getGameScene() == null) {
			GameManager manager = GameManager.getInstance();
			setGameManager(manager);

			CCDirector.sharedDirector().attachInView(gameView);
			applyGameState(manager);
			scheduleTask(new TutorialStartTask(this));
			CCDirector.sharedDirector().setAnimationInterval(1.0f / 60);

			if (showIntro) {
				scheduleDelayedTask(new TutorialIntroTask(this), 2000L);
			}
		}

		super.onStart();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set only here, so each new creation of the activity plays the intro on its first start.
		showIntro = true;
	}

	@Override
	public void onPause() {
		super.onPause();

		// Leaving the app or locking the screen ends the tutorial rather than keeping it paused.
		if (DeviceState.isAppInBackground(this) || DeviceState.isScreenLocked(this)) {
			finish();
		}
	}

	public void showRestartDialog(final Jid jid) {
		final GameDialog dialog = new GameDialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_view);

		// set dialog attributes
		TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
		TextView dialogMsg = (TextView) dialog.findViewById(R.id.dialog_msg);
		Button negativeBtn = (Button) dialog.findViewById(R.id.negativeBtn);
		Button positiveBtn = (Button) dialog.findViewById(R.id.positiveBtn);
		title.setText("Restart Tutorial");
		dialogMsg.setText("Do you want to go through the tutorial session once again ?");
		positiveBtn.setText("Yes");
		negativeBtn.setText("No");
		positiveBtn.setOnClickListener(new RestartTutorialListener(this, dialog));
		negativeBtn.setOnClickListener(new DeclineRestartListener(this, jid, dialog));
		// Touching outside the dialog does not dismiss it; the Yes and No listeners receive the
		// dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public void showPendingView() {
		runOnUiThread(new ShowPendingViewTask(this));
	}

	@Override
	public void onBackPressed() {
		// An open overlay takes the back press, handled on the UI thread; otherwise the normal
		// back behaviour runs.
		if (getGameScene() != null && getGameScene().isOverlayVisible()) {
			runOnUiThread(new BackPressedTask(this));
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void showPlayerGifts(SeatPlayer playerInfo) {
		// playerInfo is not handed to the task.
		runOnUiThread(new ShowGiftsTask(this));
	}
}
