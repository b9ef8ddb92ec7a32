package com.alnolia.rummy.gameview;

/** The table screen's states; the order counts (game started before every in-game state, declaring before declared and results). */
public enum TableState {
	TS_TABLE_CREATED, TS_SEAT_SELECTED, TS_WAITING_GAME_START, TS_DEALING_CARDS, TS_GAME_STARTED, TS_MY_TURN,
	TS_OTHER_PLAYER_TURN, TS_DECK_CARD_CLICKED, TS_TABLE_CARD_PICKED, TS_DECK_CARD_RECEIVED, TS_CARD_THROWING,
	TS_CARD_THROWN, TS_DECLARING, TS_DECLARED, TS_RESULTS
}
