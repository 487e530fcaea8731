/*
 * Adapter for a list of comments. Each row shows the commenter's round avatar loaded from the
 * server, the nickname, the floor number, the text, the date and the reply count. Rows are
 * recycled through a ViewHolder kept in the view's tag. setList stores the caller's list, addList
 * appends a page to it in place and resetList empties it, so all three work on the caller's list.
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
import com.zalvavan.todaystudy.model.CommentData;
import com.zalvavan.todaystudy.utils.UIUtils;

import java.util.List;

import org.xutils.x;

public class CommentDetailAdapter extends BaseAdapter {
	private Context mContext;
	public List<CommentData.ListBean> list;

	public CommentDetailAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setList(List<CommentData.ListBean> list) {
        this.list = list;
	}

    /**
     * Appends to the end of the list set earlier, so setList must be called first.
     */
    public void addList(List<CommentData.ListBean> list) {
        if (list != null) {
            this.list.addAll(this.list.size(), list);
        }
    }

    /**
     * Clears in place, which also empties the list passed to setList; the adapter keeps its
     * reference to that list.
     */
    public void resetList() {
        if (list != null) {
            list.clear();
        }
    }

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return (list != null && !list.isEmpty()) ? list.size() : 0;
	}

	@Override
	public CommentData.ListBean getItem(int position) {
		return (list != null && !list.isEmpty()) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(
					R.layout.comment_item, null);

			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		initViewHolder(viewHolder, position);
		return convertView;
	}

	private void initViewHolder(ViewHolder viewHolder,final int position) {
        CommentData.ListBean bean = getItem(position);
        // The avatar path from the bean is appended to a fixed host and shown as a circle, with
        // the launcher icon as the placeholder.
        x.image().bind(viewHolder.user_icon, "http://www.studyhub.example"+bean.getHeadPortrait(), UIUtils.getCircleImageOptions(ImageView.ScaleType.CENTER_INSIDE,R.mipmap.ic_launcher));
        viewHolder.user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        viewHolder.name.setText(bean.getNickName());
		// Floor numbers start at one: position 0 shows as floor 1.
		viewHolder.flow.setText("第"+(position+1)+"楼");
        viewHolder.content.setText(bean.getContent());
        viewHolder.date.setText(bean.getAddDate());
        // The reply count gets a dash in front, so a count of 3 shows as -3回复.
        viewHolder.comments.setText("-"+bean.getReplyCount()+"回复");
	}

	/**
	 * Extends RecyclerView.ViewHolder only to hold itemView. This adapter is a BaseAdapter for a
	 * ListView and reads the fields directly.
	 */
	private class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView user_icon;
        public ImageView comments_icon;
		public TextView flow;
		public TextView name;
		public TextView content;
		public TextView date;
		public TextView comments;

		public ViewHolder(View itemView) {
			super(itemView);
            user_icon = (ImageView) itemView
					.findViewById(R.id.user_icon);
			comments_icon = (ImageView) itemView
					.findViewById(R.id.comments_icon);
            flow = (TextView) itemView
                    .findViewById(R.id.flow);
            name = (TextView) itemView
					.findViewById(R.id.name);
			content = (TextView) itemView
					.findViewById(R.id.content);
			date = (TextView) itemView
					.findViewById(R.id.date);
			comments = (TextView) itemView
					.findViewById(R.id.comments);
		}
	}
}
