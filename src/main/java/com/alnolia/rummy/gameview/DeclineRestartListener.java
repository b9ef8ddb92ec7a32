/*
 * Handles the "No" button of the tutorial's restart dialog. The dialog is always dismissed first.
 * The tutorial screen finishes only when the dialog's table still equals the controller's current
 * table JID, so a stale dialog from an earlier table just closes.
 */
package com.alnolia.rummy.gameview;

import android.view.View;

import com.alnolia.rummy.ui.GameDialog;

import talk.xmpp.Jid;

/** "No" to the restart: the user leaves the tutorial table. */
public class DeclineRestartListener implements View.OnClickListener {
	private final TutorialViewController controller;
	private final Jid table;
	private final GameDialog dialog;

	public DeclineRestartListener(TutorialViewController controller, Jid table, GameDialog dialog) {
		this.controller = controller;
		this.table = table;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (table.equals(controller.tableJid)) {
			controller.finish();
		}
	}
}
