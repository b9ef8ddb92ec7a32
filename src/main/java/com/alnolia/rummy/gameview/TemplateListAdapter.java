package com.alnolia.rummy.gameview;

import android.widget.ArrayAdapter;

import com.alnolia.rummy.R;

import java.util.ArrayList;

/** The chat's ready-made lines, one a row. */
public class TemplateListAdapter extends ArrayAdapter<String> {
	public TemplateListAdapter(ChatActivity activity, ArrayList<String> lines) {
		super(activity, R.layout.chat_template_row, lines);
	}
}
