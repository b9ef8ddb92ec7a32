/*
 * Image button that calls setAlpha(191) on touch-down and setAlpha(255) on release or cancel,
 * passing every event on to ImageButton.
 */
package com.alnolia.rummy.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class ExtendedImageButton extends ImageButton {

    public ExtendedImageButton(Context context) {
        this(context, null, 0);
    }

    public ExtendedImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtendedImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// Returns true after the superclass has handled the press, so this view keeps receiving
		// the rest of the gesture; up and cancel fall through to the normal return.
		case MotionEvent.ACTION_DOWN:
			setAlpha(191);
			invalidate();
			super.onTouchEvent(event);
			return true;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setAlpha(255);
			invalidate();
			break;
		}
		return super.onTouchEvent(event);
	}

}
