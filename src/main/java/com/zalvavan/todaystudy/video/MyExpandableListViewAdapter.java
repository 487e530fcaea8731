/*
 * Feeds an ExpandableListView from a list of video categories, where each group is a category and
 * its nested list supplies the child rows. Lookups return null, and counts return zero, when the
 * outer list or a group's inner list is null or empty, and the row builders then leave the text
 * unfilled. Every row view is inflated anew on each call, and ids are plain positions.
 */
package com.zalvavan.todaystudy.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.utils.StringUtils;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.model.VideoTypeInfoData;
import com.zalvavan.todaystudy.utils.UIUtils;

import java.util.List;

import org.xutils.x;

public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
	public List<VideoTypeInfoData> list;

	public Context mContext;

	public MyExpandableListViewAdapter(Context context,
			List<VideoTypeInfoData> list) {
		this.list = list;
		this.mContext = context;
	}

	/**
	 * Only null or empty lists turn into a null result; positions are not range-checked, so
	 * callers must pass indexes that exist.
	 */
	@Override
	public VideoTypeInfoData getChild(int groupPosition, int childPosition) {
		if (list == null || list.isEmpty()
				|| list.get(groupPosition).getList() == null
				|| list.get(groupPosition).getList().isEmpty())
			return null;
		return list.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (list == null || list.isEmpty()
				|| list.get(groupPosition).getList() == null
				|| list.get(groupPosition).getList().isEmpty())
			return 0;
		return list.get(groupPosition).getList().size();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused; child rows use the
		// layout named video_type_group_item.
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.video_type_group_item, parent, false);
		TextView type_2 = (TextView) v.findViewById(R.id.type_2);
		TextView video_count = (TextView) v.findViewById(R.id.video_count);
		TextView video_play_count = (TextView) v
				.findViewById(R.id.video_play_count);
		ImageView user_icon = (ImageView) v.findViewById(R.id.user_icon);
		if (getChild(groupPosition, childPosition) != null) {
			type_2.setText(getChild(groupPosition, childPosition).getName());
			// Counts are shown only when non-blank, with a suffix added, so a count of 12 becomes
			// 12视频; a blank count leaves the layout's own text.
			if (!StringUtils.isBlank(getChild(groupPosition, childPosition)
					.getCount())) {
				video_count.setText(getChild(groupPosition, childPosition)
						.getCount() + "视频");
			}
			if (!StringUtils.isBlank(getChild(groupPosition, childPosition)
					.getCountRead())) {
				video_play_count.setText(getChild(groupPosition,
						childPosition).getCountRead() + "播放");
			}
			// The icon address is the site base followed by the item's pic path, loaded by xUtils
			// with a placeholder drawable.
			x.image().bind(
					user_icon,
					"http://www.studyapp.example"
							+ getChild(groupPosition, childPosition).getPic(),
					UIUtils.getImageOptions(ImageView.ScaleType.CENTER,
							R.drawable.rect_default));
		}

		return v;
	}

	@Override
	public VideoTypeInfoData getGroup(int groupPosition) {
		if (list == null || list.isEmpty())
			return null;
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		if (list == null || list.isEmpty())
			return 0;
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.video_type_child_item, parent, false);
		TextView tv = (TextView) v.findViewById(R.id.title);
		if (getGroup(groupPosition) != null) {
			tv.setText(getGroup(groupPosition).getName());
		}

		return v;
	}

	/**
	 * Ids come from positions, so they are reported as not stable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
