/*
 * Shows a two-tab pager and an add button. The first tab holds a MyTutorFragment and the second a
 * MyTutor1Fragment. onCreate calls initView, which wires the button and builds the pager once.
 * Tapping the button opens AddTutorActivity in create or modify mode for a qualifying user, chosen
 * by whether the first fragment's adapter holds any entries. Any other user is sent to
 * AuthenticationActivity.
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
import android.widget.Toast;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragmentActivity;
import com.zalvavan.todaystudy.basic.CommonFragmentAdapter;
import com.zalvavan.todaystudy.home.MyTutor1Fragment;
import com.zalvavan.todaystudy.home.MyTutorFragment;
import com.zalvavan.todaystudy.utils.DisallowParentTouchViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.my_tutor_activity)
public class MyTutorActivity extends BaseFragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.tab_product_title)
    TabLayout tabLayout;
    @ViewInject(R.id.tab_product_vp)
    DisallowParentTouchViewPager mViewPager;
    private List<String> stringList = new ArrayList<>();
    @ViewInject(R.id.add_post)
    private ImageView add_post;

    MyTutorFragment tutorDetail1Fragment;
    MyTutor1Fragment videoListFragment1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        add_post.setOnClickListener(this);
        mViewPager.setOffscreenPageLimit(1); // 缓存页面数 默认值是1
        setupViewPager(mViewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        List<Fragment> fragments = new ArrayList<>();
        // Cleared first so that a repeated call leaves exactly two titles, matching the two
        // fragments added below by index.
        stringList.clear();
        stringList.add("我的家教");
        stringList.add("向我约课的");
        // An existing fragment instance is reused; only a null field creates a new one.
        if (tutorDetail1Fragment == null) {
            tutorDetail1Fragment = new MyTutorFragment();
        }
        Bundle bundle = new Bundle();
        tutorDetail1Fragment.setArguments(bundle);
        if (videoListFragment1 == null) {
            videoListFragment1 = new MyTutor1Fragment();
        }
        Bundle bundle1 = new Bundle();
        videoListFragment1.setArguments(bundle1);
        
        fragments.add(tutorDetail1Fragment);
        fragments.add(videoListFragment1);

        // Titles and fragments are paired by position, so both lists must keep the same order and
        // length.
        CommonFragmentAdapter adapter = new CommonFragmentAdapter(getSupportFragmentManager(), fragments, stringList, viewPager.getId());
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The tabs are built from the pager's current adapter, so the adapter has to be set before
        // this call.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_post:
                // TextUtils.equals tolerates a null user type, so only "teacher" or
                // "undergraduate" pass. Missing user info or any other type falls to the else
                // branch.
                if (app.getUserInfoData() != null && (TextUtils.equals(app.getUserInfoData().getUserType(), "teacher") || TextUtils.equals(app.getUserInfoData().getUserType(), "undergraduate"))) {
                    Intent intent = new Intent(MyTutorActivity.this, AddTutorActivity.class);
                    // This reads the first fragment's adapter, which must exist by the time the
                    // button is tapped. An empty adapter means create mode, started for a result
                    // with request code 123. Otherwise modify mode is started plainly, with the id
                    // of item 0.
                    if (tutorDetail1Fragment.adapter.getCount() == 0) {
                        intent.putExtra("operateType", "create");
                        startActivityForResult(intent, 123);
                    } else {
                        intent.putExtra("id", tutorDetail1Fragment.adapter.getItem(0).getId());
                        intent.putExtra("operateType", "modify");
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(this, "请你先认证", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(MyTutorActivity.this, AuthenticationActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
}
