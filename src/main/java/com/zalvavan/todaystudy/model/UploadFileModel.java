/*
 * Carries the path returned for an uploaded file in a single public field.
 */
package com.zalvavan.todaystudy.model;

/**
 * 上传文件的结果
 */
public class UploadFileModel extends BaseModel {
    public String filePath;
}
