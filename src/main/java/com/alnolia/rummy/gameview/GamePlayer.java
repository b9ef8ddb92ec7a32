package com.alnolia.rummy.gameview;

import com.alnolia.cards.Card;
import com.alnolia.rummy.PlayerProfile;

import java.util.Vector;

/** A player of a table and the cards of the hand that this client knows. */
public class GamePlayer {
	public final PlayerProfile profile;
	final Vector<Card> handCards = new Vector<Card>();

	public GamePlayer(PlayerProfile profile) {
		this.profile = profile;
	}

	public int getCardCount() {
		return handCards.size();
	}

	public Vector<Card> getHandCards() {
		return handCards;
	}
}
