/*
 * Shows one user's comments as a paged list, with pull-to-refresh and loading more when the list
 * is scrolled to the bottom. The user id comes from the fragment argument "id", or from the
 * logged-in user when that is blank. getData loads the current page and replaces the adapter
 * contents, while getMoreData appends to them; both post the page number and uid to the same
 * endpoint. upDragLoadMore advances the shared page counter and checks it against totalPage, which
 * each successful response refreshes.
 */
package com.zalvavan.todaystudy.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.utils.StringUtils;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragment;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.model.MyCommentData;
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

/**我的评论的界面
 */
@ContentView(R.layout.my_comment_fragment)
public class MyCommentFragment extends BaseFragment implements RefreshListView.OnScrollBottomCallBack {

    @ViewInject(R.id.listview)
    private RefreshListView listview;

    @ViewInject(R.id.store_house_ptr_frame)
    private PtrClassicFrameLayout mPtrFrame;
    private MyCommentAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initIntent();
        initView();
        getData();
    }
    /**
     * User whose comments are listed. initIntent sets it before the first request, so it must run
     * before getData.
     */
    String  uid;
    private void initIntent() {
        if(getArguments() != null){
            uid = getArguments().getString("id");
        }
        if(StringUtils.isBlank(uid)){
            uid = app.getLoginUserId();
        }
    }

    private void getData() {
        listview.canMore();
        String commentListUrl = "http://www.studyapp.example/userCommentList.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("page", String.valueOf(page)));
        list.add(new KeyValuePair("uId", uid));
        NetWorkUtils.post(commentListUrl, list, MyCommentData.class, new NetWorkUtils.ResultListener<MyCommentData>() {
            @Override
            public void onSuccess(MyCommentData result) {
                // refreshComplete runs on both success and error, so the pull header always
                // collapses when a request ends.
                mPtrFrame.refreshComplete();
                totalPage = Integer.parseInt(result.getTotalPage());
                adapter.setList(result.getList());
                // A page with fewer than five items is treated as the last one. For example, three
                // results switch the list footer to its no-more state.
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
        String commentListUrl = "http://www.studyapp.example/userCommentList.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("page", String.valueOf(page)));
        list.add(new KeyValuePair("uId", uid));
        NetWorkUtils.post(commentListUrl, list, MyCommentData.class, new NetWorkUtils.ResultListener<MyCommentData>() {
            @Override
            public void onSuccess(MyCommentData result) {
                mPtrFrame.refreshComplete();
                // totalPage arrives as a string and is parsed here; it bounds later calls to
                // upDragLoadMore.
                totalPage = Integer.parseInt(result.getTotalPage());
                adapter.addList(result.getList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Rolls the page counter back so the next bottom scroll asks for the same page
                // again. For example, a failed page 3 leaves page at 2, and the next scroll
                // requests page 3 again.
                page--;
                mPtrFrame.refreshComplete();
            }
        });
    }

    private void initView() {

        // The refresh fires when the user releases the pull, not as soon as the pull distance is
        // reached.
        mPtrFrame.setEnabledNextPtrAtOnce(true);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts paging at the first page, and getData replaces the list
                // instead of appending to it.
                page=1;
                getData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only while the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        adapter=new MyCommentAdapter(getActivity());
        listview.setAdapter(adapter);
        listview.setOnScrollBottomCallBack(this);

    }

    @Override
    public void upDragLoadMore() {
        // With totalPage 3 and page 2, page becomes 3 and that page is fetched. The next call
        // makes page 4, which exceeds 3, so a toast shows and loading stops. Further calls keep
        // increasing page.
        page += 1;
        if (page > totalPage) {
            Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_LONG).show();
            listview.nothingMore();
        } else {
            getMoreData();
            listview.canMore();
        }
    }
}
