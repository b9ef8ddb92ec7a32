package com.alnolia.util;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/** Keeps the images loaded for a screen (avatars, gifts) in memory until it is cleared. */
public final class ImageLoader {
	private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	private ImageLoader() {
	}

	public static void clearCache() {
		cache.clear();
	}
}
