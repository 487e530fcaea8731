/*
 * A ViewPager that moves one page every 4 seconds after startAutoScroll, wrapping from the last
 * page to the first. A single Runnable reposts itself on a main-thread Handler. Touches cancel the
 * pending step and set it again on release, detaching removes it, and reattaching restarts it if
 * auto-scroll was started.
 */
package com.evveno.widget.indicator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的 ViewPager：每隔一段时间翻到下一页，到最后一页后回到第一页；手指按住时暂停
 */
public class AutoScrollViewPager extends ViewPager {
    private static final long INTERVAL = 4000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoScroll;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                // The modulo wraps the index, so with 3 pages, page 2 goes to 0. With no adapter
                // or fewer than two pages, the move is skipped but the timer keeps running.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first prevents two queued copies, which would halve the interval.
        handler.removeCallbacks(next);
        handler.postDelayed(next, INTERVAL);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            // Every touch event cancels the pending step so the page does not flip under a finger;
            // only up or cancel schedules a fresh full interval.
            handler.removeCallbacks(next);
            if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                handler.postDelayed(next, INTERVAL);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
