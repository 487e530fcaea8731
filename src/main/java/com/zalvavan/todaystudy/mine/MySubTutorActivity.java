/*
 * Shows a paged, pull-to-refresh list of the tutors the user subscribes to, and opens
 * TutorDetailActivity for a tapped row. getData reloads from page one and replaces the rows, while
 * getMoreData appends the next page. upDragLoadMore steps the inherited page counter against
 * totalPage to choose between them. The pull handler resets page to 1 before getData, and a failed
 * load of a later page rolls the counter back. initView must run before getData, because the
 * request callbacks use the adapter and refresh frame it creates.
 */
package com.zalvavan.todaystudy.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragmentActivity;
import com.zalvavan.todaystudy.home.TutorDetailActivity;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.model.SuTutorData;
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

@ContentView(R.layout.my_favorite_acitivty)
public class MySubTutorActivity extends BaseFragmentActivity implements RefreshListView.OnScrollBottomCallBack {
    private MySuTutorAdapter adapter;

    @ViewInject(R.id.listview)
    private RefreshListView listview;
    @ViewInject(R.id.store_house_ptr_frame)
    private PtrClassicFrameLayout mPtrFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        getData();
    }

    private void getData() {
        // Re-enabling load-more here means a refresh after the last page lets the list page again.
        listview.canMore();
        String subscriptionListUrl = "http://www.study.example/userSubscriptionFamilyEducationList.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("page", String.valueOf(page)));
        NetWorkUtils.post(subscriptionListUrl, list, SuTutorData.class, new NetWorkUtils.ResultListener<SuTutorData>() {

            @Override
            public void onSuccess(SuTutorData result) {
                mPtrFrame.refreshComplete();
                // totalPage must parse as a decimal integer, because Integer.parseInt throws
                // NumberFormatException on anything else.
                totalPage = Integer.parseInt(result.getTotalPage());
                adapter.setList(result.getList());
                // Fewer than five rows is treated as the final page, so 4 rows stops load-more; a
                // null or empty list does the same.
                if (result.getList() == null || result.getList().isEmpty() || result.getList().size() < 5) {
                    listview.nothingMore();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only ends the refresh spinner, and the current rows stay.
                mPtrFrame.refreshComplete();
            }
        });
    }

    private void getMoreData(){
        listview.canMore();
        String subscriptionListUrl = "http://www.study.example/userSubscriptionFamilyEducationList.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("page", String.valueOf(page)));
        NetWorkUtils.post(subscriptionListUrl, list, SuTutorData.class, new NetWorkUtils.ResultListener<SuTutorData>() {

            @Override
            public void onSuccess(SuTutorData result) {
                mPtrFrame.refreshComplete();
                totalPage = Integer.parseInt(result.getTotalPage());
                // addList appends, so the rows from earlier pages stay on screen.
                adapter.addList(result.getList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Undoes the increment from upDragLoadMore, so the same page is requested on the
                // next scroll to the bottom.
                page--;
                mPtrFrame.refreshComplete();
            }
        });
    }


    private void initView() {
        mPtrFrame.setEnabledNextPtrAtOnce(true);
        // With pull-to-refresh off, the refresh starts on release rather than as soon as the pull
        // is far enough.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reset before getData so that the reload starts from the first page.
                page = 1;
                getData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows the pull only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        adapter = new MySuTutorAdapter(this);
        listview.setAdapter(adapter);
        listview.setOnScrollBottomCallBack(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts the list position to an adapter index by skipping header rows: with one
                // header, position 3 gives item 2.
                int i = position - listview.getHeaderViewsCount();
                // Positions at or beyond the adapter's count open nothing.
                if (i < adapter.getCount()) {
                    Intent intent = new Intent(MySubTutorActivity.this, TutorDetailActivity.class);
                    // The tutor's id is passed to the detail screen under the extra key "id".
                    intent.putExtra("id", adapter.getItem(i).getFeId());
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void upDragLoadMore() {
        // Example: with totalPage 2 and page 1, page becomes 2 and a fetch runs; a further scroll
        // makes page 3, so the toast shows and load-more stops.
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
