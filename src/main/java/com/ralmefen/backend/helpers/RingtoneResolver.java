package com.ralmefen.backend.helpers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * Checks and locates the sound file behind a ringtone URI (content:// or file://).
 */
public class RingtoneResolver {

    /**
     * True when the URI still points at a readable sound.
     */
    public boolean resolve(Context context, String soundUri) {
        Uri uri = Uri.parse(soundUri);
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath() != null && new File(uri.getPath()).canRead();
        }
        try (ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r")) {
            return descriptor != null;
        } catch (IOException | SecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * The file path behind the URI: the media store's data column for content URIs, the path
     * itself otherwise, and the last path segment when the media store has no entry.
     */
    public String resolve(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    if (path != null) {
                        return path;
                    }
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No readable data column: fall back to the URI's own name below.
            }
            return String.valueOf(uri.getLastPathSegment());
        }
        return uri.getPath() != null ? uri.getPath() : uri.toString();
    }
}
