/*
 * Supplies rows for a home list, choosing one of several row layouts for each item from its sort
 * and picture count. The owner hands over a list with setList, can append later pages with
 * addList, and must call notifyDataSetChanged itself after either call. getView gets the row type
 * from getItemViewType and splits the item's comma-separated picture paths. It loads the first one
 * to three paths into image views by prefixing each with the server host, then fills the shared
 * text views and colours them by the item's read flag.
 */
package com.zalvavan.todaystudy.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.model.HomeListData;
import com.zalvavan.todaystudy.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.x;

public class RecommendAdapter extends BaseAdapter {
    /**
     * Used to inflate the row layouts and to look up colour resources.
     */
    private Context mContext;

    public RecommendAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Held by reference: setList stores the caller's list itself, and addList and resetList then
     * change that same list. It is null until setList is called.
     */
    public List<HomeListData.ListBean> list;

    public void setList(List<HomeListData.ListBean> list) {
        this.list = list;
    }

    /**
     * Inserts at index size(), which appends after the last item, so rows already shown keep their
     * positions. A null page is ignored.
     */
    public void addList(List<HomeListData.ListBean> list) {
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
        // A null list and an empty list both report zero rows, so the list shows nothing before
        // the first setList.
        if (list == null || list.isEmpty()) {
            return 0;
        }
        return list.size();
    }

    @Override
    public HomeListData.ListBean getItem(int position) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Row type codes returned by getItemViewType and switched on in getView.
     */
    public static final int ZERO_PICTRUE = 0;
    public static final int ONE_PICTRUE = 1;
    public static final int BIG_PICTRUE = 2;
    public static final int THREE_PICTRUE = 3;
    public static final int VIDEO_PICTRUE = 4;
    public int size = 20;

    @Override
    public int getItemViewType(int position) {
        HomeListData.ListBean data = list.get(position);
        // A video item always gets the video row, whatever its picture count. Otherwise a picCount
        // of "1" or "2" gives ONE_PICTRUE and "3" gives THREE_PICTRUE. "0" or any other value,
        // such as "5", keeps the default ZERO_PICTRUE. picCount is compared as text, so " 1" does
        // not match "1".
        int TYPE = ZERO_PICTRUE;
        if (TextUtils.equals("video", data.getSort())) {
            TYPE = VIDEO_PICTRUE;
        } else {
            if (!TextUtils.equals(data.getPicCount(), "0")) {
                if (TextUtils.equals(data.getPicCount(), "1") || TextUtils.equals(data.getPicCount(), "2")) {
                    TYPE = ONE_PICTRUE;
                } else if (TextUtils.equals(data.getPicCount(), "3")) {
                    TYPE = THREE_PICTRUE;
                }
            }
        }
        return TYPE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        HomeListData.ListBean data = getItem(position);
        // Picture paths arrive as one comma-separated string, so "a.jpg,b.jpg" gives pics [a.jpg,
        // b.jpg]. The one-picture row, used for picCount 1 or 2, shows only the first path.
        List<String> pics = new ArrayList<String>();
        Collections.addAll(pics, data.getPic().split(","));
        switch (getItemViewType(position)) {
            case ONE_PICTRUE:
                view = LayoutInflater.from(mContext).inflate(R.layout.one_pic_item, null);
                ImageView iconImagview = (ImageView) view.findViewById(R.id.item_icon);
                // Each path is appended to the server host, and the image is bound with options
                // from UIUtils for FIT_XY scaling and the rect_default drawable.
                x.image().bind(iconImagview, "http://www.app-host.example" + pics.get(0), UIUtils.getImageOptions(ImageView.ScaleType.FIT_XY, R.drawable.rect_default));
                break;
            case BIG_PICTRUE:
                view = LayoutInflater.from(mContext).inflate(R.layout.big_pic_item, null);
                ImageView bigimageView = (ImageView) view.findViewById(R.id.item_icon);
                x.image().bind(bigimageView, "http://www.app-host.example" + pics.get(0), UIUtils.getImageOptions(ImageView.ScaleType.FIT_XY, R.drawable.rect_default));
                break;
            case VIDEO_PICTRUE:
                view = LayoutInflater.from(mContext).inflate(R.layout.video_item, null);
                ImageView video = (ImageView) view.findViewById(R.id.item_icon);
                x.image().bind(video, "http://www.app-host.example" + pics.get(0), UIUtils.getImageOptions(ImageView.ScaleType.FIT_XY, R.drawable.rect_default));
                break;
            case ZERO_PICTRUE:
                view = LayoutInflater.from(mContext).inflate(R.layout.zero_pic_item, null);
                break;
            case THREE_PICTRUE:
                view = LayoutInflater.from(mContext).inflate(R.layout.three_pic_item, null);
                // The three-picture row reads paths 0, 1 and 2, which matches a picCount of "3".
                ImageView icon1 = (ImageView) view.findViewById(R.id.item_icon1);
                x.image().bind(icon1, "http://www.app-host.example" + pics.get(0), UIUtils.getImageOptions(ImageView.ScaleType.FIT_XY, R.drawable.rect_default));
                ImageView icon2 = (ImageView) view.findViewById(R.id.item_icon2);
                x.image().bind(icon2, "http://www.app-host.example" + pics.get(1), UIUtils.getImageOptions(ImageView.ScaleType.FIT_XY, R.drawable.rect_default));
                ImageView icon3 = (ImageView) view.findViewById(R.id.item_icon3);
                x.image().bind(icon3, "http://www.app-host.example" + pics.get(2), UIUtils.getImageOptions(ImageView.ScaleType.FIT_XY, R.drawable.rect_default));
                break;
            default:
                view = LayoutInflater.from(mContext).inflate(R.layout.zero_pic_item, null);
        }
        // These five text views are looked up after the switch whichever layout was inflated, so
        // every row layout is expected to carry them.
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView tab = (TextView) view.findViewById(R.id.tab);
        TextView author = (TextView) view.findViewById(R.id.author);
        TextView read_times = (TextView) view.findViewById(R.id.read_times);
        TextView comments = (TextView) view.findViewById(R.id.comments);
        title.setText(data.getName());

        // Read items use new_color_3 and unread items new_color_2 on all five text views.
        // RecommendFragment sets the read flag on a click and then refreshes, so the tapped row
        // changes colour.
        if (data.isRead()) {
            title.setTextColor(mContext.getResources().getColor(R.color.new_color_3));
            tab.setTextColor(mContext.getResources().getColor(R.color.new_color_3));
            author.setTextColor(mContext.getResources().getColor(R.color.new_color_3));
            read_times.setTextColor(mContext.getResources().getColor(R.color.new_color_3));
            comments.setTextColor(mContext.getResources().getColor(R.color.new_color_3));
        } else {
            title.setTextColor(mContext.getResources().getColor(R.color.new_color_2));
            tab.setTextColor(mContext.getResources().getColor(R.color.new_color_2));
            author.setTextColor(mContext.getResources().getColor(R.color.new_color_2));
            read_times.setTextColor(mContext.getResources().getColor(R.color.new_color_2));
            comments.setTextColor(mContext.getResources().getColor(R.color.new_color_2));
        }
        author.setText(data.getAuthor());
        // The tab view is hidden in every row.
        tab.setVisibility(View.GONE);
        // The read count is shown with a fixed suffix. The comments view shows the item's add
        // date, not a comment count.
        read_times.setText(data.getNumber() + "阅读");
        comments.setText(data.getAddDate());
        return view;
    }
}
