/*
 * Builds mine_list_item rows from MyFavoriteModel.ListBean: the item picture, its name, its add
 * date in the content slot, and a button labelled 删除 tied to the row position through the base
 * class's bindButton.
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
import com.zalvavan.todaystudy.model.MyFavoriteModel;
import com.zalvavan.todaystudy.utils.UIUtils;

import org.xutils.x;

/**
 * 我的收藏：每行可删除
 */
public class MyFavoriteAdapter extends BaseListAdapter<MyFavoriteModel.ListBean> {

    public MyFavoriteAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mine_list_item, parent, false);
        }
        MyFavoriteModel.ListBean item = getItem(position);
        // Unlike the fans and follow lists, this picture uses the square image options with
        // CENTER_CROP and rect_default rather than the circular avatar options; the address is the
        // server prefix plus the item's pic path.
        x.image().bind((ImageView) convertView.findViewById(R.id.user_icon), "http://www.studyapp.example" + item.getPic(),
                UIUtils.getImageOptions(ImageView.ScaleType.CENTER_CROP, R.drawable.rect_default));
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.content)).setText(item.getAddDate());
        TextView button = (TextView) convertView.findViewById(R.id.send_msg);
        button.setText("删除");
        bindButton(button, position);
        return convertView;
    }
}
