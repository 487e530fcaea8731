/*
 * Home fragment that pages five child fragments under a TabLayout labelled from stringList. The
 * search bar opens SearchActivity with the current page index as current_tab. Labels and fragments
 * are added in the same order because CommonFragmentAdapter pairs them by index.
 */
package com.zalvavan.todaystudy.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragment;
import com.zalvavan.todaystudy.basic.CommonFragmentAdapter;
import com.zalvavan.todaystudy.utils.DisallowParentTouchViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页：推荐、资讯、帖子、家教、视频五个列表（顺序同 SearchActivity 的 current_tab），搜索框按当前列表搜索
 */
@ContentView(R.layout.home_fragment)
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.tab_product_vp)
    DisallowParentTouchViewPager mViewPager;
    @ViewInject(R.id.tab_product_title)
    TabLayout tabLayout;
    @ViewInject(R.id.search_bar)
    TextView search_bar;
    private List<String> stringList = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        setupViewPager();
        search_bar.setOnClickListener(this);
    }

    private void setupViewPager() {
        List<Fragment> fragments = new ArrayList<>();
        // Cleared first, so a rebuilt view does not add a second set of titles to the field that
        // outlives it.
        stringList.clear();
        stringList.add("推荐");
        stringList.add("资讯");
        stringList.add("帖子");
        stringList.add("家教");
        stringList.add("视频");
        fragments.add(new RecommendFragment());
        fragments.add(new HotFragment());
        PostFragment postFragment = new PostFragment();
        postFragment.setArguments(new Bundle());
        fragments.add(postFragment);
        fragments.add(new TutorFragment());
        fragments.add(new VideoListFragment());
        // Uses the child fragment manager because the pages belong to this fragment, not to the
        // activity.
        CommonFragmentAdapter adapter = new CommonFragmentAdapter(getChildFragmentManager(), fragments, stringList, mViewPager.getId());
        mViewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Comes after setAdapter, because setupWithViewPager builds its tabs from the adapter's
        // page titles.
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_bar) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            // The page index runs from 0 to 4 in the order of stringList.
            intent.putExtra("current_tab", mViewPager.getCurrentItem());
            startActivity(intent);
        }
    }
}
