package com.zalvavan.todaystudy.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.model.MyFollowModel;
import com.zalvavan.todaystudy.utils.UIUtils;

import java.util.List;

import org.xutils.x;

/**
 * 我的关注：每行可取消关注
 */
public class MyFollowAdapter extends BaseAdapter {
    private Context mContext;
    private List<MyFollowModel.ListBean> list;
    private View.OnClickListener onClickListener;

    public MyFollowAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setList(List<MyFollowModel.ListBean> list) {
        this.list = list;
    }

    public void addList(List<MyFollowModel.ListBean> list) {
        if (list != null) {
            this.list.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public MyFollowModel.ListBean getItem(int position) {
        return list == null || position >= list.size() ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mine_list_item, parent, false);
        }
        MyFollowModel.ListBean item = getItem(position);
        x.image().bind((ImageView) convertView.findViewById(R.id.user_icon), "http://www.studyapp.example" +  item.getTextPicture(),
                UIUtils.getCircleImageOptions(ImageView.ScaleType.CENTER_INSIDE, R.mipmap.ic_launcher));
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getTextName());
        convertView.findViewById(R.id.content).setVisibility(View.GONE);
        TextView button = (TextView) convertView.findViewById(R.id.send_msg);
        button.setText("取消关注");
        button.setTag(position);
        button.setOnClickListener(onClickListener);
        return convertView;
    }
}
