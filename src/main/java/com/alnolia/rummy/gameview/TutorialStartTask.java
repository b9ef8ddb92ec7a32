package com.alnolia.rummy.gameview;

/** The lesson's first step, once the table's scene is up: the hand and the cards on the table. */
public class TutorialStartTask implements Runnable {
	private final TutorialViewController controller;

	public TutorialStartTask(TutorialViewController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		if (controller.getGameScene() == null) {
			controller.scheduleDelayedTask(this, 100);
			return;
		}
		controller.showHint("These are your 13 cards; the deck and the face-up card lie in the middle.", true);
	}
}
