/*
 * Shows a paged, pull-to-refresh list of videos fetched by POST, filtered by search text,
 * recommend status and sort id taken from the fragment arguments. onViewCreated runs initView,
 * which reads those arguments and wires up the refresh frame, the adapter and item clicks. It then
 * calls getData, which loads the current page and replaces the list. Scrolling to the bottom calls
 * upDragLoadMore, which advances the inherited page counter and calls getMoreData to append the
 * next page. When no sort id is given, a header row of level-1 video categories is also fetched,
 * and each category opens VideoTypeActivity.
 */
package com.zalvavan.todaystudy.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.utils.StringUtils;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragment;
import com.zalvavan.todaystudy.model.ArticleSortData;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.model.VideoListData;
import com.zalvavan.todaystudy.utils.NetWorkUtils;
import com.zalvavan.todaystudy.video.VideoPlayActivity;
import com.zalvavan.todaystudy.video.VideoTypeActivity;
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

@ContentView(R.layout.common_fresh_listview)
public class VideoListFragment extends BaseFragment implements
		RefreshListView.OnScrollBottomCallBack {

	private VideoAdapter adapter;
	@ViewInject(R.id.listview)
	private RefreshListView listview;
	@ViewInject(R.id.store_house_ptr_frame)
	private PtrClassicFrameLayout mPtrFrame;
	/**
	 * An empty sortId sends no category filter, and it is also the condition that makes initView
	 * add the category header.
	 */
	private String sortId = "";
	/**
	 * The recommend filter sent with every list request; it is replaced by the recommend_status
	 * argument when the fragment has arguments.
	 */
	private String recommendStatus = "0";

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// initView must run before getData, because it copies the arguments into searchValue,
		// recommendStatus and sortId, which getData then sends.
		super.onViewCreated(view, savedInstanceState);
		initView();
		getData();
	}

	/**
	 * Loads the page held in page, which is 1 on first show and after a pull, and replaces the
	 * adapter contents; getMoreData appends instead.
	 */
	private void getData() {
		// Resets the footer so it can load again, since an earlier short page or the end of the
		// data may have called nothingMore.
		listview.canMore();
		String videoListUrl = "http://www.edu-portal.example/getVideoList.do";
		List<KeyValuePair> list = new ArrayList<>();
		list.add(new KeyValuePair("page", String.valueOf(page)));
		// The search pair and its searStatus flag are only sent when the search text is non-blank.
		if (!StringUtils.isBlank(searchValue)) {
			list.add(new KeyValuePair("search", searchValue));
			list.add(new KeyValuePair("searStatus", "new"));
		}
		list.add(new KeyValuePair("recommendStatus", recommendStatus));
		list.add(new KeyValuePair("sortId", sortId));
		NetWorkUtils.post(videoListUrl, list, VideoListData.class,
				new NetWorkUtils.ResultListener<VideoListData>() {

					@Override
					public void onSuccess(VideoListData result) {
						mPtrFrame.refreshComplete();
						// totalPage is refreshed on every response and is the bound that
						// upDragLoadMore checks before it fetches another page.
						totalPage = Integer.parseInt(result.getTotalPage());
						adapter.setList(result.getList());
						if (result.getList() == null
								|| result.getList().isEmpty()
								|| result.getList().size() < 5) { // 获取数据少于5条时不显示“加载更多”
							listview.nothingMore();
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// On failure only the refresh indicator is closed, and the list keeps its
						// previous contents.
						mPtrFrame.refreshComplete();
					}
				});
	}

	/**
	 * Fetches the page number that upDragLoadMore has already advanced, and adds the result to the
	 * end of the adapter's list.
	 */
	private void getMoreData() {
		listview.canMore();
		String videoListUrl = "http://www.edu-portal.example/getVideoList.do";
		List<KeyValuePair> list = new ArrayList<>();
		list.add(new KeyValuePair("page", String.valueOf(page)));
		if (!StringUtils.isBlank(searchValue)) {
			list.add(new KeyValuePair("search", searchValue));
			list.add(new KeyValuePair("searStatus", "new"));
		}
		list.add(new KeyValuePair("recommendStatus", recommendStatus));
		list.add(new KeyValuePair("sortId", sortId));
		NetWorkUtils.post(videoListUrl, list, VideoListData.class,
				new NetWorkUtils.ResultListener<VideoListData>() {

					@Override
					public void onSuccess(VideoListData result) {
						mPtrFrame.refreshComplete();
						totalPage = Integer.parseInt(result.getTotalPage());
						adapter.addList(result.getList());
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// Rolls back the increment made in upDragLoadMore, so the next bottom
						// scroll asks for the same page again. For example, if page 3 fails, page
						// goes back to 2, and the retry requests page 3.
						page--;
						mPtrFrame.refreshComplete();
					}
				});
	}

	private void initView() {
		if (getArguments() != null) {
			searchValue = getArguments().getString("search", "");
			// The argument defaults match the field defaults, so a missing key leaves the filter
			// at its initial value.
			recommendStatus = getArguments().getString("recommend_status", "0");
			sortId = getArguments().getString("sort_id", "");
		}
		mPtrFrame.setEnabledNextPtrAtOnce(true);
		// With pull-to-refresh off, the refresh starts when the user releases the pull, not as
		// soon as the pull passes the threshold.
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull always restarts from page 1, so that getData's replacement of the list
				// matches the page counter.
				page = 1;
				getData();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});
		adapter = new VideoAdapter(getActivity());
		// The category header is only built for the unfiltered list, and it is added before
		// setAdapter.
		if (StringUtils.isBlank(sortId)) {
			LinearLayout head = (LinearLayout) LayoutInflater.from(getActivity())
					.inflate(R.layout.post_header, null);
			initHead(head);
			listview.addHeaderView(head);
		}
		listview.setAdapter(adapter);
		listview.setOnScrollBottomCallBack(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// position counts header rows, so they are subtracted first. With the category
				// header present, tapping position 1 opens item 0, and tapping the header gives
				// -1, which is ignored.
				int itemIndex = position - listview.getHeaderViewsCount();
				if (itemIndex >= 0 && itemIndex < adapter.getCount()) {
					Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
					intent.putExtra("id", adapter.getItem(itemIndex).getId());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Fills the header asynchronously: each level-1 category becomes a cell showing its name and
	 * an icon, with the icon path appended to the site host.
	 */
	private void initHead(LinearLayout head) {
		String sortUrl = "http://www.edu-portal.example/getVideoSort.do";
		sortUrl += "?level=1";
		NetWorkUtils.get(sortUrl, ArticleSortData.class,
				new NetWorkUtils.ResultListener<ArticleSortData>() {

					@Override
					public void onSuccess(ArticleSortData result) {
						final List<ArticleSortData.ListBean> list = result.getList();
						for (final ArticleSortData.ListBean bean : list) {
							RelativeLayout title = (RelativeLayout) LayoutInflater
									.from(getActivity()).inflate(
											R.layout.post_header_item, null);
							TextView textView = (TextView) title
									.findViewById(R.id.name);
							textView.setText(bean.getName());
							ImageView imageView = (ImageView) title
									.findViewById(R.id.icon);
							x.image().bind(imageView,
									"http://www.edu-portal.example" + bean.getPic());
							// A width of 0 with weight 1 splits the row evenly, so with 4
							// categories each cell takes a quarter of the width.
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
									0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
							layoutParams.gravity = Gravity.CENTER;
							head.addView(title, layoutParams);
							title.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(),
											VideoTypeActivity.class);
									intent.putExtra("id", bean.getId());
									startActivity(intent);
								}
							});
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// If the header request fails, only the refresh indicator is closed and
						// the header stays empty.
						mPtrFrame.refreshComplete();
					}
				});
	}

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
