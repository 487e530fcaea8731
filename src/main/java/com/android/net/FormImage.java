package com.android.net;

import android.graphics.Bitmap;

/**
 * 表单上传的图片。上传时读取 fileName 指向的本地文件。
 */
public class FormImage {

    private final String mFileName;

    /**
     * @param bitmap   图片（调用方自行显示，这里不保存）
     * @param formName 表单字段名，如 "upfile"（实际上传字段由调用方指定，这里不保存）
     * @param fileName 本地文件路径
     */
    public FormImage(Bitmap bitmap, String formName, String fileName) {
        mFileName = fileName;
    }

    /** 本地文件路径 */
    public String getFileName() {
        return mFileName;
    }
}
