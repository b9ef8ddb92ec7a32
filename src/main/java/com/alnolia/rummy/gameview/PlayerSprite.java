package com.alnolia.rummy.gameview;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;

/** A seated player: the name and chips on a plate at the seat; a tap offers gifts for the player. */
public class PlayerSprite extends CCSprite {
	public final SeatPlayer player;
	final CCLabel label;

	PlayerSprite(SeatPlayer player) {
		super(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("button.png"));
		this.player = player;
		label = CCLabel.makeLabel("", "DroidSans", 14);
		addChild(label);
		refresh();
	}

	void refresh() {
		label.setString(player.profile.getNickName() + " (" + player.chips + ")");
	}
}
