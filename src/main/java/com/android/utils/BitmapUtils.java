/*
 * Static helpers that make scaled copies of a Bitmap: one shrinks it by JPEG-encoded size, the
 * other crops a centered square. Neither recycles its input, and each returns the input itself
 * when the arguments leave nothing to do.
 */
package com.android.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片缩放工具
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * 按 JPEG 压缩后的大小缩小图片：超过 maxSizeKb 时把宽高同时缩小 sqrt(大小/maxSizeKb) 倍，
     * 返回新图；否则原样返回。不回收传入的 bitmap。
     */
    public static Bitmap imageZoom(Bitmap bitmap, double maxSizeKb) {
        if (bitmap == null || maxSizeKb <= 0) {
            return bitmap;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes at quality 100 only to measure the byte size; the encoded bytes are then
        // discarded.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        double sizeKb = out.size() / 1024.0;
        if (sizeKb <= maxSizeKb) {
            return bitmap;
        }
        // Area grows with the square of the side, so dividing each side by sqrt(size/max) aims at
        // the limit. For example, 400 KB against 100 KB gives a ratio of 2, so 1000x800 becomes
        // 500x400.
        double ratio = Math.sqrt(sizeKb / maxSizeKb);
        // Math.max keeps each side at least 1 pixel.
        int width = Math.max(1, (int) (bitmap.getWidth() / ratio));
        int height = Math.max(1, (int) (bitmap.getHeight() / ratio));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 缩放到短边为 edgeLength，再截取中间的正方形。不回收传入的 bitmap。
     */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        if (bitmap == null || edgeLength <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            return bitmap;
        }
        int scaledWidth;
        int scaledHeight;
        if (width > height) {
            scaledHeight = edgeLength;
            // The long cast avoids int overflow in width*edgeLength, and max keeps the crop inside
            // the bitmap. For example, 300x200 with edge 100 scales to 150x100 and crops at x=25.
            scaledWidth = Math.max(edgeLength, (int) ((long) width * edgeLength / height));
        } else {
            scaledWidth = edgeLength;
            scaledHeight = Math.max(edgeLength, (int) ((long) height * edgeLength / width));
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        int x = (scaledWidth - edgeLength) / 2;
        int y = (scaledHeight - edgeLength) / 2;
        Bitmap result = Bitmap.createBitmap(scaled, x, y, edgeLength, edgeLength);
        // createScaledBitmap can return its input and createBitmap can return its source, so the
        // intermediate is recycled only when it is neither of those.
        if (scaled != bitmap && scaled != result) {
            scaled.recycle();
        }
        return result;
    }
}
