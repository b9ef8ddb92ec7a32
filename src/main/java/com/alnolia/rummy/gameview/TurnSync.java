package com.alnolia.rummy.gameview;

import talk.xmpp.Jid;

/** Whose turn it is, in which seat, with the bets and the time left. */
public class TurnSync {
	final Jid table;
	final Jid player;
	int seat;
	long minBet;
	long maxBet;
	long timeLeft;

	public TurnSync(Jid table, Jid player) {
		this.table = table;
		this.player = player;
	}

	public void setSeat(int seat) {
		this.seat = seat;
	}

	public void setMinBet(long minBet) {
		this.minBet = minBet;
	}

	public void setMaxBet(long maxBet) {
		this.maxBet = maxBet;
	}

	public void setTimeLeft(long timeLeft) {
		this.timeLeft = timeLeft;
	}
}
