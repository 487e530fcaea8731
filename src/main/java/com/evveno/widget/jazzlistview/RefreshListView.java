/*
 * A ListView that is its own scroll listener and fires upDragLoadMore once when the last item
 * becomes visible. Firing clears mCanLoadMore, so the caller must call canMore after loading to
 * arm it again; nothingMore disarms it until then.
 */
package com.evveno.widget.jazzlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 滑到底部自动加载更多的 ListView。
 * 最后一项可见且允许加载时回调一次 upDragLoadMore()，之后直到 canMore() 被调用前不再回调。
 * 自身不添加 header/footer，下拉刷新交给外层的 PtrClassicFrameLayout。
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    /** 滑到底部的回调 */
    public interface OnScrollBottomCallBack {
        void upDragLoadMore();
    }

    private OnScrollBottomCallBack mCallBack;

    /** 是否允许触发加载更多 */
    private boolean mCanLoadMore = true;

    public RefreshListView(Context context) {
        super(context);
        init();
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The base listener slot holds this view. Because setOnScrollListener is not overridden,
        // an outside call to it would replace this view and stop load-more detection.
        super.setOnScrollListener(this);
    }

    public void setOnScrollBottomCallBack(OnScrollBottomCallBack callBack) {
        mCallBack = callBack;
    }

    /** 重新允许加载更多（每次加载后调用） */
    public void canMore() {
        mCanLoadMore = true;
    }

    /** 没有更多数据，在 canMore() 之前不再触发加载 */
    public void nothingMore() {
        mCanLoadMore = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!mCanLoadMore || mCallBack == null) {
            return;
        }
        // 只有 header/footer 没有数据时不加载
        if (totalItemCount <= getHeaderViewsCount() + getFooterViewsCount()) {
            return;
        }
        // For example, with 20 items and rows 12–19 visible, 12 + 8 = 20 ≥ 20, so it fires.
        // Clearing the flag first stops later onScroll calls in the same fling from firing again.
        if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            mCanLoadMore = false;
            mCallBack.upDragLoadMore();
        }
    }
}
