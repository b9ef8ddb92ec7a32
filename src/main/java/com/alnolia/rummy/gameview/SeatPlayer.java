package com.alnolia.rummy.gameview;

import com.alnolia.rummy.MainApp;
import com.alnolia.rummy.PlayerProfile;

/** A player in a seat of the table, with the chips brought to it. */
public class SeatPlayer extends GamePlayer {
	public final int seat;
	public long chips;
	boolean watching;
	android.graphics.Bitmap avatar;

	public SeatPlayer(PlayerProfile profile, int seat, long chips) {
		super(profile);
		this.seat = seat;
		this.chips = chips;
	}

	public boolean isWatching() {
		return watching;
	}

	public boolean isSelf() {
		return profile.getJid().equals(MainApp.instance.getCurrentUser().getJid());
	}
}
