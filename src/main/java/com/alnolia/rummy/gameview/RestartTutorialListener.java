/*
 * A tap dismisses the dialog, rebuilds the tutorial table, points the controller at the game
 * manager and applies its state, then schedules TutorialStartTask.
 */
package com.alnolia.rummy.gameview;

import android.view.View;

import com.alnolia.rummy.ui.GameDialog;

/** "Yes" to the restart: the lesson starts over on a new tutorial table. */
public class RestartTutorialListener implements View.OnClickListener {
	private final TutorialViewController controller;
	private final GameDialog dialog;

	public RestartTutorialListener(TutorialViewController controller, GameDialog dialog) {
		this.controller = controller;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// reset runs first so that the manager fetched on the next two lines is read only after
		// the lesson table has been rebuilt.
		TutorialController.reset();
		controller.setGameManager(GameManager.getInstance());
		controller.applyGameState(GameManager.getInstance());
		controller.scheduleTask(new TutorialStartTask(controller));
	}
}
