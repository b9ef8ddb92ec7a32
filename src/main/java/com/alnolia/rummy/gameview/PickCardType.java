package com.alnolia.rummy.gameview;

/** The pick-and-throw help's modes; the ordinal goes in the help screen's intent. */
public enum PickCardType {
	PICK_DECK_CARD, THROW_CARD
}
