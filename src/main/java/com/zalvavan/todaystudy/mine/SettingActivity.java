/*
 * Settings screen with four rows that each open another screen, plus a logout action in the
 * top-right corner. initView wires the click handlers once. onResume reloads the cached user info
 * each time the screen becomes visible, so the personal-information row forwards current data.
 * Every exit through finish reports RESULT_OK to the caller.
 */
package com.zalvavan.todaystudy.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.TodayStudyApplication;
import com.zalvavan.todaystudy.basic.BaseFragmentActivity;
import com.zalvavan.todaystudy.model.UserInfoData;
import com.zalvavan.todaystudy.user.ChangePWActivity;
import com.zalvavan.todaystudy.user.ChangePhoneActivity;
import com.zalvavan.todaystudy.user.PersonInformationActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置界面
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.setting_peron_rl)
    RelativeLayout setting_peron_rl;//个人信息

    @ViewInject(R.id.setting_changepw_rl)
    RelativeLayout setting_changepw_rl;//修改密码

    @ViewInject(R.id.setting_authentication_rl)
    RelativeLayout setting_authentication_rl;//认证

    @ViewInject(R.id.setting_change_phone_rl)
    RelativeLayout setting_change_phone_rl;//修改手机号码

    @ViewInject(R.id.top_right)
    TextView top_right;
    UserInfoData userInfoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        // Login state is read once, when the screen is created. Logging in or out elsewhere does
        // not change this visibility until the activity is recreated.
        if (app.isLogining()) {
            top_right.setVisibility(View.VISIBLE);
            top_right.setOnClickListener(this);
        } else {
            top_right.setVisibility(View.GONE);
        }
        setting_peron_rl.setOnClickListener(this);
        setting_authentication_rl.setOnClickListener(this);
        setting_change_phone_rl.setOnClickListener(this);
        setting_changepw_rl.setOnClickListener(this);
    }

    private void initData() {


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each resume, so edits made in the screens opened from here are visible when
        // the user returns.
        userInfoData = app.getUserInfoData();
    }


    @Override
    public void finish() {
        // The result must be set before super.finish to reach the caller. Back presses and logout
        // both return RESULT_OK.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.top_right:
                // The app logs out first, then shows a toast and closes the screen, which also
                // sends RESULT_OK.
                TodayStudyApplication.getApp().OnLoginOut();
                Toast.makeText(this, "登出成功", Toast.LENGTH_LONG).show();
                finish();
                break;
            case R.id.setting_peron_rl:
                // Only this row is gated by checkLogin. It forwards userInfoData under
                // "user_info", which may be null if the app holds no user info.
                if (app.checkLogin(this)) {
                    Intent intent = new Intent(SettingActivity.this, PersonInformationActivity.class);
                    intent.putExtra("user_info", userInfoData);
                    startActivity(intent);
                }
                break;
            // The authentication, password and phone rows open their screens directly, with no
            // login check here.
            case R.id.setting_authentication_rl:
                startActivity(new Intent(SettingActivity.this, AuthenticationActivity.class));
                break;
            case R.id.setting_changepw_rl:
                startActivity(new Intent(SettingActivity.this, ChangePWActivity.class));
                break;
            case R.id.setting_change_phone_rl:
                startActivity(new Intent(this, ChangePhoneActivity.class));
                break;
        }
    }
}
