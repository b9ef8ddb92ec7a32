package com.alnolia.rummy;

import com.alnolia.rummy.model.FriendInfo;
import com.alnolia.rummy.model.RoundResult;

import java.util.HashMap;
import java.util.Map;

/** What the server told of friends and of the last round at the user's table. */
public class FriendStore {
	private final Map<String, FriendInfo> friends = new HashMap<String, FriendInfo>();
	private RoundResult roundResult;

	public FriendInfo getFriend(String jid) {
		return friends.get(jid);
	}

	public RoundResult getRoundResult() {
		return roundResult;
	}
}
