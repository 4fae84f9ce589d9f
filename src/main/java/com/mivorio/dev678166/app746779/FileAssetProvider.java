/*
 * Serves files bundled in the app's assets through content URIs, where the URI path minus its
 * leading slash names the asset. The open methods and query each look the asset up with
 * AssetManager.openFd; query reports name, optional length and a fixed JPEG type; delete, insert
 * and update change nothing. onCreate must run first, since it fetches the AssetManager the other
 * methods use.
 */
package com.mivorio.dev678166.app746779;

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

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Content provider for serving local Assets.
 */
public class FileAssetProvider extends ContentProvider {
    
    public FileAssetProvider() { }
    
    /**
     * The message comes from the application singleton's resources, formatted with the URI, rather
     * than from this provider's context.
     */
    private static String buildErrorMessage(final Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, 
                uri);
    }
    
    private AssetManager assetManager;

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override public String getType(final Uri uri) {
        // Every URI is reported as JPEG, whatever the asset actually holds.
        return "image/jpeg";
    }

    @Override public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = this.getContext().getAssets();
        return true;
    }


    @Override
    public AssetFileDescriptor openAssetFile(final Uri uri, final String mode)
                 throws FileNotFoundException
    {
        // For example, the path /photos/a.jpg becomes photos/a.jpg, relative to the assets root.
        String filename = uri.getPath().substring(1);
        
        if (filename != null) {
            try {
                // openFd throws IOException for a missing asset and for one stored compressed in
                // the package; either surfaces to the caller as FileNotFoundException.
                return assetManager.openFd(filename);
            } catch (IOException e) {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }
    
    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) {
        return null;
    }
    
    @Override
    public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mimeTypeFilter, final Bundle opts)
                 throws FileNotFoundException
    {
        // Same lookup as openAssetFile; the MIME filter and options are not consulted.
        String filename = uri.getPath().substring(1);
        
        if (filename != null) {
            try {
                return assetManager.openFd(filename);
            } catch (IOException e) {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }
    
    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
            final String[] selectionArgs, final String sortOrder) {
        
        String filename = uri.getPath().substring(1);
        // Zero stands for an unknown size: a failed open leaves it at zero, and so does an asset
        // of zero length.
        long size = 0;
        if (filename != null) {
            try {
                AssetFileDescriptor afd = assetManager.openFd(filename);
                if (afd != null) {
                    size = afd.getLength();
                    // Only the length is needed, so the descriptor is closed straight away.
                    afd.close();
                }
            } catch (IOException e) { }
        }
        
        // The size column is only reported when the size is known
        String [] columns = size == 0 
                            ? new String[] {OpenableColumns.DISPLAY_NAME, "mime_type", MediaStore.MediaColumns.DATA}
                            : new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, "mime_type", MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        if (size == 0) {
            // Values follow the column order above; the last path segment serves as both display
            // name and data column.
            cursor.addRow(new Object[] {
                uri.getLastPathSegment(),
                "image/jpeg",
                uri.getLastPathSegment()
            });
        } else {
            cursor.addRow(new Object[] {
                    uri.getLastPathSegment(),
                    size,
                    "image/jpeg",
                    uri.getLastPathSegment()
            });
        }
        
        return cursor;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection,
            final String[] selectionArgs) {
        return 0;
    }
}
