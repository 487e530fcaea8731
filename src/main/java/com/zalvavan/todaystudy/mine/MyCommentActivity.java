/*
 * Lists the comments a user has posted in a paged, pull-to-refresh list, and a tap on a row opens
 * the video, news item or post that was commented on. The user id comes from the "id" extra and
 * falls back to the logged-in user. getData loads a page and replaces the adapter contents; it
 * runs on create and on a pull-down refresh, which first resets page to 1. upDragLoadMore moves
 * the page counter forward and getMoreData appends that page. page and totalPage are fields
 * inherited from BaseFragmentActivity and shared by these methods.
 */
package com.zalvavan.todaystudy.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.utils.StringUtils;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragmentActivity;
import com.zalvavan.todaystudy.home.NewsWebViewActivity;
import com.zalvavan.todaystudy.home.PostDetialActivity;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.model.MyCommentData;
import com.zalvavan.todaystudy.utils.NetWorkUtils;
import com.zalvavan.todaystudy.video.VideoPlayActivity;
import com.evveno.widget.jazzlistview.RefreshListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.my_favorite_acitivty)
public class MyCommentActivity extends BaseFragmentActivity
    implements RefreshListView.OnScrollBottomCallBack {
  @ViewInject(R.id.store_house_ptr_frame) private PtrClassicFrameLayout mPtrFrame;
  @ViewInject(R.id.listview) private RefreshListView listview;
  private MyCommentAdapter adapter;
  /**
   * Id of the user whose comments are listed, sent as "uId".
   */
  String uid;
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initIntent();
    initView();
    getData();
  }

  private void initIntent() {
    uid=getIntent().getStringExtra("id");
    // A blank or missing extra falls back to the logged-in user's id.
    if(StringUtils.isBlank(uid)) uid=app.getLoginUserId();
  }

  /**
   * Re-enables loading more, then replaces the list with the result. A page of fewer than 5 rows,
   * or a null or empty one, marks the end; for example, 3 rows call nothingMore. Errors only stop
   * the refresh indicator.
   */
  private void getData() {
    listview.canMore();
    String commentListUrl = "http://www.studyapp.example/userCommentList.do";
    List<KeyValuePair> list = new ArrayList<>();
    list.add(new KeyValuePair("page", String.valueOf(page)));
    list.add(new KeyValuePair("uId", uid));
    NetWorkUtils.post(commentListUrl, list, MyCommentData.class,
        new NetWorkUtils.ResultListener<MyCommentData>() {
          @Override public void onSuccess(MyCommentData result) {
            mPtrFrame.refreshComplete();
            totalPage = Integer.parseInt(result.getTotalPage());
            adapter.setList(result.getList());
            if (result.getList() == null || result.getList().isEmpty()||result.getList().size()<5) {
              listview.nothingMore();
            }
            adapter.notifyDataSetChanged();
          }

          @Override public void onError(Throwable ex, boolean isOnCallback) {
            mPtrFrame.refreshComplete();
          }
        });
  }

  /**
   * Appends the page to the existing rows. On error page is stepped back, so if page 2 fails it
   * returns to 1 and the next scroll to the bottom asks for page 2 again.
   */
  private void getMoreData() {
    listview.canMore();
    String commentListUrl = "http://www.studyapp.example/userCommentList.do";
    List<KeyValuePair> list = new ArrayList<>();
    list.add(new KeyValuePair("page", String.valueOf(page)));
    list.add(new KeyValuePair("uId", uid));
    NetWorkUtils.post(commentListUrl, list, MyCommentData.class,
        new NetWorkUtils.ResultListener<MyCommentData>() {
          @Override public void onSuccess(MyCommentData result) {
            mPtrFrame.refreshComplete();
            totalPage = Integer.parseInt(result.getTotalPage());
            adapter.addList(result.getList());
            adapter.notifyDataSetChanged();
          }

          @Override public void onError(Throwable ex, boolean isOnCallback) {
            page--;
            mPtrFrame.refreshComplete();
          }
        });
  }

  private void initView() {
    // The next pull is allowed as soon as one ends, and setPullToRefresh(false) starts the refresh
    // on release instead of during the pull.
    mPtrFrame.setEnabledNextPtrAtOnce(true);
    mPtrFrame.setPullToRefresh(false);
    mPtrFrame.setPtrHandler(new PtrHandler() {
      @Override public void onRefreshBegin(PtrFrameLayout frame) {
        page = 1;
        getData();
      }

      @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Refresh can start only when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
      }
    });
    adapter = new MyCommentAdapter(this);
    listview.setAdapter(adapter);
    listview.setOnScrollBottomCallBack(this);
    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position counts header views, so they are subtracted to get the adapter index. The
        // bound check skips rows after the data, such as a footer.
        int i = position - listview.getHeaderViewsCount();
        if (i < adapter.getCount()) {
          MyCommentData.ListBean item = adapter.getItem(i);
          Intent intent=null;

          adapter.notifyDataSetChanged();
          // The comment's text type picks the target. "video" opens the player by id, "news" opens
          // the news page built from the id with share extras, and "article" opens the post by
          // post_id. Any other type leaves intent null, so the tap does nothing.
          if (TextUtils.equals(item.getTextType(), "video")) {
            intent = new Intent(MyCommentActivity.this, VideoPlayActivity.class);
            intent.putExtra("id", item.getTextId());
          } else if (TextUtils.equals(item.getTextType(), "news")) {
            intent = new Intent(MyCommentActivity.this, NewsWebViewActivity.class);
            intent.putExtra("url_key",
                "http://www.studyapp.example/app/newsDetails.do?id=" + item.getTextId());
            intent.putExtra("id", item.getTextId());
            intent.putExtra("share_title", item.getName());
            intent.putExtra("share_picUrl", "/mp/img/logo-wx.png");
            intent.putExtra("share_content", item.getName());
          } else if (TextUtils.equals(item.getTextType(), "article")) {
            intent = new Intent(MyCommentActivity.this, PostDetialActivity.class);
            intent.putExtra("post_id", item.getTextId());
          }
          if(intent!=null){
            startActivity(intent);
          }
        }
      }
    });
  }

  /**
   * page is raised before the check. With totalPage 3, reaching the bottom on page 3 makes page 4,
   * which shows the toast and stops loading; page stays at 4 until a refresh resets it to 1.
   */
  @Override public void upDragLoadMore() {
    page++;
    if (page > totalPage) {
      Toast.makeText(this, "没有更多数据", Toast.LENGTH_LONG).show();
      listview.nothingMore();
    } else {
      getMoreData();
      listview.canMore();
    }
  }
}
