/*
 * Shows the user's follows in four swipeable tabs, one MyFollowFragment per type, with titles kept
 * in stringList in the same order as the fragments. onCreate calls initView, which sets the
 * pager's offscreen limit, builds the pages and then ties the TabLayout to the pager.
 */
package com.zalvavan.todaystudy.mine;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragmentActivity;
import com.zalvavan.todaystudy.basic.CommonFragmentAdapter;
import com.zalvavan.todaystudy.utils.DisallowParentTouchViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.my_follow_activity)
public class MyFollowActivity extends BaseFragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.tab_product_vp) DisallowParentTouchViewPager mViewPager; //分四个部分使用的Viewpager
    @ViewInject(R.id.tab_product_title) TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
    MyFollowFragment fragment1;
    MyFollowFragment fragment2;
    MyFollowFragment fragment3;
    MyFollowFragment fragment4;
    private List<String> stringList = new ArrayList<>();
    private void initView() {
        // Keeps one page on each side of the visible tab alive, so a neighbouring tab is not
        // rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(1);
        setupViewPager(mViewPager);
    }
    private void setupViewPager(ViewPager viewPager) {
        List<Fragment> fragments = new ArrayList<Fragment>();
        // Cleared first so a repeated setup does not add a second set of titles.
        stringList.clear();
        stringList.add("会员");
        stringList.add("视频");
        stringList.add("家教");
        stringList.add("学圈");
        // Each fragment is created only once and reused if setup runs again.
        if(fragment1==null) {
            fragment1 = new MyFollowFragment();
        }
        Bundle bundle = new Bundle();
        // Each fragment reads its text_type argument in initView to filter the server list and to
        // pick what a tap opens: user, video, fe or article, matching the four titles above.
        bundle.putSerializable("text_type","user");
        fragment1.setArguments(bundle);
        if(fragment2==null) {
            fragment2 = new MyFollowFragment();
        }
        Bundle bundle1 = new Bundle();
        bundle1.putString("text_type","video");
        fragment2.setArguments(bundle1);
        if(fragment3==null) {
            fragment3 = new MyFollowFragment();
        }
        Bundle bundle2 = new Bundle();
        bundle2.putString("text_type","fe");
        fragment3.setArguments(bundle2);
        if(fragment4==null) {
            fragment4 = new MyFollowFragment();
        }
        Bundle bundle3 = new Bundle();
        bundle3.putString("text_type","article");
        fragment4.setArguments(bundle3);

        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        fragments.add(fragment4);

        // The fragments and the title list are passed together, in matching order.
        CommonFragmentAdapter adapter = new CommonFragmentAdapter(getSupportFragmentManager(),
                fragments,stringList,viewPager.getId());
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Called after the adapter is set, because the tabs are built from the pager's adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }




}
