/*
 * Carousel adapter that creates one ImageView per slide and loads the slide's picture from the
 * server, center-cropped and with a placeholder. A tap opens CommonWebViewActivity with the
 * slide's url and name. Each view is added in instantiateItem, removed in destroyItem, and serves
 * as its own page key.
 */
package com.zalvavan.todaystudy.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.model.SlidesPictureModel;
import com.zalvavan.todaystudy.utils.UIUtils;
import com.zalvavan.todaystudy.web.CommonWebViewActivity;

import java.util.List;

import org.xutils.x;

/**
 * 首页轮播图：点击打开图片的链接
 */
public class HomePagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<SlidesPictureModel.Body> list;

    public HomePagerAdapter(Context mContext, List<SlidesPictureModel.Body> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // list must not be null. The adapter keeps the caller's list, so any change to it needs
        // notifyDataSetChanged.
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the same ImageView it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Final so that the click handler keeps this page's slide.
        final SlidesPictureModel.Body slide = list.get(position);
        ImageView image = new ImageView(mContext);
        x.image().bind(image, "http://www.app-host.example" + slide.pic,
                UIUtils.getImageOptions(ImageView.ScaleType.CENTER_CROP, R.drawable.rect_default));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                intent.putExtra("url_key", slide.url);
                intent.putExtra("share_title", slide.name);
                mContext.startActivity(intent);
            }
        });
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
