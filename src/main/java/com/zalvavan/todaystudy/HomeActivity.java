/*
 * Hosts the app's main screen: a bottom tab bar of four fragments, each with an icon and a Chinese
 * label. On creation it builds the tabs, then asks the server for system info and stores it on the
 * application object. It then tries a silent login with the phone and password saved in
 * preferences. Both network calls report back through listener callbacks and ignore errors, so a
 * failed request leaves the earlier state unchanged.
 */
package com.zalvavan.todaystudy;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.utils.JsonUtils;
import com.android.utils.StringUtils;
import com.zalvavan.todaystudy.basic.BaseFragmentActivity;
import com.zalvavan.todaystudy.config.UrlConfig;
import com.zalvavan.todaystudy.home.HomeFragment;
import com.zalvavan.todaystudy.mine.MineFragment;
import com.zalvavan.todaystudy.mine.MyFavriteFragment;
import com.zalvavan.todaystudy.mine.MyFollowMainFragment;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.model.SysInfo;
import com.zalvavan.todaystudy.model.UserData;
import com.zalvavan.todaystudy.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_home)
public class HomeActivity extends BaseFragmentActivity {

    @ViewInject(R.id.tabhost)
    private FragmentTabHost fTabHost;
    private FragmentManager mFragmentManager;

    /**
     * Indexed in step with mImages and mChars: tab i shows fragment i with icon i and label i.
     */
    private Class<?>[] fragments = {HomeFragment.class,
            MyFollowMainFragment.class,
            MyFavriteFragment.class,
            MineFragment.class};

    private int[] mImages = new int[]{
            R.drawable.tabs_home_select,
            R.drawable.tabs_attention_select,
            R.drawable.tabs_favorite_select,
            R.drawable.tabs_user_select
    };

    private String[] mChars = new String[]{
            "首页",
            "关注",
            "收藏",
            "我的"
    };
    /**
     * Steps run in this order: build the tabs first, then start the two network requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
        login();
    }

    private void login() {
        // Auto-login runs only when both a phone and a password are stored; otherwise the user
        // simply stays logged out.
        final String phone=mSharePreUtils.getPhone();
        String pwd=mSharePreUtils.getPWD();
        if(StringUtils.isBlank(phone)||StringUtils.isBlank(pwd))
            return;
        List<KeyValuePair> params=new ArrayList<KeyValuePair>();
        params.add(new KeyValuePair("phone",phone));
        params.add(new KeyValuePair("pwd",pwd));
        NetWorkUtils.post("https://www.studyhost.example/userLoginSubmit.do", params, String.class, new NetWorkUtils.ResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                UserData baseData= JsonUtils.parseObject(result,UserData.class);
                // The raw response, not the parsed object, is passed on, because the application
                // stores that string and rebuilds its user from it.
                if(baseData.isSuccess()){
                    TodayStudyApplication.getApp().onLoginSuccessful(result,phone,pwd);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }


    private void initView(){
        mFragmentManager = getSupportFragmentManager();

        // setup has to run before any addTab, since it gives the host the fragment manager and the
        // container tab fragments are placed into.
        fTabHost.setup(this, mFragmentManager, android.R.id.tabcontent);

        fTabHost.getTabWidget().setDividerDrawable(null);

        fTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
            @Override
            public void onTabChanged(String tabId) {
            }
        });

        // The count comes from fragments, so mImages and mChars need at least as many entries, or
        // getImageView throws for the missing index.
        int count = fragments.length;

        for(int i = 0; i < count; i ++){
            // The tab id is the index as a string, e.g. "0" for the first tab, which is the form
            // onTabChanged receives.
            TabHost.TabSpec tabSpec = fTabHost.newTabSpec(""+i).setIndicator(getImageView(i));
            fTabHost.addTab(tabSpec, fragments[i], null);
        }
        fTabHost.setCurrentTab(0);

    }

    private void initData(){
        NetWorkUtils.get(UrlConfig.GET_SYS_INFO, SysInfo.class, new NetWorkUtils.ResultListener<SysInfo>() {
            @Override
            public void onSuccess(SysInfo result) {
                TodayStudyApplication.getApp().setSysInfo(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    /**
     * Inflates a fresh indicator view per tab, so each tab owns its own image and text views.
     */
    private View getImageView(int pos){
        View view = getLayoutInflater().inflate(R.layout.view_tab_indicator, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.tab_iv_image);

        imageView.setImageResource(mImages[pos]);

        TextView textview = (TextView) view.findViewById(R.id.tab_tv);

        textview.setText(mChars[pos]);

        return view;
    }


}
