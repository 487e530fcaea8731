/*
 * A frame overlay that switches between a centered ProgressBar and an optional inflated error
 * view. The progress bar is created in every constructor, while the error view exists only after
 * setErrorViewRes. showLoading and showError make the overlay visible and show one child,
 * whichever is present. hideAll hides both children and the overlay.
 */
package com.evveno.widget.emptyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 加载中 / 加载失败的覆盖层。
 * showLoading() 显示进度条，showError() 显示 setErrorViewRes() 指定的布局，hideAll() 隐藏整个覆盖层。
 */
public class EmptyLayout extends FrameLayout {

    private ProgressBar mLoadingView;
    private View mErrorView;

    public EmptyLayout(Context context) {
        super(context);
        init();
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mLoadingView = new ProgressBar(getContext());
        mLoadingView.setVisibility(GONE);
        addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** 设置加载失败时显示的布局 */
    public void setErrorViewRes(int layoutRes) {
        // Remembers whether the old error view was showing, so a replacement set while in the
        // error state stays visible.
        boolean showing = mErrorView != null && mErrorView.getVisibility() == VISIBLE;
        if (mErrorView != null) {
            removeView(mErrorView);
        }
        // Inflating against this parent with attachToRoot false keeps the XML layout params. The
        // old view is removed first, so there is only ever one error view.
        mErrorView = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        mErrorView.setVisibility(showing ? VISIBLE : GONE);
        addView(mErrorView);
    }

    /** 显示加载中 */
    public void showLoading() {
        setVisibility(VISIBLE);
        mLoadingView.setVisibility(VISIBLE);
        if (mErrorView != null) {
            mErrorView.setVisibility(GONE);
        }
    }

    /** 显示加载失败 */
    public void showError() {
        setVisibility(VISIBLE);
        mLoadingView.setVisibility(GONE);
        if (mErrorView != null) {
            mErrorView.setVisibility(VISIBLE);
        }
    }

    /** 全部隐藏 */
    public void hideAll() {
        // The children are hidden along with the overlay, so a later plain setVisibility(VISIBLE)
        // shows nothing stale.
        mLoadingView.setVisibility(GONE);
        if (mErrorView != null) {
            mErrorView.setVisibility(GONE);
        }
        setVisibility(GONE);
    }
}
