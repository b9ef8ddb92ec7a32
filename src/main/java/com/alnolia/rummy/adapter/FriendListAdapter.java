/*
 * Adapter that shows one plain TextView per friend, with the friend's name as its text.
 */
package com.alnolia.rummy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnolia.rummy.model.FriendInfo;

import java.util.List;

/** The friends list: one line a friend, with the name. */
public class FriendListAdapter extends BaseAdapter {
	private final List<FriendInfo> friends;

	/**
	 * The list is kept, not copied, so later changes to it show up on the next refresh.
	 */
	public FriendListAdapter(List<FriendInfo> friends) {
		this.friends = friends;
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is a TextView; otherwise a new one is made from the
		// parent's context.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		view.setText(friends.get(position).name);
		return view;
	}
}
