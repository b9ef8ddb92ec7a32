/*
 * Button that dims its background while pressed. On touch-down the background alpha drops to 191
 * of 255, and it goes back to 255 on release or cancel. Click handling still comes from Button.
 */
package com.alnolia.rummy.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

@SuppressLint("ClickableViewAccessibility")
public class ExtendedButton extends Button {

    public ExtendedButton(Context context) {
        this(context, null, 0);
    }

    public ExtendedButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtendedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Returns true after Button has seen the press, so the rest of the gesture keeps
            // arriving here. mutate() keeps the alpha change off other views that share the same
            // drawable state.
            case MotionEvent.ACTION_DOWN:
                getBackground().mutate().setAlpha(191);
                invalidate();
                super.onTouchEvent(event);
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getBackground().mutate().setAlpha(255);
                invalidate();
                break;
        }
        return super.onTouchEvent(event);
    }
}
