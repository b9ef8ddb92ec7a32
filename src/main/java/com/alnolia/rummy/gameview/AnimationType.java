package com.alnolia.rummy.gameview;

/** What an animation event shows. */
public enum AnimationType {
	ANIMATE_HAND_CARDS, ANIMATE_PLAYER_TURN, ANIMATE_CHECK_FOR_DECLARING_OR_DECLARED, ANIMATE_DECLARE_SUCCESS
}
