package com.alnolia.util;

import android.os.Handler;
import android.os.Looper;

/** Runs actions one after another on the main thread. */
public final class ActionDispatcher {
	private static final ActionDispatcher instance = new ActionDispatcher();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static ActionDispatcher getInstance() {
		return instance;
	}

	public void post(Runnable action) {
		handler.post(action);
	}
}
