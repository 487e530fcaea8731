/*
 * Binds a user's article list into rows showing the post's date parts, title, sort label and reply
 * count, plus either one image, a grid of images or none. Loading is driven from outside: setList
 * is called for a first page and addList for later pages, each followed by notifyDataSetChanged.
 * getView reuses rows through a ViewHolder kept in the view tag, and initViewHolder fills that
 * holder from the item at the given position. Tapping a row or its single image opens the post
 * detail screen with the item's id.
 */
package com.zalvavan.todaystudy.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.model.MyArticleListData;
import com.zalvavan.todaystudy.utils.UIUtils;
import com.evveno.widget.gridlview.NoScrollGridView;

import java.util.List;

import org.xutils.x;

public class MyPostAdapter extends BaseAdapter {

    private Context mContext;

    public MyPostAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Holds the reference passed to setList rather than a copy; it is null until the first setList
     * call.
     */
    public List<MyArticleListData.ListBean> list;

    public void setList(List<MyArticleListData.ListBean> list) {
        this.list = list;
    }

    /**
     * Appends after the current last item; setList must already have stored a non-null list, and a
     * null argument is ignored.
     */
    public void addList(List<MyArticleListData.ListBean> list) {
        if (list != null) {
            this.list.addAll(this.list.size(), list);
        }
    }

    public void resetList() {
        if (list != null) {
            list.clear();
        }
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero rows.
        return list != null && !list.isEmpty() ? list.size() : 0;
    }

    @Override
    public MyArticleListData.ListBean getItem(int position) {
        // Returns null only when the list is null or empty; any other out-of-range position is
        // left to List.get.
        return (list != null && !list.isEmpty() ? list.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when there is nothing to recycle; a recycled row already carries
        // its holder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_post_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        initViewHolder(viewHolder, position);
        // The listener is replaced on every bind so it captures the position the row shows now,
        // not the one it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PostDetialActivity.class);
                intent.putExtra("post_id", getItem(position).getId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private void initViewHolder(ViewHolder viewHolder, final int postion) {
        MyArticleListData.ListBean item = getItem(postion);

        // Comma-separated image paths; for example, "/a.jpg,/b.jpg" gives two entries.
        String[] pics = item.getPic().split(",");


        // The layout is chosen by the picCount string, not by the number of split paths: "0" hides
        // both image views, "1" shows pics[0] under the site host, and any other value shows a
        // grid built from every path.
        if (TextUtils.equals(item.getPicCount(), "0")) {
            viewHolder.qa_post.setVisibility(View.GONE);
            viewHolder.qa_post_grid.setVisibility(View.GONE);
        } else if (TextUtils.equals(item.getPicCount(), "1")) {
            viewHolder.qa_post.setVisibility(View.VISIBLE);
            viewHolder.qa_post_grid.setVisibility(View.GONE);
            x.image().bind(viewHolder.qa_post, "http://www.study-portal.example" + pics[0], UIUtils.getImageOptions(ImageView.ScaleType.CENTER, R.drawable.rect_default));
        } else {
            viewHolder.qa_post.setVisibility(View.GONE);
            viewHolder.qa_post_grid.setVisibility(View.VISIBLE);

            viewHolder.qa_post_grid.setAdapter(new ImageGridAdapter(mContext, pics));
        }
        viewHolder.title.setText(item.getName());

        // Month and day get their Chinese suffixes; the sort label goes in the date view and the
        // add date in the browse view.
        viewHolder.name.setText(item.getMDate() + "月");
        viewHolder.name1.setText(item.getDDate() + "日");
        viewHolder.date.setText(item.getSort());
        viewHolder.comments.setText(item.getReplyCount() + "回复");
        viewHolder.browse.setText(item.getAddDate());

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PostDetialActivity.class);
                intent.putExtra("post_id", getItem(postion).getId());
                mContext.startActivity(intent);
            }
        };
        viewHolder.qa_post.setOnClickListener(listener);
    }

    /**
     * Extends RecyclerView.ViewHolder only to hold the row's views; it is kept in the view tag for
     * this BaseAdapter.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        public NoScrollGridView qa_post_grid;
        public ImageView qa_post;
        public TextView title;
        public TextView name;
        public TextView name1;
        public TextView date;
        public TextView browse;
        public TextView comments;


        public ViewHolder(View itemView) {

            super(itemView);


            qa_post_grid = (NoScrollGridView) itemView.findViewById(R.id.qa_post_grid);
            qa_post = (ImageView) itemView.findViewById(R.id.qa_post);
            title = (TextView) itemView.findViewById(R.id.title);

            name = (TextView) itemView.findViewById(R.id.name);
            name1 = (TextView) itemView.findViewById(R.id.name1);
            date = (TextView) itemView.findViewById(R.id.date);
            browse = (TextView) itemView.findViewById(R.id.browse);
            comments = (TextView) itemView.findViewById(R.id.comments);


        }
    }
}
