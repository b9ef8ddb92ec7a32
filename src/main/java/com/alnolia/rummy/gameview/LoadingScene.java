/*
 * Shows a centred "Loading..." label while the table's scene is being built.
 */
package com.alnolia.rummy.gameview;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCLabel;

/** Shown while the table's scene is built. */
public class LoadingScene extends CCScene {
	public LoadingScene() {
		CCLabel label = CCLabel.makeLabel("Loading...", "DroidSans", 24);
		label.setPosition(getContentSize().width / 2, getContentSize().height / 2);
		addChild(label);
	}
}
