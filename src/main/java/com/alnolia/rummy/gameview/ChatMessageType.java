package com.alnolia.rummy.gameview;

/** Kinds of chat line. */
public enum ChatMessageType {
	RECEIVED_MSG, SENT_MSG, TABLE_INFO_MSG
}
