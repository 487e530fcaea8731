/*
 * Shows another user's profile for the id passed in the "id" intent extra. onCreate stores that
 * id, builds a pager in which each fragment receives the same id in its arguments, and then
 * requests the user's info. Fields such as name, avatar, signature and authentication state are
 * filled in by updateView, which runs only when that request succeeds. Failures are ignored, so
 * the header keeps its layout defaults. Tapping the avatar, once data has arrived, opens
 * PreviewBigPicActivity with a one-entry picture list.
 */
package com.zalvavan.todaystudy.mine;

import android.content.Intent;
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
import com.zalvavan.todaystudy.home.MyPost1Fragment;
import com.zalvavan.todaystudy.home.MyPostFragment;
import com.zalvavan.todaystudy.home.PreviewBigPicActivity;
import com.zalvavan.todaystudy.model.UserInfoData;
import com.zalvavan.todaystudy.utils.DisallowParentTouchViewPager;
import com.zalvavan.todaystudy.utils.NetWorkUtils;
import com.zalvavan.todaystudy.utils.UIUtils;
import com.evveno.widget.imageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.other_person_activity)
public class OtherPersonActivity extends BaseFragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.tab_product_title)
    TabLayout tabLayout;
    @ViewInject(R.id.tab_product_vp)
    DisallowParentTouchViewPager mViewPager;
    private List<String> stringList = new ArrayList<>();

    @ViewInject(R.id.user_icon)
    CircleImageView user_icon;
    @ViewInject(R.id.authentication_icon)
    ImageView authentication_icon;
    @ViewInject(R.id.authentication)
    TextView authentication;
    @ViewInject(R.id.mine_name)
    TextView mine_name;
    @ViewInject(R.id.mine_sign)
    TextView mine_sign;

    MyPostFragment postFragment;
    MyPost1Fragment replyFragment;
    MyCommentFragment commentFragment;
    String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is absent, the "" default is replaced by null. String.format then writes
        // the text "null" into the query.
        id = getIntent().getStringExtra("id");
        initView();
        getUserInfo();
    }

    private void getUserInfo() {
        // The id is substituted unchanged as the uId query parameter.
        String url  = String.format("http://www.studyhost.example/getUserSimpleInfo.do?uId=%s", id);
        // The response is parsed into UserInfoData, and success hands it straight to updateView.
        NetWorkUtils.get(url, UserInfoData.class, new NetWorkUtils.ResultListener<UserInfoData>() {
            @Override
            public void onSuccess(final UserInfoData result) {
                updateView(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    private void updateView(final UserInfoData result) {
        // The avatar listener is attached only here, so taps before the user info arrives do
        // nothing in this class.
        user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OtherPersonActivity.this, PreviewBigPicActivity.class);
                ArrayList<String> list = new ArrayList<String>();
                // The preview receives the head portrait value exactly as returned, as the only
                // list entry, opened at position 0.
                list.add(result.getHeadPortrait());
                intent.putStringArrayListExtra("big_pic_url_list", list);
                intent.putExtra("big_pic_current_position", 0);
                startActivity(intent);
            }
        });
        mine_name.setText(result.getNickName());
        // An apply status of exactly "1" clears the label. Any other value, including null, shows
        // the "未认证" text.
        authentication.setText(TextUtils.equals(result.getApplyStatus(), "1") ? "" : "未认证");
        // The site host is prepended to the returned portrait path, and R.drawable.mine_add_n is
        // handed to the circle image options.
        x.image().bind(user_icon, "http://www.studyhost.example" + result.getHeadPortrait(), UIUtils.getCircleImageOptions(ImageView.ScaleType.CENTER_INSIDE, R.drawable.mine_add_n));
        mine_sign.setText(result.getSignature());
        // The badge appears only for status "1". Otherwise it is GONE, so it takes no space in the
        // layout.
        if (TextUtils.equals(result.getApplyStatus(), "1")) {
            x.image().bind(authentication_icon, "http://www.studyhost.example" + result.getIdentificationPic());
            authentication_icon.setVisibility(View.VISIBLE);
        } else {
            authentication_icon.setVisibility(View.GONE);
        }

    }

    private void initView() {


        mViewPager.setOffscreenPageLimit(1); // 缓存页面数 默认值是1
        setupViewPager(mViewPager);
    }


    private void setupViewPager(ViewPager viewPager) {
        List<Fragment> fragments = new ArrayList<>();
        // Cleared so that rebuilding yields exactly two titles in the same order as the fragments
        // list.
        stringList.clear();
        stringList.add("他的帖子");
        stringList.add("他的评论");
        if (postFragment == null) {
            postFragment = new MyPostFragment();
        }
        Bundle bundle = new Bundle();
        // A String is Serializable, so the id can be stored this way. The fragments read it back
        // under the key "id".
        bundle.putSerializable("id", id);
        postFragment.setArguments(bundle);
        if (replyFragment == null) {
            replyFragment = new MyPost1Fragment();
        }
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("id", id);
        replyFragment.setArguments(bundle1);
        if (commentFragment == null) {
            commentFragment = new MyCommentFragment();
        }
        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("id", id);
        commentFragment.setArguments(bundle2);
        // The pager shows postFragment then commentFragment, matching the titles "他的帖子" and
        // "他的评论" in that order.
        fragments.add(postFragment);
        fragments.add(commentFragment);

        // The adapter takes fragments and titles as parallel lists matched by index.
        CommonFragmentAdapter adapter = new CommonFragmentAdapter(getSupportFragmentManager(), fragments, stringList, viewPager.getId());
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Tabs are generated from the adapter just set, so this must follow setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
