package com.alnolia.rummy;

import android.app.KeyguardManager;
import android.content.Context;

/** Whether the app is out of sight: in the background or behind the lock screen. */
public final class DeviceState {
	private DeviceState() {
	}

	public static boolean isAppInBackground(Context context) {
		return MainApp.instance.isInBackground();
	}

	public static boolean isScreenLocked(Context context) {
		return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
	}
}
