package com.zalvavan.todaystudy.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.model.MyReplyArticleListData;

import java.util.List;

/**
 * 我回复过的帖子
 */
public class MyPost1Adapter extends BaseAdapter {
    private Context mContext;
    private List<MyReplyArticleListData.ListBean> list;

    public MyPost1Adapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setList(List<MyReplyArticleListData.ListBean> list) {
        this.list = list;
    }

    public void addList(List<MyReplyArticleListData.ListBean> list) {
        if (list != null) {
            this.list.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public MyReplyArticleListData.ListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.simple_item, parent, false);
        }
        MyReplyArticleListData.ListBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getName());
        convertView.findViewById(R.id.content).setVisibility(View.GONE);
        ((TextView) convertView.findViewById(R.id.date)).setText(item.getAddDate());
        return convertView;
    }
}
