/*
 * Final step of a password reset. It takes the phone number and verification code from the
 * launching Intent and submits them with a new password. A click on top_right compares the two
 * password fields and, if the first is not blank and they agree, posts phone, code and pwd. On
 * success the reply goes to the application as a login, the new password's MD5 is stored in the
 * user data, and the screen closes. noCode and timeCode replies show verification-code errors.
 */
package com.zalvavan.todaystudy.user;

import android.os.Bundle;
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
import com.zalvavan.todaystudy.utils.wxpayutils.MD5Util;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_change_pwd)
public class ChangePasswordActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	@ViewInject(R.id.tabhost)
	private FragmentTabHost fTabHost;
	@ViewInject(R.id.top_right)
	private TextView top_right;
	@ViewInject(R.id.login_uersname_edit)
	private EditText login_uersname_edit;
	@ViewInject(R.id.login_password_edit)
	private EditText login_password_edit;
	private String phone;
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData runs before initView here, reading the extras first. getStringExtra yields null
		// for a missing key, and that null is sent as is.
		initData();
		initView();
	}

	private void initView() {
		top_right.setOnClickListener(this);
	}

	private void initData() {
		code = getIntent().getStringExtra("code");
		phone = getIntent().getStringExtra("phone");
	}

	private void changePwd() {
		List<KeyValuePair> list = new ArrayList<KeyValuePair>();
		list.add(new KeyValuePair("phone", phone));
		list.add(new KeyValuePair("code", code));
		// The password sent is read from login_password_edit, the second of the two fields checked
		// in onClick.
		list.add(new KeyValuePair("pwd", login_password_edit.getText()
				.toString()));
		NetWorkUtils.post("https://www.study-app.example/resetPwdSubmit.do", list, String.class,
				new NetWorkUtils.ResultListener<String>() {

					@Override
					public void onSuccess(String result) {
						UserData userData = JsonUtils.parseObject(result,
								UserData.class);
						if (userData.isSuccess()) {
							// onLoginSuccessful receives the raw reply text with the phone and the
							// new password, the same call LoginActivity makes after a normal
							// sign-in.
							TodayStudyApplication
									.getApp()
									.onLoginSuccessful(
											result,
											phone,
											login_password_edit.getText()
													.toString());
							Toast.makeText(ChangePasswordActivity.this, "操作成功",
									Toast.LENGTH_LONG).show();
							app.getUserData().setPwd(
									MD5Util.MD5(login_password_edit.getText()
											.toString()));
							ChangePasswordActivity.this.finish();
						} else if (TextUtils.equals(userData.getMsg(), "noCode")) {
							Toast.makeText(ChangePasswordActivity.this, "验证码错误",
									Toast.LENGTH_LONG).show();
						} else if (TextUtils
								.equals(userData.getMsg(), "timeCode")) {
							Toast.makeText(ChangePasswordActivity.this,
									"验证码 超时，有效时间 15 分钟", Toast.LENGTH_LONG)
									.show();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right:
			// Here password is the text of login_uersname_edit and passwordRepeat is the text of
			// login_password_edit. The two must match exactly, with no trimming.
			String password = login_uersname_edit.getText().toString();
			String passwordRepeat = login_password_edit.getText().toString();
			if (StringUtils.isBlank(password)) {
				Toast.makeText(this, "请输入账号密码", Toast.LENGTH_SHORT).show();
			} else if (!StringUtils.isBlank(password)
					&& !TextUtils.equals(password, passwordRepeat)) {
				Toast.makeText(this, "请输入相同的密码", Toast.LENGTH_SHORT).show();
			} else {
				changePwd();
			}
			break;

		default:
			break;
		}
	}


}
