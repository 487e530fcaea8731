/*
 * Fills post_type_item rows from ArticleSortData.ListBean: name, description, and a square picture
 * loaded with xUtils.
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
import com.zalvavan.todaystudy.model.ArticleSortData;
import com.zalvavan.todaystudy.utils.UIUtils;

import org.xutils.x;

/**
 * 帖子二级分类
 */
public class PostTypeAdapter extends BaseListAdapter<ArticleSortData.ListBean> {

    public PostTypeAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.post_type_item, parent, false);
        }
        // The item is read once per call and every view in the row is set from it, so recycled
        // rows show no leftover values.
        ArticleSortData.ListBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.content)).setText(item.getDescription());
        // This picture address uses a different server prefix from the mine list adapters, joined
        // to the item's pic path; CENTER_CROP scaling and rect_default go to the square image
        // options.
        x.image().bind((ImageView) convertView.findViewById(R.id.icon), "http://www.app-server.example" + item.getPic(),
                UIUtils.getImageOptions(ImageView.ScaleType.CENTER_CROP, R.drawable.rect_default));
        return convertView;
    }
}
