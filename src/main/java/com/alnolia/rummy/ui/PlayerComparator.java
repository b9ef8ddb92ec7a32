package com.alnolia.rummy.ui;

import com.alnolia.rummy.gameview.SeatPlayer;

import java.util.Comparator;

/** Orders the table's players by seat. */
public class PlayerComparator implements Comparator<SeatPlayer> {
	@Override
	public int compare(SeatPlayer a, SeatPlayer b) {
		return a.seat - b.seat;
	}
}
