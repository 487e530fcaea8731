/*
 * Lets a signed-in user move the account to a new mobile number in two steps: the code button asks
 * the server to text a code to the typed number, then the top-right button submits the number with
 * the typed code. Both buttons share onClick, which checks the number first. The smsPhone field
 * links the two steps, because submitting is refused until a code request has succeeded. A
 * successful change stores the session again through the application, with the new number and the
 * kept password, and then closes the screen.
 */
package com.zalvavan.todaystudy.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.utils.JsonUtils;
import com.android.utils.StringUtils;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragmentActivity;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.model.UserData;
import com.zalvavan.todaystudy.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 更换手机号：新号码和它收到的验证码
 */
@ContentView(R.layout.activity_change_phone)
public class ChangePhoneActivity extends BaseFragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.top_right)
    private TextView top_right;
    @ViewInject(R.id.register_ver_tv)
    private TextView register_ver_tv;
    @ViewInject(R.id.login_uersname_edit)
    private EditText login_uersname_edit;
    @ViewInject(R.id.login_password_edit)
    private EditText login_password_edit;
    /**
     * Stays empty until a code request succeeds; onClick only checks whether it is blank.
     */
    private String smsPhone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        top_right.setOnClickListener(this);
        register_ver_tv.setOnClickListener(this);
    }

    private void getSmsCode(final String phone) {
        String url = String.format("https://www.studyportal.example/getSmsCode.do?phone=%s&operateType=%s", phone, "noPhone");
        NetWorkUtils.get(url, UserData.class, new NetWorkUtils.ResultListener<UserData>() {
            @Override
            public void onSuccess(UserData result) {
                if (result.isSuccess()) {
                    // 验证码只发到手机，由服务器核对；这里记下收码的手机号
                    smsPhone = phone;
                    Toast.makeText(ChangePhoneActivity.this, "验证码已发送到你的手机,请注意查收！", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals("existUser", result.getMsg())) {
                    Toast.makeText(ChangePhoneActivity.this, "平台已有该手机帐号", Toast.LENGTH_LONG).show();
                } else if (TextUtils.equals("timeError", result.getMsg())) {
                    Toast.makeText(ChangePhoneActivity.this, "60 秒内已获取过验证码", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    private void changePhone(final String phone, String code) {
        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("phone", phone));
        list.add(new KeyValuePair("code", code));
        NetWorkUtils.post("https://www.study-app.example/userModifyPhoneSubmit.do", list, String.class, new NetWorkUtils.ResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply is read as raw text because the same string is parsed here for its
                // result flag and then handed unchanged to onLoginSuccessful.
                UserData userData = JsonUtils.parseObject(result, UserData.class);
                if (userData.isSuccess()) {
                    // Logs the app in again under the new number and keeps the stored password,
                    // since only the number changes.
                    app.onLoginSuccessful(result, phone, mSharePreUtils.getPWD());
                    Toast.makeText(ChangePhoneActivity.this, "修改成功", Toast.LENGTH_LONG).show();
                    // The screen closes only on success, so after a refused or expired code the
                    // user can correct it and submit again.
                    finish();
                } else if (TextUtils.equals("noCode", userData.getMsg())) {
                    Toast.makeText(ChangePhoneActivity.this, "验证码错误", Toast.LENGTH_LONG).show();
                } else if (TextUtils.equals("timeCode", userData.getMsg())) {
                    Toast.makeText(ChangePhoneActivity.this, "验证码 超时，有效时间 15 分钟", Toast.LENGTH_LONG).show();
                } else if (TextUtils.equals("existUser", userData.getMsg())) {
                    Toast.makeText(ChangePhoneActivity.this, "平台已有该手机帐号", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both buttons need a valid number, so it is checked before the buttons are told apart;
        // for example, an empty field shows a toast and neither button sends anything.
        String phone = login_uersname_edit.getText().toString();
        if (!StringUtils.isMobileNumber(phone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.register_ver_tv) {
            getSmsCode(phone);
        } else if (StringUtils.isBlank(smsPhone)) {
            Toast.makeText(this, "请发送验证码", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isBlank(login_password_edit.getText().toString())) {
            Toast.makeText(this, "验证码有误", Toast.LENGTH_SHORT).show();
        } else {
            changePhone(phone, login_password_edit.getText().toString());
        }
    }
}
