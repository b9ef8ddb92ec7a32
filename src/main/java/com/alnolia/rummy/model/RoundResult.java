package com.alnolia.rummy.model;

/** The result of a round: its winner and the line to show. */
public class RoundResult {
	public String winner;
	public String message;
}
