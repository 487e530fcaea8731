/*
 * Shows one tutor's profile, loaded by the "id" intent extra. A failed load closes the screen. A
 * successful load fills the header (name, summary line, description, verification label, star row,
 * avatar and badge), builds a two-tab pager of an intro fragment and a comments fragment, and then
 * queries the follow status. The follow button decides between unfollow and follow by reading its
 * own label, posts that request, and re-queries the status on success, so the label always follows
 * the server's answer. mTutorDetailModel is null until the detail arrives, and the handlers that
 * read it run only after it is set or check it first.
 */
package com.zalvavan.todaystudy.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragmentActivity;
import com.zalvavan.todaystudy.basic.CommonFragmentAdapter;
import com.zalvavan.todaystudy.mine.OtherPersonActivity;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.model.TutorDetailModel;
import com.zalvavan.todaystudy.utils.DisallowParentTouchViewPager;
import com.zalvavan.todaystudy.utils.NetWorkUtils;
import com.zalvavan.todaystudy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.tutor_detail_activity)
public class TutorDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.tab_product_title)
    TabLayout tabLayout;
    @ViewInject(R.id.tab_product_vp)
    DisallowParentTouchViewPager mViewPager;
    TutorDetail1Fragment tutorDetail1Fragment;
    TutorDetail2Fragment tutorDetail2Fragment;
    /**
     * Set only in the success callback of getDetail. onClick checks it for null because the button
     * can be tapped before the reply arrives.
     */
    private TutorDetailModel mTutorDetailModel;
    /**
     * Tab titles, cleared and refilled on each setupViewPager call so they do not accumulate.
     */
    private List<String> stringList = new ArrayList<String>();
    @ViewInject(R.id.video_count)
    TextView video_count;
    @ViewInject(R.id.video_descrip)
    TextView video_descrip;
    @ViewInject(R.id.user_icon)
    ImageView user_icon;
    @ViewInject(R.id.identification_icon)
    ImageView identification_icon;
    @ViewInject(R.id.starts_no)
    public TextView starts_no;
    @ViewInject(R.id.starts_ll)
    public LinearLayout starts_ll;
    @ViewInject(R.id.authentication)
    TextView authentication;
    @ViewInject(R.id.follow)
    TextView follow;
    @ViewInject(R.id.type_2)
    TextView type_2;

    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        getDetail();
    }

    private void getDetail() {
        final String tutorInfoUrl = String.format("http://www.tutorapp.example/getFamilyEducationInfo.do?id=%s", id);
        NetWorkUtils.get(tutorInfoUrl, TutorDetailModel.class, new NetWorkUtils.ResultListener<TutorDetailModel>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any load failure closes the screen instead of showing an empty profile.
                finish();
            }

            @Override
            public void onSuccess(TutorDetailModel result) {
                mTutorDetailModel = result;
                updateView();
                // getFollow reads the model's id, so it runs only after the model has been stored.
                getFollow();
                // The avatar listener is registered only here, so a tap always finds a loaded
                // model with a user id.
                user_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TutorDetailActivity.this, OtherPersonActivity.class);
                        intent.putExtra("id", mTutorDetailModel.getUserId());
                        startActivity(intent);
                    }
                });
            }
        });
    }

    private void initView() {
        follow.setOnClickListener(this);
    }

    private void updateView() {
        // With two tabs, a limit of 1 keeps the tab that is not visible alive instead of
        // recreating it.
        mViewPager.setOffscreenPageLimit(1);
        setupViewPager(mViewPager);
        type_2.setText(mTutorDetailModel.getUserName());
        // The summary line joins sex, grade+course and seniority with hyphens; grade and course
        // have no separator between them. For example, "F", "G7", "Math" and "3" give
        // "F-G7Math-3年教龄".
        video_count.setText(mTutorDetailModel.getSex() + "-" + mTutorDetailModel.getGradeName() + mTutorDetailModel.getCourseName() + "-" + mTutorDetailModel.getSeniority()+"年教龄");
        video_descrip.setText(mTutorDetailModel.getDescription());
        // Status "1" counts as verified, and the label is then chosen by type. A verified type
        // outside the four listed leaves the label text unchanged. Any other status shows the
        // unverified label.
        if (TextUtils.equals("1", mTutorDetailModel.getIdentificationStatus())) {
            if(TextUtils.equals("general",mTutorDetailModel.getIdentificationType())){
                authentication.setText("已认证");
            }else if(TextUtils.equals("teacher",mTutorDetailModel.getIdentificationType())){
                authentication.setText("教师认证");
            }else if(TextUtils.equals("undergraduate",mTutorDetailModel.getIdentificationType())){
                authentication.setText("大学生认证");
            }else if(TextUtils.equals("specialist",mTutorDetailModel.getIdentificationType())){
                authentication.setText("专家认证");
            }
        } else {
            authentication.setText("未认证");
        }
        // The score is parsed as an integer and capped at 5. "7" shows "5.0" and five star views,
        // while "0" shows empty text and no stars.
        int stars = Integer.parseInt(mTutorDetailModel.getScore());
        if (stars > 5) {
            stars = 5;
        }
        if (stars != 0) {
            starts_no.setText(stars + ".0");
        } else {
            starts_no.setText("");
        }


        // The old star views are cleared first so that repeated calls do not stack rows.
        starts_ll.removeAllViews();
        for (int i = 0; i < stars; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.start_layout, null);
            starts_ll.addView(view);
        }
        // Image paths from the model are relative and are prefixed with the server host.
        x.image().bind(user_icon, "http://www.tutorapp.example" + mTutorDetailModel.getHeadPortrait(), UIUtils.getCircleImageOptions(ImageView.ScaleType.CENTER, R.drawable.rect_default));

        x.image().bind(identification_icon, "http://www.tutorapp.example" + mTutorDetailModel.getIdentificationPic());
    }


    private void setupViewPager(ViewPager viewPager) {
        List<Fragment> fragments = new ArrayList<Fragment>();
        stringList.clear();
        stringList.add("简介");
        stringList.add("评论");
        // The fragments are created once and reused, but each one gets a fresh argument bundle
        // built from the current model.
        if (tutorDetail1Fragment == null) {
            tutorDetail1Fragment = new TutorDetail1Fragment();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("tutor_detail_model", mTutorDetailModel);
        tutorDetail1Fragment.setArguments(bundle);
        if (tutorDetail2Fragment == null) {
            tutorDetail2Fragment = new TutorDetail2Fragment();
        }
        Bundle bundle1 = new Bundle();
        // The comments fragment receives only the item id, which it reads back as its "id"
        // argument.
        bundle1.putString("id", mTutorDetailModel.getId());
        tutorDetail2Fragment.setArguments(bundle1);
        fragments.add(tutorDetail1Fragment);
        fragments.add(tutorDetail2Fragment);
        CommonFragmentAdapter adapter = new CommonFragmentAdapter(getSupportFragmentManager(), fragments, stringList, viewPager.getId());
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Called after the adapter is set, so the tabs are built from the pager's pages.
        tabLayout.setupWithViewPager(viewPager);
    }



    /**
     * A "msg" of exactly "yesfa" shows the followed label, and any other value shows the follow
     * prompt. Errors and unparsable replies leave the label unchanged.
     */
    private void getFollow() {
        String url = "http://www.tutorapp.example/userAttentionStatus.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("textId", mTutorDetailModel.getId()));
        list.add(new KeyValuePair("textType", "fe"));
        NetWorkUtils.post(url, list, String.class, new NetWorkUtils.ResultListener<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    final JSONObject jsonObject = new JSONObject(result);
                    final String msg = jsonObject.getString("msg");
                    if (TextUtils.equals("yesfa", msg)) {
                        follow.setText("已关注");
                    } else {
                        follow.setText("+关注");
                    }
                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * The operation is derived from the button text: the followed label sends "delete", and
     * anything else, including the layout's initial text before getFollow answers, sends "create".
     */
    private void updateFollow() {
        String url = "http://www.tutorapp.example/userAttentionSubmit.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("textId", mTutorDetailModel.getId()));
        list.add(new KeyValuePair("textType", "fe"));
        list.add(new KeyValuePair("textName", mTutorDetailModel.getUserName()));
        list.add(new KeyValuePair("textPicture", mTutorDetailModel.getHeadPortrait()));
        if (TextUtils.equals("已关注", follow.getText().toString())) {
            list.add(new KeyValuePair("operateType", "delete"));
        } else {
            list.add(new KeyValuePair("operateType", "create"));
        }
        NetWorkUtils.post(url, list, String.class, new NetWorkUtils.ResultListener<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    final JSONObject jsonObject = new JSONObject(result);
                    final String msg = jsonObject.getString("msg");
                    // The label is not flipped locally. On success the status is fetched again so
                    // the label matches the server.
                    if (TextUtils.equals("success", msg)) {
                        getFollow();
                    }
                } catch (JSONException e) {
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.follow:
                if (mTutorDetailModel != null)
                    updateFollow();
                break;
        }
    }
}
