/*
 * Shows a paged, pull-to-refresh list of posts from the article list endpoint, optionally filtered
 * by a category id and a search term passed as fragment arguments. onViewCreated reads the
 * arguments, wires the views in initView, then loads page 1. Pulling down resets page to 1 and
 * replaces the list through getData, while scrolling to the bottom advances page and appends
 * through getMoreData. page and totalPage are shared by the loaders and upDragLoadMore. Without a
 * category id, a header row of top-level categories and the add-post button are shown.
 */
package com.zalvavan.todaystudy.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.utils.StringUtils;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragment;
import com.zalvavan.todaystudy.model.ArticleListData;
import com.zalvavan.todaystudy.model.ArticleSortData;
import com.zalvavan.todaystudy.model.KeyValuePair;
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
import org.xutils.x;

@ContentView(R.layout.post_fragment)
public class PostFragment extends BaseFragment implements View.OnClickListener, RefreshListView.OnScrollBottomCallBack {
    @ViewInject(R.id.listview)
    private RefreshListView               listview;
    @ViewInject(R.id.store_house_ptr_frame)
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Stays true only when the fragment has no arguments at all; initView falls back to false when
     * arguments exist without the isVisible key.
     */
    private boolean                       isVisible         = true;
    private PostAdapter                   adapter;
    /**
     * 1-based page number sent with each list request; advanced before a load-more and reset to 1
     * on refresh or when a header category is opened.
     */
    private int                           page              = 1;
    @ViewInject(R.id.add_post)
    private ImageView add_post;
    @ViewInject(R.id.title)
    private TextView title;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must be read before initView, because initView uses sortId to decide
        // whether to add the category header and show the add-post button.
        if (getArguments() != null) {
            searchValue = getArguments().getString("search", "");
            sortId = getArguments().getString("sort_id", "");
        }
        initView();
        initData();
    }

    private String sortId;

    private void initData() {
        getData();
    }

    /**
     * Loads the page held in page and replaces the adapter contents, so callers reset page to 1
     * first. canMore turns bottom loading back on after a short page or the end of data turned it
     * off.
     */
    private void getData() {
        listview.canMore();
        String articleListUrl = "http://www.app-server.example/getArticleList.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("page", String.valueOf(page)));
        list.add(new KeyValuePair("sortId", sortId));
        // The search pair and its status flag are sent only for a non-blank search term; otherwise
        // only page and sortId go to the server.
        if (!StringUtils.isBlank(searchValue)) {
            list.add(new KeyValuePair("search", searchValue));
            list.add(new KeyValuePair("searStatus", "new"));
        }
        NetWorkUtils.post(articleListUrl, list, ArticleListData.class, new NetWorkUtils.ResultListener<ArticleListData>() {
            @Override
            public void onSuccess(ArticleListData result) {
                mPtrFrame.refreshComplete();
                totalPage = Integer.parseInt(result.getTotalPage());
                adapter.setList(result.getList());
                // Fewer than 5 items counts as the last page: a result of 3 posts stops further
                // bottom loading, while 5 or more leaves it on until upDragLoadMore sees page pass
                // totalPage.
                if (result.getList() == null || result.getList().isEmpty() || result.getList().size() < 5) {
                    listview.nothingMore();
                }
                adapter.notifyDataSetChanged();
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                mPtrFrame.refreshComplete();
            }
        });
    }


    /**
     * Fetches the page that upDragLoadMore has already advanced to and appends its items instead
     * of replacing them.
     */
    private void getMoreData() {
        listview.canMore();
        String articleListUrl = "http://www.app-server.example/getArticleList.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("page", String.valueOf(page)));
        list.add(new KeyValuePair("sortId", sortId));
        if (!StringUtils.isBlank(searchValue)) {
            list.add(new KeyValuePair("search", searchValue));
            list.add(new KeyValuePair("searStatus", "new"));
        }
        NetWorkUtils.post(articleListUrl, list, ArticleListData.class, new NetWorkUtils.ResultListener<ArticleListData>() {
            @Override
            public void onSuccess(ArticleListData result) {
                mPtrFrame.refreshComplete();
                totalPage = Integer.parseInt(result.getTotalPage());
                adapter.addList(result.getList());
                adapter.notifyDataSetChanged();
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                // Steps page back so the failed page is requested again on the next bottom scroll
                // instead of being skipped.
                page--;
                mPtrFrame.refreshComplete();
            }
        });
    }

    private void initView() {
        if (getArguments() != null) {
            // Defaults to false here, so a caller that passes arguments must set isVisible to show
            // the title.
            isVisible = getArguments().getBoolean("isVisible", false);
        }
        title.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        add_post.setOnClickListener(this);
        mPtrFrame.setEnabledNextPtrAtOnce(true);
        // With pull-to-refresh off, the refresh starts when the user releases the pulled header,
        // not while still pulling.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                getData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows the pull only when the list is scrolled to its top, so dragging in the
                // middle of the list scrolls it instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        adapter = new PostAdapter(getActivity());
        // A blank sortId means the unfiltered list, which gets the category header and the
        // add-post button. A category list, as embedded by PostTypeDetailActivity, gets neither.
        if (StringUtils.isBlank(sortId)) {
            LinearLayout head = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.post_header, null);
            initHead(head);
            listview.addHeaderView(head);
            add_post.setVisibility(View.VISIBLE);
        } else {
            add_post.setVisibility(View.GONE);
        }
        listview.setAdapter(adapter);
        listview.setOnScrollBottomCallBack(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int clickedIndex, long clickedId) {
                // The position counts header views, so they are subtracted: with one header,
                // position 1 maps to item 0. The range check then ignores clicks on the header and
                // on any row past the adapter's items.
                clickedIndex = clickedIndex - listview.getHeaderViewsCount();
                if (clickedIndex >= 0 && clickedIndex < adapter.getCount()) {
                    Intent intent = new Intent(getActivity(), PostDetialActivity.class);
                    intent.putExtra("post_id", adapter.getItem(clickedIndex).getId());
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Fills the header with one cell per top-level category (level=1). Each cell has width 0 and
     * weight 1, so the cells split the row evenly: four categories each take a quarter. Tapping a
     * cell resets page and opens PostTypeActivity with that category's id.
     */
    private void initHead(final LinearLayout head) {
        String sortUrl = "http://www.app-server.example/getArticleSort.do";
        sortUrl += "?level=1";
        NetWorkUtils.get(sortUrl, ArticleSortData.class, new NetWorkUtils.ResultListener<ArticleSortData>() {
            @Override
            public void onSuccess(ArticleSortData result) {
                for (final ArticleSortData.ListBean bean : result.getList()) {
                    RelativeLayout title = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.post_header_item, null);
                    TextView textView = (TextView) title.findViewById(R.id.name);
                    textView.setText(bean.getName());
                    ImageView imageView = (ImageView) title.findViewById(R.id.icon);
                    // Category pictures are paths relative to the server host, so the host is
                    // prefixed.
                    x.image().bind(imageView, "http://www.app-server.example" + bean.getPic());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    layoutParams.gravity = Gravity.CENTER;
                    head.addView(title, layoutParams);
                    title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resetData();
                            Intent intent = new Intent(getActivity(), PostTypeActivity.class);
                            intent.putExtra("id", bean.getId());
                            startActivity(intent);
                        }
                    });
                }
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                mPtrFrame.refreshComplete();
            }
        });
    }


    private void resetData() {
        page = 1;
    }

    /**
     * Called when the list reaches its bottom. page is advanced first and then compared. With
     * totalPage 3 and page 3, page becomes 4, which exceeds 3, so the end-of-data toast is shown
     * and no request is made. With page 2, it becomes 3 and page 3 is fetched.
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_post:
                // The add-post screen opens only when checkLogin allows it.
                if (app.checkLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), PostAddActivity.class));
                }
                break;
        }
    }
}
