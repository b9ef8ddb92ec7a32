package com.alnolia.rummy.gameview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** The table's chat over the board: the lines received, one under another. */
public class ChatPanel {
	private final TextView view;

	public ChatPanel(Context context) {
		view = new TextView(context);
	}

	public void addMessage(ChatMessage message) {
		view.append(message.senderName + ": " + message.text + "\n");
	}

	public View getView() {
		return view;
	}
}
