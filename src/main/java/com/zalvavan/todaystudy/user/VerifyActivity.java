/*
 * Handles the first step of resetting a password: requesting an SMS code for an existing account
 * and collecting it. The code button issues the request and starts the same one-second countdown
 * through mHandler; a successful reply records the phone in smsPhone. The top-right button checks
 * the fields and, when they pass, opens ChangePasswordActivity with the phone and the typed code,
 * then closes this screen.
 */
package com.zalvavan.todaystudy.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.utils.StringUtils;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragmentActivity;
import com.zalvavan.todaystudy.model.UserData;
import com.zalvavan.todaystudy.utils.NetWorkUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_verify_pwd)
public class VerifyActivity  extends BaseFragmentActivity implements  View.OnClickListener{

    @ViewInject(R.id.top_right)
    private TextView top_right;
    @ViewInject(R.id.register_ver_tv)
    private TextView register_ver_tv;
    @ViewInject(R.id.login_uersname_edit)
    private EditText login_uersname_edit;
    @ViewInject(R.id.login_password_edit)
    private EditText login_password_edit;
    /**
     * Stays empty until a code request succeeds, then holds the phone the code was sent to; submit
     * compares the phone field against it.
     */
    private String smsPhone = "";

    int mCurrentIndex = 60;
    /**
     * Each tick shows the seconds left, locks the button and the phone field and re-queues itself
     * after one second. After the tick that shows 1, the next tick, about 60 s after the tap,
     * unlocks the views and resets the count to 60.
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

    private void initView(){
        top_right.setOnClickListener(this);
        register_ver_tv.setOnClickListener(this);
    }


    private void initData() {

    }
    /**
     * operateType existPhone asks for a code for a number that already has an account. The phone
     * is captured when the request is made, so the callback stores the number the code actually
     * went to.
     */
    private void getSmsCode(){
        final String phone = login_uersname_edit.getText().toString();
        String url = String.format("https://www.studyportal.example/getSmsCode.do?phone=%s&operateType=%s",
                phone,"existPhone");
        NetWorkUtils.get(url, UserData.class, new NetWorkUtils.ResultListener<UserData>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onSuccess(UserData result) {
                if (result.isSuccess()) {
                    // 验证码只发到手机，重置密码时由服务器核对；这里记下收码的手机号
                    smsPhone = phone;
                }else{
                    // Failure codes map to toasts; an unrecognised code shows nothing.
                    if(TextUtils.equals("getError",result.getMsg())){
                        Toast.makeText(VerifyActivity.this,"当日IP或电话号获取获取验证码超过20次",Toast.LENGTH_LONG).show();
                    }else if(TextUtils.equals("timeError",result.getMsg())){
                        Toast.makeText(VerifyActivity.this,"60 秒内已获取过验证码",Toast.LENGTH_LONG).show();
                    }else if(TextUtils.equals("existUser",result.getMsg())){
                        Toast.makeText(VerifyActivity.this,"平台已有该手机帐号",Toast.LENGTH_LONG).show();
                    }else if(TextUtils.equals("noUser",result.getMsg())){
                        Toast.makeText(VerifyActivity.this,"平台无该手机帐号",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.register_ver_tv:
                String userName1 = login_uersname_edit.getText().toString();
                if (StringUtils.isBlank(userName1)) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    //验证手机号是否正确
                    if (StringUtils.isMobileNumber(userName1)) {
                        // The countdown starts alongside the request rather than after its reply;
                        // removing pending ticks first restarts a single chain.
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
                String userName = login_uersname_edit.getText().toString();
                String code = login_password_edit.getText().toString();
                if (StringUtils.isBlank(userName)) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    //验证手机号是否正确
                    if (StringUtils.isMobileNumber(userName)) {
                        // Checks run in this order: phone present, phone format, code present, a
                        // code already requested, phone unchanged since the request. The first
                        // failure shows its toast and stops.
                        if(StringUtils.isBlank(code)){
                            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                        }else{
                            if(StringUtils.isBlank(smsPhone)){
                                Toast.makeText(this, "请发送验证码", Toast.LENGTH_SHORT).show();
                            }else{
                                // The phone field unlocks when the countdown ends, so it can be
                                // edited after the request; a number different from smsPhone is
                                // rejected here with the code-error toast.
                                if(!TextUtils.equals(userName,smsPhone)){
                                    Toast.makeText(this, "验证码有误", Toast.LENGTH_SHORT).show();
                                }else{
                                    // The code itself is not checked on this screen; it travels
                                    // with the phone to the next screen as extras. Calling finish
                                    // keeps this step out of the back stack.
                                    Intent intent = new Intent(VerifyActivity.this,ChangePasswordActivity.class);
                                    intent.putExtra("code",code);
                                    intent.putExtra("phone",userName);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
