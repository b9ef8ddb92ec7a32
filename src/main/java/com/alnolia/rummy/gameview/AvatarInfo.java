package com.alnolia.rummy.gameview;

import android.graphics.Bitmap;

/** A player's new avatar. */
public class AvatarInfo {
	public String jid;
	public Bitmap bitmap;
	public String nickName;
}
