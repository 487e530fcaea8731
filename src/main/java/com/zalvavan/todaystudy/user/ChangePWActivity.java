/*
 * Screen for changing the password of a signed-in user. A click on the confirm button validates
 * the old, new and repeated password fields, then posts the old and new passwords. On success the
 * new password is passed as is to mSharePreUtils.setPWD and as an MD5 hash to the app's user data,
 * and the screen closes. An oldError reply shows a wrong-old-password toast.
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
import com.zalvavan.todaystudy.utils.wxpayutils.MD5Util;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_changepw)
public class ChangePWActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	@ViewInject(R.id.pw_used_tv)
	private EditText pw_used_tv;
	@ViewInject(R.id.pw_new_tv)
	private EditText pw_new_tv;
	@ViewInject(R.id.pw_repeat_tv)
	private EditText pw_repeat_tv;
	@ViewInject(R.id.confirm_btn)
	private TextView confirm_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView dereferences confirm_btn, so the @ViewInject fields must already be filled when
		// it runs.
		initView();
		initData();
	}

	private void changePwd() {
		// Both are final so the anonymous callback below can read newPwd when the reply arrives.
		final String oldPwd = pw_used_tv.getText().toString();
		final String newPwd = pw_new_tv.getText().toString();
		String newPwdRepeat = pw_repeat_tv.getText().toString();
		// Checks run in order and stop at the first failure: blank old password, blank new
		// password, then a repeat that differs from the new one. A blank repeat next to a filled
		// new password fails the third check.
		if (StringUtils.isBlank(oldPwd)) {
			Toast.makeText(this, "请输入旧密码", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isBlank(newPwd)) {
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.equals(newPwd, newPwdRepeat)) {
			Toast.makeText(this, "请输入相同的密码", Toast.LENGTH_SHORT).show();
		} else {
			List<KeyValuePair> list = new ArrayList<KeyValuePair>();
			list.add(new KeyValuePair("oldPwd", oldPwd));
			list.add(new KeyValuePair("newPwd", newPwd));
			NetWorkUtils.post("https://www.study-app.example/userModifyPwdSubmit.do", list, String.class,
					new NetWorkUtils.ResultListener<String>() {

						@Override
						public void onSuccess(String result) {
							UserData userData = JsonUtils.parseObject(result,
									UserData.class);
							if (userData.isSuccess()) {
								// mSharePreUtils and app are inherited from BaseFragmentActivity,
								// and both receive the new password before the activity finishes.
								mSharePreUtils.setPWD(newPwd);
								app.getUserData().setPwd(MD5Util.MD5(newPwd));
								ChangePWActivity.this.finish();
								Toast.makeText(ChangePWActivity.this, "修改成功",
										Toast.LENGTH_LONG).show();
							} else if (TextUtils.equals(userData.getMsg(),
									"oldError")) {
								Toast.makeText(ChangePWActivity.this, "旧密码错误",
										Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {

						}
					});
		}
	}

	private void initView() {
		confirm_btn.setOnClickListener(this);
	}

	private void initData() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.confirm_btn:
			changePwd();
			break;

		default:
			break;
		}
	}
}
