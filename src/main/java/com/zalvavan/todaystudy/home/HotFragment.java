/*
 * Shows the hot news list, optionally filtered by a search term, and pages in more items as the
 * user scrolls. Every full load first turns the app's location name into a city id through getloc,
 * and only then calls getData, which replaces the list with the current page. Pull-to-refresh
 * repeats the same sequence. A bottom scroll goes through upDragLoadMore, which advances page and
 * calls getMoreData to append. Tapping an item marks it read and opens its article with sharing
 * details.
 */
package com.zalvavan.todaystudy.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.utils.StringUtils;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragment;
import com.zalvavan.todaystudy.model.HomeListData;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.utils.NetWorkUtils;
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
 * 热门
 */
@ContentView(R.layout.common_listview)
public class HotFragment extends BaseFragment implements RefreshListView.OnScrollBottomCallBack{
    private RecommendAdapter adapter;
    @ViewInject(R.id.listview)
    private RefreshListView listview;
    @ViewInject(R.id.store_house_ptr_frame)
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Sent with every list request. It is empty until getloc receives a cityId, and it keeps its
     * last value when a later lookup response cannot be parsed.
     */
    private String locationCityId = "";
    private String locName = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    /**
     * Only the page counter is reset. The adapter needs no clearing because getData replaces its
     * list with setList.
     */
    private void resetData() {
        page = 1;
    }

    public void initData() {
        // HotSearchActivity passes the term in the search argument. Without arguments, searchValue
        // keeps whatever it held.
        if (getArguments() != null)
            searchValue = getArguments().getString("search", "");
        resetData();
        getloc();
    }

    /**
     * Loads the page held in `page` (1 after a reset) for the resolved city and replaces the
     * adapter's list with it.
     */
    private void getData() {
        listview.canMore();
        String newsListUrl = "http://www.studyhub.example/getNewsList.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("page", String.valueOf(page)));
        list.add(new KeyValuePair("locationCityId", locationCityId));
        // A blank term sends neither search key, so the unfiltered list for the city is requested.
        if(!StringUtils.isBlank(searchValue)) {
            list.add(new KeyValuePair("search", searchValue));
            list.add(new KeyValuePair("searStatus", "new"));
        }
        NetWorkUtils.post(newsListUrl, list, HomeListData.class, new NetWorkUtils.ResultListener<HomeListData>() {
            @Override
            public void onSuccess(HomeListData result) {
                mPtrFrame.refreshComplete();
                totalPage = Integer.parseInt(result.getTotalPage());
                adapter.setList(result.getList());
                // A page with fewer than five items, or none, is taken as the last one, and the
                // load-more footer is switched off.
                if(result.getList() == null || result.getList().isEmpty() || result.getList().size() < 5)
                    listview.nothingMore();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mPtrFrame.refreshComplete();
            }
        });
    }

    /**
     * Resolves the app's location name to a city id, then starts getData.
     */
    public void getloc() {
        locName = app.getLocName();
        String cityIdUrl = String.format("http://www.studyhub.example/getCityId.do");
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("name", locName));
        NetWorkUtils.post(cityIdUrl, list, String.class, new NetWorkUtils.ResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    locationCityId = new JSONObject(result).getString("cityId");
                    getData();
                } catch (JSONException e) {
                    // A response without a usable cityId still loads the list, using the previous
                    // locationCityId.
                    getData();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a failed lookup no list request is made; only the refresh indicator is
                // stopped.
                mPtrFrame.refreshComplete();
            }
        });
    }

    /**
     * Same request as getData, but the result is appended with addList for infinite scrolling.
     */
    private void getMoreData() {
        listview.canMore();
        String newsListUrl = "http://www.studyhub.example/getNewsList.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("page", String.valueOf(page)));
        list.add(new KeyValuePair("locationCityId", locationCityId));
        if(!StringUtils.isBlank(searchValue)) {
            list.add(new KeyValuePair("search", searchValue));
            list.add(new KeyValuePair("searStatus", "new"));
        }
        NetWorkUtils.post(newsListUrl, list, HomeListData.class, new NetWorkUtils.ResultListener<HomeListData>() {
            @Override
            public void onSuccess(HomeListData result) {
                mPtrFrame.refreshComplete();
                totalPage = Integer.parseInt(result.getTotalPage());
                adapter.addList(result.getList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Rolls back the page advanced by upDragLoadMore, so the next bottom scroll
                // retries the same page.
                page--;
                mPtrFrame.refreshComplete();
            }
        });
    }

    private void initView() {
        mPtrFrame.setEnabledNextPtrAtOnce(true);
        mPtrFrame.setPullToRefresh(false);
        // A pull starts the same reset and location lookup as the first load. checkCanDoRefresh
        // allows a pull only when the list content cannot scroll further up.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                resetData();
                getloc();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        adapter = new RecommendAdapter(getActivity());
        listview.setAdapter(adapter);
        listview.setOnScrollBottomCallBack(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // List positions include header rows, so they are shifted by the header count.
                // Positions at or past getCount, such as a footer row, are ignored.
                int postion = position - listview.getHeaderViewsCount();
                if(postion < adapter.getCount()) {
                    HomeListData.ListBean item = adapter.getItem(postion);
                    if(item != null) {
                        // Marks the item read and notifies the adapter before leaving, so the row
                        // redraws in its read state.
                        adapter.getItem(postion).setRead(true);
                        adapter.notifyDataSetChanged();
                        Intent intent = new Intent(getActivity(), NewsWebViewActivity.class);
                        intent.putExtra("url_key", "http://www.studyhub.example/app/newsDetails.do?id=" + item.getId());
                        intent.putExtra("id", item.getId());
                        intent.putExtra("share_title", item.getName());
                        // When picCount is "0", a fixed logo path is shared. Otherwise the first
                        // entry of the comma-separated pic string is shared, so "a.jpg,b.jpg"
                        // shares "a.jpg".
                        if(TextUtils.equals(item.getPicCount(),"0"))
                            intent.putExtra("share_picUrl","/mp/img/logo-wx.png");
                        else
                            intent.putExtra("share_picUrl",item.getPic().split(",")[0]);
                        intent.putExtra("share_content", item.getName());
                        startActivity(intent);
                    }
                }
            }
        });
    }


    /**
     * With totalPage 2 and page 2, page becomes 3, which is over 2, so the toast shows and loading
     * stops. With page 1, page 2 is fetched and appended.
     */
    @Override
    public void upDragLoadMore() {
        page++;
        if (page > totalPage) {
            Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_LONG).show();
            listview.nothingMore();
        } else {
            getMoreData();
            listview.canMore();
        }
    }
}
