/*
 * An ImageView that clips its drawing to the largest circle fitting inside its padded content
 * area. The path is rebuilt whenever the size or padding changes and is used in onDraw. If the
 * content area gives no positive radius, the path stays empty and drawing is not clipped.
 */
package com.evveno.widget.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把内容裁剪成视图内切圆后再绘制。
 */
public class CircleImageView extends ImageView {

    private final Path mClipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateClipPath(w, h);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Padding can change without a size change, so the circle is recomputed at the current
        // size. Before layout, the size is 0 and the path stays empty.
        updateClipPath(getWidth(), getHeight());
    }

    private void updateClipPath(int w, int h) {
        mClipPath.reset();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int contentW = w - left - getPaddingRight();
        int contentH = h - top - getPaddingBottom();
        // For example, 120x100 with 10 px padding on every side gives a 100x80 content area,
        // radius 40, centered at (60, 50).
        float radius = Math.min(contentW, contentH) / 2f;
        if (radius > 0) {
            mClipPath.addCircle(left + contentW / 2f, top + contentH / 2f, radius, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mClipPath.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        // Saving and restoring keeps the clip limited to this draw, so later drawing on the same
        // canvas is unaffected.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
