package com.zalvavan.todaystudy.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.model.MyMsgsData;

import java.util.List;

/**
 * 我的消息：每行可回复发信人
 */
public class MyMsgsAdapter extends BaseAdapter {
    private Context mContext;
    private List<MyMsgsData.ListBean> list;
    private View.OnClickListener onClickListener;

    public MyMsgsAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setList(List<MyMsgsData.ListBean> list) {
        this.list = list;
    }

    public void addList(List<MyMsgsData.ListBean> list) {
        if (list != null) {
            this.list.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public MyMsgsData.ListBean getItem(int position) {
        return list == null || position >= list.size() ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sub_tutor_item, parent, false);
        }
        MyMsgsData.ListBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(item.getNickName());
        convertView.findViewById(R.id.title).setVisibility(View.GONE);
        ((TextView) convertView.findViewById(R.id.content)).setText(item.getContent());
        ((TextView) convertView.findViewById(R.id.date)).setText(item.getAddDate());
        TextView button = (TextView) convertView.findViewById(R.id.replay);
        button.setText("回复");
        button.setTag(position);
        button.setOnClickListener(onClickListener);
        return convertView;
    }
}
