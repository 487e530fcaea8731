/*
 * Groups one album's name, a count field and its image items.
 */
package com.zalvavan.todaystudy.cameraactivity.cameraimagemodel;

import java.util.List;

public class ImageBucket {
    public int count = 0;//相册里的图片总数
    public String bucketName;//相册名
    public List<ImageItem> imageList;//ImageItem里存放的是单张图片的详细信息
}
