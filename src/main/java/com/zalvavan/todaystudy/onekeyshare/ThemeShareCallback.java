/*
 * Callback that receives, for each platform, a map of share data keyed by name.
 */
package com.zalvavan.todaystudy.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public interface ThemeShareCallback {
	void doShare(HashMap<Platform, HashMap<String, Object>> shareData);
}
