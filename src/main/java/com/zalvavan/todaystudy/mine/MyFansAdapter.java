package com.zalvavan.todaystudy.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.model.MyFansModel;
import com.zalvavan.todaystudy.utils.UIUtils;

import java.util.List;

import org.xutils.x;

/**
 * 我的粉丝：每行可给粉丝发私信
 */
public class MyFansAdapter extends BaseAdapter {
    private Context mContext;
    private List<MyFansModel.ListBean> list;
    private View.OnClickListener onClickListener;

    public MyFansAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setList(List<MyFansModel.ListBean> list) {
        this.list = list;
    }

    public void addList(List<MyFansModel.ListBean> list) {
        if (list != null) {
            this.list.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public MyFansModel.ListBean getItem(int position) {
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
        MyFansModel.ListBean item = getItem(position);
        x.image().bind((ImageView) convertView.findViewById(R.id.user_icon), "http://www.studyapp.example" +  item.getHeadPortrait(),
                UIUtils.getCircleImageOptions(ImageView.ScaleType.CENTER_INSIDE, R.mipmap.ic_launcher));
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getNickName());
        ((TextView) convertView.findViewById(R.id.content)).setText(item.getSignature());
        TextView button = (TextView) convertView.findViewById(R.id.send_msg);
        button.setText("私信");
        button.setTag(position);
        button.setOnClickListener(onClickListener);
        return convertView;
    }
}
