/*
 * Portrait variant of the classic share page. It requests portrait orientation before running the
 * shared page setup in super.onCreate, and it supplies the portrait adapter through the newAdapter
 * factory hook.
 */
package com.zalvavan.todaystudy.onekeyshare.themes.classic.port;

import com.zalvavan.todaystudy.onekeyshare.OnekeyShareThemeImpl;
import com.zalvavan.todaystudy.onekeyshare.themes.classic.PlatformPage;
import com.zalvavan.todaystudy.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPagePort extends PlatformPage {

	public PlatformPagePort(OnekeyShareThemeImpl impl) {
		super(impl);
	}

	public void onCreate() {
		requestPortraitOrientation();
		super.onCreate();
	}

	protected PlatformPageAdapter newAdapter(ArrayList<Object> objectList) {
		return new PlatformPageAdapterPort(this, objectList);
	}

}
