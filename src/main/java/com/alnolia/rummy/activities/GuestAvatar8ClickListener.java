/*
 * A preset avatar's tap listener that adds nothing to GuestAvatarClickListener's behaviour.
 */
package com.alnolia.rummy.activities;

import android.widget.ImageView;

class GuestAvatar8ClickListener extends GuestAvatarClickListener {
    GuestAvatar8ClickListener(GuestLoginActivity activity, ImageView avatar) {
        super(activity, avatar);
    }
}
