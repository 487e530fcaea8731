/*
 * Shows a paged list of tutors, filtered by the chosen city, an optional sort tab and an optional
 * search term. Every full reload goes through getloc, which turns the current city name into a
 * city id and then calls getData to replace the adapter's rows. Scrolling to the bottom calls
 * upDragLoadMore, which advances page and calls getMoreData to append the next page. The fields
 * page, sortId and locationCityId are shared by all requests. Pull-to-refresh, the two header tabs
 * and a city picked in CitySelectActivity each set page back to 1 before calling getloc.
 */
package com.zalvavan.todaystudy.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.utils.StringUtils;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragment;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.model.TutorListModel;
import com.zalvavan.todaystudy.utils.LogUtil;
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
 * 家教支持
 * 
 */
@ContentView(R.layout.tutor_fragment)
public class TutorFragment extends BaseFragment implements RefreshListView.OnScrollBottomCallBack,
		View.OnClickListener {
	/**
	 * Request code for CitySelectActivity: onClick passes it when starting the activity, and
	 * onActivityResult only acts on replies that carry it.
	 */
	public static final int CITY_SELECT = 0x74;
	@ViewInject(R.id.listview)
	private RefreshListView listview;
	@ViewInject(R.id.store_house_ptr_frame)
	private PtrClassicFrameLayout mPtrFrame;
	private TutorAdapter adapter;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.right)
	private TextView right;
	@ViewInject(R.id.title_rl)
	View title_rl;
	/**
	 * Stays true when the fragment has no arguments; with arguments that lack "isVisible",
	 * initView sets it to false and the title bar is hidden.
	 */
	private boolean isVisible = true;
	/**
	 * 1-based page number sent with every list request. upDragLoadMore raises it, a failed
	 * load-more lowers it again, and every reload sets it back to 1.
	 */
	private int page = 1;
	/**
	 * Empty means no tab is chosen; tab1 sets "teacher", tab2 sets "undergraduate", and
	 * pull-to-refresh clears it again.
	 */
	private String sortId = "";
	/**
	 * Stays empty until a city-id reply carries "cityId", and keeps its last value when a later
	 * reply does not.
	 */
	private String locationCityId = "";
	/**
	 * getloc replaces this with the app's stored name before any request is sent.
	 */
	private String locName = "太原";

	private LinearLayout tab1, tab2;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initIntent must run before getloc so that the first getData sees the search term.
		// initView must run before it too, so that the list, adapter and refresh frame exist when
		// the replies arrive.
		initIntent();
		initView();
		getloc();
	}

	private void initIntent() {
		if (getArguments() != null) {
			searchValue = getArguments().getString("search", "");
		}
	}

	/**
	 * Resolves the current city name to a city id before loading the list. If the reply is not
	 * JSON or has no "cityId", the list is still requested with the previous locationCityId. A
	 * network error ends the refresh.
	 */
	public void getloc(){
		locName = app.getLocName();
		// With no format arguments, String.format returns the URL unchanged.
		String cityIdUrl = String.format("http://www.edu-portal.example/getCityId.do");
		List<KeyValuePair> list = new ArrayList<KeyValuePair>();
		list.add(new KeyValuePair("name", locName));

		NetWorkUtils.post(cityIdUrl, list, String.class, new NetWorkUtils.ResultListener<String>() {
			@Override
			public void onSuccess(String result) {
				JSONObject json;
				try {
					json = new JSONObject(result);
					// getString throws JSONException when "cityId" is missing, so that case
					// reaches the catch branch and loads the list with the old id.
					locationCityId = json.getString("cityId");
					getData();
				} catch (JSONException e) {
					getData();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mPtrFrame.refreshComplete();
			}
		});
	}
	/**
	 * 获取家教列表
	 */
	private void getData() {
		// Turns load-more back on, since the last page of an earlier list may have called
		// nothingMore.
		listview.canMore();

		String tutorListUrl = "http://www.edu-portal.example/getFamilyEducationList.do";
		List<KeyValuePair> list = new ArrayList<KeyValuePair>();
		list.add(new KeyValuePair("page", String.valueOf(page)));
		list.add(new KeyValuePair("sortId", sortId));
		list.add(new KeyValuePair("locationCityId", locationCityId));
		// The search and searStatus pairs are only sent for a non-blank search term; otherwise the
		// list is not searched.
		if (!StringUtils.isBlank(searchValue)) {
			list.add(new KeyValuePair("search", searchValue));
			list.add(new KeyValuePair("searStatus", "new"));
		}

		NetWorkUtils.post(tutorListUrl, list, TutorListModel.class,
				new NetWorkUtils.ResultListener<TutorListModel>() {
					@Override
					public void onSuccess(TutorListModel result) {
						mPtrFrame.refreshComplete();
						// totalPage is the bound that upDragLoadMore checks; parseInt throws
						// NumberFormatException when the value is not numeric.
						totalPage = Integer.parseInt(result.getTotalPage());

						// Replaces the whole list, so every path here first sets page back to 1.
						adapter.setList(result.getList());
						// Fewer than 5 rows counts as the last page: a reply of 3 rows calls
						// nothingMore at once, with no scroll to page 2.
						if (result.getList() == null || result.getList().isEmpty()
								|| result.getList().size() < 5) {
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

	/**
	 * 获取更多数据
	 */
	private void getMoreData() {
		listview.canMore();

		String tutorListUrl = "http://www.edu-portal.example/getFamilyEducationList.do";
		List<KeyValuePair> list = new ArrayList<KeyValuePair>();
		list.add(new KeyValuePair("page", String.valueOf(page)));
		list.add(new KeyValuePair("sortId", sortId));
		list.add(new KeyValuePair("locationCityId", locationCityId));
		if (!StringUtils.isBlank(searchValue)) {
			list.add(new KeyValuePair("search", searchValue));
			list.add(new KeyValuePair("searStatus", "new"));
		}
		NetWorkUtils.post(tutorListUrl, list, TutorListModel.class,
				new NetWorkUtils.ResultListener<TutorListModel>() {
					@Override
					public void onSuccess(TutorListModel result) {
						mPtrFrame.refreshComplete();
						totalPage = Integer.parseInt(result.getTotalPage());
						adapter.addList(result.getList());
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// Going back one page makes the next scroll to the bottom ask for the same
						// page again.
						page--;
						mPtrFrame.refreshComplete();
					}
				});
	}

	private void initView() {
		if (getArguments() != null) {
			// When arguments exist, a missing key gives false, so the title bar is only shown when
			// a caller asks for it.
			isVisible = getArguments().getBoolean("isVisible", false);
		}
		title_rl.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		right.setText(app.getLocName());
		right.setOnClickListener(this);

		mPtrFrame.setEnabledNextPtrAtOnce(true);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull refresh also clears the sort tab, while choosing a city keeps the current
				// tab.
				page = 1;
				sortId = "";
				getloc();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

		adapter = new TutorAdapter(getActivity());
		LinearLayout head = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.tutor_header, null);
		tab1 = (LinearLayout) head.findViewById(R.id.tab1);
		tab2 = (LinearLayout) head.findViewById(R.id.tab2);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);

		// The header holds the two sort tabs and is added before setAdapter, which older ListView
		// versions require.
		listview.addHeaderView(head);
		listview.setAdapter(adapter);
		listview.setOnScrollBottomCallBack(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				int itemPosition = position - listview.getHeaderViewsCount();

				// Only the adapter's rows open the detail screen (not the header, nor rows past them).
				if (itemPosition >= 0 && itemPosition < adapter.getCount()) {
					Intent intent = new Intent(getActivity(), TutorDetailActivity.class);
					intent.putExtra("id", adapter.getItem(itemPosition).getId());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void upDragLoadMore() {
		// page is advanced before the check. With totalPage 3, a scroll from page 3 makes page 4,
		// which shows the toast and stops load-more. A failed load goes back a page.
		page++;
		if (page > totalPage) {
			Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_LONG).show();
			listview.nothingMore();
		} else {
			getMoreData();
			// getMoreData already calls canMore at its start, so this repeats that call after the
			// request is sent.
			listview.canMore();
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CITY_SELECT && resultCode == Activity.RESULT_OK) {
			// Only a RESULT_OK reply is read here, and it is expected to carry a non-null Intent
			// with "city_name".
			LogUtil.Log("onActivityResult" + data.getStringExtra("city_name"));
			String cityName = data.getStringExtra("city_name");
			right.setText(cityName);
			// Storing the name in the app is what getloc reads next, so the new city is sent on
			// this reload and on every later one.
			app.setLocName(cityName);
			// Only page is reset here; sortId keeps the tab that is currently chosen.
			page = 1;
			getloc();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:
			startActivityForResult(new Intent(getActivity(), CitySelectActivity.class), CITY_SELECT);
			break;
		case R.id.tab1:
			// Both tabs start again from page 1 with their sort id, and go through getloc so that
			// the city id is resolved again as well.
			page = 1;
			sortId = "teacher";
			getloc();
			break;
		case R.id.tab2:
			page = 1;
			sortId = "undergraduate";
			getloc();
			break;
		default:
			break;
		}
	}
}
