/*
 * Tests the pressed-state feedback of ExtendedButton and ExtendedImageButton, the
 * HorizontalSeekBar thumb accessor, and ImageDisplayView's download-then-cache path. touch builds
 * a single-pointer MotionEvent and dispatches it, so each view's own touch handling runs. The
 * image test serves a generated 8x8 green PNG from a local HttpServer and waits for the download
 * by idling the main looper. It then stops the server and shows that a second view gets the
 * picture from ImageUtils' cache without any network access.
 */
package com.alnolia.rummy.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alnolia.rummy.R;
import com.alnolia.rummy.activities.GuestLoginActivity;
import com.alnolia.rummy.setting.SettingActivity;
import com.alnolia.util.ImageUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // obtain takes downTime, eventTime, action, x, y and metaState; using the same time for
        // both and the point (1, 1) places the touch inside any non-empty view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    @Test
    public void buttonsDimWhilePressedAndSeekBarKeepsItsThumb() {
        GuestLoginActivity guest = Robolectric.buildActivity(GuestLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuestLoginActivity.class)).setup().get();
        ExtendedButton login = guest.findViewById(R.id.btn_login);
        touch(login, MotionEvent.ACTION_DOWN);
        // While pressed, the background alpha drops from the full 255 to 191; releasing restores
        // 255.
        assertEquals(191, login.getBackground().getAlpha());
        touch(login, MotionEvent.ACTION_UP);
        assertEquals(255, login.getBackground().getAlpha());

        ExtendedImageButton avatar = guest.findViewById(R.id.guest_avatar_1);
        touch(avatar, MotionEvent.ACTION_DOWN);
        // For the image button the image alpha changes, not the background, and ACTION_CANCEL
        // restores it just as ACTION_UP does.
        assertEquals(191, avatar.getImageAlpha());
        touch(avatar, MotionEvent.ACTION_CANCEL);
        assertEquals(255, avatar.getImageAlpha());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        HorizontalSeekBar volume = settings.findViewById(R.id.seek_volume);
        Drawable thumb = new ColorDrawable(Color.YELLOW);
        volume.setThumb(thumb);
        // The getter must return the very drawable instance passed to setThumb.
        assertSame(thumb, volume.getSeekBarThumb());
    }

    @Test
    public void imageDisplayViewShowsCachedImageElseDownloadsIt() throws Exception {
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the green pixels survive exactly and can be compared with
        // assertEquals.
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/chips.png", exchange -> {
            // The length is sent up front as png.size(); try-with-resources then writes the body
            // and closes it, which ends the exchange.
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png.toByteArray());
            }
        });
        server.start();
        try {
            SettingActivity activity = Robolectric.buildActivity(SettingActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/chips.png";
            ImageDisplayView view = new ImageDisplayView(activity);
            view.setImageUrl(url);
            // The progress bar is visible right after setImageUrl, before the download has
            // finished.
            assertEquals(View.VISIBLE, view.progressBar.getVisibility());
            // Polls at most 100 times at 50 ms, about 5 s: the sleep gives the download thread
            // time, and idle runs the main-thread callbacks that hide the progress bar and set the
            // image.
            for (int i = 0; i < 100 && view.progressBar.getVisibility() == View.VISIBLE; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(View.GONE, view.progressBar.getVisibility());
            assertEquals(Color.GREEN, ((BitmapDrawable) view.imageView.getDrawable()).getBitmap().getPixel(4, 4));
            assertNotNull(ImageUtils.getCachedBitmap(activity, url.replace('/', '_')));

            // With the server stopped, the second view cannot download, so its image can only come
            // from the cache.
            server.stop(0);
            ImageDisplayView again = new ImageDisplayView(activity);
            again.setImageUrl(url);
            // A cache hit is synchronous: the bar is already GONE right after setImageUrl, with no
            // looper idling.
            assertEquals(View.GONE, again.progressBar.getVisibility());
            assertEquals(Color.GREEN, ((BitmapDrawable) again.imageView.getDrawable()).getBitmap().getPixel(4, 4));
        } finally {
            // Runs again in finally so the port is released if an assertion fails before the
            // earlier stop.
            server.stop(0);
        }
    }
}
