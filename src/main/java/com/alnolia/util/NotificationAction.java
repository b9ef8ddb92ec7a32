/*
 * An immutable triple of icon resource, title and PendingIntent, all set once in the constructor.
 */
package com.alnolia.util;

import android.app.PendingIntent;

/** A button of a notification. */
public class NotificationAction {
	public final int iconRes;
	public final String title;
	public final PendingIntent intent;

	public NotificationAction(int iconRes, String title, PendingIntent intent) {
		this.iconRes = iconRes;
		this.title = title;
		this.intent = intent;
	}
}
