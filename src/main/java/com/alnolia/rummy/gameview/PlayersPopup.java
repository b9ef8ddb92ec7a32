/*
 * Builds one TextView whose text is each player's nickname followed by a newline, so an empty list
 * gives empty text; every list element is cast to SeatPlayer, and after dispose getView returns
 * null.
 */
package com.alnolia.rummy.gameview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/** The table's players, one line each. */
public class PlayersPopup {
	private TextView view;

	public PlayersPopup(Context context) {
		view = new TextView(context);
	}

	public void setPlayers(List players) {
		StringBuilder lines = new StringBuilder();
		for (Object player : players) {
			lines.append(((SeatPlayer) player).profile.getNickName()).append('\n');
		}
		view.setText(lines);
	}

	public View getView() {
		return view;
	}

	public void dispose() {
		view = null;
	}
}
