/*
 * Shows one video category: a header with its name, video count, play count and picture, two tabs
 * of video lists, and a follow toggle. getDetail loads the category by the intent id into
 * mVideoTypeInfoData, then starts getCount and getFollow side by side. getCount merges the counts
 * and only then calls initView, which builds the tabs and header and registers the follow click.
 * The follow button's label doubles as the follow state: updateFollow reads it to choose delete or
 * create, and on success calls getFollow again to refresh it.
 */
package com.zalvavan.todaystudy.video;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragmentActivity;
import com.zalvavan.todaystudy.basic.CommonFragmentAdapter;
import com.zalvavan.todaystudy.home.VideoListFragment;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.model.VideoTypeInfoData;
import com.zalvavan.todaystudy.utils.DisallowParentTouchViewPager;
import com.zalvavan.todaystudy.utils.NetWorkUtils;
import com.zalvavan.todaystudy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.video_type_detail_activity)
public class VideoTypeDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.tab_product_title)
    TabLayout tabLayout;

    @ViewInject(R.id.tab_product_vp)
    DisallowParentTouchViewPager mViewPager;//滑动页面

    @ViewInject(R.id.user_icon)
    ImageView user_icon;

    @ViewInject(R.id.type_2)
    TextView type_2;

    @ViewInject(R.id.video_count)
    TextView video_count;

    @ViewInject(R.id.video_play_count)
    TextView video_play_count;

    @ViewInject(R.id.follow)
    TextView follow;

    private List<String> stringList = new ArrayList<>();
    private VideoTypeInfoData mVideoTypeInfoData;


    VideoListFragment videoListFragment;
    VideoListFragment videoListFragment1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        // This is the level-3 category id that VideoTypeActivity passes when a child is tapped.
        String id = getIntent().getStringExtra("id");

        getDetail(id);
    }

    /**
     * Needs mVideoTypeInfoData already set by getDetail. initView is only called from this success
     * callback, so the screen is built after the counts are merged into the category.
     */
    private void getCount() {
        String sortCountUrl = "http://www.learning-app.example/getVideoSortCount.do";
        sortCountUrl += "?level=3";
        sortCountUrl += "&id=" + mVideoTypeInfoData.getId();

        NetWorkUtils.get(sortCountUrl, VideoTypeInfoData.class, new NetWorkUtils.ResultListener<VideoTypeInfoData>() {
            @Override
            public void onSuccess(VideoTypeInfoData result) {
                mVideoTypeInfoData.setCount(result.getCount());
                mVideoTypeInfoData.setCountRead(result.getCountRead());
                initView();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Registering the follow click here means onClick cannot fire before the category data exists.
     */
    private void initView() {
        mViewPager.setOffscreenPageLimit(1);//加载1页
        setupViewPager(mViewPager);
        follow.setOnClickListener(this);
        type_2.setText(mVideoTypeInfoData.getName());
        // The count is appended to a "video" suffix; for example, a count of 12 shows "12视频".
        video_count.setText(mVideoTypeInfoData.getCount()+"视频");
        video_play_count.setText(mVideoTypeInfoData.getCountRead()+"播放");
        // The picture path from the server is relative, so it is prefixed with the server base
        // before loading.
        x.image().bind(user_icon,"http://www.learning-app.example"+ mVideoTypeInfoData.getPic(), UIUtils.getImageOptions(ImageView.ScaleType.CENTER, R.drawable.rect_default));
    }

    private void setupViewPager(ViewPager viewPager) {
        List<Fragment> fragments = new ArrayList<>();
        // Clearing the titles keeps exactly two entries if this runs again; fragments are created
        // once and reused.
        stringList.clear();

        stringList.add("最新视频");
        stringList.add("精品视频");

        if (videoListFragment == null) {
            videoListFragment = new VideoListFragment();
        }
        if (videoListFragment1 == null) {
            videoListFragment1 = new VideoListFragment();
        }

        Bundle bundle = new Bundle();
        // Both tabs list the same sort_id and differ only in recommend_status: 0 for the "latest"
        // tab and 1 for the "featured" tab. This matches the title order above.
        bundle.putString("recommend_status", "0");
        bundle.putString("sort_id", mVideoTypeInfoData.getId());
        videoListFragment.setArguments(bundle);

        Bundle bundle1 = new Bundle();
        bundle1.putString("recommend_status", "1");
        bundle1.putString("sort_id", mVideoTypeInfoData.getId());
        videoListFragment1.setArguments(bundle1);

        fragments.add(videoListFragment);
        fragments.add(videoListFragment1);

        CommonFragmentAdapter adapter = new CommonFragmentAdapter(getSupportFragmentManager(), fragments, stringList, viewPager.getId());
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The tab layout takes its titles from the adapter's stringList, so titles and fragments
        // must stay in the same order.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void getDetail(String id) {
        String url = String.format("http://www.learning-app.example/getVideoSortInfo.do?id=%s",id);

        NetWorkUtils.get(url, VideoTypeInfoData.class, new NetWorkUtils.ResultListener<VideoTypeInfoData>() {
            @Override
            public void onSuccess(VideoTypeInfoData result) {
                // This is stored before getCount and getFollow, because both read the id from it.
                mVideoTypeInfoData = result;
                getCount();
                getFollow();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Asks the server whether the user follows this category. If the JSON is malformed or has no
     * "msg" key, the label is left unchanged.
     */
    private void getFollow() {
        String url = "http://www.learning-app.example/userAttentionStatus.do";

        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("textId", mVideoTypeInfoData.getId()));
        list.add(new KeyValuePair("textType", "video"));

        NetWorkUtils.post(url, list, String.class, new NetWorkUtils.ResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("msg");
                    // "yesfa" means the category is already followed
                    if (TextUtils.equals("yesfa", msg)) {
                        // The exact text "已关注" (followed) is what updateFollow compares against,
                        // so the two must stay identical.
                        follow.setText("已关注");
                    } else {
                        follow.setText("+关注");
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    private void updateFollow() {
        String url = "http://www.learning-app.example/userAttentionSubmit.do";

        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("textId", mVideoTypeInfoData.getId()));
        list.add(new KeyValuePair("textType", "video"));
        list.add(new KeyValuePair("textName", mVideoTypeInfoData.getName()));
        list.add(new KeyValuePair("textPicture", mVideoTypeInfoData.getPic()));

        // The current label picks the operation: if it reads followed, the follow is deleted; any
        // other text, including the initial layout text, creates one.
        if (TextUtils.equals("已关注", follow.getText().toString())) {
            list.add(new KeyValuePair("operateType", "delete"));
        } else {
            list.add(new KeyValuePair("operateType", "create"));
        }

        NetWorkUtils.post(url, list, String.class, new NetWorkUtils.ResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("msg");
                    // Only a "success" reply triggers getFollow, so the label is refreshed from
                    // the server rather than flipped locally.
                    if (TextUtils.equals("success", msg)) {
                        getFollow();
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The follow view is the only one registered with this listener, so other ids do nothing.
        switch (v.getId()){
            case R.id.follow:
                updateFollow();
                break;
        }
    }
}
