/*
 * Value type for one album picture, identified only by its file path. equals and hashCode both use
 * the path, and two null paths count as equal.
 */
package com.zalvavan.todaystudy.cameraactivity.cameraimagemodel;

import android.text.TextUtils;

/**
 * 相册里的一张图片
 */
public class ImageItem {
    private String imagePath;

    public ImageItem(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    /** 同一路径即同一张图：每次查询相册都会新建 ImageItem，已选的图靠路径认出 */
    @Override
    public boolean equals(Object other) {
        return other instanceof ImageItem && TextUtils.equals(imagePath, ((ImageItem) other).imagePath);
    }

    @Override
    public int hashCode() {
        return imagePath == null ? 0 : imagePath.hashCode();
    }
}
