/*
 * Grid adapter for a post's picture paths. Each cell loads the server picture at that path,
 * center-cropped and with a placeholder. A null array gives no cells.
 */
package com.zalvavan.todaystudy.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.utils.UIUtils;

import org.xutils.x;

/**
 * 帖子列表里的多图九宫格
 */
public class ImageGridAdapter extends BaseAdapter {
    private Context mContext;
    private String[] pics;

    public ImageGridAdapter(Context mContext, String[] pics) {
        this.mContext = mContext;
        this.pics = pics;
    }

    @Override
    public int getCount() {
        return pics == null ? 0 : pics.length;
    }

    @Override
    public String getItem(int position) {
        // There is no null check here, since getCount returns 0 for a null array and this is only
        // reached with a real one.
        return pics[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.big_image_item_grid, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.item_grid_image);
        // Each cell is a quarter of the screen width tall; for example, a 1080 px wide screen
        // gives 270 px. The height is set on every bind, reused cells included.
        image.getLayoutParams().height = mContext.getResources().getDisplayMetrics().widthPixels / 4;
        x.image().bind(image, "http://www.study-portal.example" + getItem(position),
                UIUtils.getImageOptions(ImageView.ScaleType.CENTER_CROP, R.drawable.rect_default));
        return convertView;
    }
}
