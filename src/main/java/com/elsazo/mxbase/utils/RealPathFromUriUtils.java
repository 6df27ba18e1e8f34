/*
 * Turns a Uri into a filesystem path. File Uris give their path directly, other Uris are queried
 * for the media DATA column, and the result is null when no row comes back.
 */
package com.elsazo.mxbase.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 由 Uri 取文件路径：file 直接取路径，content 查询 DATA 列
 */
public class RealPathFromUriUtils {

    public static String getRealPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // try-with-resources closes the cursor on every path, including the early return inside
        // the block.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        }
        return null;
    }
}
