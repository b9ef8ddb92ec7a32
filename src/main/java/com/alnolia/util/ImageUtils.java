/*
 * Reads and writes PNG bitmaps in two app folders: saveBitmap and a relative loadBitmap path share
 * the files folder, and cacheBitmap and getCachedBitmap share the cache folder under the same key.
 * Every read goes through decode and every write through write.
 */
package com.alnolia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alnolia.rummy.MainApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Pictures kept by the app: saved ones in its files folder, downloaded ones in its cache folder. */
public final class ImageUtils {
    private ImageUtils() {
    }

    /** A path that is not absolute names a file in the app's files folder. */
    public static Bitmap loadBitmap(Context context, String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        // An absolute path is used as it is; "avatar.png" becomes avatar.png in the files folder,
        // the same file that saveBitmap("avatar.png", b) writes.
        if (!file.isAbsolute()) {
            file = new File(context.getFilesDir(), path);
        }
        return decode(file);
    }

    public static boolean saveBitmap(String fileName, Bitmap bitmap) {
        return bitmap != null && write(new File(MainApp.instance.getFilesDir(), fileName), bitmap);
    }

    public static Bitmap getCachedBitmap(Context context, String key) {
        return decode(new File(context.getCacheDir(), key));
    }

    public static boolean cacheBitmap(Context context, String key, Bitmap bitmap) {
        return write(new File(context.getCacheDir(), key), bitmap);
    }

    private static Bitmap decode(File file) {
        // A missing file or a directory gives null without decoding, and decodeFile also returns
        // null for data it cannot read.
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    private static boolean write(File file, Bitmap bitmap) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logger.logWarning("Cannot write " + file + ": " + e);
            return false;
        }
    }
}
