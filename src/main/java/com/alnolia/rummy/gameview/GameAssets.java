package com.alnolia.rummy.gameview;

/** Names of the game's asset files (sprite sheets' plists and the chat page). */
public class GameAssets {
	public static String mainSpriteSheet = "sprites/main.plist";
	public static String extraSpriteSheet = "sprites/extra.plist";
	public static String chatPageUrl = "file:///android_asset/chat.html";
}
