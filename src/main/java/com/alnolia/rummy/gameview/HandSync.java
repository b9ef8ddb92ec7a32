package com.alnolia.rummy.gameview;

import com.alnolia.cards.Card;

import java.util.Vector;

import talk.xmpp.Jid;

/** The table's cards to lay out at once: the hand, the face-up card, the joker, the deck and the point value. */
public class HandSync {
	final Jid table;
	final Vector<Card> cards = new Vector<Card>();
	Card faceUpCard;
	Card jokerCard;
	int deckCount;
	int pointValue;
	public int variant;
	boolean animated;

	public HandSync(Jid table) {
		this.table = table;
	}

	public void addCard(Card card) {
		cards.add(card);
	}

	public void setFaceUpCard(Card card) {
		faceUpCard = card;
	}

	public void setJokerCard(Card card) {
		jokerCard = card;
	}

	public void setDeckCount(int count) {
		deckCount = count;
	}

	public void setPointValue(int value) {
		pointValue = value;
	}

	public void setAnimated(boolean animated) {
		this.animated = animated;
	}
}
