/*
 * Builds a gift panel view for one seated player, titled with the player's nickname. Its two
 * buttons ask the controller to send the fixed rose gift worth 100.
 */
package com.alnolia.gift;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alnolia.rummy.R;
import com.alnolia.rummy.gameview.RummyViewController;
import com.alnolia.rummy.gameview.SeatPlayer;

/** The gift panel for a player: a gift for that player or for everyone at the table. */
public class GiftPanel {
	static final String GIFT_IMAGE = "gifts/rose.png";
	static final String GIFT_AMOUNT = "100";

	private final View view;
	public View popupView;

	public GiftPanel(final RummyViewController controller, final SeatPlayer player) {
		// Inflated without a parent; the caller places it through getView.
		view = LayoutInflater.from(controller).inflate(R.layout.gift_panel, null);
		((TextView) view.findViewById(R.id.gift_title)).setText(player.profile.getNickName());
		view.findViewById(R.id.gift_to_player).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.sendGift(player.profile.getJid(), GIFT_AMOUNT, GIFT_IMAGE, false);
			}
		});
		view.findViewById(R.id.gift_to_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same player and gift as the single-player button; only the final flag, true
				// here, differs.
				controller.sendGift(player.profile.getJid(), GIFT_AMOUNT, GIFT_IMAGE, true);
			}
		});
	}

	public View getView() {
		return view;
	}
}
