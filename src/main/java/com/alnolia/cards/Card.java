package com.alnolia.cards;

/** A playing card as the server writes it: suit letter (H, D, C, S) and rank 1-13, or JK for a joker. */
public class Card {
	public final char suit;
	public final int rank;

	public Card(char suit, int rank) {
		this.suit = suit;
		this.rank = rank;
	}

	public static Card parse(String text) {
		if (text.equals("JK")) {
			return new Card('J', 0);
		}
		return new Card(text.charAt(0), Integer.parseInt(text.substring(1)));
	}

	public boolean isJoker() {
		return rank == 0;
	}

	/** The card's frame in the main sprite sheet. */
	public String getFrameName() {
		return isJoker() ? "joker.png" : toString() + ".png";
	}

	@Override
	public String toString() {
		return isJoker() ? "JK" : suit + String.valueOf(rank);
	}
}
