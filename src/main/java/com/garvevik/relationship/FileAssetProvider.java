/*
 * Exposes files from the app's assets folder through a content URI, where the URI path minus its
 * leading slash names the asset. Both open methods map the URI to an asset path, open it through
 * the AssetManager and turn any failure into a FileNotFoundException with a localized message.
 * query returns a one-row cursor describing the asset, and getType, like that cursor, reports
 * every asset as image/jpeg. Insert, update and delete change nothing. The asset manager is set in
 * onCreate, and every lookup depends on it.
 */
package com.garvevik.relationship;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * Set once in onCreate. Used by openAssetFile, openTypedAssetFile and query to look up assets.
     */
    private AssetManager assets;

    /**
     * Builds the message shared by every FileNotFoundException thrown here, with the URI inserted
     * into the string resource.
     */
    private static String unableToOpenMessage(Uri uri) {
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    /** The path inside the assets folder: the URI's path without its leading slash, or null if empty. */
    private static String getAssetPath(Uri uri) {
        // For example, a URI whose path is "/img/a.jpg" yields "img/a.jpg". An empty or null path
        // yields null, which callers treat as not found.
        return TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0; 
    }

    @Override
    public String getType(Uri uri) {
        // The type is fixed, whatever the asset's real content is.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null; 
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) { return null; }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String assetPath = getAssetPath(uri);

        // An empty URI path fails in the same way as a missing asset.
        if (assetPath == null) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }

        try {
            // The caller receives the descriptor and must close it.
            return assets.openFd(assetPath);
        } catch (IOException ex) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String assetPath = getAssetPath(uri);

        if (assetPath == null) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }

        try {
            // The MIME filter and options are ignored, so lookup is the same as in openAssetFile.
            return assets.openFd(assetPath);
        } catch (IOException ex) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        AssetFileDescriptor assetFile = null;
        long length = 0;
        String assetPath = getAssetPath(uri);

        // The descriptor is opened only to read the length and is closed straight away. If openFd
        // fails, length stays 0 and the row falls back to the form with no size.
        if (assetPath != null) {
            try {
                assetFile = assets.openFd(assetPath);

                if (assetFile != null) {
                    length = assetFile.getLength();
                    assetFile.close();
                }
            } catch (IOException ex) {
            }
        }

        // The size column is only reported when the asset length is known
        String columns[] = length == 0
            ? new String[] {
                OpenableColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.Images.Media.DATA,
            }
            : new String[] {
                OpenableColumns.DISPLAY_NAME,
                OpenableColumns.SIZE,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.Images.Media.DATA,
            };
        MatrixCursor result = new MatrixCursor(columns);
            
        // For a 2048-byte asset the row is [name, 2048, image/jpeg, name]. For a missing asset the
        // SIZE value is left out, and the row must match the three-column array.
        if (length == 0) {
            result.addRow(new Object[] {
                uri.getLastPathSegment(),
                "image/jpeg",
                uri.getLastPathSegment(),
            });
        } else {
            result.addRow(new Object[] {
                uri.getLastPathSegment(),
                length,
                "image/jpeg",
                uri.getLastPathSegment(),
            });
        }

        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing is stored, so no rows are ever reported as updated.
        return 0;
    }
}
