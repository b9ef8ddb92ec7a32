/*
 * Stand-in for Tapjoy's TJPlacement (ad services are not rebuilt here). requestContent answers on
 * the main thread: with a placement name and a connection the request succeeds and the content is
 * ready, otherwise the request fails. showContent puts up a plain full-screen offer wall
 * placeholder (shown); dismissing it dismisses the content, which must then be requested again.
 */
package com.tapjoy;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class TJPlacement {
    private final Context context;
    private final String name;
    private final TJPlacementListener listener;
    private boolean contentReady;

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        this.context = context;
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void requestContent() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (name == null || name.isEmpty() || !Tapjoy.isConnected()) {
                listener.onRequestFailure(this, new TJError(-1, "No placement name, or not connected"));
                return;
            }
            listener.onRequestSuccess(this);
            contentReady = true;
            listener.onContentReady(this);
        });
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        if (!contentReady) {
            return;
        }
        contentReady = false;
        Dialog wall = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView offers = new TextView(context);
        offers.setText("Offers");
        offers.setTextColor(Color.BLACK);
        offers.setBackgroundColor(Color.rgb(255, 200, 40));
        offers.setGravity(Gravity.CENTER);
        offers.setOnClickListener(v -> wall.dismiss());
        wall.setContentView(offers);
        wall.setOnDismissListener(d -> listener.onContentDismiss(this));
        wall.show();
        listener.onContentShow(this);
    }
}
