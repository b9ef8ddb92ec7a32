/*
 * openFile ignores the URI and the mode it is given. It always opens files/temp_photo.jpg for
 * reading and writing and creates the file if it is not there. getType always answers image/jpeg.
 * Query, insert, delete and update do nothing and return null or 0.
 */
package com.alnolia.rummy.cropimage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/** Lends the app's private temp_photo.jpg to a camera app, read and write, when no external storage is there. */
public class InternalStorageContentProvider extends ContentProvider {
    /**
     * Every URI under this one opens the same single file.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.alnolia.rummy.cropimage.photo/");

    @Override
    public boolean onCreate() {
        // There is nothing to set up; true reports that the provider loaded.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getFilesDir(), "temp_photo.jpg");
        // MODE_CREATE makes the file on first use, so a camera app can write into it before it
        // exists.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
