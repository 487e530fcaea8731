/*
 * A vertical picker that draws the adapter's texts in fixed-height rows around a highlighted
 * middle band, with currentItem centered. A drag adds to scrollOffset, which is clamped so the
 * first and last items cannot leave the band. On release the offset is rounded to whole rows and
 * passed to setCurrentItem, which clears the offset and notifies listeners only on a change. A tap
 * selects the row under the finger, and the width follows the widest item text.
 */
package com.evveno.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.evveno.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器：当前项显示在中间，上下拖动按行滚动，松手后停在最近的一项；
 * 点击上下的行可直接选中该行。
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int COLOR_CURRENT = 0xFF333333;
    private static final int COLOR_NORMAL = 0xFF999999;
    private static final int COLOR_BAND = 0x11000000;
    private static final int COLOR_LINE = 0xFFDDDDDD;

    private ArrayWheelAdapter<?> adapter;
    /**
     * setViewAdapter and setCurrentItem keep this within the adapter's range, or at 0 when there
     * are no items.
     */
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();
    private final Paint linePaint = new Paint();
    private final float textSize;
    private final float currentTextSize;
    private final int itemHeight;
    private final int touchSlop;

    // 拖动产生的偏移，正值表示内容向下移动
    private float scrollOffset;
    /**
     * downY anchors the touch-slop test for the whole gesture. lastY is the previous event's
     * position, so each move adds only its own delta.
     */
    private float downY;
    private float lastY;
    private boolean dragging;

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
        currentTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        float minHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        // The row height is the larger of 40dp and twice the 18sp text size, and at least 1. For
        // example, at density 2 and font scale 1 it is max(80, 72) = 80 px.
        itemHeight = Math.max(1, Math.round(Math.max(minHeight, currentTextSize * 2)));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        textPaint.setTextAlign(Paint.Align.CENTER);
        bandPaint.setColor(COLOR_BAND);
        linePaint.setColor(COLOR_LINE);
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    /**
     * 设置可见行数（至少 1 行）。
     */
    public void setVisibleItems(int count) {
        // The measured height is visibleItems rows, so a layout is requested as well as a redraw.
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    /**
     * 更换数据；当前项超出新数据范围时重置为 0（不回调监听）。
     */
    public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
        adapter = viewAdapter;
        // A null or empty adapter gives a count of 0, so the index falls back to 0; listeners are
        // not told of this reset.
        if (currentItem < 0 || currentItem >= getItemsCount()) {
            currentItem = 0;
        }
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 选中 index（限制在数据范围内），改变时通知所有监听。
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // The offset is cleared and a redraw requested before the early returns, so a drag
        // released over the same row still snaps back to center.
        scrollOffset = 0;
        invalidate();
        if (count == 0) {
            return;
        }
        // For example, with 10 items, 15 becomes 9 and -2 becomes 0.
        index = Math.max(0, Math.min(index, count - 1));
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // 复制一份，允许回调中增删监听
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        if (listener != null && !changingListeners.contains(listener)) {
            changingListeners.add(listener);
        }
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽度取最长条目的文字宽度
        textPaint.setTextSize(currentTextSize);
        float maxText = 0;
        int count = getItemsCount();
        for (int i = 0; i < count; i++) {
            CharSequence text = adapter.getItemText(i);
            if (text != null) {
                maxText = Math.max(maxText, textPaint.measureText(text, 0, text.length()));
            }
        }
        // Half a row height is added as side margin. For example, a widest text of 120 px and 80
        // px rows give 160 px plus padding, and 5 rows give a height of 400 px plus padding.
        int wantWidth = (int) Math.ceil(maxText) + itemHeight / 2
                + getPaddingLeft() + getPaddingRight();
        int wantHeight = visibleItems * itemHeight + getPaddingTop() + getPaddingBottom();
        wantWidth = Math.max(wantWidth, getSuggestedMinimumWidth());
        wantHeight = Math.max(wantHeight, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec),
                resolveSize(wantHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) {
            return;
        }
        float centerY = (top + bottom) / 2f;
        float bandTop = centerY - itemHeight / 2f;
        float bandBottom = centerY + itemHeight / 2f;

        // 中间行的高亮带
        canvas.drawRect(left, bandTop, right, bandBottom, bandPaint);
        canvas.drawLine(left, bandTop, right, bandTop, linePaint);
        canvas.drawLine(left, bandBottom, right, bandBottom, linePaint);

        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        float centerX = (left + right) / 2f;
        float available = right - left;
        // 拖动中最靠近中间的项按当前项样式显示
        int shownItem = currentItem - Math.round(scrollOffset / itemHeight);
        // shownItem rounds the offset to whole rows: +130 with 80 px rows gives currentItem - 2.
        // Rows are tried visibleItems/2 + 2 either side of currentItem, a margin for rows shifted
        // in by the offset, and rows wholly outside are skipped.
        int half = visibleItems / 2 + 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            float rowCenter = centerY + i * itemHeight + scrollOffset;
            if (rowCenter + itemHeight / 2f < top || rowCenter - itemHeight / 2f > bottom) {
                continue;
            }
            CharSequence text = adapter.getItemText(index);
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            boolean current = index == shownItem;
            textPaint.setTextSize(current ? currentTextSize : textSize);
            textPaint.setColor(current ? COLOR_CURRENT : COLOR_NORMAL);
            CharSequence shown = TextUtils.ellipsize(text, textPaint, available,
                    TextUtils.TruncateAt.END);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // ascent is negative and descent positive, so subtracting their mean centers the
            // glyphs on rowCenter. For example, ascent -30 and descent 8 put the baseline 11 px
            // below it.
            float baseline = rowCenter - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(shown, 0, shown.length(), centerX, baseline, textPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getItemsCount();
        if (!isEnabled() || count == 0) {
            return super.onTouchEvent(event);
        }
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                lastY = y;
                dragging = false;
                // Keeps a scrolling parent from taking the gesture, and returning true makes the
                // later MOVE and UP events arrive here.
                disallowParentIntercept(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    scrollOffset += y - lastY;
                    // 不允许拖出第一项 / 最后一项
                    float max = currentItem * (float) itemHeight;
                    float min = (currentItem - (count - 1)) * (float) itemHeight;
                    // A positive offset pulls earlier rows toward the band, by at most currentItem
                    // rows down and count-1-currentItem rows up. For example, item 2 of 10 with 80
                    // px rows allows -560 to 160.
                    scrollOffset = Math.max(min, Math.min(max, scrollOffset));
                    invalidate();
                }
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                disallowParentIntercept(false);
                // For example, an offset of -130 with 80 px rows rounds -1.625 to -2, so
                // currentItem + 2 is selected.
                if (dragging) {
                    // 停在最近的一项
                    setCurrentItem(currentItem - Math.round(scrollOffset / itemHeight));
                } else {
                    // 点击：选中所点的行
                    float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
                    performClick();
                    // The distance from the center is measured in rows: 90 px below with 80 px
                    // rows rounds 1.125 to 1, the next item. setCurrentItem clamps taps beyond
                    // either end.
                    setCurrentItem(currentItem + Math.round((y - centerY) / itemHeight));
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                disallowParentIntercept(false);
                if (dragging) {
                    // A cancelled drag still snaps to the nearest row rather than leaving the
                    // wheel between rows.
                    setCurrentItem(currentItem - Math.round(scrollOffset / itemHeight));
                } else {
                    scrollOffset = 0;
                    invalidate();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }
}
