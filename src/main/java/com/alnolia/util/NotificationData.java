/*
 * The flags and intent are fixed at construction; title, text, ticker, both icons and count are
 * public fields that the setters or any caller may change at any time.
 */
package com.alnolia.util;

import android.content.Intent;
import android.graphics.Bitmap;

/** What a notification shows and the intent it opens (with the given intent flags). */
public class NotificationData {
	public final int flags;
	public final Intent intent;
	public String title;
	public String text;
	public String ticker;
	public int icon;
	public Bitmap largeIcon;
	/**
	 * count stays 0 until setCount is called.
	 */
	public int count;

	public NotificationData(int flags, Intent intent) {
		this.flags = flags;
		this.intent = intent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setLargeIcon(Bitmap largeIcon) {
		this.largeIcon = largeIcon;
	}

	public void setTicker(String ticker) {
		this.ticker = ticker;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
