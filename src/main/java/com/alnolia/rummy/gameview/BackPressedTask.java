package com.alnolia.rummy.gameview;

/** Back in the lesson closes the scene's menu or popups. */
public class BackPressedTask implements Runnable {
	private final TutorialViewController controller;

	public BackPressedTask(TutorialViewController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		GameScene scene = controller.getGameScene();
		if (scene.isBackMenuShown()) {
			scene.getBackMenu().onBackMenuPressed(controller);
		} else {
			scene.clearOverlays();
		}
	}
}
