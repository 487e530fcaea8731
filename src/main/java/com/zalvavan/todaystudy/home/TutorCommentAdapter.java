/*
 * Shows a list of comment rows (avatar, nickname, text, date, like count, like state, reply count)
 * and lets the user like a comment. getView inflates a row once, keeps its views in a holder
 * stored in the row's tag, and rebinds the holder on every call. Tapping a like icon that is not
 * yet selected posts the comment id to the server. If the reply's "msg" is "success", the item's
 * count is raised by one, its status becomes "yes", and notifyDataSetChanged redraws the rows. The
 * backing list is shared state that setList, addList and resetList change without refreshing the
 * view, so callers must call notifyDataSetChanged themselves.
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

public class TutorCommentAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied. A null list counts as zero rows in getCount and getItem.
	 */
	public List<VideoCommentData.ListBean> list;
	private Context mContext;

	public TutorCommentAdapter(Context context) {

		this.mContext = context;
	}

	public void setList(List<VideoCommentData.ListBean> list) {
		this.list = list;
	}

	/**
	 * Appends after the current items and ignores a null argument. The list must already be set by
	 * setList and must allow addAll.
	 */
	public void addList(List<VideoCommentData.ListBean> list) {
		if (list != null) {
			this.list
					.addAll(this.list.size(), list);
		}
	}

	public void resetList() {
		if (list != null) {
			list.clear();
		}
	}

	@Override
	public int getCount() {
		return list != null && !list.isEmpty() ? list.size() : 0;
	}

	@Override
	public VideoCommentData.ListBean getItem(int position) {
		// Returns null only when there is no list or it is empty. Otherwise the position goes
		// straight to get.
		return list != null && !list.isEmpty() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Recycled rows already carry their holder in the tag, so findViewById runs only once for
		// each inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.video_comment_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every field is rebound because a recycled row still shows the previous comment's data.
		initViewHolder(viewHolder, position);

		return convertView;
	}

	private void initViewHolder(final ViewHolder viewHolder,  final int position) {

		final VideoCommentData.ListBean bean = getItem(position);
		
		// The avatar path from the server is relative, so it is appended to the server address.
		// The launcher icon is passed to getCircleImageOptions along with the scale type.
		x.image().bind(viewHolder.user_icon, "http://www.study.example" +
				 bean.getHeadPortrait(), 
				 UIUtils.getCircleImageOptions(ImageView.ScaleType.CENTER_INSIDE,
							R.mipmap.ic_launcher));//设置图片圆形显示
 
		
		viewHolder.name.setText(bean.getNickName());
		viewHolder.content.setText(bean.getContent());
		viewHolder.date.setText(bean.getAddDate());
		// The like count is a String (praiseSubmit parses it), so this sets text, not a resource
		// id.
		viewHolder.comments.setText(bean.getPraiseCount());
		// Selected only when the status is exactly "yes". Null or any other value shows the icon
		// unselected.
		viewHolder.comments_icon.setSelected(TextUtils.equals("yes", bean.getPraiseStatus())?true:false);
		viewHolder.comments_number.setText("-"+bean.getReplyCount()+"回复");
		
		
		// A new listener is set on each bind so it captures this row's position. Taps on an
		// already-selected icon do nothing.
		viewHolder.comments_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!viewHolder.comments_icon.isSelected()) {
					praiseSubmit(position);
				} 
				
			}
		});
		
	}
	
	/**
	 * 信息点赞 对信息进行赞处理
	 */
	private void praiseSubmit(final int postion) {
		// The row is looked up again by position when the reply arrives. Example: a count of "4"
		// becomes 5 and is stored back as "5". A reply without "msg" throws JSONException, which
		// is caught, and errors are ignored, so on failure the icon stays unselected.
		String url = "http://www.study.example/userPraiseSubmit.do";
		List<KeyValuePair> list = new ArrayList<KeyValuePair>();
		list.add(new KeyValuePair("id", this.getItem(postion).getId()));

		NetWorkUtils.post(url, list, String.class,
				new NetWorkUtils.ResultListener<String>() {

					@Override
					public void onSuccess(String result) {

						try {
							JSONObject obj = new JSONObject(result);
							String msg = obj.getString("msg");

							if (TextUtils.equals("success", msg)) {
								int praiseCount = Integer
										.parseInt(TutorCommentAdapter.this
												.getItem(postion)
												.getPraiseCount()) + 1;
								
								TutorCommentAdapter.this
								.getItem(postion)
								.setPraiseCount(praiseCount+"");
								
								TutorCommentAdapter.this
								.getItem(postion)
								.setPraiseStatus("yes");//赞处理 成功后 改变赞的状态
								
								TutorCommentAdapter.this.notifyDataSetChanged();//通知刷新

								
							}
						} catch (JSONException e) {
							
						}

					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {

					}
				});

	}

	/**
	 * Extends RecyclerView.ViewHolder only to hold the row's view references, because this is a
	 * BaseAdapter.
	 */
	private class ViewHolder extends RecyclerView.ViewHolder {

		public ImageView user_icon;
		public ImageView comments_icon;

		public TextView name;
		public TextView content;
		public TextView date;
		public TextView comments;
		public TextView comments_number;

		public ViewHolder(View itemView) {
			super(itemView);
			user_icon = (ImageView) itemView.findViewById(R.id.user_icon);
			comments_icon = (ImageView) itemView
					.findViewById(R.id.comments_icon);

			name = (TextView) itemView.findViewById(R.id.name);
			content = (TextView) itemView.findViewById(R.id.content);
			date = (TextView) itemView.findViewById(R.id.date);
			comments = (TextView) itemView.findViewById(R.id.comments);
			comments_number = (TextView) itemView
					.findViewById(R.id.comments_number);

		}
	}
}
