package com.alnolia.rummy.model;

/** A move the server asks the table to show, with the reason to tell the player. */
public class GameAction {
	public String name;
	public String reason;
}
