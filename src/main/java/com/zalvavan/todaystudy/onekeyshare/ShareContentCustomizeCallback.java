/*
 * Hook that receives a platform together with its ShareParams object, so the implementation can
 * adjust those parameters.
 */
package com.zalvavan.todaystudy.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
