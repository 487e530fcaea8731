package com.zalvavan.todaystudy.cameraactivity.cameraimagemodel;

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
}
