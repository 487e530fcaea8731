/*
 * Shows one reply to a post: a header with its author and text, a follow toggle for that author,
 * and a paged list of the replies under it, plus a field for posting a new reply. The "id" intent
 * extra (this reply) and the "post_id" extra (the post) drive every request. getDetail fills the
 * header and stores mCommentDetailData, which the follow requests and the avatar click need.
 * getComments loads the page held in page into the adapter, and upDragLoadMore advances page
 * against totalPage. A successful new reply clears the adapter and reloads from page 1.
 */
package com.zalvavan.todaystudy.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.utils.StringUtils;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragmentActivity;
import com.zalvavan.todaystudy.mine.OtherPersonActivity;
import com.zalvavan.todaystudy.model.CommentData;
import com.zalvavan.todaystudy.model.CommentDetailData;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.utils.NetWorkUtils;
import com.zalvavan.todaystudy.utils.UIUtils;
import com.evveno.widget.jazzlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements the scroll-bottom callback to page through replies and the click listener to handle
 * the follow label.
 */
@ContentView(R.layout.activity_post_comment_detail)
public class PostCommentsDetialActivity extends BaseFragmentActivity implements RefreshListView.OnScrollBottomCallBack, View.OnClickListener {
    @ViewInject(R.id.listview)
    private RefreshListView listview;
    /**
     * Header views are looked up in initView from the inflated head layout rather than injected,
     * because the header is not part of the content layout.
     */
    private ImageView user_icon;
    private TextView name;
    private TextView read;
    private TextView date;
    private TextView follow;
    private TextView title;
    @ViewInject(R.id.search_bar)
    private TextView editText;
    private TextView content;

    /**
     * id is the reply shown here and post_id is its post. page is 1-based, and totalPage comes
     * from the latest reply-list response. mCommentDetailData stays null until getDetail succeeds.
     */
    private String id = "";
    private int page = 1;
    private int totalPage = 0;
    private CommentDetailAdapter adapter;
    private String post_id = "";
    private CommentDetailData mCommentDetailData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        adapter = new CommentDetailAdapter(this);
        RelativeLayout head = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_post_comment_head, null);
        user_icon = (ImageView) head.findViewById(R.id.user_icon);
        name = (TextView) head.findViewById(R.id.name);
        read = (TextView) head.findViewById(R.id.read);
        date = (TextView) head.findViewById(R.id.date);
        follow = (TextView) head.findViewById(R.id.follow);
        follow.setOnClickListener(PostCommentsDetialActivity.this);
        title = (TextView) head.findViewById(R.id.title);
        content = (TextView) head.findViewById(R.id.content);

        // The header is added before setAdapter; older ListView versions reject addHeaderView
        // after an adapter is set.
        listview.addHeaderView(head);
        listview.setAdapter(adapter);
        listview.setOnScrollBottomCallBack(this);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sends only non-blank text from a logged-in user. The field is cleared at once,
                // and commentCommit puts its captured text back if the send fails. Returning false
                // lets default editor-action handling continue.
                if (!StringUtils.isBlank(v.getText().toString())) {
                    if (app.checkLogin(PostCommentsDetialActivity.this)) {
                        commentCommit();
                        editText.setText("");
                    }
                }
                return false;
            }
        });
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        post_id = getIntent().getStringExtra("post_id");
        // Both requests depend only on id and run concurrently.
        getDetail();
        getComments();
    }

    /**
     * Posts a reply whose textId is the post and whose superiorId is the reply shown here, with
     * score fixed at "0". On "success" the list is emptied and page 1 is reloaded so the new reply
     * appears. When it fails, the reply goes back into the field.
     */
    private void commentCommit() {
        String url = "http://www.study-portal.example/userCommentSubmit.do";
        final String reply = editText.getText().toString();
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("textId", post_id));
        list.add(new KeyValuePair("content", reply));
        list.add(new KeyValuePair("score", "0"));
        list.add(new KeyValuePair("textType", "article"));
        list.add(new KeyValuePair("superiorId", id));
        NetWorkUtils.post(url, list, String.class, new NetWorkUtils.ResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String msg = object.getString("msg");
                    if (TextUtils.equals("success", msg)) {
                        adapter.resetList();
                        page = 1;
                        getComments();
                    }
                } catch (JSONException e) {
                    editText.setText(reply);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                editText.setText(reply);
            }
        });
    }

    /**
     * Asks the server whether the current user follows the author of the reply. The label it sets
     * is the state that updateFollow later reads.
     */
    private void getFollow() {
        String url = "http://www.study-portal.example/userAttentionStatus.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("textId", mCommentDetailData.getUserId()));
        list.add(new KeyValuePair("textType", "user"));
        NetWorkUtils.post(url, list, String.class, new NetWorkUtils.ResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String msg = object.getString("msg");
                    // Any msg other than "yesfa" shows the not-followed label.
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
        String url = "http://www.study-portal.example/userAttentionSubmit.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("textId", mCommentDetailData.getUserId()));
        list.add(new KeyValuePair("textType", "user"));
        list.add(new KeyValuePair("textName", mCommentDetailData.getNickName()));
        list.add(new KeyValuePair("textPicture", mCommentDetailData.getHeadPortrait()));
        // The current label decides between delete and create, so it must reflect the server's
        // state. After a success, getFollow re-reads that state instead of flipping the label
        // locally.
        if (TextUtils.equals("已关注", follow.getText().toString())) {
            list.add(new KeyValuePair("operateType", "delete"));

        } else {
            list.add(new KeyValuePair("operateType", "create"));
        }
        NetWorkUtils.post(url, list, String.class, new NetWorkUtils.ResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String msg = object.getString("msg");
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

    private void getComments() {
        // Re-enables bottom loading before each request, so the list can ask for more again after
        // a reset.
        listview.canMore();
        String replyListUrl = String.format("http://www.study-portal.example/getArticleReplyList.do?page=%s&textId=%s&textType=%s", String.valueOf(page), id, "reply");
        NetWorkUtils.get(replyListUrl, CommentData.class, new NetWorkUtils.ResultListener<CommentData>() {
            @Override
            public void onSuccess(CommentData result) {
                totalPage = Integer.parseInt(result.getTotalPage());
                // An empty adapter means a first page (the initial load or after a reset), so the
                // result replaces the list; otherwise it is appended. A first page with fewer than
                // five entries, for example three, marks nothing more to load.
                if (adapter.getCount() == 0) {
                    adapter.setList(result.getList());
                    if (result.getList() == null || result.getList().isEmpty() || result.getList().size() < 5) {
                        listview.nothingMore();
                    }
                } else {
                    adapter.addList(result.getList());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Rolls back the increment made in upDragLoadMore, so the next scroll to the
                // bottom asks for the same page again.
                page--;
            }
        });
    }

    private void getDetail() {
        String replyInfoUrl = String.format("http://www.study-portal.example/getReplyArticleInfo.do?id=%s", id);
        NetWorkUtils.get(replyInfoUrl, CommentDetailData.class, new NetWorkUtils.ResultListener<CommentDetailData>() {
            @Override
            public void onSuccess(CommentDetailData result) {
                mCommentDetailData = result;
                getFollow();
                // The avatar path from the response is appended to the server base address.
                x.image().bind(PostCommentsDetialActivity.this.user_icon, "http://www.study-portal.example" + result.getHeadPortrait(), UIUtils.getCircleImageOptions(ImageView.ScaleType.CENTER_INSIDE, R.drawable.rect_default));
                name.setText(result.getNickName());
                date.setText(result.getAddDate());
                content.setText(result.getContent());
                user_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PostCommentsDetialActivity.this, OtherPersonActivity.class);
                        intent.putExtra("id", mCommentDetailData.getUserId());
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Without the reply detail the screen has nothing to show, so it closes.
                PostCommentsDetialActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.follow:
                // Taps are ignored until the detail has loaded, because updateFollow reads the
                // author from mCommentDetailData.
                if (mCommentDetailData != null)
                    updateFollow();
                break;

        }
    }

    @Override
    public void upDragLoadMore() {
        // page is incremented before the check. With totalPage 3, scrolling while on page 3 makes
        // page 4, which is greater than 3, so a toast shows and loading stops.
        page++;
        if (page > totalPage) {
            Toast.makeText(this, "没有更多数据", Toast.LENGTH_LONG).show();
            listview.nothingMore();
        } else {
            getComments();
            listview.canMore();
        }
    }
}
