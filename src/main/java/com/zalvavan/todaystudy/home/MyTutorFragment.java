/*
 * Shows the user's own tutor entries in a paged, pull-to-refresh list with an inflated header
 * view, using MyTutorAdapter for the rows. Loading is driven by page: getData fetches that page
 * and replaces the adapter contents, upDragLoadMore raises it and getMoreData appends the result,
 * and page is rolled back when the request fails. The first page is reloaded on view creation, on
 * every resume and on a completed pull, so changes made in the edit screen appear on return.
 * Tapping a row opens AddTutorActivity in modify mode for that entry.
 */
package com.zalvavan.todaystudy.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragment;
import com.zalvavan.todaystudy.mine.AddTutorActivity;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.model.TutorListData;
import com.zalvavan.todaystudy.utils.NetWorkUtils;
import com.evveno.widget.jazzlistview.RefreshListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.my_tutor_fragment)
public class MyTutorFragment extends BaseFragment implements RefreshListView.OnScrollBottomCallBack, View.OnClickListener {
    /**
     * Request code passed to startActivityForResult when a row tap opens the edit screen.
     */
    public static final int requestCode = 123;
    private LinearLayout tab1, tab2;
    @ViewInject(R.id.listview)
    public RefreshListView listview;
    /**
     * Page number sent with each list request. It starts at 1 and goes back to 1 on refresh,
     * resume and tab clicks.
     */
    private int page = 1;
    public MyTutorAdapter adapter;
    @ViewInject(R.id.store_house_ptr_frame)
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Set to a sort key by the tab clicks and cleared on refresh and resume. The list requests
     * here send only page.
     */
    private String sortId = "";
    private String locationCityId = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initIntent();
        initView();
        getData();
    }


    private void initIntent() {
        if (getArguments() != null) {
            // A missing search argument leaves searchValue as the empty string.
            searchValue = getArguments().getString("search", "");
        }
    }

    private void getData() {
        // Load-more is re-enabled before every first-page request, so a list stopped by
        // nothingMore can grow again after a reload.
        listview.canMore();
        String tutorListUrl = "http://www.todaystudy.example/userFamilyEducationList.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("page", String.valueOf(page)));
        NetWorkUtils.post(tutorListUrl, list, TutorListData.class, new NetWorkUtils.ResultListener<TutorListData>() {
            @Override
            public void onSuccess(TutorListData result) {
                mPtrFrame.refreshComplete();
                totalPage = Integer.parseInt(result.getTotalPage());
                // The first page replaces whatever rows were loaded before.
                adapter.setList(result.getList());
                // Fewer than 5 rows on the first page ends load-more at once. With 5 or more, it
                // ends only when page passes totalPage.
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
        String tutorListUrl = "http://www.todaystudy.example/userFamilyEducationList.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("page", String.valueOf(page)));
        NetWorkUtils.post(tutorListUrl, list, TutorListData.class, new NetWorkUtils.ResultListener<TutorListData>() {
            @Override
            public void onSuccess(TutorListData result) {
                mPtrFrame.refreshComplete();
                totalPage = Integer.parseInt(result.getTotalPage());
                // Appends the new page's rows; a null list from the server adds nothing.
                adapter.addList(result.getList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Rolls back the increment from upDragLoadMore so the failed page is requested
                // again on the next scroll to the bottom.
                page--;
                mPtrFrame.refreshComplete();
            }
        });
    }

    private void initView() {
        mPtrFrame.setEnabledNextPtrAtOnce(true);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh always restarts at the first page and clears the sort key.
                page = 1;
                sortId = "";
                getData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // The header is added before setAdapter. It shifts every click position by the number of
        // header views; with a single header, position 1 maps to item 0.
        RelativeLayout head = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.my_tutor_head, null);
        listview.addHeaderView(head);
        adapter = new MyTutorAdapter(getActivity());
        listview.setAdapter(adapter);
        listview.setOnScrollBottomCallBack(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // list positions include the header views
                int index = (position - listview.getHeaderViewsCount());
                if (index >= 0 && index < adapter.getCount()) {
                    Intent intent = new Intent(getActivity(), AddTutorActivity.class);
                    intent.putExtra("id", adapter.getItem(index).getId());
                    intent.putExtra("operateType", "modify");
                    // Opened for a result with requestCode. The reload in onResume refreshes the
                    // list on return.
                    startActivityForResult(intent, requestCode);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, dropping pages loaded by scrolling.
        page = 1;
        sortId = "";
        getData();
    }

    @Override
    public void upDragLoadMore() {
        page++;
        // With totalPage 2, a scroll from page 2 makes page 3, which exceeds the total, so nothing
        // is fetched and load-more stops.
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
            case R.id.tab1:
                // Each tab sets its sort key, restarts at page 1 and reloads.
                page = 1;
                sortId = "teacher";
                getData();
                break;
            case R.id.tab2:
                page = 1;
                sortId = "undergraduate";
                getData();
                break;
            default:
                break;

        }
    }


}
