/*
 * Base for pagers: subclasses give the page count and may override the empty onScreenChange hook.
 */
package com.zalvavan.todaystudy.onekeyshare.themes.classic.port;

public abstract class ViewPagerAdapter {
	public abstract int getCount();

	public void onScreenChange(int currentScreen, int lastScreen) {
	}
}
