/*
 * Shows one category's details and its posts, and lets the user follow or unfollow it. onCreate
 * reads the category id and fetches the category info. Only when that arrives does initView fill
 * the views and embed a PostFragment filtered to the category, after which getFollow sets the
 * follow label. Every later step reads mArticleSortData, so none may run before the fetch
 * succeeds; if the fetch fails, the screen stays unfilled. Tapping the follow label calls
 * updateFollow, which picks the operation from the label and re-reads the status on success.
 */
package com.zalvavan.todaystudy.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragmentActivity;
import com.zalvavan.todaystudy.model.ArticleSortData;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.post_type_detail_activity)
public class PostTypeDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.add_post)
    private ImageView add_post;
    @ViewInject(R.id.name)
    TextView name;
    @ViewInject(R.id.content)
    TextView content;
    @ViewInject(R.id.user_icon)
    ImageView user_icon;
    @ViewInject(R.id.follow)
    TextView follow;
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = this.getIntent().getStringExtra("id");
        getDetail();
    }


    private void initView( ) {
        add_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.checkLogin(PostTypeDetailActivity.this)) {
                    startActivity(new Intent(PostTypeDetailActivity.this, PostAddActivity.class));
                }
            }
        });
        name.setText(mArticleSortData.getName());
        content.setText(mArticleSortData.getDescription());
        follow.setOnClickListener(this);

        // The picture path is relative to the server host, so the host is prefixed.
        x.image().bind(user_icon, "http://www.app-server.example" + mArticleSortData.getPic());

        // Passing sort_id makes the embedded PostFragment show only this category's posts, without
        // its category header or its own add-post button.
        PostFragment newFragment = new PostFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sort_id", mArticleSortData.getId());
        newFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_root, newFragment).commit();
    }

    /**
     * Category info from getDetail; it is null until that request succeeds.
     */
    ArticleSortData.ListBean mArticleSortData;

    private void getDetail() {
        String url = String.format("http://www.app-server.example/getArticleSortInfo.do?id=%s", id);
        NetWorkUtils.get(url, ArticleSortData.ListBean.class, new NetWorkUtils.ResultListener<ArticleSortData.ListBean>() {
            @Override
            public void onSuccess(ArticleSortData.ListBean result) {
                mArticleSortData = result;
                initView();
                getFollow();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    private void getFollow() {
        String url = "http://www.app-server.example/userAttentionStatus.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("textId", mArticleSortData.getId()));
        list.add(new KeyValuePair("textType", "article"));
        NetWorkUtils.post(url, list, String.class, new NetWorkUtils.ResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String msg = new JSONObject(result).getString("msg");
                    // The label is set from the msg field, and any other msg value shows the
                    // unfollowed label. A body that is not JSON or has no msg field leaves the
                    // label as it was.
                    if (TextUtils.equals("yesfa", msg)) {
                        follow.setText("已关注");
                    } else {
                        follow.setText("+关注");
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    private void updateFollow() {
        String url = "http://www.app-server.example/userAttentionSubmit.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("textId", mArticleSortData.getId()));
        list.add(new KeyValuePair("textType", "article"));
        list.add(new KeyValuePair("textName", mArticleSortData.getName()));
        list.add(new KeyValuePair("textPicture", mArticleSortData.getPic()));
        // The label is the only record of follow state here, so the operation is taken from it:
        // the followed label sends delete, and any other text sends create.
        if (TextUtils.equals("已关注", follow.getText().toString())) {
            list.add(new KeyValuePair("operateType", "delete"));
        } else {
            list.add(new KeyValuePair("operateType", "create"));
        }

        NetWorkUtils.post(url, list, String.class, new NetWorkUtils.ResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String msg = new JSONObject(result).getString("msg");
                    // On success the status is fetched again instead of flipping the label
                    // locally, so the label shows what the server recorded.
                    if (TextUtils.equals("success", msg)) {
                        getFollow();
                    }
                } catch (JSONException e) {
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
            case R.id.follow:
                updateFollow();
                break;
        }
    }
}
