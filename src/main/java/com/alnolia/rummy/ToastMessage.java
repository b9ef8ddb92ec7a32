package com.alnolia.rummy;

/** A message shown for a while at the top of a screen; once dismissed it is not shown any longer. */
public class ToastMessage {
    private final CharSequence text;
    private boolean dismissed;

    public ToastMessage(CharSequence text) {
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }

    public void dismiss() {
        dismissed = true;
    }

    public boolean isDismissed() {
        return dismissed;
    }
}
