/*
 * Feeds a list of posts into list rows. Each row shows the author's round avatar, the title, the
 * nickname, two more text fields and a reply count. Below that it shows no picture, one picture or
 * a grid of pictures, chosen by the post's picture count. Tapping the row, its single picture or
 * any grid cell opens PostDetialActivity with the post's id as post_id. The list is held by
 * reference: setList keeps the caller's list, addList appends to it and resetList clears it in
 * place, so callers must notify the adapter after each change.
 */
package com.zalvavan.todaystudy.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.model.ArticleListData;
import com.zalvavan.todaystudy.utils.UIUtils;
import com.evveno.widget.gridlview.NoScrollGridView;

import java.util.List;

import org.xutils.x;

public class PostAdapter extends BaseAdapter {

    /**
     * Holds the caller's list itself, not a copy; it stays null until setList is called.
     */
    public List<ArticleListData.ListBean> list;
    private Context mContext;


    public PostAdapter(Context context) {
        this.mContext = context;
    }


    public void setList(List<ArticleListData.ListBean> list) {
        this.list = list;
    }

    /**
     * Appends at the end of the held list. setList must first have been given a non-null list,
     * because this.list is used without a check. A null argument is ignored.
     */
    public void addList(List<ArticleListData.ListBean> list) {
        if (list != null) {
            this.list.addAll(this.list.size(), list);
        }
    }

    /**
     * Clears the held list in place, which also empties the list the caller passed to setList.
     */
    public void resetList() {
        if (list != null) {
            list.clear();
        }
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return list != null && !list.isEmpty() ? list.size() : 0;
    }

    @Override
    public ArticleListData.ListBean getItem(int position) {
        // Returns null when there is no data; otherwise position goes straight to List.get.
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
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.post_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        initViewHolder(viewHolder, position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detialIntent = new Intent(mContext, PostDetialActivity.class);
                detialIntent.putExtra("post_id", getItem(position).getId());
                mContext.startActivity(detialIntent);
            }
        });
        return convertView;
    }

    private void initViewHolder(ViewHolder viewHolder, final int postion) {
        // pic is a comma-separated list of picture paths, and each path gets the site root added
        // before loading. For example, pic a.jpg,b.jpg with picCount 2 shows a grid of two
        // pictures, while picCount 1 puts pics[0] in the single image view.
        ArticleListData.ListBean listBean = getItem(postion);
        String[] pics = listBean.getPic().split(",");
        // picCount is compared as a string: 0 hides both picture views, 1 shows the single image,
        // and any other value shows the grid.
        if (TextUtils.equals(listBean.getPicCount(), "0")) {
            viewHolder.qa_post.setVisibility(View.GONE);
            viewHolder.qa_post_grid.setVisibility(View.GONE);
        } else if (TextUtils.equals(listBean.getPicCount(), "1")) {
            viewHolder.qa_post.setVisibility(View.VISIBLE);
            viewHolder.qa_post_grid.setVisibility(View.GONE);
            x.image().bind(viewHolder.qa_post,
                    "http://www.study-portal.example" + pics[0],
                    UIUtils.getImageOptions(ImageView.ScaleType.CENTER, R.drawable.rect_default));
        } else {
            viewHolder.qa_post.setVisibility(View.GONE);
            viewHolder.qa_post_grid.setVisibility(View.VISIBLE);
            viewHolder.qa_post_grid.setAdapter(new ImageGridAdapter(mContext, pics));
        }
        // The avatar is drawn as a circle, and the launcher icon is passed as its default image.
        x.image()
                .bind(viewHolder.user_icon, "http://www.study-portal.example" + listBean.getHeadPortrait(),
                        UIUtils.getCircleImageOptions(ImageView.ScaleType.CENTER_INSIDE,R.mipmap.ic_launcher));
        viewHolder.title.setText(listBean.getName());
        viewHolder.name.setText(listBean.getNickName());
        viewHolder.date.setText(listBean.getSort());
        viewHolder.comments.setText(listBean.getReplyCount() + "回复");
        viewHolder.browse.setText(listBean.getAddDate());
        View.OnClickListener postListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detialIntent = new Intent(mContext, PostDetialActivity.class);
                detialIntent.putExtra("post_id", getItem(postion).getId());
                mContext.startActivity(detialIntent);
            }
        };
        viewHolder.qa_post.setOnClickListener(postListener);
        // A tap on any grid cell opens the post itself, not the tapped picture; the cell position
        // is ignored.
        viewHolder.qa_post_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detialIntent = new Intent(mContext, PostDetialActivity.class);
                detialIntent.putExtra("post_id", getItem(postion).getId());
                mContext.startActivity(detialIntent);
            }
        });
    }

    /**
     * Extends RecyclerView.ViewHolder only to hold the row's views; the adapter keeps it in the
     * row's tag so a recycled row can reuse it.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView name;
        public TextView date;
        public TextView browse;
        public TextView comments;
        public NoScrollGridView qa_post_grid;
        public ImageView user_icon;
        public ImageView qa_post;

        public ViewHolder(View itemView) {
            super(itemView);
            qa_post_grid = (NoScrollGridView) itemView.findViewById(R.id.qa_post_grid);
            user_icon = (ImageView) itemView.findViewById(R.id.user_icon);
            qa_post = (ImageView) itemView.findViewById(R.id.qa_post);
            title = (TextView) itemView.findViewById(R.id.title);
            name = (TextView) itemView.findViewById(R.id.name);
            date = (TextView) itemView.findViewById(R.id.date);
            browse = (TextView) itemView.findViewById(R.id.browse);
            comments = (TextView) itemView.findViewById(R.id.comments);
        }
    }


}
