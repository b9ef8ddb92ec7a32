/*
 * Handles any broadcast it is registered for by asking the application singleton to reconnect,
 * without reading the intent.
 */
package com.alnolia.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alnolia.rummy.MainApp;

public class NetworkChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		MainApp.instance.onReconnectRequested();
	}

}
