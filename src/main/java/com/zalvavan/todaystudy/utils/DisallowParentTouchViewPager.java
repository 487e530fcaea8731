/*
 * A ViewPager that asks its ancestors not to intercept on every touch event it receives, so
 * horizontal swipes stay with the pager inside scrolling or pull-to-refresh parents.
 */
package com.zalvavan.todaystudy.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不让父布局拦截触摸事件的 ViewPager（嵌在可滑动/下拉刷新的布局中时左右滑动不被抢走）。
 */
public class DisallowParentTouchViewPager extends ViewPager {

    public DisallowParentTouchViewPager(Context context) {
        super(context);
    }

    public DisallowParentTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            // Repeated on each event because a ViewGroup clears this request when a new gesture
            // begins.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
