/*
 * Sign-in screen keyed by mobile number. The top_right button checks the phone and password
 * fields, then calls login, which posts phone and pwd. A successful reply goes to the
 * application's onLoginSuccessful with the entered phone and password, followed by a toast and
 * finish. pwdError and noUser replies show their own toasts. The two bottom buttons open
 * RegisterActivity and VerifyActivity and finish this screen.
 */
package com.zalvavan.todaystudy.user;

import android.content.Intent;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	@ViewInject(R.id.top_right)
	private TextView top_right;
	@ViewInject(R.id.bottom_left)
	private TextView bottom_left;
	@ViewInject(R.id.bottom_right)
	private TextView bottom_right;
	@ViewInject(R.id.login_uersname_edit)
	private EditText login_uersname_edit;
	@ViewInject(R.id.login_password_edit)
	private EditText login_password_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	/**
	 * Both fields are read at send time. The success callback reads them again, so
	 * onLoginSuccessful gets whatever the fields hold when the reply arrives.
	 */
	private void login() {
		List<KeyValuePair> list = new ArrayList<KeyValuePair>();
		list.add(new KeyValuePair("phone", login_uersname_edit.getText()
				.toString()));
		list.add(new KeyValuePair("pwd", login_password_edit.getText()
				.toString()));
		NetWorkUtils.post("https://www.study-app.example/userLoginSubmit.do", list, String.class,
				new NetWorkUtils.ResultListener<String>() {

					@Override
					public void onSuccess(String result) {
						UserData userData = JsonUtils.parseObject(result,
								UserData.class);
						// isSuccess decides the branch. On failure, only the messages pwdError and
						// noUser produce a toast.
						if (userData.isSuccess()) {
							TodayStudyApplication
									.getApp()
									.onLoginSuccessful(
											result,
											login_uersname_edit.getText()
													.toString(),
											login_password_edit.getText()
													.toString());
							Toast.makeText(LoginActivity.this, "登录成功",
									Toast.LENGTH_LONG).show();
							LoginActivity.this.finish();
						} else if (TextUtils
								.equals(userData.getMsg(), "pwdError")) {
							Toast.makeText(LoginActivity.this, "密码错误",
									Toast.LENGTH_LONG).show();
						} else if (TextUtils
								.equals(userData.getMsg(), "noUser")) {
							Toast.makeText(LoginActivity.this, "请您注册",
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {

					}
				});
	}

	private void initView() {
		bottom_left.setOnClickListener(this);
		top_right.setOnClickListener(this);
		bottom_right.setOnClickListener(this);
	}

	private void initData() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_right:
			String userName = login_uersname_edit.getText().toString();
			String password = login_password_edit.getText().toString();
			// The phone must be non-blank and pass StringUtils.isMobileNumber before the password
			// is checked, so an invalid number is reported even when the password is empty.
			if (StringUtils.isBlank(userName)
					|| !StringUtils.isMobileNumber(userName)) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isBlank(password)) {
				Toast.makeText(this, "请输入账号密码", Toast.LENGTH_SHORT).show();
			} else {
				login();
			}
			break;
		case R.id.bottom_left:
			// Calling finish after startActivity removes this screen, so going back from the new
			// screen does not return to login.
			this.startActivity(new Intent(this, RegisterActivity.class));
			this.finish();
			break;
		case R.id.bottom_right:
			this.startActivity(new Intent(this, VerifyActivity.class));
			this.finish();
			break;

		default:
			break;
		}
	}
}
