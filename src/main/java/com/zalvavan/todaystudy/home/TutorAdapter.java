/*
 * Rows of the tutor list. Each shows a round avatar loaded from the server, the user name, the
 * listing title, the grade, course and area, the hourly price range and the score.
 */
package com.zalvavan.todaystudy.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseListAdapter;
import com.zalvavan.todaystudy.model.TutorListModel;
import com.zalvavan.todaystudy.utils.UIUtils;

import org.xutils.x;

/**
 * 家教列表
 */
public class TutorAdapter extends BaseListAdapter<TutorListModel.ListBean> {

    public TutorAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused without a holder, so each bind looks up every view again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tutor_item, parent, false);
        }
        // The price shows as ¥50-80/时 for a range of 50 to 80, and the score gets a 分 suffix.
        TutorListModel.ListBean item = getItem(position);
        // The avatar path is appended to a fixed host and shown center-inside, with the launcher
        // icon as the placeholder until it loads.
        x.image().bind((ImageView) convertView.findViewById(R.id.user_icon), "http://www.edu-portal.example" + item.getHeadPortrait(),
                UIUtils.getCircleImageOptions(ImageView.ScaleType.CENTER_INSIDE, R.mipmap.ic_launcher));
        ((TextView) convertView.findViewById(R.id.name)).setText(item.getUserName());
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.subject)).setText(item.getGradeName() + item.getCourseName() + "  " + item.getAreaName());
        ((TextView) convertView.findViewById(R.id.price)).setText("¥" + item.getMinPrice() + "-" + item.getMaxPrice() + "/时");
        ((TextView) convertView.findViewById(R.id.starts_no)).setText(item.getScore() + "分");
        return convertView;
    }
}
