/*
 * Shows one article, chosen by the "post_id" intent extra, as a header (author, read count, date,
 * title, body and an image strip) above a paged list of comments. initData starts separate
 * requests for the detail, the first comment page, the reply count, the favorite state and the
 * report state. The follow state is fetched only once the detail has arrived, because it needs the
 * author's user id stored in mPostDetailData. Follow, favorite, report and comment actions post to
 * the server and then either re-query the state or reload page 1, so the screen shows what the
 * server reports rather than a local toggle. The fields page and totalPage are shared by
 * getComments and upDragLoadMore to drive paging.
 */
package com.zalvavan.todaystudy.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;

import com.android.utils.StringUtils;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragmentActivity;
import com.zalvavan.todaystudy.mine.OtherPersonActivity;
import com.zalvavan.todaystudy.model.BaseModel;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.model.PostDetailData;
import com.zalvavan.todaystudy.model.VideoCommentData;
import com.zalvavan.todaystudy.onekeyshare.OnekeyShare;
import com.zalvavan.todaystudy.utils.NetWorkUtils;
import com.zalvavan.todaystudy.utils.UIUtils;
import com.evveno.widget.jazzlistview.RefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_post_detail)
public class PostDetialActivity extends BaseFragmentActivity implements
        RefreshListView.OnScrollBottomCallBack, View.OnClickListener {

    private VideoCommentAdapter adapter;
    @ViewInject(R.id.add_post)
    private ImageView add_post;
    private TextView content;
    private TextView date;
    private TextView editText;
    @ViewInject(R.id.listview)
    private RefreshListView listview;
    private TextView name;
    private ImageView user_icon;
    private TextView read;
    private TextView follow;
    TextView report;
    private LinearLayout gridView;
    private TextView title;

    @ViewInject(R.id.main_top_right)
    private ImageView main_top_right;

    /**
     * Replaced by the intent extra in initData before any request is made; every status, comment
     * and share call builds its request from this id.
     */
    private String post_id = "";
    /**
     * Comment page number, starting at 1; totalPage stays 0 until the first comment response sets
     * it.
     */
    private int page = 1;
    private int totalPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * The favorite icon's selected state is the only record of whether the article is favorited,
     * so a selected icon sends "delete" and an unselected one sends "create". Called from onClick
     * only after the login check and a non-null mPostDetailData.
     */
    private void updateFavorite() {
        String url = "http://www.todaystudy.example/userCollectFavorite.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("textId", String.valueOf(post_id)));
        list.add(new KeyValuePair("textName", mPostDetailData.getName()));
        list.add(new KeyValuePair("textType", "article"));
        // For pic "a.png,b.png", strings[0] is "a.png"; for an empty pic, split returns [""],
        // which is blank, so the fixed logo path is sent instead.
        String[] strings = mPostDetailData.getPic().split(",");
        if (StringUtils.isBlank(strings[0])) {
            list.add(new KeyValuePair("textPicture", "/mp/img/logo-wx.png"));
        } else {
            list.add(new KeyValuePair("textPicture", strings[0]));
        }
        if (favorite.isSelected()) {
            list.add(new KeyValuePair("operateType", "delete"));
        } else {
            list.add(new KeyValuePair("operateType", "create"));
        }
        NetWorkUtils.post(url, list, String.class,
                new NetWorkUtils.ResultListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.getString("msg");
                            if (TextUtils.equals("success", msg)) {
                                // On "success" the icon is not flipped locally; getFavorite
                                // re-reads the state so the icon follows the server.
                                getFavorite();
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
     * Needs mPostDetailData, so it is called only from getDetail's success and after a successful
     * updateFollow. A msg of "yesfa" shows the followed label and any other msg shows "+关注"; a
     * JSON error or a network error leaves the label as it was.
     */
    private void getFollow() {
        String url = "http://www.todaystudy.example/userAttentionStatus.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("textId", mPostDetailData.getUserId()));
        list.add(new KeyValuePair("textType", "user"));
        NetWorkUtils.post(url, list, String.class,
                new NetWorkUtils.ResultListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.getString("msg");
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
     * Whether to follow or unfollow is read from the label text, so the string compared here must
     * stay identical to the one getFollow sets. Before getFollow has answered, the label still
     * holds its layout text, so a tap sends "create".
     */
    private void updateFollow() {
        String url = "http://www.todaystudy.example/userAttentionSubmit.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("textId", mPostDetailData.getUserId()));
        list.add(new KeyValuePair("textType", "user"));
        list.add(new KeyValuePair("textName", mPostDetailData.getNickName()));
        list.add(new KeyValuePair("textPicture", mPostDetailData.getHeadPortrait()));
        if (TextUtils.equals("已关注", follow.getText().toString())) {
            list.add(new KeyValuePair("operateType", "delete"));
        } else {
            list.add(new KeyValuePair("operateType", "create"));
        }
        NetWorkUtils.post(url, list, String.class,
                new NetWorkUtils.ResultListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.getString("msg");
                            // Re-queries the status so the label shows the server's result instead
                            // of guessing the new state.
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
     * A msg of "yesfa" selects the icon and any other msg clears it. An unparsable reply also
     * clears it, while a network error leaves the current state untouched.
     */
    private void getFavorite() {
        String url = "http://www.todaystudy.example/userFavoriteStatus.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("textId", String.valueOf(post_id)));
        list.add(new KeyValuePair("textType", "article"));
        NetWorkUtils.post(url, list, String.class,
                new NetWorkUtils.ResultListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.getString("msg");
                            if (TextUtils.equals("yesfa", msg)) {
                                favorite.setSelected(true);
                            } else {
                                favorite.setSelected(false);
                            }
                        } catch (JSONException e) {
                            favorite.setSelected(false);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }
                });
    }

    /**
     * Unlike the header views, these two are looked up in the activity layout itself, not in the
     * inflated header.
     */
    ImageView share;
    ImageView favorite;

    /**
     * Must run before initData, because the network callbacks write straight into the views
     * assigned here. The header is inflated separately and added to the list, so the header views
     * are found through head and the bottom-bar views through the activity.
     */
    private void initView() {
        main_top_right.setVisibility(View.VISIBLE);
        main_top_right.setOnClickListener(this);
        adapter = new VideoCommentAdapter(this);
        RelativeLayout head = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.activity_post_head, null);
        user_icon = (ImageView) head.findViewById(R.id.user_icon);
        report = (TextView) head.findViewById(R.id.report);
        report.setOnClickListener(this);
        name = (TextView) head.findViewById(R.id.name);
        read = (TextView) head.findViewById(R.id.read);
        date = (TextView) head.findViewById(R.id.date);
        follow = (TextView) head.findViewById(R.id.follow);
        follow.setOnClickListener(this);
        title = (TextView) head.findViewById(R.id.title);
        content = (TextView) head.findViewById(R.id.content);
        share = (ImageView) findViewById(R.id.share);
        favorite = (ImageView) findViewById(R.id.favorite);
        editText = (TextView) findViewById(R.id.search_bar);
        add_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding a new post is gated on checkLogin; nothing happens when it returns false.
                if (app.checkLogin(PostDetialActivity.this)) {
                    startActivity(new Intent(PostDetialActivity.this,
                            PostAddActivity.class));
                }
            }
        });

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView,
                                          int i,
                                          KeyEvent keyEvent) {
                // A comment is submitted from the keyboard action only when the bar holds
                // non-blank text and the user is logged in. The bar is cleared right after the
                // request is sent, not after it succeeds. Returning false leaves the action
                // unconsumed, so default editor handling still runs.
                if (!StringUtils.isBlank(textView.getText().toString())) {
                    if (app.checkLogin(PostDetialActivity.this)) {
                        commentCommit();
                        editText.setText("");
                    }
                }
                return false;
            }
        });
        share.setOnClickListener(this);
        favorite.setOnClickListener(this);

        gridView = (LinearLayout) head.findViewById(R.id.qa_post_grid);
        listview.addHeaderView(head);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions count the header rows, so they are shifted first: with one header, a
                // tap at position 1 opens adapter item 0. A tap on the header gives -1 and is
                // ignored by the range check.
                position = position - listview.getHeaderViewsCount();
                if (position >= 0 && position < adapter.getCount()) {
                    Intent intent = new Intent(PostDetialActivity.this,
                            CommentsDetialActivity.class);
                    intent.putExtra("id", adapter.getItem(position).getId());
                    intent.putExtra("post_id", post_id);
                    intent.putExtra("text_type", "article");
                    startActivity(intent);
                }
            }
        });
        listview.setOnScrollBottomCallBack(this);
    }

    /**
     * Sends the comment with a fixed score of "0". On success it closes the popup and reloads the
     * list from page 1, so the new comment shows up in the server's order.
     */
    private void commentCommit() {
        String url = "http://www.todaystudy.example/userCommentSubmit.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("textId", String.valueOf(post_id)));
        list.add(new KeyValuePair("content", pop_ed.getText().toString()));
        list.add(new KeyValuePair("score", "0"));
        list.add(new KeyValuePair("textType", "article"));
        NetWorkUtils.post(url, list, String.class,
                new NetWorkUtils.ResultListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.getString("msg");
                            if (TextUtils.equals("success", msg)) {
                                popDismiss();
                                // page is reset and the adapter emptied before getComments runs,
                                // so its success branch takes the replace path instead of
                                // appending to the old pages.
                                page = 1;
                                adapter.resetList();
                                getComments();
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }
                });
    }

    private void initData() {
        // post_id is assigned first because every request below reads it.
        post_id = getIntent().getStringExtra("post_id");
        getDetail();
        getComments();
        getReplay();
        getFavorite();
        getReportStatus();
    }

    private void getReplay() {
        String url = String.format(
                "http://www.todaystudy.example/getArticleReplyCount.do" + "?articleId=%s",
                post_id);
        NetWorkUtils.get(url, String.class,
                new NetWorkUtils.ResultListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            jsonObject.getString("count");
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }
                });
    }

    private void getComments() {
        // Re-enables load-more before each fetch; the response may switch it off again.
        listview.canMore();
        String commentListUrl = String
                .format("http://www.todaystudy.example/getCommentList.do?page=%s&textId=%s&textType=%s",
                        String.valueOf(page), post_id, "article");
        NetWorkUtils.get(commentListUrl, VideoCommentData.class,
                new NetWorkUtils.ResultListener<VideoCommentData>() {
                    @Override
                    public void onSuccess(VideoCommentData result) {
                        // totalPage is refreshed from every page, so upDragLoadMore always
                        // compares against the latest count.
                        totalPage = Integer.parseInt(result.getTotalPage());
                        // The first page, or any page that arrives while the adapter is empty,
                        // replaces the list; later pages are appended. On the replace path, fewer
                        // than 5 items (for example 3) marks the end, so the list stops asking for
                        // more.
                        if (adapter.getCount() == 0 || page == 1) {
                            adapter.setList(result.getList());
                            if (result.getList() == null
                                    || result.getList().isEmpty()
                                    || result.getList().size() < 5) {
                                listview.nothingMore();
                            }
                        } else {
                            adapter.addList(result.getList());
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Any failure stops further paging so the list doesn't keep retrying on
                        // scroll.
                        listview.nothingMore();
                    }
                });
    }

    /**
     * Shows the reported label when msg is "yesfa"; any other reply or a network error shows the
     * unreported label, so the button never stays blank.
     */
    private void getReportStatus() {
        String reportStatusUrl = String
                .format("http://www.todaystudy.example/userReportStatus.do");
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("textId", String.valueOf(post_id)));
        list.add(new KeyValuePair("textType", "article"));
        NetWorkUtils.post(reportStatusUrl,
                list,
                BaseModel.class,
                new NetWorkUtils.ResultListener<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel result) {
                        if (TextUtils.equals(result.getMsg(), "yesfa")) {
                            report.setText("已举报");
                        } else {
                            report.setText("举报");
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        report.setText("举报");
                    }
                });
    }

    /**
     * Each tap submits a report with only post_id and the type. The label is then set from
     * isSuccess, or falls back to the unreported text on error. Unlike follow and favorite, this
     * path has no login or detail check.
     */
    private void subReportStatus() {
        String reportSubmitUrl = String
                .format("http://www.todaystudy.example/userReportSubmit.do");
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("textId", String.valueOf(post_id)));
        list.add(new KeyValuePair("textType", "article"));
        NetWorkUtils.post(reportSubmitUrl,
                list,
                BaseModel.class,
                new NetWorkUtils.ResultListener<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel result) {
                        if (result.isSuccess()) {
                            report.setText("已举报");
                        } else {
                            report.setText("举报");
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        report.setText("举报");
                    }
                });
    }

    /**
     * Null until getDetail succeeds. onClick checks it before follow, favorite and share because
     * updateFollow, updateFavorite and the share code all dereference it.
     */
    private PostDetailData mPostDetailData;

    /**
     * Loads the article once from initData and fills the header. If it fails the activity
     * finishes, since the follow, favorite and share actions all depend on this data.
     */
    private void getDetail() {
        String articleInfoUrl = String.format(
                "http://www.todaystudy.example/getArticleInfo.do" + "?id=%s", post_id);
        NetWorkUtils.get(articleInfoUrl, PostDetailData.class,
                new NetWorkUtils.ResultListener<PostDetailData>() {
                    @Override
                    public void onSuccess(PostDetailData result) {
                        mPostDetailData = result;
                        // Started here because the follow request needs the author's user id,
                        // which exists only after this response.
                        getFollow();
                        // Split before the blank check but only used inside it; final so the click
                        // listeners below can capture it.
                        final String[] pics = result.getPic().split(",");
                        x.image().bind(
                                user_icon,
                                "http://www.todaystudy.example"
                                        + result.getHeadPortrait(),
                                UIUtils.getCircleImageOptions(
                                        ImageView.ScaleType.CENTER_INSIDE,
                                        R.drawable.rect_default));
                        name.setText(result.getNickName());
                        read.setText(result.getNumber() + "阅读");
                        date.setText(result.getAddDate());
                        title.setText(result.getName());
                        content.setText(result.getContent());
                        // Adds one inflated image view per path to the LinearLayout. Server paths
                        // are relative, so the host is prefixed to each one.
                        if (!StringUtils.isBlank(result.getPic())) {
                            gridView.setVisibility(View.VISIBLE);
                            for (int i = 0; i < pics.length; i++) {
                                // The loop index is copied into a final local so each listener
                                // keeps its own position.
                                final int finalI = i;
                                View convertView = LayoutInflater.from(
                                        PostDetialActivity.this).inflate(
                                        R.layout.big_image_item_grid, null,
                                        false);
                                ImageView item_grid_image = (ImageView) convertView
                                        .findViewById(R.id.item_grid_image);
                                x.image()
                                        .bind(item_grid_image,
                                                "http://www.todaystudy.example"
                                                        + pics[i],
                                                UIUtils.getImageOptions(
                                                        ImageView.ScaleType.CENTER,
                                                        R.drawable.rect_default));
                                convertView
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(
                                                        PostDetialActivity.this,
                                                        PreviewBigPicActivity.class);
                                                // The whole relative-path list goes to the preview
                                                // along with the tapped index, so tapping the third
                                                // image opens the preview at position 2 with all
                                                // images available for paging.
                                                List<String> imageUrlList = Arrays
                                                        .asList(pics);
                                                ArrayList<String> list = new ArrayList<String>(imageUrlList);
                                                intent.putStringArrayListExtra(
                                                        "big_pic_url_list",
                                                        list);

                                                intent.putExtra(
                                                        "big_pic_current_position",
                                                        finalI);
                                                startActivity(intent);
                                            }
                                        });
                                gridView.addView(convertView);
                            }
                        } else {
                            gridView.setVisibility(View.GONE);
                        }

                        // Set only after the detail arrives, so tapping the avatar earlier does
                        // nothing; it opens the author's page by user id.
                        user_icon
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(
                                                PostDetialActivity.this,
                                                OtherPersonActivity.class);
                                        intent.putExtra("id", mPostDetailData.getUserId());
                                        startActivity(intent);
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        finish();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // The share button and the top-right icon share one path, and the comment popup's send
        // button is routed here too.
        switch (view.getId()) {
            case R.id.follow:
                // Follow is guarded only on the detail being loaded, not on login.
                if (mPostDetailData != null)
                    updateFollow();
                break;
            case R.id.report:
                subReportStatus();
                break;
            case R.id.favorite:
                if (app.checkLogin(this) && mPostDetailData != null) {
                    updateFavorite();
                }
                break;
            case R.id.share:
            case R.id.main_top_right:
                if (mPostDetailData == null)
                    break;
                // Four platforms are hidden from the share panel before it opens.
                OnekeyShare oks = new OnekeyShare();
                oks.addHiddenPlatform(QQ.NAME);
                oks.addHiddenPlatform(SinaWeibo.NAME);
                oks.addHiddenPlatform(QZone.NAME);
                oks.addHiddenPlatform(WechatFavorite.NAME);
                // The same first-picture fallback as in updateFavorite: a blank first entry
                // becomes the fixed logo path.
                String[] strings = mPostDetailData.getPic().split(",");
                String pic = null;
                if (StringUtils.isBlank(strings[0])) {
                    pic = "/mp/img/logo-wx.png";
                } else {
                    pic = strings[0];
                }
                // The article name is passed as both the title and the text. The link embeds
                // post_id, and the image path is made absolute by prefixing the host.
                oks.oneShare(this, mPostDetailData.getName(), mPostDetailData.getName(), "http://www.todaystudy.example/mp/articleDetails.do?id=" + post_id, "http://www.todaystudy.example" + pic);
                break;
            case R.id.pop_right:
                commentCommit();
                break;
        }
    }


    /**
     * Called when the list is dragged past the bottom. With totalPage 3 on page 3, page becomes 4,
     * which is greater than 3, so a toast shows and paging stops. Otherwise the next page is
     * fetched and appended. page stays advanced even when nothing is loaded.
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
