package com.alnolia.rummy.gameview;

/** An animation for the table's scene, with its data (HandSync, TurnSync, DeclareResult). */
public class AnimationEvent {
	public AnimationType type;
	public Object data;
}
