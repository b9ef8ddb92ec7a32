package com.alnolia.rummy.gameview;

import org.cocos2d.nodes.CCNode;

import talk.xmpp.Jid;

/** The actions offered on a tapped player (info, gift); no target closes it. */
public class SelectActionPanel extends CCNode {
	Jid target;

	public void setTarget(Jid jid) {
		target = jid;
		if (jid == null) {
			removeSelf();
		}
	}
}
