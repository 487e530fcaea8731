/*
 * Static lists shared by the album screens for the life of the process; this class never clears or
 * bounds them.
 */
package com.zalvavan.todaystudy.cameraactivity.camerautils;

import com.zalvavan.todaystudy.cameraactivity.cameraimagemodel.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选择的共享状态：已选的图片，以及读不出缩略图的图片路径
 */
public class CameraOptionsBimp {
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<>();
    public static List<String> noThumPicPathList = new ArrayList<>();
}
