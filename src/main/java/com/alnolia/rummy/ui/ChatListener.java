package com.alnolia.rummy.ui;

import talk.xmpp.Jid;

/** Told of the chat screen's lines and of its closing. */
public interface ChatListener {
	void onSendMessage(Jid jid, String text);

	void onChatClosed();
}
