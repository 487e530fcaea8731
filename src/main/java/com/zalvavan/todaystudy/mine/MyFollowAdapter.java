/*
 * Builds mine_list_item rows from MyFollowModel.ListBean with a round picture from textPicture,
 * textName as the title, and a button labelled 取消关注 that is passed with its position to
 * bindButton.
 */
package com.zalvavan.todaystudy.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseListAdapter;
import com.zalvavan.todaystudy.model.MyFollowModel;
import com.zalvavan.todaystudy.utils.UIUtils;

import org.xutils.x;

/**
 * 我的关注：每行可取消关注
 */
public class MyFollowAdapter extends BaseListAdapter<MyFollowModel.ListBean> {

    public MyFollowAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mine_list_item, parent, false);
        }
        MyFollowModel.ListBean item = getItem(position);
        x.image().bind((ImageView) convertView.findViewById(R.id.user_icon), "http://www.studyapp.example" + item.getTextPicture(),
                UIUtils.getCircleImageOptions(ImageView.ScaleType.CENTER_INSIDE, R.mipmap.ic_launcher));
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getTextName());
        // A followed item has no field for the layout's content line, so it is hidden; each call
        // hides it, so rows recycled within this list all look the same.
        convertView.findViewById(R.id.content).setVisibility(View.GONE);
        TextView button = (TextView) convertView.findViewById(R.id.send_msg);
        button.setText("取消关注");
        bindButton(button, position);
        return convertView;
    }
}
