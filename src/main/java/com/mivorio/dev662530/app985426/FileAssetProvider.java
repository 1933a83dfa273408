/*
 * Content provider that serves files packed in the app's assets, mapping a URI's path, minus its
 * leading slash, to an asset name. Both openAssetFile and openTypedAssetFile go through
 * AssetManager.openFd and turn any IOException into a FileNotFoundException with a localized
 * message. query returns a one-row cursor with name, size, MIME type and data columns. Every type
 * is reported as image/jpeg, while insert, update, delete and openFile return null or 0 without
 * changing anything.
 */
package com.mivorio.dev662530.app985426;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate, which the platform calls before the provider serves requests.
     */
    private AssetManager assetManager;

    private static String getOpenErrorMessage(Uri uri) {
        // Message from the app's string resources, with the URI as its format argument.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, new Object[] {uri});
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        this.assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Drops the leading slash, so a path of /img/a.jpg opens the asset img/a.jpg.
        String filePath = uri.getPath().substring(1);
        if (filePath == null) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
        try {
            return this.assetManager.openFd(filePath);
        } catch (IOException e) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts) throws FileNotFoundException {
        // Same lookup as openAssetFile; the requested MIME type and options are not consulted.
        String filePath = uri.getPath().substring(1);
        if (filePath == null) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
        try {
            return this.assetManager.openFd(filePath);
        } catch (IOException e) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Length stays 0 when the asset cannot be opened, and then the _size column is left out
        // entirely.
        long len = 0;
        String filePath = uri.getPath().substring(1);
        if (filePath != null) {
            try {
                AssetFileDescriptor file = this.assetManager.openFd(filePath);
                if (file != null) {
                    len = file.getLength();
                    try {
                        // The descriptor is opened only to read its length; a failure to close is
                        // ignored because the length is already known.
                        file.close();
                    } catch (IOException e) {
                    }
                }
            } catch (IOException e) {
                len = 0;
            }
        }
        // A zero length yields a cursor with no _size column rather than one reporting a size of
        // 0.
        String[] cols = len == 0 ? new String[]{"_display_name", "mime_type", "_data"} : new String[] {"_display_name", "_size", "mime_type", "_data"};
        MatrixCursor result = new MatrixCursor(cols);
        if (len == 0) {
            // Both the display name and _data hold the URI's last path segment, not a filesystem
            // path.
            result.addRow(new Object[] {uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            result.addRow(new Object[] {uri.getLastPathSegment(), Long.valueOf(len), "image/jpeg", uri.getLastPathSegment()});
        }
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
