package com.alnolia.rummy.gameview;

import android.view.View;
import android.widget.EditText;

/** Send: the typed line goes to the table, and the field is cleared. */
public class SendClickListener implements View.OnClickListener {
	private final ChatActivity activity;
	private final EditText field;

	public SendClickListener(ChatActivity activity, EditText field) {
		this.activity = activity;
		this.field = field;
	}

	@Override
	public void onClick(View v) {
		String text = field.getText().toString().trim();
		if (text.length() > 0) {
			activity.sendMessage(activity.jid, text);
			field.setText("");
		}
	}
}
