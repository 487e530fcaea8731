/*
 * Lists MyReplyArticleListData.ListBean entries in simple_item rows, showing each post's name and
 * add date.
 */
package com.zalvavan.todaystudy.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseListAdapter;
import com.zalvavan.todaystudy.model.MyReplyArticleListData;

/**
 * 我回复过的帖子
 */
public class MyPost1Adapter extends BaseListAdapter<MyReplyArticleListData.ListBean> {

    public MyPost1Adapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.simple_item, parent, false);
        }
        MyReplyArticleListData.ListBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getName());
        // The item carries no body text, so the content line is hidden; doing it on every call
        // keeps recycled rows alike. The articleId field is not shown in the row.
        convertView.findViewById(R.id.content).setVisibility(View.GONE);
        ((TextView) convertView.findViewById(R.id.date)).setText(item.getAddDate());
        return convertView;
    }
}
