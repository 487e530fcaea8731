/*
 * Loads the user's favorites page by page from the server into MyFavoriteAdapter and opens a
 * tapped row in the screen that matches its textType. getData replaces the list from the current
 * page, and getMoreData appends the next one. Both read the shared page and totalPage counters,
 * which upDragLoadMore, pull-to-refresh, login changes and a successful delete all move. initView
 * must run before getData, because the load callbacks and the click listener use the adapter and
 * refresh frame it sets up.
 */
package com.zalvavan.todaystudy.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.utils.StringUtils;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.TodayStudyApplication;
import com.zalvavan.todaystudy.basic.BaseFragment;
import com.zalvavan.todaystudy.home.NewsWebViewActivity;
import com.zalvavan.todaystudy.home.PostDetialActivity;
import com.zalvavan.todaystudy.home.TutorDetailActivity;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.model.MyFavoriteModel;
import com.zalvavan.todaystudy.model.UserData;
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

/**
 * Lists the user's favorites of every type and opens each one in its own screen. It also shows or
 * hides the login prompt, and reloads the list, as the login state changes.
 */
@ContentView(R.layout.my_favorite_fragment)
public class MyFavriteFragment extends BaseFragment implements RefreshListView
        .OnScrollBottomCallBack, View.OnClickListener,
        TodayStudyApplication.OnUserLoginListener {

    @ViewInject(R.id.listview) private RefreshListView listview;

    @ViewInject(R.id.store_house_ptr_frame) private PtrClassicFrameLayout mPtrFrame;
    private MyFavoriteAdapter adapter;
    /**
     * Never reassigned in this class, so it stays empty and getList passes server pages through
     * without filtering by type.
     */
    private String textType = "";
    @ViewInject(R.id.to_login) TextView to_login;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View setup comes first, because getData's callbacks and its click listener rely on the
        // adapter and refresh frame that initView wires up.
        initView();
        getData();
        // The login prompt is hidden while a user is logged in and shown otherwise;
        // onLoginOrLogout keeps it in step afterwards.
        to_login.setVisibility(app.isLogining()?View.GONE:View.VISIBLE);
        to_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.checkLogin(getActivity());
            }
        });
        // Registered here and removed in onDestroy, so login and logout events reload the list
        // only while this fragment exists.
        app.registerOnUserLoginListener(this);
        app.checkLogin(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the application from calling back into a destroyed fragment.
        app.unregisterOnUserLoginListener(this);

    }

    private void getData() {
        // Re-enables load-more, since an earlier short page may have switched the list to
        // nothingMore.
        listview.canMore();
        String favoriteListUrl = "http://www.study-service.example/userFavoriteList.do";
        List<KeyValuePair> list = new ArrayList<>();
        // Requests whatever page the shared counter holds; every full reload sets it to 1 first.
        list.add(new KeyValuePair("page",String.valueOf(page)));
        NetWorkUtils.post(favoriteListUrl, list, MyFavoriteModel.class, new NetWorkUtils.ResultListener<MyFavoriteModel>() {
            @Override
            public void onSuccess(MyFavoriteModel result) {
                mPtrFrame.refreshComplete();
                // totalPage arrives as a string and bounds later load-more requests in
                // upDragLoadMore.
                totalPage = Integer.parseInt(result.getTotalPage());
                // setList replaces the rows rather than appending, which is why this path serves
                // page-1 reloads.
                adapter.setList(getList(result.getList()));
                // A page with no items or fewer than five is treated as the last one; for example,
                // 3 rows on page 1 stops load-more at once.
                if (result.getList() == null||result.getList().isEmpty()||result.getList().size()<5) {
                    listview.nothingMore();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, final boolean isOnCallback) {
                // Errors only end the refresh animation, and the list keeps its previous rows.
                mPtrFrame.refreshComplete();
            }
        });
        // The listener is set again on every load, replacing the earlier one with the same
        // behaviour.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                // List positions include header rows, so the header count is subtracted to get the
                // adapter index; with one header, position 3 maps to item 2. The bound check skips
                // rows past the data.
                int i = p-listview.getHeaderViewsCount();
                if (i<adapter.getCount()) {
                    Intent intent = null;

                    MyFavoriteModel.ListBean item = adapter.getItem(i);
                    // The favorite's own textType picks the target screen and its extras; a type
                    // other than the four handled leaves intent null, and nothing opens.
                    if(TextUtils.equals(item.getTextType(),"video")){//视频

                        intent = new Intent(getActivity(), VideoPlayActivity.class);
                        intent.putExtra("id", item.getTextId());
                    }else if(TextUtils.equals(item.getTextType(),"news")){//新闻

                        intent = new Intent(getActivity(), NewsWebViewActivity.class);
                        // News opens as a web page whose detail URL is built from the item's
                        // textId, with the name and picture passed for sharing.
                        intent.putExtra("url_key", "http://www.study-service.example/app/newsDetails.do?id="+item.getTextId());
                        intent.putExtra("id", item.getTextId());
                        intent.putExtra("share_title", item.getName());
                        intent.putExtra("share_picUrl", item.getPic());
                        intent.putExtra("share_content", item.getName());
                    }else if(TextUtils.equals(item.getTextType(),"article")){//帖子

                        intent = new Intent(getActivity(), PostDetialActivity.class);
                        // The post screen takes its id under post_id, while the other screens here
                        // read id.
                        intent.putExtra("post_id", item.getTextId());
                    }else if(TextUtils.equals(item.getTextType(),"fe")){//家教

                        intent = new Intent(getActivity(), TutorDetailActivity.class);
                        intent.putExtra("id", item.getTextId());
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }

                }
            }
        });
    }
    @Override
    public void onLoginOrLogout(UserData userData) {
        // The null check skips the prompt update when the view field is not set.
        if(to_login!=null) {
            to_login.setVisibility(app.isLogining() ? View.GONE : View.VISIBLE);
        }
        // The list belongs to the user now logged in (or to nobody), so it is loaded again.
        page = 1;
        getData();
    }
    /**
     * Deletes the favorite at this adapter position by its own id, not its textId. Only a JSON
     * reply whose msg is "success" reloads from page 1; other replies, JSON parse failures and
     * network errors leave the list as it is.
     */
    private void updateFollow(int postion) {
        String url = "http://www.study-service.example/userCollectFavorite.do";
        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("id",adapter.getItem(postion).getId()));
        list.add(new KeyValuePair("operateType","delete"));
        NetWorkUtils.post(url, list, String.class, new NetWorkUtils.ResultListener<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("msg");
                    if(TextUtils.equals("success", msg)){
                        page = 1;
                        getData();
                    }
                } catch (JSONException e) {

                }

            }

            @Override
            public void onError(Throwable ex, final boolean isOnCallback) {
            }
        });
    }
    /**
     * With textType blank, the server list is returned unchanged, null included. Otherwise a new
     * list keeps only the beans whose textType equals it; for example, "video" keeps 2 of [video,
     * news, video].
     */
    private List<MyFavoriteModel.ListBean> getList(List<MyFavoriteModel.ListBean> listBeanList){
        if(!StringUtils.isBlank(textType)){
            List<MyFavoriteModel.ListBean> list = new ArrayList<>();
            for (MyFavoriteModel.ListBean bean:listBeanList) {
                if(TextUtils.equals(bean.getTextType(),textType)){
                    list.add(bean);
                }
            }
            return list;
        }
        return listBeanList;
    }

    /**
     * Fetches the page that upDragLoadMore has already advanced and appends it; unlike getData, it
     * never marks the end by page size.
     */
    private void getMoreData() {
        listview.canMore();
        String favoriteListUrl = "http://www.study-service.example/userFavoriteList.do";
        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("page",String.valueOf(page)));
        NetWorkUtils.post(favoriteListUrl, list, MyFavoriteModel.class, new NetWorkUtils.ResultListener<MyFavoriteModel>() {
            @Override
            public void onSuccess(MyFavoriteModel result) {
                mPtrFrame.refreshComplete();
                totalPage = Integer.parseInt(result.getTotalPage());
                // addList appends, so rows from earlier pages stay above the new ones.
                adapter.addList(getList(result.getList()));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, final boolean isOnCallback) {
                // Rolls back upDragLoadMore's increment so the next scroll asks for the same page
                // again; a failed page 3 sets the counter back to 2.
                page--;
                mPtrFrame.refreshComplete();
            }
        });
    }
    private void initView() {
        mPtrFrame.setEnabledNextPtrAtOnce(true);
        mPtrFrame.setPullToRefresh(false);
        // A pull-to-refresh resets the counter to page 1 and reloads, and checkCanDoRefresh allows
        // a pull only when the list content cannot scroll further up.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                getData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        adapter = new MyFavoriteAdapter(getActivity());
        // The adapter routes its row buttons to onClick here, with the row position in the view's
        // tag.
        adapter.setOnClickListener(this);
        listview.setAdapter(adapter);
        listview.setOnScrollBottomCallBack(this);
    }

    @Override
    public void upDragLoadMore() {
        // The counter is advanced before the check. With totalPage 2 and page 2, page becomes 3,
        // which exceeds 2, so the no-more toast shows and load-more stops. The counter stays at 3
        // until a reload resets it.
        page += 1;
        if (page > totalPage) {
            Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_LONG).show();
            listview.nothingMore();
        } else {
            getMoreData();
            listview.canMore();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_msg:
                // The cast needs the tag to hold the row position as an Integer.
                updateFollow((int)v.getTag());
                break;

        }
    }
}
