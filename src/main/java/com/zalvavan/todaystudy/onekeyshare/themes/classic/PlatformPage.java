/*
 * Base for the chooser page. onCreate asks impl for the visible platforms, lets the subclass wrap
 * them in a grid adapter, stacks the grid over a cancel button and shows both in a full-width
 * dialog pinned to the bottom. A picked cell comes back through share, which closes the dialog
 * before handing the platform to impl. The context comes from impl, so impl.show must set it
 * before onCreate or dipToPx run.
 */
package com.zalvavan.todaystudy.onekeyshare.themes.classic;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvavan.todaystudy.onekeyshare.OnekeyShareThemeImpl;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;

/** The chooser: a dialog at the bottom of the screen with a grid of platform cells and a cancel button. */
public abstract class PlatformPage {
	private final OnekeyShareThemeImpl impl;
	/**
	 * Defaults to portrait and only records the layout the subclass asked for; the adapter reads
	 * it to choose cell padding.
	 */
	private int orientation = Configuration.ORIENTATION_PORTRAIT;
	private Dialog dialog;

	public PlatformPage(OnekeyShareThemeImpl impl) {
		this.impl = impl;
	}

	public void onCreate() {
		Context context = getContext();
		// Copied into a list of Object so the adapter can hold any cell type; cells that are not
		// platforms are shown by their text and ignore clicks.
		ArrayList<Object> cells = new ArrayList<Object>(impl.getVisiblePlatforms());
		PlatformPageAdapter adapter = newAdapter(cells);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xfff2f2f2);
		root.addView(adapter.createView(context), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView cancel = new TextView(context);
		cancel.setText("取消");
		cancel.setTextSize(16);
		cancel.setTextColor(0xff333333);
		cancel.setGravity(Gravity.CENTER);
		cancel.setBackgroundColor(Color.WHITE);
		cancel.setPadding(0, dipToPx(14), 0, dipToPx(14));
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = dipToPx(8);
		root.addView(cancel, lp);

		dialog = new Dialog(context);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		if (window != null) {
			// Replaces the theme's window background so only root's own colours show.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		dialog.show();
	}

	protected void requestPortraitOrientation() {
		orientation = Configuration.ORIENTATION_PORTRAIT;
	}

	protected void requestLandscapeOrientation() {
		orientation = Configuration.ORIENTATION_LANDSCAPE;
	}

	/** The orientation this page is laid out for. */
	public int getOrientation() {
		return orientation;
	}

	protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> cells);

	public Context getContext() {
		return impl.getContext();
	}

	public int dipToPx(int dip) {
		// Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.625, 14 dp
		// gives 36.75 + 0.5 = 37.25, which becomes 37 px.
		return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Closes the chooser, then shares on the platform. */
	public void share(Platform platform) {
		dismiss();
		impl.share(platform);
	}

	public void dismiss() {
		// Does nothing before onCreate has made a dialog, or once the dialog is already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
