package com.alnolia.rummy.gameview;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;

/** The exit menu that Back opens over the table; Back again closes it. */
public class BackMenu extends CCNode {
	BackMenu() {
		addChild(CCLabel.makeLabel("Leave table?", "DroidSans", 20));
		setVisible(false);
	}

	public void onBackMenuPressed(RummyViewController controller) {
		setVisible(false);
	}
}
