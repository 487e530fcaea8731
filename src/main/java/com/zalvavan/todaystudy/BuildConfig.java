package com.zalvavan.todaystudy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final boolean LOG_DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.zalvavan.todaystudy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "1.0.1";

  //自定义开发配置常量值
    public static final String H5_BASE_URL = "http://www.studyhost.example";
    //H5地址
    public static final String BASE_URL = "http://www.studyhost.example";
    //API地址
}
