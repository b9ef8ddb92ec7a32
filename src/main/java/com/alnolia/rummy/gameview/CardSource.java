package com.alnolia.rummy.gameview;

/** Where a picked card comes from. */
public enum CardSource {
	CARD_DECK, CARD_FACE_UP
}
