/*
 * Lists the second-level categories under the category id received in the launching intent, and
 * opens PostTypeDetailActivity for a tapped entry. initView wires the add-post button,
 * pull-to-refresh and the list before the id is read. That order works because the refresh handler
 * reads id only when it fires. The whole list arrives in one response, so the list is marked as
 * having nothing more to load after every request.
 */
package com.zalvavan.todaystudy.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragmentActivity;
import com.zalvavan.todaystudy.mine.PostTypeAdapter;
import com.zalvavan.todaystudy.model.ArticleSortData;
import com.zalvavan.todaystudy.utils.NetWorkUtils;
import com.evveno.widget.jazzlistview.RefreshListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.post_type_activity)
public class PostTypeActivity extends BaseFragmentActivity {
    @ViewInject(R.id.listview)
    private RefreshListView               listview;
    private PostTypeAdapter adapter;
    @ViewInject(R.id.store_house_ptr_frame)
    private PtrClassicFrameLayout mPtrFrame;
    @ViewInject(R.id.add_post)
    private ImageView             add_post;
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Id of the parent category, from the extra that PostFragment's header cells put in the
        // intent.
        id = this.getIntent().getStringExtra("id");
        getSubType(id);
    }
    private void getSubType(String id) {
        String sortUrl = "http://www.app-server.example/getArticleSort.do";
        sortUrl += "?level=2&&id=" + id;
        NetWorkUtils.get(sortUrl, ArticleSortData.class, new NetWorkUtils.ResultListener<ArticleSortData>() {
            @Override
            public void onSuccess(ArticleSortData result) {
                List<ArticleSortData.ListBean> list = result.getList();
                // The adapter is updated only when the response reports success; otherwise the
                // previous list stays.
                if (result.isSuccess()){
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }
                // Bottom loading and the refresh indicator are ended on success and on failure, so
                // the list never stays in a loading state.
                listview.nothingMore();
                mPtrFrame.refreshComplete();
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                listview.nothingMore();
                mPtrFrame.refreshComplete();
            }

        });
    }

    private void initView() {
        add_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.checkLogin(PostTypeActivity.this)) {
                    startActivity(new Intent(PostTypeActivity.this, PostAddActivity.class));
                }
            }
        });
        mPtrFrame.setEnabledNextPtrAtOnce(true);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                getSubType(id);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        adapter = new PostTypeAdapter(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int clickedIndex, long clickedId) {
                // Subtracts header views so the position indexes the adapter's items.
                clickedIndex = clickedIndex - listview.getHeaderViewsCount();
                Intent intent = new Intent(PostTypeActivity.this, PostTypeDetailActivity.class);
                intent.putExtra("id", adapter.getItem(clickedIndex).getId());
                startActivity(intent);

            }
        });
    }


}
