/*
 * Base for list adapters. It keeps the rows in a list given to setList, extends that list with
 * addList for the next page, and shares one click listener among the row buttons. Subclasses
 * supply getView.
 */
package com.zalvavan.todaystudy.basic;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的公共部分：数据、分页追加，以及行内按钮的点击监听
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected View.OnClickListener onClickListener;
    private List<T> list;

    public BaseListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    /**
     * Appends in place to the list given to setList, so setList must be called first. A null page
     * is ignored.
     */
    public void addList(List<T> list) {
        if (list != null) {
            this.list.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list == null || position >= list.size() ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Tags a row's button with its position and hands its clicks to the listener. */
    protected void bindButton(View button, int position) {
        // The tag holds the row index, because one listener serves every row's button.
        button.setTag(position);
        button.setOnClickListener(onClickListener);
    }
}
