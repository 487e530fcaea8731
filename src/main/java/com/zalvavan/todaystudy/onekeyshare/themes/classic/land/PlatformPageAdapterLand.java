/*
 * Overrides getColumnCount to give the share chooser's landscape grid six columns per row, and
 * passes the page and cell list unchanged to PlatformPageAdapter.
 */
package com.zalvavan.todaystudy.onekeyshare.themes.classic.land;

import com.zalvavan.todaystudy.onekeyshare.themes.classic.PlatformPage;
import com.zalvavan.todaystudy.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** Landscape chooser grid: 6 cells a row. */
public class PlatformPageAdapterLand extends PlatformPageAdapter {

	public PlatformPageAdapterLand(PlatformPage page, ArrayList<Object> cells) {
		super(page, cells);
	}

	protected int getColumnCount() {
		return 6;
	}
}
