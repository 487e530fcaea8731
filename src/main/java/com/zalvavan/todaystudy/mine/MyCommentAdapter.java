/*
 * Turns each MyCommentData.ListBean from the base list adapter into a row of the simple_item
 * layout, filling its title, content and date text views.
 */
package com.zalvavan.todaystudy.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseListAdapter;
import com.zalvavan.todaystudy.model.MyCommentData;

/**
 * 我的评论
 */
public class MyCommentAdapter extends BaseListAdapter<MyCommentData.ListBean> {

    public MyCommentAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; every text view is overwritten below, so no text from an
        // earlier item is left behind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.simple_item, parent, false);
        }
        MyCommentData.ListBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.content)).setText(item.getContent());
        ((TextView) convertView.findViewById(R.id.date)).setText(item.getAddDate());
        return convertView;
    }
}
