/*
 * Shows a paged home list with pull to refresh, optionally filtered by a search term from the
 * fragment arguments, with an auto-scrolling slide pager as the list header. After onViewCreated
 * builds the views, initData resets to page 1 and getloc resolves the city id. That response
 * starts both the first-page load and the slide load. Reaching the bottom of the list calls
 * upDragLoadMore, which steps page and appends the next page, and a pull refresh repeats the page
 * reset and the city lookup. The page counters, the city id and the search term are shared fields
 * read by each request.
 */
package com.zalvavan.todaystudy.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.utils.StringUtils;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragment;
import com.zalvavan.todaystudy.model.HomeListData;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.model.SlidesPictureModel;
import com.zalvavan.todaystudy.utils.LogUtil;
import com.zalvavan.todaystudy.utils.NetWorkUtils;
import com.zalvavan.todaystudy.video.VideoPlayActivity;
import com.evveno.widget.indicator.AutoScrollViewPager;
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

@ContentView(R.layout.common_listview)
public class RecommendFragment extends BaseFragment implements RefreshListView.OnScrollBottomCallBack {

    @ViewInject(R.id.listview)
    private RefreshListView listview = null;
    @ViewInject(R.id.store_house_ptr_frame)
    private PtrClassicFrameLayout mPtrFrame = null;
    private RecommendAdapter adapter;
    private AutoScrollViewPager viewPager;

    /**
     * Empty unless a "search" argument is given. When it is not blank, it adds the search
     * parameters to each list request.
     */
    private String searchValue = "";
    /**
     * The 1-based page to request. totalPage stays 0 until the first list response, and
     * upDragLoadMore compares the two.
     */
    private int page = 1;
    private int totalPage = 0;
    /**
     * Sent with the list and slide requests. It is empty until getloc receives a cityId.
     */
    private String locationCityId = "";
    private String locName = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because it creates the adapter and the header pager that the
        // responses started by initData write to.
        initView();

        initData();
    }

    /**
     * Resolves the city id from the location name, then loads the first list page and the slides.
     * If the response has no cityId, both still load with the previous locationCityId, which is ""
     * the first time. On a network error, neither request is made and the refresh ends.
     */
    public void getloc() {
        locName = app.getLocName();
        // String.format with no arguments returns the URL unchanged.
        String cityIdUrl = String.format("http://www.app-host.example/getCityId.do");
        List<KeyValuePair> param = new ArrayList<>();
        param.add(new KeyValuePair("name", locName));
        NetWorkUtils.post(cityIdUrl, param, String.class, new NetWorkUtils.ResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // getString throws JSONException when cityId is absent, which leads to the
                    // catch branch. A body that is not JSON takes the same path.
                    locationCityId = object.getString("cityId");
                    getData();
                    initPage();
                } catch (JSONException e) {
                    getData();
                    initPage();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mPtrFrame.refreshComplete();
            }
        });
    }

    public void initData() {
        if (getArguments() != null) {
            searchValue = getArguments().getString("search", "");
        }
        resetData();
        getloc();
    }

    private void resetData() {
        page = 1;
    }

    private void getData() {
        // Clears any earlier no-more state, so a refresh after the last page allows loading more
        // again.
        listview.canMore();

        List<KeyValuePair> parameters = new ArrayList<KeyValuePair>();
        // resetData runs before getloc on both paths that lead here, so this normally asks for
        // page 1.
        parameters.add(new KeyValuePair("page", String.valueOf(page)));
        parameters.add(new KeyValuePair("locationCityId", locationCityId));
        if (!StringUtils.isBlank(searchValue)) {
            parameters.add(new KeyValuePair("search", searchValue));
            // searStatus "new" is sent along with every non-blank search.
            parameters.add(new KeyValuePair("searStatus", "new"));
        }
        NetWorkUtils.post("http://www.app-host.example/getHomeList.do", parameters, HomeListData.class, new NetWorkUtils.ResultListener<HomeListData>() {

            @Override
            public void onSuccess(HomeListData result) {
                // The refresh indicator is stopped on success and on error, whichever way the
                // request ends.
                mPtrFrame.refreshComplete();
                totalPage = Integer.parseInt(result.getTotalPage());
                // Replaces the adapter's list instead of appending to it, so a refresh drops the
                // earlier pages.
                adapter.setList(result.getList());
                // Fewer than five rows counts as the last page. For example, 3 rows mark the list
                // as having nothing more, even when totalPage is larger.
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
    }

    private void getMoreData() {
        listview.canMore();
        List<KeyValuePair> parameters = new ArrayList<KeyValuePair>();
        parameters.add(new KeyValuePair("page", String.valueOf(page)));
        parameters.add(new KeyValuePair("locationCityId", locationCityId));
        if (!StringUtils.isBlank(searchValue)) {
            parameters.add(new KeyValuePair("search", searchValue));
            parameters.add(new KeyValuePair("searStatus", "new"));
        }
        NetWorkUtils.post("http://www.app-host.example/getHomeList.do", parameters, HomeListData.class, new NetWorkUtils.ResultListener<HomeListData>() {
            @Override
            public void onSuccess(HomeListData result) {
                mPtrFrame.refreshComplete();
                // totalPage is updated on every page, so upDragLoadMore's bound follows the
                // server's latest count.
                totalPage = Integer.parseInt(result.getTotalPage());
                // Appends to the list set by the last getData. Unlike getData, a short page does
                // not mark the end here, so loading stops only through the page > totalPage check.
                adapter.addList(result.getList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                page--;
                mPtrFrame.refreshComplete();
            }
        });
    }

    private void initPage() {
        // The city id is formatted into the query. When the id is empty, the parameter is sent
        // with no value.
        String url = String.format("http://www.app-host.example/getSlidesPictureList.do?count=10&t&locationCityId=%s", locationCityId);
        NetWorkUtils.get(url, SlidesPictureModel.class, new NetWorkUtils.ResultListener<SlidesPictureModel>() {
            @Override
            public void onSuccess(SlidesPictureModel result) {
                LogUtil.Log("SlidesPictureModel", "onSuccess");
                // The pager shows only when the response reports success and holds at least one
                // slide. Any other result, and any error, hide it.
                if (result.isSuccess() && result.list != null && (!result.list.isEmpty())) {
                    viewPager.setVisibility(View.VISIBLE);
                    viewPager.setAdapter(new HomePagerAdapter(getActivity(), result.list));
                } else {
                    viewPager.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                viewPager.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        // Inflated without a parent and added as the list's first row, which is why item clicks
        // subtract the header count.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_head, null);
        viewPager = (AutoScrollViewPager) view.findViewById(R.id.viewpage);
        viewPager.startAutoScroll();
        // Starts hidden, and initPage shows it once slides arrive.
        viewPager.setVisibility(View.GONE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // 当viewPager的state从IDLE变为DRAGGING，暂停刷新的监听，当变为IDLE时，重新添加刷新监听
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mPtrFrame.setEnabled(false);
                } else {
                    // Any state other than DRAGGING, including SETTLING, turns pull to refresh
                    // back on.
                    mPtrFrame.setEnabled(true);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
            }
        });
        // Added before setAdapter, which older Android versions require for list header views.
        listview.addHeaderView(view);
        mPtrFrame.setEnabledNextPtrAtOnce(true);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull refresh repeats the start-up path: the page goes back to 1, then a new
                // city lookup triggers the reloads.
                resetData();
                getloc();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may begin only when the content can be pulled down, that is, when the
                // list is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        adapter = new RecommendAdapter(getActivity());
        listview.setAdapter(adapter);
        // Bottom-of-list callbacks arrive in this fragment's upDragLoadMore.
        listview.setOnScrollBottomCallBack(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i counts header rows too. With the one slide header, i = 1 is item 0, and a tap
                // on the header gives -1, which is ignored.
                int postion = i - listview.getHeaderViewsCount();
                if (postion >= 0 && postion < adapter.getCount()) {
                    HomeListData.ListBean data = adapter.getItem(postion);
                    Intent intent = null;
                    // Marking the item read and notifying the adapter redraws its row in the read
                    // colour before the next screen opens.
                    adapter.getItem(postion).setRead(true);
                    adapter.notifyDataSetChanged();

                    // Routes by sort. A video opens the player by id, news opens the web view with
                    // its detail URL and share extras, and an article opens the post screen. Any
                    // other sort opens nothing.
                    if (TextUtils.equals(data.getSort(), "video")) {
                        intent = new Intent(getActivity(), VideoPlayActivity.class);
                        intent.putExtra("id",data.getId());
                    } else if (TextUtils.equals(data.getSort(), "news")) {
                        intent = new Intent(getActivity(), NewsWebViewActivity.class);
                        intent.putExtra("url_key", "http://www.app-host.example/app/newsDetails.do?id=" + data.getId());
                        intent.putExtra("id", data.getId());
                        intent.putExtra("share_title", data.getName());
                        if (TextUtils.equals(data.getPicCount(), "0")) {
                            // Items with picCount "0" share a fixed logo path. Other items share
                            // their first picture path, without the host prefix that the adapter
                            // adds.
                            intent.putExtra("share_picUrl", "/mp/img/logo-wx.png");
                        } else {
                            intent.putExtra("share_picUrl", data.getPic().split(",")[0]);
                        }
                        intent.putExtra("share_content", data.getName());
                    } else if (TextUtils.equals(data.getSort(), "article")) {
                        intent = new Intent(getActivity(), PostDetialActivity.class);
                        intent.putExtra("post_id", data.getId());
                    }
                    if (intent != null)
                        startActivity(intent);
                }
            }
        });
    }

    /**
     * page is incremented before the check. For example, with totalPage 3 and page 3, page becomes
     * 4 and loading stops. page stays at 4 until resetData. A failed load goes back a page, so the
     * next scroll asks for it again.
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
