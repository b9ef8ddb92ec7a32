package com.alnolia.rummy.gameview;

/** The lesson's intro: how a turn goes; one who has been through it is offered a restart. */
public class TutorialIntroTask implements Runnable {
	private final TutorialViewController controller;

	public TutorialIntroTask(TutorialViewController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.showIntro = false;
		controller.showMessage("Your turn: pick a card from the deck or the face-up pile, then throw one.", false);
		if (TutorialController.isReplay()) {
			controller.showRestartDialog(controller.tableJid);
		}
	}
}
