package com.alnolia.rummy.activities;

import android.view.View;
import android.widget.ImageView;

/** A preset avatar pressed on the guest screen becomes the chosen picture. */
class GuestAvatarClickListener implements View.OnClickListener {
    private final GuestLoginActivity activity;
    private final ImageView avatar;

    GuestAvatarClickListener(GuestLoginActivity activity, ImageView avatar) {
        this.activity = activity;
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        activity.chosenPicView.setImageDrawable(avatar.getDrawable());
    }
}
