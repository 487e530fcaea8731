/*
 * Shows one comment with its author header and a paged list of replies to it, and lets the user
 * reply or follow the author. Startup reads three intent extras and then fires two separate
 * requests. getDetail fills the header and, once the author is known, getFollow sets the follow
 * label. getComments fills the reply list one page at a time, and upDragLoadMore drives it when
 * the list reaches the bottom. The follow label's text doubles as the follow state that
 * updateFollow reads, and a successful reply clears the list and reloads from page one.
 */
package com.zalvavan.todaystudy.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

@ContentView(R.layout.activity_post_comment_detail)
public class CommentsDetialActivity extends BaseFragmentActivity implements RefreshListView.OnScrollBottomCallBack, View.OnClickListener {
    /**
     * Header views live in a separately inflated layout that is added as the list header, so they
     * are looked up in initView rather than injected.
     */
    private TextView title;
    private TextView content;
    private TextView name;
    private TextView date;
    private TextView read;
    private TextView follow;
    private ImageView user_icon;
    /**
     * id is the comment shown here: it keys the reply list and is sent as superiorId when
     * replying. post_id is sent as textId for a new reply. Both are overwritten from the intent,
     * and getStringExtra gives null when an extra is absent.
     */
    private String id = "";
    private String post_id = "";

    @ViewInject(R.id.search_bar)
    private TextView editText;

    @ViewInject(R.id.listview)
    private RefreshListView listview;
    private CommentDetailAdapter adapter;

    /**
     * Set from the text_type extra and passed through unchanged as textType when a reply is
     * submitted.
     */
    private String textType;
    /**
     * Stays null until getDetail succeeds. getFollow and updateFollow read the author's id, name
     * and picture from it.
     */
    private CommentDetailData mCommentDetailData;

    /**
     * page is the 1-based reply page last requested. totalPage is taken from each reply response
     * and is the bound that upDragLoadMore checks.
     */
    private int page = 1;
    private int totalPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        adapter = new CommentDetailAdapter(this);
        // Inflated with no parent and attached through addHeaderView, which is called before
        // setAdapter as ListView requires on older platform versions.
        RelativeLayout head = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_post_comment_head, null);
        user_icon = (ImageView) head.findViewById(R.id.user_icon);
        name = (TextView) head.findViewById(R.id.name);
        read = (TextView) head.findViewById(R.id.read);
        date = (TextView) head.findViewById(R.id.date);
        follow = (TextView) head.findViewById(R.id.follow);
        follow.setOnClickListener(this);
        title = (TextView) head.findViewById(R.id.title);
        content = (TextView) head.findViewById(R.id.content);

        listview.addHeaderView(head);
        listview.setAdapter(adapter);
        listview.setOnScrollBottomCallBack(this);

        // Tapping the search bar opens the reply popup rather than searching. onClick handles the
        // pop_right id by submitting the reply.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        post_id = getIntent().getStringExtra("post_id");
        textType = getIntent().getStringExtra("text_type");
        // The two requests run independently, so their callbacks may arrive in either order.
        getDetail();
        getComments();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pop_right:
                commentCommit();
                break;
            case R.id.follow:
                // Follow taps are ignored until the detail has loaded, because updateFollow
                // dereferences mCommentDetailData for the author fields.
                if (mCommentDetailData != null)
                    updateFollow();
                break;
        }

    }

    /**
     * Posts the popup text as a reply to this comment with a fixed score of 0. On msg "success"
     * the adapter is emptied and page is reset to 1, so getComments takes its setList branch and
     * reloads the first page. The popup closes only on success, so a failed or unparsable response
     * leaves it open.
     */
    private void commentCommit() {
        String url = "http://www.studyhub.example/userCommentSubmit.do";
        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("textId", post_id));
        list.add(new KeyValuePair("content", pop_ed.getText().toString()));
        list.add(new KeyValuePair("score", "0"));
        list.add(new KeyValuePair("textType", textType));
        list.add(new KeyValuePair("superiorId", id));
        NetWorkUtils.post(url, list, String.class, new NetWorkUtils.ResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String msg = new JSONObject(result).getString("msg");
                    if (TextUtils.equals("success", msg)) {
                        adapter.resetList();
                        page = 1;
                        getComments();
                        popDismiss();
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Asks the server for the follow status of the comment's author and sets the label from it. A
     * msg of "yesfa" sets "已关注", and any other msg sets "+关注". Parse failures and errors leave the
     * label unchanged.
     */
    private void getFollow() {
        String url = "http://www.studyhub.example/userAttentionStatus.do";
        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("textId", mCommentDetailData.getUserId()));
        list.add(new KeyValuePair("textType", "user"));
        NetWorkUtils.post(url, list, String.class, new NetWorkUtils.ResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String msg = new JSONObject(result).getString("msg");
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

    /**
     * Toggles following of the author and then re-reads the status through getFollow, so the label
     * only changes once the server confirms.
     */
    private void updateFollow() {
        String url = "http://www.studyhub.example/userAttentionSubmit.do";
        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("textId", mCommentDetailData.getUserId()));
        list.add(new KeyValuePair("textType", "user"));
        list.add(new KeyValuePair("textName", mCommentDetailData.getNickName()));
        list.add(new KeyValuePair("textPicture", mCommentDetailData.getHeadPortrait()));
        // The current label picks the operation: "已关注" sends delete, and anything else sends
        // create. That includes the layout's initial text before getFollow has answered.
        if (TextUtils.equals("已关注", follow.getText().toString()))
            list.add(new KeyValuePair("operateType", "delete"));
        else
            list.add(new KeyValuePair("operateType", "create"));
        NetWorkUtils.post(url, list, String.class, new NetWorkUtils.ResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String msg = new JSONObject(result).getString("msg");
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

    /**
     * Loads reply page `page` for this comment. The first fill uses setList and later pages are
     * appended with addList. canMore re-enables the load-more footer before each request.
     */
    private void getComments() {
        listview.canMore();
        // Replies are listed with the fixed textType "reply" and this comment's id as textId.
        String commentListUrl = String.format("http://www.studyhub.example/getCommentList.do?page=%s&textId=%s&textType=%s", String.valueOf(page), id, "reply");
        NetWorkUtils.get(commentListUrl, CommentData.class, new NetWorkUtils.ResultListener<CommentData>() {
            @Override
            public void onSuccess(CommentData result) {
                totalPage = Integer.parseInt(result.getTotalPage());
                // An empty adapter means a first or reset load. A first page with fewer than five
                // items, or none at all, is taken as the last page, so the footer is switched off.
                if (adapter.getCount() == 0) {
                    adapter.setList(result.getList());
                    if (result.getList() == null || result.getList().isEmpty() || result.getList().size() < 5) {
                        listview.nothingMore();
                    }
                } else
                    adapter.addList(result.getList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Undoes the increment from upDragLoadMore, so the next bottom scroll asks for the
                // same page again.
                page--;
            }
        });
    }

    /**
     * Fetches the comment itself by id, keeps it in mCommentDetailData, starts the follow-status
     * lookup and fills the header views.
     */
    private void getDetail() {
        String commentInfoUrl = String.format("http://www.studyhub.example/getCommentInfo.do?id=%s", id);
        NetWorkUtils.get(commentInfoUrl, CommentDetailData.class, new NetWorkUtils.ResultListener<CommentDetailData>() {
            @Override
            public void onSuccess(final CommentDetailData result) {
                mCommentDetailData = result;
                getFollow();

                // The head portrait is a server path joined to the host and shown as a circle,
                // with rect_default as the placeholder.
                x.image().bind(user_icon, "http://www.studyhub.example" + result.getHeadPortrait(), UIUtils.getCircleImageOptions(ImageView.ScaleType.CENTER_INSIDE, R.drawable.rect_default));
                name.setText(result.getNickName());
                date.setText(result.getAddDate());
                content.setText(result.getContent());
                user_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CommentsDetialActivity.this, OtherPersonActivity.class);
                        intent.putExtra("id",mCommentDetailData.getUserId());
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Without the detail there is no author to show or follow, so the screen closes.
                finish();
            }
        });
    }

    /**
     * Called when the list hits bottom. For example, with totalPage 3 and page 3, page becomes 4,
     * which is over 3, so a toast is shown and loading stops. With page 2, page becomes 3 and that
     * page is fetched.
     */
    @Override
    public void upDragLoadMore() {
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
