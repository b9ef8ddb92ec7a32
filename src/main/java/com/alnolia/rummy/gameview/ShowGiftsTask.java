/*
 * Runs one fixed hint through the tutorial view controller; it opens no gift screen and sends
 * nothing.
 */
package com.alnolia.rummy.gameview;

/** In the lesson, gifts are only explained. */
public class ShowGiftsTask implements Runnable {
	private final TutorialViewController controller;

	public ShowGiftsTask(TutorialViewController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.showHint("At a real table you can send gifts to one player or to all.", true);
	}
}
