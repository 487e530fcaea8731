/*
 * Hosts a tabbed pager with a single tab that shows the user's posts in a MyPostFragment. onCreate
 * calls initView, which limits offscreen pages and builds the pager through setupViewPager. The
 * TabLayout then takes its one tab title from the adapter.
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
import com.zalvavan.todaystudy.home.MyPost1Fragment;
import com.zalvavan.todaystudy.home.MyPostFragment;
import com.zalvavan.todaystudy.utils.DisallowParentTouchViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.my_follow_activity)
public class MyPostActivity extends BaseFragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.tab_product_vp)
    DisallowParentTouchViewPager mViewPager;

    @ViewInject(R.id.tab_product_title)
    TabLayout tabLayout;
    /**
     * Kept as fields and created only when null, so a repeated setup reuses the same instances.
     */
    MyPostFragment tutorDetail1Fragment;
    MyPost1Fragment videoListFragment1;
    private List<String> stringList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        setupViewPager(mViewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        List<Fragment> fragments = new ArrayList<>();
        // Cleared first so that a repeated call does not duplicate the title.
        stringList.clear();
        stringList.add("我的帖子");
        if (tutorDetail1Fragment==null){
            tutorDetail1Fragment=new MyPostFragment();
        }
        // Each call gives the fragment a new, empty arguments bundle.
        Bundle bundle=new Bundle();
        tutorDetail1Fragment.setArguments(bundle);
        if (videoListFragment1==null){
            videoListFragment1=new MyPost1Fragment();
        }
        Bundle bundle1=new Bundle();
        videoListFragment1.setArguments(bundle1);
        // Only this fragment is added, so the pager and the tab strip each have one page, with
        // titles and fragments matched by index.
        fragments.add(tutorDetail1Fragment);
        CommonFragmentAdapter adapter = new CommonFragmentAdapter(getSupportFragmentManager(),
                fragments, stringList, viewPager.getId());
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Called after setAdapter so that the tab is built from the adapter's title.
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }


}
