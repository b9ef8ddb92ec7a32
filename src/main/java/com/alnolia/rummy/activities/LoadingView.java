package com.alnolia.rummy.activities;

import android.app.ProgressDialog;

/** The loading overlay of the old screens: a progress dialog that can be hidden and shown again. */
public class LoadingView {
	private final ProgressDialog dialog;

	LoadingView(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	public void show() {
		dialog.show();
	}

	public void hide() {
		dialog.dismiss();
	}

	public boolean isShown() {
		return dialog.isShowing();
	}
}
