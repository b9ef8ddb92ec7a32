/*
 * Sends the tapped row's string to activity.jid as it is, with no trimming and no empty check,
 * then clears the typed field.
 */
package com.alnolia.rummy.gameview;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

/** A ready-made line is sent to the table as it is. */
public class TemplateItemClickListener implements AdapterView.OnItemClickListener {
	private final ChatActivity activity;
	private final EditText field;

	public TemplateItemClickListener(ChatActivity activity, EditText field) {
		this.activity = activity;
		this.field = field;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's items are cast to String, so any other item type throws here.
		activity.sendMessage(activity.jid, (String) parent.getItemAtPosition(position));
		field.setText("");
	}
}
