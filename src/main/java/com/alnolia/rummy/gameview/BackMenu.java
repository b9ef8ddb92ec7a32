package com.alnolia.rummy.gameview;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;

/** The exit menu that Back opens over the table, a button whose tap asks to leave; Back again closes it. */
public class BackMenu extends CCSprite {
	BackMenu() {
		super(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("button.png"));
		addChild(CCLabel.makeLabel("Leave table?", "DroidSans", 20));
		setVisible(false);
	}

	public void onBackMenuPressed(RummyViewController controller) {
		setVisible(false);
	}
}
