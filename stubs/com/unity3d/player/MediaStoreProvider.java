package com.unity3d.player;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Stand-in for the device's media store (part of the Android host of the start, not of the
 * game): an inserted image is a file in the app's cache, written and read back through the streams
 * that the resolver opens for it.
 */
public class MediaStoreProvider extends ContentProvider {
    private long nextId;

    @Override
    public boolean onCreate() {
        return true;
    }

    private File file(Uri uri) {
        File dir = new File(getContext().getCacheDir(), "media");
        dir.mkdirs();
        return new File(dir, ContentUris.parseId(uri) + ".jpg");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri item = ContentUris.withAppendedId(uri, ++nextId);
        File file = file(item);
        ShadowContentResolver resolver = Shadows.shadowOf(getContext().getContentResolver());
        resolver.registerOutputStreamSupplier(item, () -> {
            try {
                return new FileOutputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        resolver.registerInputStreamSupplier(item, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        return item;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Always null here; the device's media store answers with a cursor over matching rows.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Ignores values and only reports whether the file exists; the media store writes the
        // given columns.
        return file(uri).exists() ? 1 : 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return file(uri).delete() ? 1 : 0;
    }
}
