package com.alnolia.rummy.gameview;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;

/** A seated player: the name and chips at the seat. */
public class PlayerSprite extends CCNode {
	public final SeatPlayer player;
	final CCLabel label;

	PlayerSprite(SeatPlayer player) {
		this.player = player;
		label = CCLabel.makeLabel("", "DroidSans", 14);
		addChild(label);
		refresh();
	}

	void refresh() {
		label.setString(player.profile.getNickName() + " (" + player.chips + ")");
	}
}
