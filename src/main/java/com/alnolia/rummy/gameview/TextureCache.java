package com.alnolia.rummy.gameview;

import org.cocos2d.nodes.CCSpriteFrameCache;

/** The table's textures: the sprite sheets' frames, loaded once and released when the table is left. */
public class TextureCache {
	private static final TextureCache instance = new TextureCache();
	private boolean loaded;

	public static TextureCache getInstance() {
		return instance;
	}

	void load() {
		if (!loaded) {
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(GameAssets.mainSpriteSheet);
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(GameAssets.extraSpriteSheet);
			loaded = true;
		}
	}

	public void release() {
		CCSpriteFrameCache.purgeSharedSpriteFrameCache();
		loaded = false;
	}
}
