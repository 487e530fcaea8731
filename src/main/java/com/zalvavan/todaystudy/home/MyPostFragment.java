/*
 * Lists the articles posted by one user, page by page, from the server's article list endpoint.
 * After reading the user id from the arguments, it sets up the refresh frame and the adapter and
 * loads page 1. Refreshing or tapping a tab sets page back to 1 and replaces the rows, while
 * scrolling to the bottom advances page and appends the result. The page field and the inherited
 * totalPage tie these paths together, and a failed append decrements page so that page is retried.
 */
package com.zalvavan.todaystudy.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.utils.StringUtils;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragment;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.model.MyArticleListData;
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
public class MyPostFragment extends BaseFragment implements RefreshListView.OnScrollBottomCallBack, View.OnClickListener {

    @ViewInject(R.id.listview)
    private RefreshListView listview;
    @ViewInject(R.id.store_house_ptr_frame)
    private PtrClassicFrameLayout mPtrFrame;

    private MyPostAdapter adapter;
    /**
     * Defaults to the logged-in user's id when the arguments give none or only a blank one.
     */
    private String uid;
    /**
     * Starts at 1; getData and getMoreData both send its current value, so callers set it first.
     */
    private int page = 1;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initIntent();
        initView();
        // Runs last so the adapter created in initView already exists when the response arrives.
        getData();
    }

    private void initIntent() {
        if (getArguments() != null) {
            searchValue = getArguments().getString("search", "");
            uid = getArguments().getString("id", "");
        }

        if (StringUtils.isBlank(uid)) {
            uid = app.getLoginUserId();
        }

    }

    /**
     * Loads the current page into the adapter as a new list and decides whether bottom loading
     * stays on.
     */
    private void getData() {

        listview.canMore();
        String articleListUrl = "http://www.study-portal.example/userArticleList.do";
        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("page", String.valueOf(page)));
        list.add(new KeyValuePair("uId", uid));
        NetWorkUtils.post(articleListUrl, list, MyArticleListData.class, new NetWorkUtils.ResultListener<MyArticleListData>() {
            @Override
            public void onSuccess(MyArticleListData result) {
                mPtrFrame.refreshComplete();
                // The response's total page count must be numeric; it caps how far upDragLoadMore
                // advances.
                totalPage = Integer.parseInt(result.getTotalPage());
                adapter.setList(result.getList());
                // A page of fewer than five rows ends paging: for example, 4 rows switch bottom
                // loading off until the next request calls canMore again.
                if (result.getList() == null || result.getList().isEmpty() || result.getList().size() < 5) {
                    listview.nothingMore();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only the refresh header is closed; the rows already shown stay.
                mPtrFrame.refreshComplete();
            }
        });
    }

    /**
     * Appends the page chosen by upDragLoadMore, with no end-of-list check of its own.
     */
    private void getMoreData() {
        listview.canMore();
        String articleListUrl = "http://www.study-portal.example/userArticleList.do";
        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("page", String.valueOf(page)));
        list.add(new KeyValuePair("uId", uid));
        NetWorkUtils.post(articleListUrl, list, MyArticleListData.class, new NetWorkUtils.ResultListener<MyArticleListData>() {
            @Override
            public void onSuccess(MyArticleListData result) {
                mPtrFrame.refreshComplete();
                totalPage = Integer.parseInt(result.getTotalPage());
                adapter.addList(result.getList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Restores the page from before upDragLoadMore; for example, a failed page 2
                // returns page to 1, so the next scroll requests page 2 again.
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
                // Pulling down discards paging progress and reloads from the first page.
                page = 1;
                getData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        adapter = new MyPostAdapter(getActivity());
        listview.setAdapter(adapter);
        listview.setOnScrollBottomCallBack(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Converts the list position to an adapter index by removing header rows;
                // positions outside 0 to count-1 open nothing.
                int dataPosition = position - listview.getHeaderViewsCount();
                if (dataPosition >= 0 && dataPosition < adapter.getCount()) {
                    Intent intent = new Intent(getActivity(), PostDetialActivity.class);
                    intent.putExtra("post_id", adapter.getItem(dataPosition).getId());
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * With totalPage 2, scrolling at page 2 makes page 3, which exceeds it, so the toast shows and
     * loading stops; otherwise the next page is fetched.
     */
    @Override
    public void upDragLoadMore() {
           /* 当上拉加载更多时回调
            */
        page++;
        if (page > totalPage) {
            Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_LONG).show();
            listview.nothingMore();
        } else {
            getMoreData();
            listview.canMore();
        }
    }

    /**
     * tab1 and tab2 do the same thing: both reload from page 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab1:
                page = 1;
                getData();
                break;
            case R.id.tab2:
                page = 1;
                getData();
                break;

            default:
                break;
        }
    }
}
