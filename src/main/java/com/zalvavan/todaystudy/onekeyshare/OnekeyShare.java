package com.zalvavan.todaystudy.onekeyshare;

import android.content.Context;

import java.util.ArrayList;

/** Entry point of the share chooser: collects the hidden platforms, then shows the chooser for a web page. */
public class OnekeyShare {
	private final ArrayList<String> hiddenPlatforms = new ArrayList<String>();

	public OnekeyShare() {
	}

	public void addHiddenPlatform(String platformName) {
		if (platformName != null && !hiddenPlatforms.contains(platformName)) {
			hiddenPlatforms.add(platformName);
		}
	}

	public void oneShare(Context context, String title, String text, String url, String imageUrl) {
		OnekeyShareThemeImpl impl = new OnekeyShareThemeImpl(hiddenPlatforms);
		impl.setShareData(title, text, url, imageUrl);
		impl.show(context);
	}
}
