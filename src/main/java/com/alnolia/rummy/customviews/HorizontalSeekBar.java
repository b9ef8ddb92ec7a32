/*
 * SeekBar that keeps the thumb drawable last given to setThumb so callers can read it back through
 * getSeekBarThumb.
 */
package com.alnolia.rummy.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class HorizontalSeekBar extends SeekBar {
	
	private Drawable thumbDrawable;

    public HorizontalSeekBar(Context context) {
        super(context);
    }

    public HorizontalSeekBar(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public HorizontalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void setThumb(Drawable thumb) {
    	super.setThumb(thumb);
    	// Holds the same reference that was handed to SeekBar, and getSeekBarThumb returns it as
    	// is.
    	thumbDrawable = thumb;
    }
    
    public Drawable getSeekBarThumb() {
    	return thumbDrawable;
    }
}
