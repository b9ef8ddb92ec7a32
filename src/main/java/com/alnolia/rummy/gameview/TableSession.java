package com.alnolia.rummy.gameview;

/** What the client counted during one stay at a table. */
public class TableSession {
	public static final TableSession state = new TableSession();
	public int movesSent;

	public void reset() {
		movesSent = 0;
	}
}
