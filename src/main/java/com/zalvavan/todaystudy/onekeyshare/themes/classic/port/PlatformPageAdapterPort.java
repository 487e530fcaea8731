/*
 * Overrides getColumnCount to give the share chooser's portrait grid four columns per row, and
 * passes the page and cell list unchanged to PlatformPageAdapter.
 */
package com.zalvavan.todaystudy.onekeyshare.themes.classic.port;

import com.zalvavan.todaystudy.onekeyshare.themes.classic.PlatformPage;
import com.zalvavan.todaystudy.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** Portrait chooser grid: 4 cells a row. */
public class PlatformPageAdapterPort extends PlatformPageAdapter {

	public PlatformPageAdapterPort(PlatformPage page, ArrayList<Object> cells) {
		super(page, cells);
	}

	protected int getColumnCount() {
		return 4;
	}
}
