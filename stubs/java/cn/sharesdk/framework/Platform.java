// Stand-in for the share SDK's platform (the SDK can't be had): a named share target whose share() sends nothing, keeps the params and reports the outcome to its listener at once.
package cn.sharesdk.framework;

import android.text.TextUtils;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_WEBPAGE = 4;

	private final String name;
	private final String displayName;
	private PlatformActionListener listener;
	/** The params of the last share() call (read by tests). */
	private ShareParams lastShareParams;

	protected Platform(String name, String displayName) {
		this.name = name;
		this.displayName = displayName;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		lastShareParams = params;
		if (listener == null) {
			return;
		}
		if (params == null || (TextUtils.isEmpty(params.getTitle()) && TextUtils.isEmpty(params.getUrl()))) {
			listener.onError(this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
		} else {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	public static class ShareParams {
		private String title;
		private String text;
		private String url;
		private String imageUrl;
		private int shareType;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public int getShareType() {
			return shareType;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
