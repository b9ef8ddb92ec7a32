package com.alnolia.gift;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** A gift to send at a table: its image, its amount and who gets it. */
public class GiftRequest {
	public final String tableJid;
	public final String image;
	public final String amount;
	private final List<String> recipients = new ArrayList<String>();

	public GiftRequest(String tableJid, String image, String amount) {
		this.tableJid = tableJid;
		this.image = image;
		this.amount = amount;
	}

	public void addRecipient(String jid) {
		recipients.add(jid);
	}

	public String getRecipients() {
		return TextUtils.join(",", recipients);
	}
}
