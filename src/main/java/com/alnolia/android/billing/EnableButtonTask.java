/*
 * Runnable that enables one button, posted with runOnUiThread so the change happens on the UI
 * thread.
 */
package com.alnolia.android.billing;

import android.widget.Button;

class EnableButtonTask implements Runnable {
    private final Button button;

    EnableButtonTask(BillingActivity activity, Button button) {
        this.button = button;
    }

    @Override
    public void run() {
        button.setEnabled(true);
    }
}
