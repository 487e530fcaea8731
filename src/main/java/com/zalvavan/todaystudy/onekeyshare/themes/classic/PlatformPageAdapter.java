/*
 * Backs the chooser grid. createView builds a GridView with the subclass's column count, and
 * getView binds each cell as a TextView with a green circle above the platform's display name. A
 * tap ends in onCellClick, which shares only when the item is a Platform. Taps can arrive from the
 * grid's item listener or from the cell's own listener through its position tag, and both use the
 * same index into cells.
 */
package com.zalvavan.todaystudy.onekeyshare.themes.classic;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;

/** Lays the page's cells (platforms) in a grid of getColumnCount() columns; picking a cell shares on it. */
public abstract class PlatformPageAdapter extends BaseAdapter {
	private final PlatformPage page;
	/**
	 * Held by reference and indexed by position tags, so it must not change while the grid is
	 * showing.
	 */
	private final ArrayList<Object> cells;
	private final View.OnClickListener cellClick = new View.OnClickListener() {
		public void onClick(View v) {
			onCellClick((Integer) v.getTag());
		}
	};

	public PlatformPageAdapter(PlatformPage page, ArrayList<Object> cells) {
		this.page = page;
		this.cells = cells;
	}

	protected abstract int getColumnCount();

	public GridView createView(Context context) {
		GridView grid = new GridView(context);
		// For example, 4 columns with 6 platforms give two rows, the second holding 2 cells.
		grid.setNumColumns(getColumnCount());
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		grid.setBackgroundColor(Color.WHITE);
		grid.setAdapter(this);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onCellClick(position);
			}
		});
		return grid;
	}

	public int getCount() {
		return cells.size();
	}

	public Object getItem(int position) {
		return cells.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell keeps its old text, padding and tag, so text and tag are set again on
		// every call, while padding is fixed when the cell is first made.
		TextView cell = convertView instanceof TextView ? (TextView) convertView : newCell(parent.getContext());
		Object item = cells.get(position);
		// Items that are not platforms show String.valueOf, so a null item appears as the text
		// null.
		cell.setText(item instanceof Platform ? ((Platform) item).getDisplayName() : String.valueOf(item));
		cell.setTag(position);
		return cell;
	}

	private TextView newCell(Context context) {
		// 8 dp in landscape and 16 dp otherwise; at density 2 that is 16 or 32 px above and below
		// the text.
		boolean land = page.getOrientation() == Configuration.ORIENTATION_LANDSCAPE;
		int pad = page.dipToPx(land ? 8 : 16);
		TextView cell = new TextView(context);
		cell.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		cell.setGravity(Gravity.CENTER);
		cell.setTextSize(13);
		cell.setTextColor(0xff333333);
		cell.setPadding(0, pad, 0, pad);
		GradientDrawable icon = new GradientDrawable();
		icon.setShape(GradientDrawable.OVAL);
		icon.setColor(0xff44b549);
		// setSize gives the oval the intrinsic bounds that setCompoundDrawablesWithIntrinsicBounds
		// uses; without it the oval would have no size to draw at.
		icon.setSize(page.dipToPx(44), page.dipToPx(44));
		cell.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		cell.setCompoundDrawablePadding(page.dipToPx(6));
		cell.setOnClickListener(cellClick);
		return cell;
	}

	private void onCellClick(int position) {
		Object item = cells.get(position);
		// Items that are not platforms are ignored, and the dialog stays open.
		if (item instanceof Platform) {
			page.share((Platform) item);
		}
	}
}
