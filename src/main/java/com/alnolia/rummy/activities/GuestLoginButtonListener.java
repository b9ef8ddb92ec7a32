/*
 * On click, the typed text and the chosen picture are passed to the activity's returnResult, and
 * the screen finishes afterwards. The picture is first turned into a Bitmap by toBitmap.
 */
package com.alnolia.rummy.activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;

/** Login: hands back the typed name and the chosen picture, then closes the guest screen. */
class GuestLoginButtonListener implements View.OnClickListener {
    private final GuestLoginActivity activity;
    private final EditText txtName;

    GuestLoginButtonListener(GuestLoginActivity activity, EditText txtName) {
        this.activity = activity;
        this.txtName = txtName;
    }

    @Override
    public void onClick(View v) {
        // The name is passed as typed, so it may be empty.
        activity.returnResult(txtName.getText().toString(), toBitmap(activity.chosenPicView.getDrawable()));
        activity.finish();
    }

    /**
     * A null drawable stays null, and a BitmapDrawable yields its own bitmap. Any other drawable
     * is painted onto a new ARGB_8888 canvas at its intrinsic size.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, so the max with 1 keeps createBitmap from
        // failing and gives at least a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
