/*
 * Keeps the data to share and its own copy of the hidden platform names, and runs one share round.
 * show records the context, picks a landscape or portrait chooser page and builds it. The page
 * lists getVisiblePlatforms and calls back into share, which sends the data as a web page and
 * toasts the result. toast does nothing until show has set the context.
 */
package com.zalvavan.todaystudy.onekeyshare;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zalvavan.todaystudy.onekeyshare.themes.classic.PlatformPage;
import com.zalvavan.todaystudy.onekeyshare.themes.classic.land.PlatformPageLand;
import com.zalvavan.todaystudy.onekeyshare.themes.classic.port.PlatformPagePort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/** Holds what is shared and which platforms are hidden; shows the chooser page and shares on a platform. */
public class OnekeyShareThemeImpl {
	/**
	 * Own copy of the names, so later additions to the list given to the constructor do not change
	 * what this chooser hides.
	 */
	private final ArrayList<String> hiddenPlatforms;
	private Context context;
	private String title;
	private String text;
	private String url;
	private String imageUrl;
	/**
	 * Shared by every platform this instance shares on; onCancel is empty, so a cancelled share
	 * ends silently.
	 */
	private final PlatformActionListener callback = new PlatformActionListener() {
		public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
			toast("分享成功");
		}

		public void onError(Platform platform, int action, Throwable t) {
			toast("分享失败");
		}

		public void onCancel(Platform platform, int action) {
		}
	};

	public OnekeyShareThemeImpl(List<String> hiddenPlatforms) {
		this.hiddenPlatforms = new ArrayList<String>(hiddenPlatforms);
	}

	/**
	 * Values are read only when share runs, so calling this after show but before a cell is picked
	 * changes what gets shared.
	 */
	public void setShareData(String title, String text, String url, String imageUrl) {
		this.title = title;
		this.text = text;
		this.url = url;
		this.imageUrl = imageUrl;
	}

	public Context getContext() {
		return context;
	}

	public void show(Context context) {
		this.context = context;
		// Anything other than landscape, including an undefined orientation, falls through to the
		// portrait page.
		int orientation = context.getResources().getConfiguration().orientation;
		PlatformPage page;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			page = new PlatformPageLand(this);
		} else {
			page = new PlatformPagePort(this);
		}
		// Runs after this.context is set because the page reads the context through getContext to
		// build its views.
		page.onCreate();
	}

	/** The platforms the SDK offers, in its order, minus the hidden ones. */
	public ArrayList<Platform> getVisiblePlatforms() {
		ArrayList<Platform> list = new ArrayList<Platform>();
		for (Platform platform : ShareSDK.getPlatformList()) {
			// Matching is on getName() with equals, so a hidden name must match exactly, case
			// included; for example, platforms A, B, C with B hidden give A, C.
			if (!hiddenPlatforms.contains(platform.getName())) {
				list.add(platform);
			}
		}
		return list;
	}

	/** Shares the data as a web page on the platform; the outcome is toasted. */
	public void share(Platform platform) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setText(text);
		params.setUrl(url);
		params.setImageUrl(imageUrl);
		params.setShareType(Platform.SHARE_WEBPAGE);
		platform.setPlatformActionListener(callback);
		platform.share(params);
	}

	private void toast(final String message) {
		if (context == null) {
			return;
		}
		// The Toast is always shown from the main thread. myLooper() is null on a thread without a
		// looper, so such callers also take the posting branch.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
