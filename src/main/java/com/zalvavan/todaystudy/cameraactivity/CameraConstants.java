/*
 * Holds the album screen's selection cap of nine as a mutable static.
 */
package com.zalvavan.todaystudy.cameraactivity;

public class CameraConstants {
    /**
     * 最大选择图片数
     */
    public static int MAX_NUM = 9;
}
