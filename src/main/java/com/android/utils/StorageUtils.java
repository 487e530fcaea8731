/*
 * A lazily created singleton whose init creates the disk cache directory. getDiskCacheDir prefers
 * the external cache and falls back to internal cacheDir when getExternalCacheDir returns null.
 */
package com.android.utils;

import android.content.Context;

import java.io.File;

/**
 * 存储目录工具
 */
public class StorageUtils {

    private static StorageUtils instance;

    public static synchronized StorageUtils getInstance() {
        if (instance == null) {
            instance = new StorageUtils();
        }
        return instance;
    }

    /**
     * 准备缓存目录
     */
    public void init(Context context) {
        // An empty fileName resolves to the cache directory itself, so this creates that
        // directory.
        getDiskCacheDir(context, "").mkdirs();
    }

    /**
     * 缓存目录下的文件
     */
    public static File getDiskCacheDir(Context context, String fileName) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(dir, fileName);
    }
}
