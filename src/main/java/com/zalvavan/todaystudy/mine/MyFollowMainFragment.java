/*
 * Builds a four-tab pager of followed items, where each tab is a MyFollowFragment told its
 * category through a "text_type" argument. It also keeps a login prompt in step with the
 * application's login state. After view injection, onViewCreated builds the pager, sets the
 * prompt's visibility, registers this fragment as a login listener and asks the application to
 * check login, and onDestroy removes the listener. The inherited app field supplies the login
 * state, and onLoginOrLogout refreshes the prompt whenever that state changes.
 */
package com.zalvavan.todaystudy.mine;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.TodayStudyApplication;
import com.zalvavan.todaystudy.basic.BaseFragment;
import com.zalvavan.todaystudy.basic.CommonFragmentAdapter;
import com.zalvavan.todaystudy.model.UserData;
import com.zalvavan.todaystudy.utils.DisallowParentTouchViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.my_follow_main_fragment)
public class MyFollowMainFragment extends BaseFragment implements View.OnClickListener, TodayStudyApplication.OnUserLoginListener {
    /**
     * Kept as fields and created only when null, so a second setupViewPager call reuses the
     * existing page fragments instead of creating new ones.
     */
    MyFollowFragment fragment1, fragment2, fragment3, fragment4;
    @ViewInject(R.id.tab_product_vp)
    DisallowParentTouchViewPager mViewPager;

    @ViewInject(R.id.tab_product_title)
    TabLayout tabLayout;
    @ViewInject(R.id.to_login)
    TextView to_login;
    /**
     * Tab titles, in the same order as the fragments list, since CommonFragmentAdapter pairs the
     * two by index.
     */
    private List<String> stringList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // The prompt is shown only while the user is not logged in: isLogining() false gives
        // VISIBLE, and true gives GONE.
        to_login.setVisibility(app.isLogining() ? View.GONE : View.VISIBLE);
        to_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.checkLogin(getActivity());
            }
        });
        // Paired with unregisterOnUserLoginListener in onDestroy, so this fragment receives login
        // changes for its whole lifetime.
        app.registerOnUserLoginListener(this);
        app.checkLogin(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        app.unregisterOnUserLoginListener(this);
    }

    private void initView() {
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        setupViewPager(mViewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        List<Fragment> fragments = new ArrayList<>();
        // Cleared first so that a repeated call does not append a second set of titles after the
        // first.
        stringList.clear();
        stringList.add("会员");
        stringList.add("视频");
        stringList.add("家教");
        stringList.add("学圈");
        if (fragment1==null){
            fragment1 = new MyFollowFragment();
            Bundle bundle=new Bundle();
            bundle.putSerializable("text_type", "user");
            fragment1.setArguments(bundle);
        }
        if (fragment2==null){
            fragment2 = new MyFollowFragment();
            Bundle bundle=new Bundle();
            bundle.putString("text_type","video");
            fragment2.setArguments(bundle);
        }
        if (fragment3==null){
            fragment3 = new MyFollowFragment();
            Bundle bundle=new Bundle();
            bundle.putString("text_type","fe");
            fragment3.setArguments(bundle);
        }
        if (fragment4==null){
            fragment4 = new MyFollowFragment();
            Bundle bundle=new Bundle();
            bundle.putString("text_type","article");
            fragment4.setArguments(bundle);
        }
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        fragments.add(fragment4);
        // Uses the child fragment manager because the pages are nested inside this fragment rather
        // than inside an activity.
        CommonFragmentAdapter adapter = new CommonFragmentAdapter(getChildFragmentManager(), fragments, stringList, viewPager.getId());
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Called after setAdapter so that the tabs are built from the adapter's titles.
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onLoginOrLogout(UserData userData) {
        // The null check skips the update if the injected view has not been set.
        if (to_login!=null){
            to_login.setVisibility(app.isLogining()?View.GONE:View.VISIBLE);
        }
    }
}
