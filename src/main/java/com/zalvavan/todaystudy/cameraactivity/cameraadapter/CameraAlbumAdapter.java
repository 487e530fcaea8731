/*
 * Grid adapter for picking album pictures. Each cell shows a downscaled bitmap of the file, or a
 * placeholder when the file can't be read; in that case the path is recorded in
 * CameraOptionsBimp.noThumPicPathList. A cell's toggle is checked when its item is in the selected
 * list, and ImageItem.equals matches items by path. A tap only reports to the OnItemClickListener;
 * changing the selection and redrawing the grid are left to the listener.
 */
package com.zalvavan.todaystudy.cameraactivity.cameraadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.cameraactivity.cameraimagemodel.ImageItem;
import com.zalvavan.todaystudy.cameraactivity.camerautils.CameraOptionsBimp;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册网格：每张图一个缩略图和一个选中开关
 */
public class CameraAlbumAdapter extends BaseAdapter {
    private Context mContext;
    private List<ImageItem> dataList;
    private ArrayList<ImageItem> selectedDataList;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        /**
         * Receives the toggle after it has flipped, so isChecked is the state the user asked for.
         * The receiver decides whether to keep that state and whether to show chooseBt.
         */
        void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt);
    }

    public CameraAlbumAdapter(Context mContext, List<ImageItem> dataList, ArrayList<ImageItem> selectedDataList) {
        this.mContext = mContext;
        this.dataList = dataList;
        this.selectedDataList = selectedDataList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSelectedDataList(ArrayList<ImageItem> selectedDataList) {
        this.selectedDataList = selectedDataList;
    }

    public void setDataList(List<ImageItem> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are reused without a holder, so each bind looks up the views again and resets the
        // image, the toggle and the button.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.camera_album_item, parent, false);
        }
        ImageItem item = getItem(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.image_view);
        final ToggleButton toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
        final Button chooseBt = (Button) convertView.findViewById(R.id.choosedbt);
        Bitmap thumbnail = thumbnail(item.getImagePath());
        if (thumbnail != null) {
            image.setImageBitmap(thumbnail);
        } else {
            image.setImageResource(R.drawable.rect_default);
            // The contains check keeps each unreadable path in the shared list only once, even
            // though a cell is bound again each time it scrolls back into view.
            if (!CameraOptionsBimp.noThumPicPathList.contains(item.getImagePath())) {
                CameraOptionsBimp.noThumPicPathList.add(item.getImagePath());
            }
        }
        boolean selected = selectedDataList != null && selectedDataList.contains(item);
        toggleButton.setChecked(selected);
        chooseBt.setVisibility(selected ? View.VISIBLE : View.GONE);
        // A new listener is set on every bind, so a reused cell reports its current position.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(toggleButton, position, toggleButton.isChecked(), chooseBt);
                }
            }
        });
        return convertView;
    }

    /** A small copy of the picture, or null when it can't be read. */
    private static Bitmap thumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the picture's size. An outWidth of zero or less means the
        // file could not be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        // For example, a 1000×800 picture gives 1000/200 = 5, about a fifth of each side; the
        // decoder may round this to a power of two. Pictures whose longest side is under 400 px
        // get 1, which means full size.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 200);
        return BitmapFactory.decodeFile(path, options);
    }
}
