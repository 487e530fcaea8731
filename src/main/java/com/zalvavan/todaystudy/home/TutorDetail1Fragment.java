/*
 * Shows a tutor's details (area, teaching mode, price range, experience, cases and description)
 * from a TutorDetailModel passed in the fragment arguments. It offers two bottom popups: one sends
 * a message to the tutor's user, the other books a lesson with content, phone, grade and study
 * time. initView runs from onViewCreated, fills the texts and builds both popups; onClick then
 * routes the bottom buttons and the popup buttons. Showing either popup first requires
 * app.checkLogin to pass. Each submit checks its inputs, posts key-value pairs through
 * NetWorkUtils, and only on a successful BaseModel clears the fields, closes the popup and shows a
 * toast.
 */
package com.zalvavan.todaystudy.home;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.utils.StringUtils;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragment;
import com.zalvavan.todaystudy.model.BaseModel;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.model.TutorDetailModel;
import com.zalvavan.todaystudy.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 家教详情
 */
@ContentView(R.layout.tutor_detail_fragment1)
public class TutorDetail1Fragment extends BaseFragment
		implements View.OnClickListener {
	/**
	 * Read once in initView. Its user id addresses messages and its id identifies the tutor in
	 * bookings.
	 */
	TutorDetailModel mTutorDetailModel;

	@ViewInject(R.id.title1)
	TextView title1;
	@ViewInject(R.id.title2)
	TextView title2;
	@ViewInject(R.id.title3)
	TextView title3;
	@ViewInject(R.id.content1)
	TextView content1;
	@ViewInject(R.id.content2)
	TextView content2;
	@ViewInject(R.id.content3)
	TextView content3;
	@ViewInject(R.id.bottom_1)
	TextView bottom_1;
	@ViewInject(R.id.bottom_2)
	TextView bottom_2;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();

	}

	private void initView() {
		// The arguments must hold a Serializable TutorDetailModel under this key.
		mTutorDetailModel = (TutorDetailModel) getArguments().getSerializable(
				"tutor_detail_model");
		title1.setText(mTutorDetailModel.getAreaName());
		title2.setText(mTutorDetailModel.getModality());
		// Builds a range such as min 50 and max 80 into "¥50元/小时-¥80元/小时" (yuan per hour).
		title3.setText("¥" + mTutorDetailModel.getMinPrice() + "元/小时-¥"
				+ mTutorDetailModel.getMaxPrice() + "元/小时");
		content1.setText(mTutorDetailModel.getFeExperience());
		content2.setText(mTutorDetailModel.getFeCase());
		content3.setText(mTutorDetailModel.getContent());
		bottom_1.setOnClickListener(this);
		bottom_2.setOnClickListener(this);

		// Builds the message popup first, then the booking popup the same way.
		initPop();
		// The window is created only if missing, but its content is inflated again each time, so
		// the EditText and TextView fields always point at the current content.
		if (popPhone == null) {
			popPhone = new PopupWindow(getActivity());
		}
		View popPhoneView = getActivity().getLayoutInflater().inflate(R.layout.send_phone_popupwindow, null);
		ll_phone_popup = (LinearLayout) popPhoneView
				.findViewById(R.id.ll_phone_popup);
		pop_phone_left = (TextView) popPhoneView
				.findViewById(R.id.pop_phone_left);
		pop_phone_right = (TextView) popPhoneView
				.findViewById(R.id.pop_phone_right);
		pop_phone_ed = (EditText)popPhoneView
				.findViewById(R.id.pop_phone_ed);
		pop_grade_ed = (EditText)popPhoneView
				.findViewById(R.id.pop_grade_ed);
		pop_time_ed = (EditText)popPhoneView
				.findViewById(R.id.pop_time_ed);
		pop_phone_content_ed = (EditText)popPhoneView
				.findViewById(R.id.pop_phone_content_ed);
		pop_phone_left.setOnClickListener(this);
		pop_phone_right.setOnClickListener(this);

		popPhone.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		popPhone.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// The empty background, together with focusable and outside-touchable, lets a touch
		// outside the popup or the back key close it.
		popPhone.setBackgroundDrawable(new BitmapDrawable());
		popPhone.setFocusable(true);
		popPhone.setOutsideTouchable(true);
		popPhone.setContentView(popPhoneView);
	}

	private void initPop() {
		if (pop == null) {
			pop = new PopupWindow(getActivity());
		}
		View popView = getActivity().getLayoutInflater().inflate(R.layout.send_popupwindow, null);
		ll_popup = (LinearLayout) popView
				.findViewById(R.id.ll_popup);
		pop_left = (TextView) popView
				.findViewById(R.id.pop_left);
		pop_middle = (TextView) popView
				.findViewById(R.id.pop_middle);
		pop_right = (TextView) popView
				.findViewById(R.id.pop_right);
		pop_ed = (EditText) popView
				.findViewById(R.id.pop_ed);
		// Only the cancel and send buttons get listeners here, so these are the popup's only click
		// routes into onClick.
		pop_left.setOnClickListener(this);
		pop_right.setOnClickListener(this);

		pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(popView);
	}

	/**
	 * 发送内容
	 */
	public void sendMsg() {
		// Text that is empty or only whitespace is rejected with a toast, and nothing is sent.
		if (StringUtils.isBlank(pop_ed.getText().toString())) {
			Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_LONG).show();
			return;
		}
		String url = "http://www.study.example/userSendMessageSubmit.do";
		List<KeyValuePair> list = new ArrayList<KeyValuePair>();
		// The message goes to the tutor's user id, with the text sent as typed.
		list.add(new KeyValuePair("sendUser", mTutorDetailModel.getUserId()));
		list.add(new KeyValuePair("contentSendMess", pop_ed.getText().toString()));

		NetWorkUtils.post(url, list, BaseModel.class,
				new NetWorkUtils.ResultListener<BaseModel>() {

					@Override
					public void onSuccess(BaseModel result) {
						// Only a successful result clears the text and closes the popup. A failed
						// result or onError leaves the popup and text in place.
						if (result.isSuccess()) {
							pop_ed.setText("");
							popDismiss();
							Toast.makeText(getActivity(), "发送成功",
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {

					}
				});
	}
	
	/**
	 * 老师约课 提交 
	 */
	public void sendPhoneMsg() {
		// Checks run in order (content, phone, study time, grade). The first failure shows its
		// toast and stops, so only one prompt appears per tap.
		if (StringUtils.isBlank(pop_phone_content_ed.getText().toString())) {
			Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_LONG).show();
			return;
		}
		// The phone must be non-blank and pass StringUtils.isMobileNumber.
		if(StringUtils.isBlank(pop_phone_ed.getText().toString()) ||
				!StringUtils.isMobileNumber(pop_phone_ed.getText().toString())){
			Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_LONG).show();
			return;
		}
		if(StringUtils.isBlank(pop_time_ed.getText().toString())){
			Toast.makeText(getActivity(), "请输入学习时间", Toast.LENGTH_LONG).show();
			return;
		}
		if(StringUtils.isBlank(pop_grade_ed.getText().toString())){
			Toast.makeText(getActivity(), "请输入年级", Toast.LENGTH_LONG).show();
			return;
		}
		String url = "http://www.study.example/userSubscriptionTeacherSubmit.do";
		List<KeyValuePair> list = new ArrayList<KeyValuePair>();
		// Uses the model's id, whereas sendMsg uses getUserId.
		list.add(new KeyValuePair("feId", mTutorDetailModel.getId()));
		list.add(new KeyValuePair("aboutContent", pop_phone_content_ed.getText().toString()));
		list.add(new KeyValuePair("aboutPhone", pop_phone_ed.getText().toString()));
		list.add(new KeyValuePair("fesGrade", pop_grade_ed.getText().toString()));
		list.add(new KeyValuePair("fesStudyTime", pop_time_ed.getText().toString()));

		NetWorkUtils.post(url, list, BaseModel.class,
				new NetWorkUtils.ResultListener<BaseModel>() {

					@Override
					public void onSuccess(BaseModel result) {
						// All four fields are cleared only on success, so a failed booking keeps
						// the typed values.
						if(result.isSuccess()){
						pop_phone_content_ed.setText("");
						pop_phone_ed.setText("");
						pop_grade_ed.setText("");
						pop_time_ed.setText("");
						popPhoneDismiss();
						Toast.makeText(getActivity(), "约课成功",
								Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {

					}
				});
	}

	/**
	 * Can be called whether or not the popup is showing. It also clears any running slide-in
	 * animation on the popup's layout.
	 */
	public void popDismiss() {

		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
		if (ll_popup != null)
			ll_popup.clearAnimation();
	}
	
	public void popPhoneDismiss() {

		if (popPhone != null && popPhone.isShowing()) {
			popPhone.dismiss();
		}
		if (ll_phone_popup != null)
			ll_phone_popup.clearAnimation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_1:
			showPop();
			break;
		case R.id.bottom_2:
			// Same flow as showPop, but for the booking popup. The null checks guard against
			// clicks before initView has built it.
			if (app.checkLogin(getActivity())) {
				if (ll_phone_popup != null
						&& popPhone != null) {
					ll_phone_popup.startAnimation(AnimationUtils.loadAnimation(
							getActivity(), R.anim.pop_activity_translate_in));
					// Anchored at the bottom of root with no offset, after the slide-in animation
					// starts.
					popPhone.showAtLocation(root,
							Gravity.BOTTOM, 0, 0);
				}
			}
			break;
		case R.id.ll_popup:
			popDismiss();
			break;
		case R.id.pop_left:
			popDismiss();
			break;
		case R.id.pop_right:
			sendMsg();
			break;
		case R.id.ll_phone_popup:
			popPhoneDismiss();
			break;
		case R.id.pop_phone_left:
			popPhoneDismiss();
			break;
		case R.id.pop_phone_right:
			sendPhoneMsg();
			break;
		}
	}

	private void showPop() {
		// Not logged in means nothing is shown, whatever checkLogin itself does.
		if (app.checkLogin(getActivity())) {
			if (ll_popup != null
					&& pop != null) {
				ll_popup.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), R.anim.pop_activity_translate_in));
				pop.showAtLocation(root,
						Gravity.BOTTOM, 0, 0);
			}
		}

	}

	/**
	 * Popup views are set in initPop and initView, then read by onClick, sendMsg, sendPhoneMsg and
	 * the dismiss methods.
	 */
	private LinearLayout ll_popup;
	TextView pop_left;
	TextView pop_middle;
	TextView pop_right;
	EditText pop_ed;
	private PopupWindow pop;
	
	private LinearLayout ll_phone_popup;
	TextView pop_phone_left;
	TextView pop_phone_right;
	EditText pop_phone_ed;
	EditText pop_grade_ed;
	EditText pop_time_ed;
	EditText pop_phone_content_ed;
	private PopupWindow popPhone;
}
