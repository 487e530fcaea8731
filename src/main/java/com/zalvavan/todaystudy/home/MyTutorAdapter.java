/*
 * Binds tutor list entries to the rows of a list view and handles each row's edit and delete
 * actions. The entries live in the list field, which setList replaces and addList extends;
 * getCount and getItem treat a null or empty list as having no rows. getView reuses recycled rows
 * through a ViewHolder and fills them in initViewHolder, which also attaches the edit and delete
 * listeners. Delete posts to the server in commit and removes the row from list only after the
 * server reports success, then notifies the view.
 */
package com.zalvavan.todaystudy.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.TodayStudyApplication;
import com.zalvavan.todaystudy.mine.AddTutorActivity;
import com.zalvavan.todaystudy.model.BaseModel;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.model.TutorListData;
import com.zalvavan.todaystudy.utils.NetWorkUtils;
import com.zalvavan.todaystudy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class MyTutorAdapter extends BaseAdapter {
    /**
     * Null until setList is first called. The adapter keeps the caller's list object itself rather
     * than a copy.
     */
    public List<TutorListData.ListBean> list;
    private Context mContext;

    public MyTutorAdapter(Context context) {
        mContext = context;
    }

    public List<TutorListData.ListBean> getList() {
        return list;
    }

    public void setList(List<TutorListData.ListBean> list) {
        this.list = list;
    }

    /**
     * Requires an earlier setList with a non-null list, because it appends to this.list. A null
     * argument is ignored.
     */
    public void addList(List<TutorListData.ListBean> list) {
        if (list != null) {
            this.list.addAll(this.list.size(), list);
        }
    }

    /**
     * Empties the current list in place; a null list is left as it is.
     */
    public void resetList() {
        if (list != null)
            list.clear();
    }

    @Override
    public int getCount() {
        return list == null || list.isEmpty() ? 0 : list.size();
    }

    @Override
    public TutorListData.ListBean getItem(int position) {
        // Returns null for a null or empty list. Any other out-of-range position makes list.get
        // throw IndexOutOfBoundsException.
        return list == null || list.isEmpty() ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated and its views looked up only when no recycled row is passed in.
        // Recycled rows carry their ViewHolder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_tutor_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        initViewHolder(viewHolder, position);
        return convertView;
    }

    private void initViewHolder(ViewHolder viewHolder, final int position) {
        TutorListData.ListBean item = getItem(position);
        // The item's head portrait value is appended to the server base to build the image
        // address.
        x.image().bind(viewHolder.user_icon, "http://www.todaystudy.example" + item.getHeadPortrait(), UIUtils.getCircleImageOptions(ImageView.ScaleType.CENTER_INSIDE, R.mipmap.ic_launcher));
        viewHolder.subject.setText(item.getGrade() + item.getCourse());
        // The name view shows the name from the application's user info data, which is the same
        // for every row, not a field of the item.
        viewHolder.name.setText(TodayStudyApplication.getApp().getUserInfoData().getName());
        // The comment view shows the minimum price with a ¥ prefix and a per-hour suffix. The
        // price view on the next line shows the add date.
        viewHolder.comment.setText("¥" + item.getMinPrice() + "/时");
        viewHolder.price.setText(item.getAddDate());
        // The score string must parse as an integer. It is capped at 5, so a score of 7 draws 5
        // stars with the label 5.0, while 0 draws none and leaves the label empty.
        int stars = Integer.parseInt(item.getScore());
        if (stars > 5) {
            stars = 5;
        }
        if (stars != 0) {
            viewHolder.starts_no.setText(stars + ".0");
        } else {
            viewHolder.starts_no.setText("");
        }

        // Recycled rows still hold the previous row's stars, so those are removed before one star
        // view is added per point.
        viewHolder.starts_ll.removeAllViews();
        for (int i = 0; i < stars; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.start_layout, null);
            viewHolder.starts_ll.addView(view);
        }

        viewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddTutorActivity.class);
                // getItem is looked up again at click time, using the position captured when the
                // row was bound.
                intent.putExtra("id", getItem(position).getId());
                intent.putExtra("operateType", "modify");
                mContext.startActivity(intent);
            }
        });
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request goes straight to the server, with no confirmation step.
                commit(position);
            }
        });


        viewHolder.status.setText(item.getCheckStatus());

    }

    private void commit(final int position) {
        String submitUrl = "http://www.todaystudy.example/userFamilyEducationSubmit.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("operateType", "delete"));
        list.add(new KeyValuePair("id", getItem(position).getId()));
        NetWorkUtils.post(submitUrl, list, BaseModel.class, new NetWorkUtils.ResultListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
                // The row is removed locally only after a success result. A failure result shows a
                // toast, and a network error changes nothing.
                if (result.isSuccess()) {
                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_LONG).show();
                    getList().remove(position);
                    notifyDataSetChanged();
                } else
                    Toast.makeText(mContext, "删除失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }


    /**
     * Holds the looked-up child views of one row so that recycled rows skip findViewById. Only the
     * constructor's lookups and these fields are used.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView user_icon;
        public LinearLayout starts_ll;
        public TextView starts_no;
        public TextView name;
        public TextView status;
        public TextView comment;
        public TextView subject;
        public TextView edit;
        public TextView delete;
        public TextView price;

        public ViewHolder(View itemView) {
            super(itemView);
            user_icon = (ImageView) itemView.findViewById(R.id.user_icon);
            starts_ll = (LinearLayout) itemView.findViewById(R.id.starts_ll);
            starts_no = (TextView) itemView.findViewById(R.id.starts_no);
            name = (TextView) itemView.findViewById(R.id.name);
            status = (TextView) itemView.findViewById(R.id.status);
            comment = (TextView) itemView.findViewById(R.id.comment);
            subject = (TextView) itemView.findViewById(R.id.subject);
            edit = (TextView) itemView.findViewById(R.id.edit);
            delete = (TextView) itemView.findViewById(R.id.delete);
            price = (TextView) itemView.findViewById(R.id.price);

        }
    }
}
