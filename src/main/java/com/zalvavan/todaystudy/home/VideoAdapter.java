/*
 * Binds video list rows into a ListView from a list that callers supply through setList and then
 * extend with addList. getView reuses row views by keeping a holder in each view's tag, and
 * initViewHolder fills that holder from the item at the position. The poster image is loaded
 * through xUtils from a path relative to the site's base URL.
 */
package com.zalvavan.todaystudy.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.model.VideoListData;
import com.zalvavan.todaystudy.utils.UIUtils;

import java.util.List;

import org.xutils.x;

public class VideoAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Shared with callers by reference; setList stores the given list itself, so later changes to
	 * that list show here after notifyDataSetChanged.
	 */
	public List<VideoListData.ListBean> list;

	public VideoAdapter(Context context) {
		mContext = context;
	}

	public void setList(List<VideoListData.ListBean> list) {
		this.list = list;
	}

	/**
	 * Appends to the end of the stored list, so setList must have given a non-null, modifiable
	 * list first; a null argument is ignored.
	 */
	public void addList(List<VideoListData.ListBean> list) {
		if (list != null) {
			this.list.addAll(this.list.size(), list);
		}
	}

	public void resetList() {
		if(list != null){
			list.clear();
		}
	}
	@Override
	public int getCount() {
		// Treats both a null list and an empty list as zero rows.
		return list != null && !list.isEmpty() ? list.size() : 0;
	}

	@Override
	public VideoListData.ListBean getItem(int position) {
		return list != null && !list.isEmpty() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.video_fragment_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		initViewHolder(viewHolder, position);
		return convertView;
	}

	/**
	 * Prices that parse to zero or less show "免费": "0" gives "免费", while "12.5" gives "12.5元".
	 * parseFloat throws on a non-numeric price.
	 */
	private void initViewHolder(ViewHolder viewHolder, int postion) {
		VideoListData.ListBean bean = getItem(postion);
		x.image().bind(
				viewHolder.video_post,
				"http://www.edu-portal.example" + bean.getPic(),
				UIUtils.getImageOptions(ImageView.ScaleType.FIT_XY, R.mipmap.ic_launcher));
		
			if(Float.parseFloat(bean.getPrice()) <= 0){
				viewHolder.date.setText("免费");
			}else{
				viewHolder.date.setText(bean.getPrice()+"元");
			}
		viewHolder.title.setText(bean.getName());
		viewHolder.comments.setText(bean.getReplyCount() + "评论");
		viewHolder.play_times.setText(bean.getNumber() + "次播放");
		viewHolder.bottom_3.setText(bean.getAddDate());
		viewHolder.bottom_1.setText(bean.getAuthor());
	}

	/**
	 * Extends RecyclerView.ViewHolder, but it is only used as a tag that holds looked-up child
	 * views; play_times is the view with id bottom_2.
	 */
	private class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView video_post;
		public TextView title;
		public TextView comments;
		public TextView date;
		public TextView play_times;
		public TextView bottom_1, bottom_3;

		public ViewHolder(View itemView) {
			super(itemView);
			video_post = (ImageView) itemView.findViewById(R.id.video_post);
			title = (TextView) itemView.findViewById(R.id.title);
			comments = (TextView) itemView.findViewById(R.id.comments);
			date = (TextView) itemView.findViewById(R.id.date);
			play_times = (TextView) itemView.findViewById(R.id.bottom_2);
			bottom_1 = (TextView) itemView.findViewById(R.id.bottom_1);
			bottom_3 = (TextView) itemView.findViewById(R.id.bottom_3);
		}
	}
}
