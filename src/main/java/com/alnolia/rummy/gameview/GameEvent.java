package com.alnolia.rummy.gameview;

/** Something that happened at the table, with its data. */
public class GameEvent {
	public GameEventType type;
	public Object data;
}
