/*
 * Resolves a Uri from the gallery or camera to a local file path. file Uris give their path
 * directly. Content Uris are looked up in the provider's DATA column, and media-documents image
 * Uris are first mapped to a MediaStore images row by id. Any other scheme, document authority or
 * document type, a missing row, or a failed query gives null.
 */
package com.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 由 Uri 取本地文件路径（相册、拍照返回的图片）
 */
public class PathUtils {

    private static final String MEDIA_DOCUMENTS = "com.android.providers.media.documents";

    private PathUtils() {
    }

    /**
     * @return 本地文件路径，无法解析时返回 null
     */
    public static String getPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A file Uri already carries the path, so no query is needed.
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 文档 Uri，如 content://com.android.providers.media.documents/document/image:123
            if (!MEDIA_DOCUMENTS.equals(uri.getAuthority())) {
                return null;
            }
            // Media document ids have the form type:id. Only the "image" type is resolved, and the
            // part after the colon becomes the _ID selection argument.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if (split.length < 2 || !"image".equals(split[0])) {
                return null;
            }
            return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
        }
        // Other content Uris are queried directly; if the provider lacks the DATA column, the
        // negative index or the caught exception leads to null.
        return queryData(context, uri, null, null);
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        String column = MediaStore.Images.Media.DATA;
        Cursor cursor = null;
        try {
            // Only the DATA column is projected, and when several rows match, the first one is
            // used.
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // 无权限或不支持该列
        } finally {
            // Runs on every path, including the return from inside the try, so the cursor is
            // always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
