/*
 * Process-wide singleton that lists device pictures from MediaStore. init must receive a Context
 * before getImageItemList is called, because the query uses the content resolver that init stores.
 */
package com.zalvavan.todaystudy.cameraactivity.camerautils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zalvavan.todaystudy.cameraactivity.cameraimagemodel.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取设备上的图片（MediaStore）
 */
public class CameraAlbumHelper {
    private static CameraAlbumHelper helper;
    private ContentResolver contentResolver;

    /**
     * Synchronized so that several first calls at once still create a single instance.
     */
    public static synchronized CameraAlbumHelper getHelper() {
        if (helper == null) {
            helper = new CameraAlbumHelper();
        }
        return helper;
    }

    public void init(Context context) {
        contentResolver = context.getContentResolver();
    }

    /**
     * 设备上的图片，按加入时间从早到晚
     */
    public List<ImageItem> getImageItemList() {
        List<ImageItem> items = new ArrayList<>();
        // A null cursor, which query can return, gives an empty list.
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is the DATA path named in the projection. Every call builds new
                // ImageItem objects.
                items.add(new ImageItem(cursor.getString(0)));
            }
            cursor.close();
        }
        return items;
    }
}
