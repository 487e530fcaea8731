/*
 * Binds a video's comment rows into a ListView and lets the user like a comment from its row. Rows
 * come from setList and addList, and getView reuses views through a holder kept in each view's
 * tag. Tapping an unselected like icon calls praiseSubmit, which posts the comment id; a "success"
 * reply raises that item's praise count, marks it liked and refreshes the list, so the icon is
 * drawn selected.
 */
package com.zalvavan.todaystudy.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.model.VideoCommentData;
import com.zalvavan.todaystudy.utils.NetWorkUtils;
import com.zalvavan.todaystudy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class VideoCommentAdapter extends BaseAdapter {
	private Context mContext;
	public List<VideoCommentData.ListBean> list;

	public VideoCommentAdapter(Context context) {
		mContext = context;
	}

	public void setList(List<VideoCommentData.ListBean> list) {
		this.list = list;
	}

	/**
	 * Appends after the current last row, so setList must first have stored a non-null list that
	 * can be changed; a null argument is ignored.
	 */
	public void addList(List<VideoCommentData.ListBean> list) {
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
		return list != null && !list.isEmpty() ? list.size() : 0;
	}

	@Override
	public VideoCommentData.ListBean getItem(int position) {
		return list != null && !list.isEmpty() ? list.get(position) : null;
	}

	/**
	 * 提交
	 */
	private void praiseSubmit(final int postion) {

		String url = "http://www.edu-portal.example/userPraiseSubmit.do";
		List<KeyValuePair> list = new ArrayList<KeyValuePair>();
		list.add(new KeyValuePair("id", getItem(postion).getId()));

		NetWorkUtils.post(url, list, String.class, new NetWorkUtils.ResultListener<String>() {
			@Override
			public void onSuccess(String result) {
				JSONObject json;
				try {
					json = new JSONObject(result);
					String msg = json.getString("msg");
					// Only an exact "success" message changes anything. Other messages, replies
					// that are not JSON and network errors all leave the row as it is.
					if (TextUtils.equals("success", msg)) {
						// The count is kept as a string, so it is parsed and written back: "7"
						// becomes "8". A non-numeric count throws NumberFormatException.
						int praiseCount = Integer.parseInt(getItem(postion).getPraiseCount()) + 1;
						getItem(postion).setPraiseCount(""+praiseCount);
						getItem(postion).setPraiseStatus("yes");
						VideoCommentAdapter.this.notifyDataSetChanged();
					}
				} catch (JSONException e) {

				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}
		});
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.video_comment_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		initViewHolder(viewHolder, position);
		return convertView;
	}

	private void initViewHolder(final ViewHolder viewHolder,  final int position) {
		VideoCommentData.ListBean bean = getItem(position);
		x.image().bind(
				viewHolder.user_icon,
				"http://www.edu-portal.example" + bean.getHeadPortrait(),
				UIUtils.getCircleImageOptions(ImageView.ScaleType.CENTER_INSIDE, R.mipmap.ic_launcher));
		viewHolder.name.setText(bean.getNickName());
		viewHolder.content.setText(bean.getContent());
		viewHolder.date.setText(bean.getAddDate());
		viewHolder.comments.setText(bean.getPraiseCount());
		// The icon is selected when praiseStatus is "yes", and that selection is what blocks a
		// second like in the click listener below.
		viewHolder.comments_icon.setSelected(TextUtils.equals("yes", bean.getPraiseStatus()));
		viewHolder.comments_number.setText("~"+bean.getReplyCount()+"跟帖");
		
		// The listener is set again on every bind, because a reused row view may now show a
		// different position.
		viewHolder.comments_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!viewHolder.comments_icon.isSelected()){
					praiseSubmit(position);	
				}
			}
		});
	}

	/**
	 * Holds the child views of one comment row, looked up once when the row view is inflated;
	 * comments shows the praise count and comments_number the reply count.
	 */
	private class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView user_icon,comments_icon;
		public TextView name;
		public TextView content,comments,comments_number;
		public TextView date;

		public ViewHolder(View itemView) {
			super(itemView);
			user_icon = (ImageView) itemView.findViewById(R.id.user_icon);
			comments_icon = (ImageView) itemView.findViewById(R.id.comments_icon);
			name = (TextView) itemView.findViewById(R.id.name);
			content = (TextView) itemView.findViewById(R.id.content);
			date = (TextView) itemView.findViewById(R.id.date);
			comments = (TextView) itemView.findViewById(R.id.comments);
			comments_number = (TextView) itemView.findViewById(R.id.comments_number);
		}
	}
}
