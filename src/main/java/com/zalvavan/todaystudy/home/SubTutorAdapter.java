/*
 * Rows for course requests made to the user. Each shows the requester's nickname and phone, the
 * request's name, grade and study time, its text and date, and a reply button.
 */
package com.zalvavan.todaystudy.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseListAdapter;
import com.zalvavan.todaystudy.model.Sub1TutorListData;

/**
 * 向我约课的：每行可回复约课人
 */
public class SubTutorAdapter extends BaseListAdapter<Sub1TutorListData.ListBean> {

    public SubTutorAdapter(Context mContext) {
        super(mContext);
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
        // The reply button gets its row position and the listener set through setOnClickListener,
        // so the screen handles replies in one place. With no listener set, taps do nothing.
        bindButton(replay, position);
        return convertView;
    }
}
