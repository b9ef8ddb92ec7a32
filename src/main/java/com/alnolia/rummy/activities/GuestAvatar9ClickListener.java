/*
 * A preset avatar's tap listener that adds nothing to GuestAvatarClickListener's behaviour.
 */
package com.alnolia.rummy.activities;

import android.widget.ImageView;

class GuestAvatar9ClickListener extends GuestAvatarClickListener {
    GuestAvatar9ClickListener(GuestLoginActivity activity, ImageView avatar) {
        super(activity, avatar);
    }
}
