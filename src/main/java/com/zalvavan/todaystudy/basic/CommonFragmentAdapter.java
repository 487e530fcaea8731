/*
 * Pages a fixed list of fragments through a FragmentPagerAdapter and reads each tab title from a
 * parallel list at the same index.
 */
package com.zalvavan.todaystudy.basic;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 通用的 Fragment 页面适配器，fragments 与 titles 按下标一一对应（配合 TabLayout 使用）。
 */
public class CommonFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;
    private final List<String> mTitles;

    /**
     * @param viewPagerId 所在 ViewPager 的 id；FragmentPagerAdapter 已按容器 id 给 Fragment 打 tag，这里不再使用
     */
    public CommonFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles,
                                 int viewPagerId) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public int getCount() {
        // The page count follows the fragment list only; the title list never limits it.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null title list, or one shorter than the fragment list, gives that tab a null title
        // instead of throwing.
        if (mTitles == null || position < 0 || position >= mTitles.size()) {
            return null;
        }
        return mTitles.get(position);
    }
}
