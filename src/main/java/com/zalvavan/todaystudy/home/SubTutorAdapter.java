package com.zalvavan.todaystudy.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.model.Sub1TutorListData;

import java.util.List;

/**
 * 向我约课的：每行可回复约课人
 */
public class SubTutorAdapter extends BaseAdapter {
    private Context mContext;
    private List<Sub1TutorListData.ListBean> list;
    private View.OnClickListener onClickListener;

    public SubTutorAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setList(List<Sub1TutorListData.ListBean> list) {
        this.list = list;
    }

    public void addList(List<Sub1TutorListData.ListBean> list) {
        if (list != null) {
            this.list.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Sub1TutorListData.ListBean getItem(int position) {
        return list.get(position);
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
        Sub1TutorListData.ListBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(item.getNickName() + "  " + item.getAboutPhone());
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getName() + "  " + item.getFesGrade() + "  " + item.getFesStudyTime());
        ((TextView) convertView.findViewById(R.id.content)).setText(item.getAboutContent());
        ((TextView) convertView.findViewById(R.id.date)).setText(item.getAddDate());
        View replay = convertView.findViewById(R.id.replay);
        replay.setTag(position);
        replay.setOnClickListener(onClickListener);
        return convertView;
    }
}
