/*
 * Builds rows of mine_list_item from MyFansModel.ListBean: a round avatar loaded through xUtils,
 * the nickname and signature as text, and a button labelled 私信 whose row position is passed to the
 * base class's bindButton.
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
import com.zalvavan.todaystudy.model.MyFansModel;
import com.zalvavan.todaystudy.utils.UIUtils;

import org.xutils.x;

/**
 * 我的粉丝：每行可给粉丝发私信
 */
public class MyFansAdapter extends BaseListAdapter<MyFansModel.ListBean> {

    public MyFansAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mine_list_item, parent, false);
        }
        MyFansModel.ListBean item = getItem(position);
        // The avatar address is the fixed server prefix plus the item's headPortrait path; if that
        // path is null, Java string joining appends the text null. R.mipmap.ic_launcher is handed
        // to the circular options helper along with CENTER_INSIDE scaling.
        x.image().bind((ImageView) convertView.findViewById(R.id.user_icon), "http://www.studyapp.example" + item.getHeadPortrait(),
                UIUtils.getCircleImageOptions(ImageView.ScaleType.CENTER_INSIDE, R.mipmap.ic_launcher));
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getNickName());
        ((TextView) convertView.findViewById(R.id.content)).setText(item.getSignature());
        TextView button = (TextView) convertView.findViewById(R.id.send_msg);
        button.setText("私信");
        bindButton(button, position);
        return convertView;
    }
}
