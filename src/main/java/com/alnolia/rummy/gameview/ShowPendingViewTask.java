package com.alnolia.rummy.gameview;

/** In the lesson, the waiting players' bar is only explained. */
public class ShowPendingViewTask implements Runnable {
	private final TutorialViewController controller;

	public ShowPendingViewTask(TutorialViewController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.showHint("At a real table, players who want to join show up here.", true);
	}
}
