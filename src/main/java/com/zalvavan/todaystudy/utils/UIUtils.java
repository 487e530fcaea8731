/*
 * Builds xUtils ImageOptions for binding images. Both builders show the same placeholder while
 * loading and on failure, and both turn on the memory cache. The circle variant also draws the
 * image round, for avatars.
 */
package com.zalvavan.todaystudy.utils;

import android.widget.ImageView;

import org.xutils.image.ImageOptions;

/**
 * 图片加载参数（x.image().bind 的第三个参数）
 */
public class UIUtils {

    /**
     * The class holds only static builders; the private constructor prevents instances.
     */
    private UIUtils() {
    }

    /**
     * 普通图片：加载中和加载失败都显示 placeholderRes
     */
    public static ImageOptions getImageOptions(ImageView.ScaleType scaleType, int placeholderRes) {
        return new ImageOptions.Builder()
                .setImageScaleType(scaleType)
                .setLoadingDrawableId(placeholderRes)
                .setFailureDrawableId(placeholderRes)
                .setUseMemCache(true)
                .build();
    }

    /**
     * 圆形图片（头像）：加载中和加载失败都显示 placeholderRes
     */
    public static ImageOptions getCircleImageOptions(ImageView.ScaleType scaleType, int placeholderRes) {
        return new ImageOptions.Builder()
                .setImageScaleType(scaleType)
                .setLoadingDrawableId(placeholderRes)
                .setFailureDrawableId(placeholderRes)
                .setCircular(true)
                .setUseMemCache(true)
                .build();
    }
}
