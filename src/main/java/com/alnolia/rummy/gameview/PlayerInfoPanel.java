/*
 * Inflates a panel with a seated player's nickname and chips, e.g. text ending in ": 500 chips",
 * using the controller as the inflater's context. The close button only calls the Runnable given
 * to setListener.
 */
package com.alnolia.rummy.gameview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alnolia.rummy.R;

/** A player's name and chips over the table, with a close button. */
public class PlayerInfoPanel {
	private final View view;

	public PlayerInfoPanel(SeatPlayer player, RummyViewController controller) {
		view = LayoutInflater.from(controller).inflate(R.layout.player_info_panel, null);
		((TextView) view.findViewById(R.id.player_info)).setText(player.profile.getNickName() + ": " + player.chips + " chips");
	}

	public void setListener(final Runnable onClose) {
		view.findViewById(R.id.player_info_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClose.run();
			}
		});
	}

	public View getView() {
		return view;
	}
}
