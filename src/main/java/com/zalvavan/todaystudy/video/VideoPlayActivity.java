/*
 * Shows one video from the server: it plays the video in a player embedded in a list header, fills
 * in the title, description, author, date and play count, and lists the video's comments below
 * with page-by-page loading. onCreate wires the views first, then reads the video id and starts
 * three independent requests for details, comments and favorite status. The details response is
 * kept in mVideoInfoData, which the favorite and share handlers need before they act. Comment
 * paging shares page and totalPage between getComments, upDragLoadMore and commentCommit. The
 * favorite icon's selected state decides whether a tap adds or removes the favorite.
 */
package com.zalvavan.todaystudy.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;

import com.android.utils.StringUtils;
import com.sina.sinavideo.coreplayer.util.LogS;
import com.sina.sinavideo.sdk.VDVideoExtListeners;
import com.sina.sinavideo.sdk.VDVideoView;
import com.sina.sinavideo.sdk.data.VDVideoInfo;
import com.sina.sinavideo.sdk.data.VDVideoListInfo;
import com.sina.sinavideo.sdk.widgets.playlist.VDVideoPlayListView;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragmentActivity;
import com.zalvavan.todaystudy.home.CommentsDetialActivity;
import com.zalvavan.todaystudy.home.VideoCommentAdapter;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.model.VideoCommentData;
import com.zalvavan.todaystudy.model.VideoInfoData;
import com.zalvavan.todaystudy.onekeyshare.OnekeyShare;
import com.zalvavan.todaystudy.utils.NetWorkUtils;
import com.evveno.widget.jazzlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_video_detail)
public class VideoPlayActivity extends BaseFragmentActivity implements
		RefreshListView.OnScrollBottomCallBack,
		VDVideoExtListeners.OnVDVideoPlaylistListener, View.OnClickListener {
	private VDVideoView mVDVideoView = null;
	private static final String TAG = "Test1Activity";
	/**
	 * Id of the shown video, taken from the intent extra named id; every request URL and post body
	 * below includes it.
	 */
	String video_id = "";
	private TextView title;
	private VideoCommentAdapter adapter;
	/**
	 * 1-based comment page number; page 1 replaces the adapter's list, and later pages append to
	 * it.
	 */
	private int page = 1;
	private VideoInfoData mVideoInfoData;
	private TextView bottom_1;
	private TextView bottom_2;
	private TextView bottom_3;
	private TextView content;
	private View view;
	private TextView editText;
	@ViewInject(R.id.favorite)
	private ImageView favorite;
	@ViewInject(R.id.share)
	private ImageView share;
	@ViewInject(R.id.listview)
	private RefreshListView listview;
	@ViewInject(R.id.main_top_right)
	private ImageView main_top_right;
	/**
	 * Page count from the most recent comment response; it stays 0 until one arrives, so an early
	 * scroll to the bottom reports no more data.
	 */
	private int totalPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	/**
	 * The id must be read before the three requests, since each one sends it; the requests are
	 * asynchronous and may finish in any order.
	 */
	private void initData() {
		video_id = getIntent().getStringExtra("id");
		getData();
		getComments();
		getFavorite();
	}

	/**
	 * Re-enables loading first, then fetches the current page. A first page with fewer than 5
	 * comments, for example 3, marks the list as finished, and a failed request also stops further
	 * loading.
	 */
	private void getComments() {
		listview.canMore();
		String commentListUrl = String
				.format("http://www.studyapp.example/getCommentList.do?page=%s&textId=%s&textType=%s",
						String.valueOf(page), video_id, "video");
		NetWorkUtils.get(commentListUrl, VideoCommentData.class,
				new NetWorkUtils.ResultListener<VideoCommentData>() {
					@Override
					public void onSuccess(VideoCommentData result) {
						totalPage = Integer.parseInt(result.getTotalPage());
						// An empty adapter is treated like page 1, so the result replaces the list
						// rather than appending to it.
						if (adapter.getCount() == 0 || page == 1) {
							adapter.setList(result.getList());
							if (result.getList() == null
									|| result.getList().isEmpty()
									|| result.getList().size() < 5) {
								listview.nothingMore();
							}
						} else {
							adapter.addList(result.getList());
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						listview.nothingMore();
					}
				});
	}

	private void updateView(final VideoInfoData result) {
		title.setText(result.getName());
		content.setText(result.getDescription());
		bottom_1.setText(result.getAuthor());
		bottom_2.setText(result.getAddDate());
		bottom_3.setText(result.getNumber() + "次播放");
	}

	/**
	 * On success the details are stored for the favorite and share handlers, then the player and
	 * header are filled; on failure the screen closes.
	 */
	private void getData() {
		String videoInfoUrl = String.format(
				"http://www.studyapp.example/getVideoInfo.do?id=%s", video_id);
		NetWorkUtils.get(videoInfoUrl, VideoInfoData.class,
				new NetWorkUtils.ResultListener<VideoInfoData>() {
					@Override
					public void onSuccess(final VideoInfoData result) {
						mVideoInfoData = result;
						playVideo(result);
						updateView(result);
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						finish();
					}
				});
	}

	/**
	 * Builds a playlist holding just this video, so play(0) starts it; the play URL is the site
	 * base followed by the video path.
	 */
	private void playVideo(final VideoInfoData result) {
		VDVideoListInfo infoList = new VDVideoListInfo();
		infoList.mInsertADType = 0;// 设置插片广告类型
		VDVideoInfo videoInfo = new VDVideoInfo();
		videoInfo.mTitle = result.getName();
		videoInfo.mPlayUrl = "http://www.studyapp.example" + result.getVideoPath();
		infoList.addVideoInfo(videoInfo);
		mVDVideoView.setPlaylistListener(VideoPlayActivity.this); // 设置播放列表监听
		mVDVideoView.setPreparedListener(new VDVideoExtListeners.OnVDVideoPreparedListener() {
			@Override
			public void onVDVideoPrepared(VDVideoInfo info) {

			}
		});
		VDVideoPlayListView videoPlayListView = (VDVideoPlayListView) findViewById(R.id.play_list_view);
		if (videoPlayListView != null) {
			videoPlayListView.onVideoList(infoList);// 设置播放列表
		}

		mVDVideoView.open(this, infoList); // 设置播放列表
		mVDVideoView.play(0); // 设置播放位置

	}

	private void initView() {
		main_top_right.setOnClickListener(this);
		// The header holding the player and text fields is inflated without a parent and later
		// added as the list's header, so it scrolls with the comments.
		RelativeLayout headView = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.activity_video_head, null);
		ImageView adFrame = (ImageView) headView
				.findViewById(R.id.adFrameImageView);
		adFrame.setVisibility(View.GONE);
		mVDVideoView = (VDVideoView) headView.findViewById(R.id.vv1);
		title = (TextView) headView.findViewById(R.id.title);
		bottom_1 = (TextView) headView.findViewById(R.id.bottom_1);
		bottom_2 = (TextView) headView.findViewById(R.id.bottom_2);
		bottom_3 = (TextView) headView.findViewById(R.id.bottom_3);
		content = (TextView) headView.findViewById(R.id.content);
		favorite.setOnClickListener(this);
		share.setOnClickListener(this);
		// 设置videoView容器
		mVDVideoView.setVDVideoViewContainer((ViewGroup) mVDVideoView
				.getParent());
		editText = (TextView) findViewById(R.id.search_bar);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// A non-blank entry from a logged-in user submits a comment and clears the bar;
				// returning false lets the default editor handling run.
				if (!StringUtils.isBlank(v.getText().toString())) {
					if (app.checkLogin(VideoPlayActivity.this)) {
						commentCommit();
						editText.setText("");
					}
				}
				return false;
			}
		});

		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPop();
			}
		});
		adapter = new VideoCommentAdapter(this);
		listview.addHeaderView(headView);
		listview.setAdapter(adapter);
		listview.setOnScrollBottomCallBack(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions count header rows; with one header, tapping position 1 opens
				// comment 0, and a tap on the header itself gives -1 and is ignored.
				position -= listview.getHeaderViewsCount();
				if (position >= 0 && position < adapter.getCount()) {
					Intent intent = new Intent(VideoPlayActivity.this,
							CommentsDetialActivity.class);
					intent.putExtra("id", adapter.getItem(position).getId());
					intent.putExtra("post_id", video_id);
					intent.putExtra("text_type", "video");
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Reads the favorite status: a msg equal to yesfa selects the icon, any other msg or
	 * unparsable JSON clears it, and a network error leaves it as is.
	 */
	private void getFavorite() {
		String url = "http://www.studyapp.example/userFavoriteStatus.do";
		List<KeyValuePair> list = new ArrayList<KeyValuePair>();
		list.add(new KeyValuePair("textId", String.valueOf(video_id)));
		list.add(new KeyValuePair("textType", "video"));
		NetWorkUtils.post(url, list, String.class,
				new NetWorkUtils.ResultListener<String>() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject object = new JSONObject(result);
							String status = object.getString("msg");
							if (TextUtils.equals("yesfa", status)) {
								favorite.setSelected(true);
							} else {
								favorite.setSelected(false);
							}
						} catch (JSONException e) {
							favorite.setSelected(false);
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
					}
				});
	}

	/**
	 * Needs mVideoInfoData for the name and picture, so callers check it first. The current icon
	 * state picks the operation: selected sends delete, otherwise create.
	 */
	private void updateFavorite() {
		String url = "http://www.studyapp.example/userCollectFavorite.do";
		List<KeyValuePair> list = new ArrayList<KeyValuePair>();
		list.add(new KeyValuePair("textId", String.valueOf(video_id)));
		list.add(new KeyValuePair("textName", mVideoInfoData.getName()));
		list.add(new KeyValuePair("textType", "video"));
		list.add(new KeyValuePair("textPicture", mVideoInfoData.getPic()));
		if (favorite.isSelected()) {
			list.add(new KeyValuePair("operateType", "delete"));
		} else {
			list.add(new KeyValuePair("operateType", "create"));
		}
		NetWorkUtils.post(url, list, String.class,
				new NetWorkUtils.ResultListener<String>() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject object = new JSONObject(result);
							String status = object.getString("msg");
							// On success the status is fetched again instead of flipping the icon
							// locally.
							if (TextUtils.equals("success", status)) {
								getFavorite();
							}
						} catch (JSONException e) {
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
					}
				});
	}

	/**
	 * Posts the popup's text with a fixed score of 0. On success it closes the popup, clears the
	 * list and reloads comments from page 1, so the new comment appears.
	 */
	private void commentCommit() {
		String url = "http://www.studyapp.example/userCommentSubmit.do";
		List<KeyValuePair> list = new ArrayList<KeyValuePair>();
		list.add(new KeyValuePair("textId", String.valueOf(video_id)));
		list.add(new KeyValuePair("content", pop_ed.getText().toString()));
		list.add(new KeyValuePair("score", "0"));
		list.add(new KeyValuePair("textType", "video"));

		NetWorkUtils.post(url, list, String.class,
				new NetWorkUtils.ResultListener<String>() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject object = new JSONObject(result);
							String status = object.getString("msg");
							if (TextUtils.equals("success", status)) {
								popDismiss();
								page = 1;
								adapter.resetList();
								getComments();
							}
						} catch (JSONException e) {
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The player gets the key first; only keys it does not consume reach the activity.
		if (!mVDVideoView.onVDKeyDown(keyCode, event)) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each lifecycle callback is forwarded to the player after the activity's own handling.
		mVDVideoView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mVDVideoView.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mVDVideoView.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape switches the player to full screen with low-profile system bars, and portrait
		// restores them; other orientations change nothing.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 全屏
			mVDVideoView.setIsFullScreen(true);
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LOW_PROFILE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
			mVDVideoView.setIsFullScreen(false);
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_VISIBLE);
		}

	}

	@Override
	public void onPlaylistClick(VDVideoInfo info, int pos) {
		// A null entry is only logged; playback still jumps to pos.
		if (info == null) {
			LogS.e(TAG, "info is null");
		}

		mVDVideoView.play(pos);
	}

	@Override
	public void upDragLoadMore() {
		// The page is advanced before the check; for example, with totalPage 3, a scroll at page 3
		// makes page 4, shows the toast and stops loading.
		page++;
		if (page > totalPage) {
			Toast.makeText(VideoPlayActivity.this, "没有更多数据",
					Toast.LENGTH_LONG).show();
			listview.nothingMore();
		} else {
			getComments();
			listview.canMore();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.favorite:
			// Favoriting needs a logged-in user and loaded details.
			if (app.checkLogin(this) && mVideoInfoData != null) {
				updateFavorite();
			}
			break;
		case R.id.main_top_right:
		case R.id.share:
			if (mVideoInfoData == null)
				break;
			OnekeyShare oks = new OnekeyShare();
			oks.addHiddenPlatform(QQ.NAME);
			oks.addHiddenPlatform(SinaWeibo.NAME);
			oks.addHiddenPlatform(QZone.NAME);
			oks.addHiddenPlatform(WechatFavorite.NAME);

			// The share image is the first comma-separated entry of pic, so a value such as
			// a.jpg,b.jpg shares a.jpg; a blank first entry falls back to the logo path.
			final String[] strings = mVideoInfoData.getPic().split(",");
			String pic = "/mp/img/logo-wx.png";
			if (StringUtils.isBlank(strings[0]))
				pic = "/mp/img/logo-wx.png";
			else
				pic = strings[0];
			// Title and text are both the video name, and the link points at the site's details
			// page for this video id.
			oks.oneShare(this, mVideoInfoData.getName(),
					mVideoInfoData.getName(), "http://www.studyapp.example"
							+ "/mp/videoDetails.do?id=" + video_id,
					"http://www.studyapp.example" + pic);
			break;
		// The popup's send button submits the comment directly.
		case R.id.pop_right:
			commentCommit();
			break;

		default:
			break;
		}

	}
}
