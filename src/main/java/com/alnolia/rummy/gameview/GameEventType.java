package com.alnolia.rummy.gameview;

/** Kinds of game event. */
public enum GameEventType {
	PLAYER_AVATAR_UPDATED
}
