/*
 * Lets a logged-in user write an article post with a title, a body, a two-level category and up to
 * nine pictures. The category lists load from the server in a chain: spinner_1's selection
 * triggers getSubType, and spinner_2's selection sets secSort. Pictures come from the gallery or
 * the camera through a bottom popup, and both sources return under SELECT_PICTURE.
 * onActivityResult scales each picture, shows it as a thumbnail in listview and starts its upload
 * at once, and finished uploads add their server paths to filePicList. listview's children and
 * filePicList are shared state, kept in step by the thumbnail click handler and the upload
 * callbacks, and postAdd sends the title, the body, every collected path and secSort.
 */
package com.zalvavan.todaystudy.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.log.Log;
import com.android.net.FormImage;
import com.android.utils.BitmapUtils;
import com.android.utils.PathUtils;
import com.android.utils.StringUtils;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragmentActivity;
import com.zalvavan.todaystudy.model.ArticleSortData;
import com.zalvavan.todaystudy.model.BaseModel;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.model.UploadFileModel;
import com.zalvavan.todaystudy.utils.NetWorkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_post_add)
public class PostAddActivity extends BaseFragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.title)
    private EditText title;
    @ViewInject(R.id.content)
    private EditText content;
    @ViewInject(R.id.listview)
    private LinearLayout listview;
    @ViewInject(R.id.spinner_1)
    private Spinner spinner_1;
    @ViewInject(R.id.spinner_2)
    private Spinner spinner_2;
    /**
     * The gallery and the camera both use this request code, so onActivityResult handles both in
     * one case.
     */
    private static final int SELECT_PICTURE = 1;
    /**
     * ll_popup is the animated panel inside the popup, and pop is the window itself; both are set
     * in initPopupWindow.
     */
    private LinearLayout ll_popup;
    private PopupWindow pop;
    /**
     * Holds server paths of uploads that have finished, in the order they finished. postAdd sends
     * each one as a repeated "filePicList" field.
     */
    private List<String> filePicList = new ArrayList<String>();
    @ViewInject(R.id.pic_num)
    private TextView pic_num;
    /**
     * The last first- and second-level category responses. secSort is set only by spinner_2's
     * listener, so it stays null until subcategories have loaded and an item has been selected.
     */
    private ArticleSortData subSortData;
    private ArticleSortData sortData;
    private String secSort;

    @ViewInject(R.id.root)
    public View root;
    @ViewInject(R.id.tv_main_top_right)
    private TextView tv_main_top_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView builds the popup and the listeners before initData starts the network loads
        // whose callbacks fill the spinners.
        initView();
        initData();
        client = new GoogleApiClient.Builder(this)
                .addApi(AppIndex.API).build();
    }

    /**
     * Loads the first-level categories into spinner_1. When an entry is selected, its second-level
     * categories are loaded through getSubType. Setting the adapter selects position 0, so the
     * listener fires once without user input and loads the subcategories of the first entry.
     */
    private void getType() {
        String sortUrl = "http://www.study-portal.example/getArticleSort.do";
        sortUrl += "?level=1";
        NetWorkUtils.get(sortUrl, ArticleSortData.class, new NetWorkUtils.ResultListener<ArticleSortData>() {
            @Override
            public void onSuccess(ArticleSortData result) {
                PostAddActivity.this.sortData = result;

                final List<ArticleSortData.ListBean> list = result.getList();
                String[] strings = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    strings[i] = list.get(i).getName();
                }
                ArrayAdapter adapter = new ArrayAdapter(PostAddActivity.this, R.layout.support_simple_spinner_dropdown_item, strings);
                spinner_1.setAdapter(adapter);
                spinner_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        getSubType(list.get(position).getId());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Runs on every spinner_1 selection and replaces spinner_2's adapter. The new adapter selects
     * position 0, so secSort follows the first subcategory of the new parent without user input.
     */
    private void getSubType(String id) {
        String sortUrl = "http://www.study-portal.example/getArticleSort.do";
        sortUrl += "?level=2&&id=" + id;
        NetWorkUtils.get(sortUrl, ArticleSortData.class, new NetWorkUtils.ResultListener<ArticleSortData>() {
            @Override
            public void onSuccess(ArticleSortData result) {
                PostAddActivity.this.subSortData = result;

                // list is final and captured per response, so the listener maps positions to this
                // response's entries even after a later reload replaces the adapter.
                final List<ArticleSortData.ListBean> list = result.getList();
                String[] strings = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    strings[i] = list.get(i).getName();
                }
                ArrayAdapter adapter = new ArrayAdapter(PostAddActivity.this, R.layout.support_simple_spinner_dropdown_item, strings);
                spinner_2.setAdapter(adapter);
                spinner_2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        secSort = list.get(position).getId();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    private void initView() {

        tv_main_top_right.setText("发帖");
        tv_main_top_right.setVisibility(View.VISIBLE);
        tv_main_top_right.setOnClickListener(this);
        findViewById(R.id.person_pic_1).setOnClickListener(this);
        initPopupWindow();
    }

    private void initData() {
        getType();
    }

    /**
     * Counts thumbnails rather than filePicList entries, so pending uploads count too; three
     * thumbnails with one still uploading show "3/9".
     */
    private void updatePicNum() {
        pic_num.setText(String.format("%d/9", listview.getChildCount()));
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.person_pic_1:
                // The nine-picture cap matches the "/9" in updatePicNum; at nine thumbnails the
                // popup is not opened.
                if (listview.getChildCount() >= 9) {
                    return;
                }
                if (ll_popup != null && pop != null) {
                    ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
                            R.anim.pop_activity_translate_in));
                    pop.showAtLocation(root,
                            Gravity.BOTTOM, 0, 0);
                }
                break;
            // pop_parent is the popup's root view, so a tap outside the panel dismisses the popup.
            case R.id.pop_parent:
                popDismiss();
                break;
            case R.id.tv_main_top_right:
                postAdd();
                break;
            // The picker is launched first, then the popup is closed; the result arrives later in
            // onActivityResult.
            case R.id.view_popupwindow_Photo:
                selectPhoto();
                popDismiss();
                break;
            case R.id.view_popupwindow_camera:
                takeCamera();
                popDismiss();
                break;
            case R.id.view_popupwindow_cancel:
                popDismiss();
                break;
            default:
                break;

        }
    }

    /**
     * Reuses an existing PopupWindow but inflates fresh content each call. A non-null background
     * together with focusable and outside-touchable lets touches outside the window dismiss it.
     */
    public void initPopupWindow() {
        if (pop == null) {
            pop = new PopupWindow(this);
        }
        View popView = getLayoutInflater().inflate(R.layout.view_popupwindow, null);
        ll_popup = (LinearLayout) popView.findViewById(R.id.ll_popup);

        pop.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        pop.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(popView);

        RelativeLayout parent = (RelativeLayout) popView.findViewById(R.id.pop_parent);
        Button camera = (Button) popView
                .findViewById(R.id.view_popupwindow_camera);
        Button selectPhoto = (Button) popView
                .findViewById(R.id.view_popupwindow_Photo);
        Button popCancel = (Button) popView
                .findViewById(R.id.view_popupwindow_cancel);
        parent.setOnClickListener(this);
        camera.setOnClickListener(this);
        selectPhoto.setOnClickListener(this);
        popCancel.setOnClickListener(this);

    }

    /**
     * 发布接口
     */
    public void postAdd() {
        // Nothing is validated or sent unless checkLogin passes.
        if (app.checkLogin(this)) {
            String title = this.title.getText().toString();
            String content = this.content.getText().toString();
            if (StringUtils.isBlank(title)) {
                Toast.makeText(this, "请输入标题", Toast.LENGTH_LONG).show();
                return;
            }
            if (StringUtils.isBlank(content)) {
                Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
                return;
            }
            String url = "http://www.study-portal.example/userAddArticleSubmit.do";
            List<KeyValuePair> list = new ArrayList<KeyValuePair>();
            list.add(new KeyValuePair("name", title));
            list.add(new KeyValuePair("content", content));
            // Only uploads that have already finished are included; thumbnails still uploading add
            // no path.
            for (String path : filePicList) {
                list.add(new KeyValuePair("filePicList", path));
            }
            list.add(new KeyValuePair("secSort", secSort));
            NetWorkUtils.post(url, list, BaseModel.class, new NetWorkUtils.ResultListener<BaseModel>() {
                @Override
                public void onSuccess(BaseModel result) {
                    // The screen closes only when the reply reports success; any other reply
                    // leaves it open and keeps the input.
                    if (result.isSuccess()) {
                        PostAddActivity.this.finish();
                        Toast.makeText(PostAddActivity.this, "发帖成功", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker result is only logged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_PICTURE:
                    try {
                        Uri selectedImageUri = data.getData();

                        // With no Uri, the bitmap in the "data" extra is saved into MediaStore to
                        // get one, so both the gallery path and the camera path then read the
                        // image through the same getBitmap call.
                        if (selectedImageUri == null) {
                            //处理直接从相机返回的数据
                            Bitmap photo = (Bitmap) data.getExtras().get("data");
                            selectedImageUri = Uri.parse(MediaStore.Images.Media
                                    .insertImage(getContentResolver(), photo, null, null));
                        }
                        // A one-element array, so the anonymous click listener below can null out
                        // the bitmap after recycling it.
                        final Bitmap[] addImageBitmap = {MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri)};
                        if (addImageBitmap[0] != null)
                            addImageBitmap[0] = BitmapUtils.imageZoom(addImageBitmap[0], 400.);
                        // The resolved local path goes into the FormImage, which is what upLoadPic
                        // reads the file from; the scaled bitmap is used only for the thumbnail.
                        final String filePath = PathUtils.getPath(this, selectedImageUri);
                        final FormImage addImage = new FormImage(addImageBitmap[0], "upfile", filePath);

                        RelativeLayout img = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.post_add_pic_item, null);
                        ImageView poster = (ImageView) img.findViewById(R.id.poster);
                        poster.setImageBitmap(addImageBitmap[0]);
                        // Tapping a thumbnail removes it, frees its bitmap and drops its server
                        // path if one has been stored.
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listview.removeView(v);
                                addImageBitmap[0].recycle();
                                addImageBitmap[0] = null;
                                // The tag holds this thumbnail's uploaded path (none while its
                                // upload is pending or after it failed).
                                filePicList.remove(v.getTag());
                                updatePicNum();
                            }
                        });
                        // The thumbnail is added and counted before the upload starts, so the
                        // nine-picture cap includes pending uploads.
                        listview.addView(img);
                        updatePicNum();
                        upLoadPic(addImage, img);
                    } catch (Exception e) {
                        Log.e("上传图片有误");
                    }

                    break;
                default:
                    break;
            }
        } else {
            Log.i("filePath", "resultCode失败");
        }

    }

    /**
     * Sends the local file found at the FormImage's file name, with "article" as the server save
     * directory. The returned server path goes into filePicList, and onto the thumbnail, only when
     * the reply reports success and the thumbnail was not removed meanwhile. A failed upload (a
     * network error or a non-success reply) takes its thumbnail away and says so.
     */
    private void upLoadPic(FormImage image, final View thumbnail) {
        String uploadUrl = "http://www.study-portal.example/userUploadPic.do";
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("fileToUpload", new File(image.getFileName())));
        list.add(new KeyValuePair("fileSaveDir", "article"));
        NetWorkUtils.post(uploadUrl, list, UploadFileModel.class, new NetWorkUtils.ResultListener<UploadFileModel>() {
            @Override
            public void onSuccess(UploadFileModel result) {
                // A success for a thumbnail the user removed during the upload matches neither
                // branch, so its path is dropped.
                if (result.isSuccess() && thumbnail.getParent() != null) {
                    filePicList.add(result.filePath);
                    thumbnail.setTag(result.filePath);
                } else if (!result.isSuccess()) {
                    // Reuses onError so that a non-success reply and a network failure share the
                    // removal and the toast.
                    onError(null, false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                listview.removeView(thumbnail);
                updatePicNum();
                Toast.makeText(PostAddActivity.this, "图片上传失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra("crop", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, SELECT_PICTURE);
    }

    public void takeCamera() {
        // Without EXTRA_OUTPUT the camera returns only a small bitmap in the "data" extra and no
        // Uri, which is the null-Uri branch in onActivityResult.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(openCameraIntent, SELECT_PICTURE);
    }

    @Override
    public void popDismiss() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        if (ll_popup != null)
            ll_popup.clearAnimation();
    }

    /**
     * Built in onCreate.
     */
    private GoogleApiClient client;
}
