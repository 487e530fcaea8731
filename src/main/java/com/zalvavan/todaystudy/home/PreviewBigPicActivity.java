/*
 * Full-screen pager for browsing image URLs passed in the intent. It starts at a given index and
 * shows a 1-based counter such as 2/5. PreviewBigPicAdapter builds the pages, and onPageSelected
 * keeps the counter and mCurrentLocation in step with swipes.
 */
package com.zalvavan.todaystudy.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.log.Log;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragmentActivity;
import com.evveno.widget.indicator.PhotoViewViewPager;

import java.util.List;

/**
 * 图片预览大图
 *
 */
public class PreviewBigPicActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

    private PhotoViewViewPager mPreviewViewPager;

    private PreviewBigPicAdapter mPreviewBigPicAdapter;

    private List<String> mImageUrlList;
    private int mCurrentLocation;
    private TextView priview_center_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_big_pic);

        init();

    }

    public void init() {
        Intent intent = getIntent();
        // The URL list extra is required, because it is logged and sized right away; the start
        // position defaults to 0.
        mImageUrlList = intent.getStringArrayListExtra("big_pic_url_list");
        mCurrentLocation = intent.getIntExtra("big_pic_current_position", 0);
        Log.i("PreviewBigPicActivity", mImageUrlList.toString());
        priview_center_tv = (TextView) findViewById(R.id.priview_center_tv);
        mPreviewViewPager = (PhotoViewViewPager) findViewById(R.id.view_pager_preview);
        mPreviewViewPager.setOnPageChangeListener(this);
        mPreviewBigPicAdapter = new PreviewBigPicAdapter(PreviewBigPicActivity.this, mImageUrlList);
        mPreviewViewPager.setAdapter(mPreviewBigPicAdapter);
        mPreviewViewPager.setCurrentItem(mCurrentLocation);
        // The counter is 1-based: position 0 in a list of 5 shows 1/5.
        priview_center_tv.setText((mCurrentLocation + 1) + "/" + mImageUrlList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mCurrentLocation = position;
        priview_center_tv.setText((position + 1) + "/" + mImageUrlList.size());
    }

    /**
     * Closes the screen unless it is already finishing.
     */
    public void back(View v) {
        if (!isFinishing()) {
            this.finish();
        }
    }
}
