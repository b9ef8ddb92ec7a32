/*
 * sync throws away every sprite and rebuilds one PlayerSprite for each seated player who is not
 * watching, keyed by seat number; getMySeat returns the first of those players who is the current
 * user, or null.
 */
package com.alnolia.rummy.gameview;

import android.util.SparseArray;

import org.cocos2d.nodes.CCNode;

/** The seats around the table, each with its player's sprite. */
public class SeatsLayer extends CCNode {
	public final SparseArray<PlayerSprite> seats = new SparseArray<PlayerSprite>();

	void sync(GameManager manager, float width, float height) {
		removeAllChildren(true);
		seats.clear();
		for (int seat = 1; seat <= manager.getMaxPlayers(); seat++) {
			SeatPlayer player = manager.getPlayerAt(seat);
			if (player != null && !player.isWatching()) {
				PlayerSprite sprite = new PlayerSprite(player);
				// Seats are spread evenly across the width: with 2 seats and width 900, seat 1
				// sits at x 300 and seat 2 at x 600, both at 80% of the height.
				sprite.setPosition(width * seat / (manager.getMaxPlayers() + 1), height * 0.8f);
				addChild(sprite);
				seats.put(seat, sprite);
			}
		}
	}

	public SeatPlayer getMySeat() {
		for (int i = 0; i < seats.size(); i++) {
			if (seats.valueAt(i).player.isSelf()) {
				return seats.valueAt(i).player;
			}
		}
		return null;
	}
}
