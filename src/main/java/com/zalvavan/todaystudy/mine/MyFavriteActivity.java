/*
 * Shows the user's favorites as a paged list with pull-to-refresh. Tapping a row opens the
 * matching detail screen, and a row's button removes that entry. getData loads the current page
 * and replaces the adapter list, and getMoreData appends the next page; both pass results through
 * getList, which can narrow them to one textType. Deleting posts the item id and, on a success
 * reply, resets page to 1 and reloads. page and totalPage are shared by all these paths and by
 * upDragLoadMore.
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
import com.zalvavan.todaystudy.home.TutorDetailActivity;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.model.MyFavoriteModel;
import com.zalvavan.todaystudy.utils.NetWorkUtils;
import com.zalvavan.todaystudy.video.VideoPlayActivity;
import com.evveno.widget.jazzlistview.RefreshListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**我的收藏
 */
@ContentView(R.layout.my_favorite_acitivty)
public class MyFavriteActivity extends BaseFragmentActivity implements RefreshListView.OnScrollBottomCallBack, View.OnClickListener {

    @ViewInject(R.id.listview)
    private RefreshListView listview;
    private MyFavoriteAdapter adapter;
    /**
     * Type filter used by getList; when it is blank, every item is kept.
     */
    private String textType = "";
    @ViewInject(R.id.store_house_ptr_frame)
    private PtrClassicFrameLayout mPtrFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        getData();
    }

    private void getData() {
        // Turns bottom loading back on in case an earlier page marked the end of the list.
        listview.canMore();
        String favoriteListUrl = "http://www.studyapp.example/userFavoriteList.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("page", String.valueOf(page)));
        NetWorkUtils.post(favoriteListUrl, list, MyFavoriteModel.class, new NetWorkUtils.ResultListener<MyFavoriteModel>() {
            @Override
            public void onSuccess(MyFavoriteModel result) {
                mPtrFrame.refreshComplete();
                totalPage = Integer.parseInt(result.getTotalPage());
                // Filtering happens before setList, but the under-five check below uses the size
                // of the unfiltered response.
                adapter.setList(getList(result.getList()));
                if (result.getList() == null || result.getList().isEmpty() || result.getList().size() < 5) {
                    listview.nothingMore();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mPtrFrame.refreshComplete();
            }
        });
        // The click listener is registered on every getData call and replaces the previous one. It
        // reads rows from the adapter at click time, so it sees the current list.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows shift list positions, so their count is subtracted. Taps past the
                // adapter's end, such as on the footer, are ignored.
                position = position - listview.getHeaderViewsCount();

                if (position < adapter.getCount()) {
                    Intent intent = null;
                    MyFavoriteModel.ListBean item =adapter.getItem(position);
                    // textType picks the target screen: video, news, article and fe each map to
                    // one activity with its own extra keys. Any other type leaves intent null, and
                    // nothing opens.
                    if (TextUtils.equals(item.getTextType(), "video")) {
                    intent = new Intent(MyFavriteActivity.this, VideoPlayActivity.class);
                    intent.putExtra("id", item.getTextId());
                } else if (TextUtils.equals(item.getTextType(), "news")) {
                    intent = new Intent(MyFavriteActivity.this, NewsWebViewActivity.class);
                    // News opens in a web view whose address is built from the item's textId; the
                    // item's name and picture are passed for sharing.
                    intent.putExtra("url_key", "http://www.studyapp.example/app/newsDetails.do?id=" + item.getTextId());
                    intent.putExtra("id", item.getTextId());
                    intent.putExtra("share_title",item.getName());
                    intent.putExtra("share_picUrl",item.getPic());
                    intent.putExtra("share_content", item.getName());
                } else if (TextUtils.equals(item.getTextType(), "article")) {
                    intent = new Intent(MyFavriteActivity.this, PostDetialActivity.class);
                    intent.putExtra("post_id", item.getTextId());
                } else if (TextUtils.equals(item.getTextType(), "fe")) {
                    intent = new Intent(MyFavriteActivity.this, TutorDetailActivity.class);
                    intent.putExtra("id", item.getTextId());
                }
                    if (intent != null)
                        startActivity(intent);
                }
            }
        });
    }
    private  void updateFollow(int postion){
        String url="http://www.studyapp.example/userCollectFavorite.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        // Sends the favorite's own id, not its textId, together with operateType delete.
        list.add(new KeyValuePair("id",adapter.getItem(postion).getId()));
        list.add(new KeyValuePair("operateType","delete"));
        // The reply is read as a raw string and parsed here. Only a msg equal to exactly success
        // triggers the reload from page 1. A reply that is not JSON or has no msg leaves the list
        // unchanged.
        NetWorkUtils.post(url,list,String.class, new NetWorkUtils.ResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {

                    String msg = new JSONObject(result).getString("msg");
                    if (TextUtils.equals("success", msg)) {
                        page=1;
                      getData();
                    }

                }catch (JSONException e){}
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    private List<MyFavoriteModel.ListBean> getList(List<MyFavoriteModel.ListBean> list) {
        // With textType video, a page holding one video item and one news item yields a new list
        // with one element. With a blank textType, the same list object is returned.
        if (!StringUtils.isBlank(textType)) {
            List<MyFavoriteModel.ListBean> temp = new ArrayList<MyFavoriteModel.ListBean>();
            for (MyFavoriteModel.ListBean bean : list) {
                if (TextUtils.equals(bean.getTextType(), textType))
                    temp.add(bean);
            }
            return temp;
        }
        return list;
    }

    private void getMoreData() {
        listview.canMore();
        String favoriteListUrl = "http://www.studyapp.example/userFavoriteList.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("page", String.valueOf(page)));
        NetWorkUtils.post(favoriteListUrl, list, MyFavoriteModel.class, new NetWorkUtils.ResultListener<MyFavoriteModel>() {
            @Override
            public void onSuccess(MyFavoriteModel result) {
                mPtrFrame.refreshComplete();
                // The parsed totalPage bounds upDragLoadMore; the appended items pass through the
                // same type filter as the first page.
                totalPage = Integer.parseInt(result.getTotalPage());
                adapter.addList(getList(result.getList()));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Undoes upDragLoadMore's increment, so the failed page is requested again on the
                // next scroll.
                page--;
                mPtrFrame.refreshComplete();
            }
        });
    }

    private void initView() {
        // A new pull may start right after a refresh completes, and the refresh runs when the pull
        // is released.
        mPtrFrame.setEnabledNextPtrAtOnce(true);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Restarts paging; getData replaces the list instead of appending to it.
                page = 1;
                getData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        adapter = new MyFavoriteAdapter(this);
        // Row buttons report to onClick and carry their row position in the view tag.
        adapter.setOnClickListener(this);
        listview.setAdapter(adapter);
        listview.setOnScrollBottomCallBack(this);
    }

    @Override
    public void upDragLoadMore() {
        // With totalPage 4 and page 4, page becomes 5, which is past the end, so a toast shows and
        // loading stops. page stays at 5 or higher until a refresh or a delete resets it to 1.
        page += 1;
        if (page > totalPage) {
            Toast.makeText(MyFavriteActivity.this, "没有更多数据", Toast.LENGTH_LONG).show();
            listview.nothingMore();
        } else {
            getMoreData();
            listview.canMore();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.send_msg:
                // The tag holds the adapter position of the row to remove.
                updateFollow((int) v.getTag());
                break;

        }
    }
}
