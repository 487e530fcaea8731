/*
 * Shows each MyMsgsData.ListBean in a sub_tutor_item row: the sender's nickname, the message text
 * and its date, with a button labelled 回复 whose position goes to the base class's bindButton.
 */
package com.zalvavan.todaystudy.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseListAdapter;
import com.zalvavan.todaystudy.model.MyMsgsData;

/**
 * 我的消息：每行可回复发信人
 */
public class MyMsgsAdapter extends BaseListAdapter<MyMsgsData.ListBean> {

    public MyMsgsAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sub_tutor_item, parent, false);
        }
        MyMsgsData.ListBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(item.getNickName());
        // The item has no title field, so the layout's title line is hidden; it is hidden on every
        // call, so recycled rows never show stale title text.
        convertView.findViewById(R.id.title).setVisibility(View.GONE);
        ((TextView) convertView.findViewById(R.id.content)).setText(item.getContent());
        ((TextView) convertView.findViewById(R.id.date)).setText(item.getAddDate());
        TextView button = (TextView) convertView.findViewById(R.id.replay);
        button.setText("回复");
        bindButton(button, position);
        return convertView;
    }
}
