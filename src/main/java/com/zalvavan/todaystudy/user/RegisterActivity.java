/*
 * Handles sign-up with a phone number, an SMS code and a password typed twice. Tapping the code
 * button starts a code request and, at the same moment, a one-second countdown driven by mHandler;
 * a successful request records the phone in smsPhone. Tapping the top-right button checks each
 * field in turn, and only when all checks pass does register() post the form. A successful post
 * hands the raw response to the application's login handler, saves the phone and closes the
 * screen; a known failure code shows a matching toast.
 */
package com.zalvavan.todaystudy.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.utils.JsonUtils;
import com.android.utils.StringUtils;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.TodayStudyApplication;
import com.zalvavan.todaystudy.basic.BaseFragmentActivity;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.model.UserData;
import com.zalvavan.todaystudy.utils.NetWorkUtils;
import com.zalvavan.todaystudy.web.CommonWebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils annotations name the layout for this screen and the view id that each field below is
 * bound to.
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseFragmentActivity implements  View.OnClickListener {
    @ViewInject(R.id.tabhost)
    private FragmentTabHost fTabHost;
    @ViewInject(R.id.top_right)
    private TextView top_right;
    @ViewInject(R.id.register_ver_tv)
    private TextView register_ver_tv;
    @ViewInject(R.id.agreement)
    private TextView agreement;
    @ViewInject(R.id.login_uersname_edit)
    private EditText login_uersname_edit;
    @ViewInject(R.id.login_password_edit)
    private EditText login_password_edit;
    @ViewInject(R.id.login_uersname_edit1)
    private EditText login_uersname_edit1;
    @ViewInject(R.id.login_password_edit1)
    private EditText login_password_edit1;

    /**
     * Stays empty until a code request succeeds; the submit check only tests that it is non-blank,
     * so one successful request in this activity's life is enough to pass that check.
     */
    private String smsPhone = "";

    /**
     * Seconds left on the resend countdown; the handler shows this value and then decrements it.
     */
    int mCurrentIndex = 60;
    /**
     * Each message while the count is above zero shows the count on the button, locks the button
     * and the phone field, decrements the count and schedules the next tick one second later.
     * Trace: the first tick shows 60 and leaves 59; the tick that shows 1 leaves 0; the next tick,
     * about 60 s after the tap, unlocks the views and resets the count to 60.
     */
    public Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mCurrentIndex==0){
                mCurrentIndex=60;
                register_ver_tv.setEnabled(true);
                login_password_edit.setEnabled(true);
                register_ver_tv.setText("获取验证码");
                login_uersname_edit.setEnabled(true);
            }else{
                login_uersname_edit.setEnabled(false);
                // Removing pending ticks before queuing the next keeps a single tick chain, so the
                // count never drops two steps in one second.
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0,1000);
                register_ver_tv.setText(mCurrentIndex+"秒后获取");
                register_ver_tv.setEnabled(false);
                mCurrentIndex--;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }
    private void initView() {
        register_ver_tv.setOnClickListener(this);
        top_right.setOnClickListener(this);
        agreement.setOnClickListener(this);
    }
    private void initData() {

    }
    /**
     * The phone field is sent as phone, the repeat-password field as pwd and the code field as
     * code. These values are read again when the reply arrives, not captured now.
     */
    private void register(){
        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("phone", login_uersname_edit.getText().toString()));
        list.add(new KeyValuePair("pwd", login_password_edit1.getText().toString()));
        list.add(new KeyValuePair("code", login_password_edit.getText().toString()));
        NetWorkUtils.post("https://www.studyportal.example/userRegisterSubmit.do", list, String.class, new NetWorkUtils.ResultListener<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onSuccess(String result) {
                // On success, the raw JSON plus the phone and password go to the application's
                // login handler, so the new account is signed in before this screen finishes.
                UserData userData = JsonUtils.parseObject(result, UserData.class);
                if (userData.isSuccess()) {
                    TodayStudyApplication.getApp().onLoginSuccessful(result, login_uersname_edit.getText().toString(),
                            login_password_edit1.getText().toString());
                    mSharePreUtils.setPhone(login_uersname_edit.getText().toString());
                    Toast.makeText(RegisterActivity.this,"注册成功",Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // Only these three failure codes produce a message; any other failure leaves
                    // the screen unchanged and silent.
                    if(TextUtils.equals(userData.getMsg(),"existUser")){
                        Toast.makeText(RegisterActivity.this,"平台已有该手机帐号",Toast.LENGTH_LONG).show();
                    }else if(TextUtils.equals(userData.getMsg(),"noCode")){
                        Toast.makeText(RegisterActivity.this,"验证码有误",Toast.LENGTH_SHORT).show();
                    }else if(TextUtils.equals(userData.getMsg(),"timeCode")){
                        Toast.makeText(RegisterActivity.this,"验证码 超时，有效时间 15 分钟",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * The phone is captured when the request is made, so the callback records the number the code
     * was sent to, even if the field has changed since. operateType noPhone marks this as a
     * request for a number with no account yet.
     */
    private void getSmsCode(){
        final String phone = login_uersname_edit.getText().toString();
        String url = String.format("https://www.studyportal.example/getSmsCode.do?phone=%s&operateType=%s",
                phone,"noPhone");
        NetWorkUtils.get(url, UserData.class, new NetWorkUtils.ResultListener<UserData>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onSuccess(UserData result) {
                if (result.isSuccess()) {
                    // 验证码只发到手机，注册时由服务器核对；这里记下收码的手机号
                    smsPhone = phone;
                }else{
                    // Known server rejections: too many requests for the day, a repeat within 60
                    // seconds, an existing account or no account.
                    if(TextUtils.equals("getError",result.getMsg())){
                        Toast.makeText(RegisterActivity.this,"当日IP或电话号获取获取验证码超过20次",Toast.LENGTH_LONG).show();
                    }else if(TextUtils.equals("timeError",result.getMsg())){
                        Toast.makeText(RegisterActivity.this,"60 秒内已获取过验证码",Toast.LENGTH_LONG).show();
                    }else if(TextUtils.equals("existUser",result.getMsg())){
                        Toast.makeText(RegisterActivity.this,"平台已有该手机帐号",Toast.LENGTH_LONG).show();
                    }else if(TextUtils.equals("noUser",result.getMsg())){
                        Toast.makeText(RegisterActivity.this,"平台无该手机帐号",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register_ver_tv:
                String userName1 = login_uersname_edit.getText().toString();
                if (StringUtils.isBlank(userName1)) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    //验证手机号是否正确
                    if (StringUtils.isMobileNumber(userName1)) {
                            // The countdown and the sent toast start as soon as the request is
                            // issued, whatever the server later replies.
                            getSmsCode();
                            mHandler.removeMessages(0);
                            mHandler.sendEmptyMessage(0);
                            Toast.makeText(this,"验证码已发送到你的手机,请注意查收！",Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.top_right:

                // The field named login_uersname_edit1 holds the password and login_password_edit1
                // holds its repeat.
                String userName = login_uersname_edit.getText().toString();
                String code = login_password_edit.getText().toString();
                String password = login_uersname_edit1.getText().toString();
                String passwordRepeat = login_password_edit1.getText().toString();
                // Checks run in this order: phone present, phone format, password present, a code
                // already requested, code present, the two passwords equal. The first failure
                // shows its toast and stops.
                if (StringUtils.isBlank(userName)) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    //验证手机号是否正确
                    if (StringUtils.isMobileNumber(userName)) {
                        if(StringUtils.isBlank(password)){
                            Toast.makeText(this, "请输入账号密码", Toast.LENGTH_SHORT).show();
                        }else{
                            if(StringUtils.isBlank(smsPhone)){
                                Toast.makeText(this, "请发送验证码", Toast.LENGTH_SHORT).show();
                            }else{
                                if(StringUtils.isBlank(code)){
                                    Toast.makeText(this, "验证码有误", Toast.LENGTH_SHORT).show();
                                }else{
                                    if(!TextUtils.equals(password,passwordRepeat)){
                                        Toast.makeText(this, "两次密码不同", Toast.LENGTH_SHORT).show();
                                    }else{
                                        register();
                                    }

                                }
                            }
                        }
                    } else {
                        Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.agreement:
                // Opens the agreement page in the shared web view screen, which receives the page
                // address and title as extras.
                Intent intent = new Intent(this, CommonWebViewActivity.class);
                intent.putExtra("url_key", "http://www.studyportal.example/app/registerAgreement.do");
                intent.putExtra("share_title", "用户协议");
                startActivity(intent);
                break;
        }
    }
}
