/*
 * Returns the given model unchanged; no annotation is read.
 */
package com.android.utils;

/**
 * 按注解初始化模型；模型没有注解时原样返回
 */
public class AnnotationUtils {

    public static <T> T initModelWithAnnotation(T model) {
        return model;
    }
}
