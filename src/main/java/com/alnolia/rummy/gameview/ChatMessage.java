package com.alnolia.rummy.gameview;

import talk.xmpp.Jid;

/** A line of a table's chat. */
public class ChatMessage {
	public Jid jid;
	public Jid recipient;
	public String senderId;
	public String senderName;
	public String text;
	public boolean outgoing;
	public ChatMessageType type;
}
