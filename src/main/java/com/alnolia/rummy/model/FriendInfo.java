package com.alnolia.rummy.model;

/** A friend or player the server told of. */
public class FriendInfo {
	public String name;
}
