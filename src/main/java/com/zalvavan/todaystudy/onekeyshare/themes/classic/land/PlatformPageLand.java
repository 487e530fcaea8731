/*
 * Landscape variant of the classic share page. It requests landscape orientation before running
 * the shared page setup in super.onCreate, and it supplies the landscape adapter through the
 * newAdapter factory hook.
 */
package com.zalvavan.todaystudy.onekeyshare.themes.classic.land;

import com.zalvavan.todaystudy.onekeyshare.OnekeyShareThemeImpl;
import com.zalvavan.todaystudy.onekeyshare.themes.classic.PlatformPage;
import com.zalvavan.todaystudy.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageLand extends PlatformPage {

	public PlatformPageLand(OnekeyShareThemeImpl impl) {
		super(impl);
	}

	public void onCreate() {
		requestLandscapeOrientation();
		super.onCreate();
	}

	protected PlatformPageAdapter newAdapter(ArrayList<Object> objectList) {
		return new PlatformPageAdapterLand(this, objectList);
	}

}
