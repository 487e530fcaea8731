/*
 * Shows the device's images in a grid and lets the user pick up to CameraConstants.MAX_NUM of them
 * into the shared static list CameraOptionsBimp.tempSelectBitmap, which the adapter also reads. On
 * creation the current selection is copied into preImageItemList, so cancel and the back key can
 * restore it, while okBtn simply finishes and keeps whatever was picked. The image list is fetched
 * from CameraAlbumHelper in onResume, not in onCreate, so it is reloaded each time the screen
 * returns to the foreground. Every selection change rewrites the "完成(n/max)" label, and paths
 * listed in CameraOptionsBimp.noThumPicPathList are refused and then cleared when the activity is
 * destroyed.
 */
package com.zalvavan.todaystudy.cameraactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.log.Log;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragmentActivity;
import com.zalvavan.todaystudy.cameraactivity.cameraadapter.CameraAlbumAdapter;
import com.zalvavan.todaystudy.cameraactivity.cameraimagemodel.ImageItem;
import com.zalvavan.todaystudy.cameraactivity.camerautils.CameraAlbumHelper;
import com.zalvavan.todaystudy.cameraactivity.camerautils.CameraOptionsBimp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 相册
 */
public class CameraAlbumActivity extends BaseFragmentActivity {

    /**
     * Message view shown in place of the bottom bar when the helper returns no images.
     */
    private TextView tv;
    private GridView gridView;
    private CameraAlbumAdapter gridImageAdapter;
    private CameraAlbumHelper helper;
    /**
     * Null until the first onResume assigns it from the helper, so the item listener can only
     * index it after that.
     */
    private List<ImageItem> dataList;
    /**
     * Copy of the selection taken when the screen opened; cancel and back write it back over
     * tempSelectBitmap to undo this visit's changes.
     */
    private ArrayList<ImageItem> preImageItemList = new ArrayList<>();
    private LinearLayout okButton;
    private TextView tvOkButton;
    private Context mContext;
    private RelativeLayout bottom_layout;
    private Intent intent;

    /**
     * Discards this visit's picks: clear then addAll puts back exactly the entries present on
     * entry, in the same order.
     */
    public void cancel(View view) {
        CameraOptionsBimp.tempSelectBitmap.clear();
        CameraOptionsBimp.tempSelectBitmap.addAll(preImageItemList);
        finish();
    }

    /**
     * Leaves tempSelectBitmap as edited, so the picks made here stay in the shared list.
     */
    public void okBtn(View view) {
        overridePendingTransition(R.anim.pop_activity_translate_in, R.anim.pop_activity_translate_out);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_album);
        mContext = this;

        init();
        initListener();
        isShowOkBt();
    }

    /**
     * The snapshot must be taken first, before any click can change tempSelectBitmap.
     */
    private void init() {
        preImageItemList.clear();
        preImageItemList.addAll(CameraOptionsBimp.tempSelectBitmap);
        helper = CameraAlbumHelper.getHelper();
        helper.init(getApplicationContext());
        tv = (TextView) findViewById(R.id.myText);
        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        intent = getIntent();

        gridView = (GridView) findViewById(R.id.myGrid);
        // dataList is still null here; the real list reaches the adapter through setDataList in
        // onResume. The adapter is handed the same shared selection list the click handler edits.
        gridImageAdapter = new CameraAlbumAdapter(this, dataList, CameraOptionsBimp.tempSelectBitmap);
        gridView.setAdapter(gridImageAdapter);
        okButton = (LinearLayout) findViewById(R.id.ok_button);
        tvOkButton = (TextView) findViewById(R.id.tv_ok);
        // With 3 images already selected and MAX_NUM 9 this reads "完成(3/9)".
        tvOkButton.setText("完成" + "(" + CameraOptionsBimp.tempSelectBitmap.size() + "/" + CameraConstants.MAX_NUM + ")");
    }

    private void initListener() {
        gridImageAdapter.setOnItemClickListener(new CameraAlbumAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final ToggleButton toggleButton, int position, boolean isChecked, final Button chooseBt) {
                // Runs before isChecked is looked at: once 9 are selected, tapping an already
                // selected image deselects it through removeOneData, while tapping any other image
                // turns its toggle back off and shows the "at most 9" toast.
                if (CameraOptionsBimp.tempSelectBitmap.size() >= CameraConstants.MAX_NUM) {
                    toggleButton.setChecked(false);
                    chooseBt.setVisibility(View.GONE);
                    if (!removeOneData(dataList.get(position))) {
                        Toast.makeText(CameraAlbumActivity.this, "最多只能选择" + CameraConstants.MAX_NUM + "张", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                // Images whose path is on the invalid-thumbnail list can never be selected; the
                // toggle is reset so the grid does not show a false check.
                if (CameraOptionsBimp.noThumPicPathList.contains(dataList.get(position).getImagePath())) {
                    toggleButton.setChecked(false);
                    chooseBt.setVisibility(View.GONE);
                    Log.i("noThumPicPathList", "---图片无效---" + CameraOptionsBimp.noThumPicPathList.toString());
                    Toast.makeText(CameraAlbumActivity.this, "图片无效", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (isChecked) {
                    chooseBt.setVisibility(View.VISIBLE);
                    CameraOptionsBimp.tempSelectBitmap.add(dataList.get(position));
                    if (gridImageAdapter != null) {
                        gridImageAdapter.setSelectedDataList(CameraOptionsBimp.tempSelectBitmap);
                        gridImageAdapter.notifyDataSetChanged();
                    }
                    tvOkButton.setText("完成" + "(" + CameraOptionsBimp.tempSelectBitmap.size() + "/" + CameraConstants.MAX_NUM + ")");
                } else {
                    // Removal goes through ImageItem equality, the same test removeOneData uses
                    // with contains.
                    CameraOptionsBimp.tempSelectBitmap.remove(dataList.get(position));
                    chooseBt.setVisibility(View.GONE);
                    if (gridImageAdapter != null) {
                        gridImageAdapter.setSelectedDataList(CameraOptionsBimp.tempSelectBitmap);
                        gridImageAdapter.notifyDataSetChanged();
                    }
                    tvOkButton.setText("完成" + "(" + CameraOptionsBimp.tempSelectBitmap.size() + "/" + CameraConstants.MAX_NUM + ")");
                }
                isShowOkBt();
            }
        });
    }

    /**
     * Returns true only when the item was selected and has been removed; it refreshes the count
     * label but does not notify the adapter.
     */
    private boolean removeOneData(ImageItem imageItem) {
        if (CameraOptionsBimp.tempSelectBitmap.contains(imageItem)) {
            CameraOptionsBimp.tempSelectBitmap.remove(imageItem);
            tvOkButton.setText("完成" + "(" + CameraOptionsBimp.tempSelectBitmap.size() + "/" + CameraConstants.MAX_NUM + ")");
            return true;
        }
        return false;
    }

    /**
     * Refreshes the count label; the OK bar is made clickable whatever the count, including zero.
     */
    public void isShowOkBt() {
        tvOkButton.setText("完成" + "(" + CameraOptionsBimp.tempSelectBitmap.size() + "/" + CameraConstants.MAX_NUM + ")");
        okButton.setClickable(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Behaves like cancel and returns true so the event is consumed and the default back
        // handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CameraOptionsBimp.tempSelectBitmap.clear();
            CameraOptionsBimp.tempSelectBitmap.addAll(preImageItemList);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dataList = helper.getImageItemList();
        // A null or empty list takes the else branch, hiding the bottom bar and showing the
        // message view.
        if (dataList != null && dataList.size() != 0) {
            // Reverses the helper's list in place before it is shown.
            Collections.reverse(dataList);
            bottom_layout.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);
            // The adapter is built in onCreate, which always runs before onResume, so this is
            // non-null on every normal pass.
            if (gridImageAdapter != null) {
                gridImageAdapter.setDataList(dataList);
                gridImageAdapter.notifyDataSetChanged();
            }
        } else {
            bottom_layout.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRestart() {
        // Another screen may have changed the shared selection while this one was stopped, so the
        // label is rebuilt on return.
        isShowOkBt();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The invalid-path list lives in a static field and would otherwise carry over to the next
        // time the album opens.
        CameraOptionsBimp.noThumPicPathList.clear();
    }
}
