package com.zalvavan.todaystudy.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.model.SuTutorData;

import java.util.List;

/**
 * 我约过的家教
 */
public class MySuTutorAdapter extends BaseAdapter {
    private Context mContext;
    private List<SuTutorData.ListBean> list;

    public MySuTutorAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setList(List<SuTutorData.ListBean> list) {
        this.list = list;
    }

    public void addList(List<SuTutorData.ListBean> list) {
        if (list != null) {
            this.list.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public SuTutorData.ListBean getItem(int position) {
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
        SuTutorData.ListBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getName() + "  " + item.getUserName());
        ((TextView) convertView.findViewById(R.id.content)).setText(item.getAboutContent());
        ((TextView) convertView.findViewById(R.id.date)).setText(item.getAddDate());
        return convertView;
    }
}
