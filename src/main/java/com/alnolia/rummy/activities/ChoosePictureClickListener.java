/*
 * Tapping the view opens a list dialog built from the picture_sources array, and this same object
 * receives the choice made in it. The choice then starts either the gallery pick or the camera
 * capture on the guest screen.
 */
package com.alnolia.rummy.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.alnolia.rummy.R;

/** Asks where the picture comes from: the gallery or the camera. */
class ChoosePictureClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    private final GuestLoginActivity activity;

    ChoosePictureClickListener(GuestLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.choose_picture)
                .setItems(R.array.picture_sources, this)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Index 0 is the gallery and every other index is the camera, so the order of
        // picture_sources decides which is which.
        if (which == 0) {
            activity.pickImageFromGallery();
        } else {
            activity.captureImageFromCamera();
        }
    }
}
