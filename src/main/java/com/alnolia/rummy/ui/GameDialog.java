package com.alnolia.rummy.ui;

import android.app.Dialog;
import android.content.Context;

/** The table's dialogs: a plain dialog that the caller fills with a layout. */
public class GameDialog extends Dialog {
	public GameDialog(Context context) {
		super(context);
	}
}
