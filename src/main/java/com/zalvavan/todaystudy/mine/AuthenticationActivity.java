/*
 * Runs an identity-verification form: the user enters a name and an ID card number, picks a
 * verification type from a server-loaded spinner, and attaches up to three photos. Each photo is
 * chosen through a bottom popup (camera or gallery), shown as a preview, and uploaded at once; the
 * server path that comes back is stored in filePath, filePathBk or otherMaterial. postAdd then
 * submits the text fields, the chosen type and those stored paths. When the cached user info has
 * apply status "1", updateView and the spinner callback lock the form and show the stored data
 * instead. initView must run before initData, because the spinner callback reads userInfoData,
 * which initView sets.
 */
package com.zalvavan.todaystudy.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragmentActivity;
import com.zalvavan.todaystudy.model.BaseModel;
import com.zalvavan.todaystudy.model.IparamModel;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.model.UploadFileModel;
import com.zalvavan.todaystudy.model.UserInfoData;
import com.zalvavan.todaystudy.utils.NetWorkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_authentication)
public class AuthenticationActivity extends BaseFragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.root)
    public View root;

    @ViewInject(R.id.content)
    TextView content;

    @ViewInject(R.id.spinner)
    Spinner spinner;

    @ViewInject(R.id.confirm_btn)
    TextView confirm_btn;

    @ViewInject(R.id.person_nickname_ed)
    TextView person_nickname_ed;

    @ViewInject(R.id.person_pic_1)
    ImageView person_pic_1;

    @ViewInject(R.id.person_pic_2)
    ImageView person_pic_2;

    @ViewInject(R.id.person_pic_3)
    ImageView person_pic_3;

    @ViewInject(R.id.person_pca_tv)
    EditText person_pca_tv;

    @ViewInject(R.id.person_birthday_tv)
    EditText person_birthday_tv;

    /**
     * These three constants do two jobs: they name the photo slot being filled and they serve as
     * the activity request code, so onActivityResult can tell which slot a returned image belongs
     * to.
     */
    private static final int SELECT_PICTURE_1 = 1;
    private static final int SELECT_PICTURE_2 = 2;
    private static final int SELECT_PICTURE_3 = 3;
    /**
     * Set by a click on one of the three photo views. Passed as the request code when the camera
     * or picker starts, so it must hold the right slot before the popup's buttons are pressed.
     */
    private int currentSelectType = SELECT_PICTURE_1;
    /**
     * Stays null until the spinner reports a selection. postAdd sends it as the "type" value.
     */
    String iParam;

    private String type = "";
    /**
     * Server paths returned by upLoadPic for the front, back and extra photos. They stay empty
     * until that slot's upload succeeds. postAdd refuses to submit while either of the first two
     * is blank, but it does not check otherMaterial.
     */
    private String filePath = "";
    private String filePathBk = "";
    private String otherMaterial = "";

    /**
     * One popup is created once and reused by all three photo slots; only currentSelectType
     * changes between uses.
     */
    private PopupWindow pop;
    private LinearLayout ll_popup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs first so that userInfoData is set before getParameterList's asynchronous
        // callback checks it.
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Does nothing if app.checkLogin fails. Validation runs in a fixed order (name, ID number,
     * front photo path, back photo path), and the first blank value shows a toast and stops the
     * method, so at most one message appears per tap.
     */
    public void postAdd() {
        if (app.checkLogin(this)) {
            String name = person_pca_tv.getText().toString();
            String identityCard = person_birthday_tv.getText().toString();
            if (StringUtils.isBlank(name)) {
                Toast.makeText(this, "请输入名字", Toast.LENGTH_LONG).show();
                return;
            }

            if (StringUtils.isBlank(identityCard)) {
                Toast.makeText(this, "请输入身份证号", Toast.LENGTH_LONG).show();
                return;
            }

            if (StringUtils.isBlank(filePath)) {
                Toast.makeText(this, "请上传正面照", Toast.LENGTH_LONG).show();
                return;
            }

            if (StringUtils.isBlank(filePathBk)) {
                Toast.makeText(this, "请上传背面照", Toast.LENGTH_LONG).show();
                return;
            }

            List<KeyValuePair> list = new ArrayList<>();
            list.add(new KeyValuePair("name", name));
            list.add(new KeyValuePair("identityCard", identityCard));
            list.add(new KeyValuePair("type", iParam));
            list.add(new KeyValuePair("filePath", filePath));
            list.add(new KeyValuePair("filePathBk", filePathBk));
            list.add(new KeyValuePair("otherMaterial", otherMaterial));

            // On a successful response the activity finishes and then shows a toast tied to
            // itself. A response that is not successful, or an error, leaves the form open with no
            // message.
            NetWorkUtils.post("https://www.app-host.example/userIdentificationSubmit.do", list, BaseModel.class,
                    new NetWorkUtils.ResultListener<BaseModel>() {
                        @Override
                        public void onSuccess(BaseModel result) {
                            if (result.isSuccess()) {
                                finish();
                                Toast.makeText(AuthenticationActivity.this, "提交成功", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {

                        }
                    });
        }
    }

    /**
     * Loads the verification types and fills the spinner with their names. The list also decides
     * what iParam and the description text show for each spinner position.
     */
    private void getParameterList() {
        final String parameterListUrl = String.format("http://www.app-host.example/getIdentificationParameterList.do");
        NetWorkUtils.get(parameterListUrl, IparamModel.class, new NetWorkUtils.ResultListener<IparamModel>() {
            @Override
            public void onSuccess(final IparamModel result) {
                if (result.isSuccess()) {
                    final List<IparamModel.ListBean> list = result.getList();
                    // The names array is built in the same order as list, so spinner position i
                    // maps straight to list.get(i) in the selection listener and in the
                    // locked-state loop below.
                    final String[] strings = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        strings[i] = list.get(i).getName();
                    }
                    spinner.setAdapter(new ArrayAdapter(AuthenticationActivity.this,
                            R.layout.support_simple_spinner_dropdown_item, strings));
                    spinner.setOnItemSelectedListener(new AdapterView
                            .OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View
                                view, int position, long id) {
                            // Each selection updates both the value to be submitted and the
                            // description text in content from the same list entry.
                            iParam = list.get(position).getIParam();
                            AuthenticationActivity.this.content.setText(list.get(position).getDescription());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });


                    // For a user whose apply status is "1", the spinner is moved to the entry
                    // whose iParam matches the stored user type. If several entries match, the
                    // loop leaves the last one selected; if none match, the selection is
                    // unchanged. The spinner is then disabled either way.
                    if (userInfoData != null && TextUtils.equals(userInfoData.getApplyStatus(), "1")) {
                        for (int i = 0; i < strings.length; i++) {
                            if (TextUtils.equals(userInfoData.getUserType(), list.get(i).getIParam())) {
                                spinner.setSelection(i);
                            }
                        }

                        spinner.setEnabled(false);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }


    private void initView() {
        confirm_btn.setOnClickListener(this);
        // StringUtils.fromHtml is given the plain text, a colour and the segment to show in that
        // colour, followed by the closing text.
        person_nickname_ed.setText(StringUtils.fromHtml("请务必填写真实信息，以便通过我们的审核；一般我们会在","#FF8000","3个工作日内","完成审核。"));
        person_pic_1.setOnClickListener(this);
        person_pic_2.setOnClickListener(this);
        person_pic_3.setOnClickListener(this);
        initPopupWindow();
        // Kept in a field, not a local, because getParameterList's callback reads it again later.
        userInfoData = app.getUserInfoData();
        updateView(userInfoData);
    }

    UserInfoData userInfoData;

    private void updateView(UserInfoData userInfoData) {
        // Only apply status "1" changes anything here. Every other status, or a null user, leaves
        // the form editable with the submit button visible.
        if (userInfoData != null && TextUtils.equals(userInfoData.getApplyStatus(), "1")) {
            findViewById(R.id.status_rl).setVisibility(View.VISIBLE);
            findViewById(R.id.status_line).setVisibility(View.VISIBLE);
            confirm_btn.setVisibility(View.GONE);
            person_pca_tv.setEnabled(false);
            person_pca_tv.setText(userInfoData.getName());
            person_birthday_tv.setEnabled(false);
            person_birthday_tv.setText(userInfoData.getIdentityCardNumber());
            person_pic_1.setEnabled(false);
            person_pic_2.setEnabled(false);
            person_pic_3.setEnabled(false);
            // The stored image values are joined onto the host prefix to form full URLs. They are
            // loaded even though the views are disabled, so the user can still see what was
            // submitted.
            x.image().bind(person_pic_1, "http://www.app-host.example" + userInfoData.getIdentityCardFront());
            x.image().bind(person_pic_2, "http://www.app-host.example" + userInfoData.getIdentityCardReverse());
            x.image().bind(person_pic_3, "http://www.app-host.example" + userInfoData.getOtherMaterial());

            person_pic_1.setBackgroundResource(R.color.transparent);
            person_pic_2.setBackgroundResource(R.color.transparent);
            person_pic_3.setBackgroundResource(R.color.transparent);
        }
    }

    /**
     * Uploads one image as "fileToUpload" into the "identification" directory. type is captured by
     * the callback, so each response is written to the slot that started it, even if
     * currentSelectType has changed since.
     */
    private void upLoadPic(FormImage formImage, final int type) {
        final String uploadUrl = "https://www.app-host.example/userUploadPic.do";
        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("fileToUpload", new File(formImage.getFileName())));
        list.add(new KeyValuePair("fileSaveDir", "identification"));

        NetWorkUtils.post(uploadUrl, list, UploadFileModel.class,
                new NetWorkUtils.ResultListener<UploadFileModel>() {
                    @Override
                    public void onSuccess(UploadFileModel result) {
                        if (result.isSuccess()) {
                            // A type other than the three constants matches no case, so its
                            // response is dropped.
                            switch (type) {
                                case SELECT_PICTURE_1:
                                    filePath = result.filePath;
                                    break;
                                case SELECT_PICTURE_2:
                                    filePathBk = result.filePath;
                                    break;
                                case SELECT_PICTURE_3:
                                    otherMaterial = result.filePath;
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }
                });
    }

    /**
     * 初始化PopupWindow
     */
    public void initPopupWindow() {
        // The guard lets a repeat call reuse the existing window. Even so, the content view is
        // inflated again and ll_popup is repointed each time.
        if (pop == null) {
            pop = new PopupWindow(this);
        }
        View popView = getLayoutInflater().inflate(R.layout.view_popupwindow, null);
        ll_popup = (LinearLayout) popView.findViewById(R.id.ll_popup);
        pop.setWidth(LayoutParams.MATCH_PARENT);
        pop.setHeight(LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable so that a touch outside the
        // popup can dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(popView);
        RelativeLayout parent = (RelativeLayout) popView.findViewById(R.id.pop_parent);
        Button camera = (Button) popView.findViewById(R.id.view_popupwindow_camera);
        Button selectPhoto = (Button) popView.findViewById(R.id.view_popupwindow_Photo);
        Button popCancel = (Button) popView.findViewById(R.id.view_popupwindow_cancel);
        // The popup's backdrop and all three buttons send clicks to this activity's onClick, where
        // they are told apart by view id.
        parent.setOnClickListener(this);
        camera.setOnClickListener(this);
        selectPhoto.setOnClickListener(this);
        popCancel.setOnClickListener(this);
    }

    /**
     * 选择图片*
     */
    public void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra("crop", true);
        intent.putExtra("return-data", true);
        // Uses the current slot as the request code; onActivityResult uses it to choose the slot.
        startActivityForResult(intent, currentSelectType);
    }

    /**
     * 拍照 *
     */
    public void takeCamera() {
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);

        // No output URI is given, so the captured image comes back as a bitmap in the result
        // extras under "data" rather than as a content URI. onActivityResult handles this case.
        startActivityForResult(openCameraIntent, currentSelectType);
    }

    private void initData() {
        getParameterList();
    }

    @Override
    public void popDismiss() {
        // Can be called safely when the popup is already hidden or was never built.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        if (ll_popup != null) {
            ll_popup.clearAnimation();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.person_pic_1:
                // Records the slot first, then slides the popup in at the bottom of root. The
                // camera or picker launched from it uses this slot as its request code.
                currentSelectType = SELECT_PICTURE_1;
                if (ll_popup != null && pop != null) {
                    ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pop_activity_translate_in));
                    pop.showAtLocation(root, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.person_pic_2:
                currentSelectType = SELECT_PICTURE_2;
                if (ll_popup != null && pop != null) {
                    ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pop_activity_translate_in));
                    pop.showAtLocation(root, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.person_pic_3:
                currentSelectType = SELECT_PICTURE_3;
                if (ll_popup != null && pop != null) {
                    ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pop_activity_translate_in));
                    pop.showAtLocation(root, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.confirm_btn:
                postAdd();
                break;
            case R.id.pop_parent:
                popDismiss();
                break;
            case R.id.view_popupwindow_camera:
                // The camera or picker is started before the popup is dismissed; the result
                // arrives later in onActivityResult.
                takeCamera();
                popDismiss();
                break;
            case R.id.view_popupwindow_Photo:
                selectPhoto();
                popDismiss();
                break;
            case R.id.view_popupwindow_cancel:
                popDismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick is only logged. The slot's stored path and preview stay as
        // they were.
        if (resultCode != RESULT_OK) {
            com.android.log.Log.i("filePath", "resultCode失败");
            return;
        }
        switch (requestCode) {
            case SELECT_PICTURE_1:
                try {
                    // A gallery pick returns a content URI. A camera capture without an output URI
                    // returns none, so its thumbnail bitmap is saved to MediaStore to get a URI
                    // the same code path can read.
                    Uri uri = data.getData();

                    if (uri == null) {
                        Bitmap mBitmap = (Bitmap) data.getExtras().get("data");
                        uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), mBitmap, null, null));
                    }
                    Bitmap addImageBitmap = MediaStore.Images.Media.getBitmap
                            (getContentResolver(), uri);
                    if (addImageBitmap != null) {
                        // The bitmap is scaled with BitmapUtils.imageZoom before it is used for
                        // the preview and the FormImage.
                        addImageBitmap = BitmapUtils.imageZoom(addImageBitmap, 400);
                    }
                    // The FormImage holds the scaled bitmap and the file path resolved from the
                    // URI; upLoadPic builds its upload from formImage.getFileName().
                    FormImage formImage = new FormImage(addImageBitmap, "upfile", PathUtils.getPath
                            (this, uri));

                    person_pic_1.setBackgroundResource(R.color.transparent);
                    person_pic_1.setImageBitmap(addImageBitmap);
                    // The preview is shown before the upload finishes. If the upload fails, the
                    // picture stays visible, but filePath stays empty and postAdd will still block
                    // the submit.
                    upLoadPic(formImage, SELECT_PICTURE_1);
                } catch (Exception e) {

                    com.android.log.Log.e("上传图片有误");
                }
                break;
            // Same steps as slot 1, but the result goes to person_pic_2 and filePathBk.
            case SELECT_PICTURE_2:
                try {
                    Uri uri = data.getData();

                    if (uri == null) {
                        Bitmap mBitmap = (Bitmap) data.getExtras().get("data");
                        uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), mBitmap, null, null));
                    }
                    Bitmap addImageBitmap = MediaStore.Images.Media.getBitmap
                            (getContentResolver(), uri);
                    if (addImageBitmap != null) {
                        addImageBitmap = BitmapUtils.imageZoom(addImageBitmap, 400);
                    }
                    FormImage formImage = new FormImage(addImageBitmap, "upfile", PathUtils.getPath
                            (this, uri));

                    person_pic_2.setBackgroundResource(R.color.transparent);
                    person_pic_2.setImageBitmap(addImageBitmap);
                    upLoadPic(formImage, SELECT_PICTURE_2);
                } catch (Exception e) {

                    com.android.log.Log.e("上传图片有误");
                }
                break;

            // Same steps again for the optional extra-material slot, which is stored in
            // otherMaterial.
            case SELECT_PICTURE_3:
                try {
                    Uri uri = data.getData();

                    if (uri == null) {
                        Bitmap mBitmap = (Bitmap) data.getExtras().get("data");
                        uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), mBitmap, null, null));
                    }
                    Bitmap addImageBitmap = MediaStore.Images.Media.getBitmap
                            (getContentResolver(), uri);
                    if (addImageBitmap != null) {
                        addImageBitmap = BitmapUtils.imageZoom(addImageBitmap, 400);
                    }
                    FormImage formImage = new FormImage(addImageBitmap, "upfile", PathUtils.getPath
                            (this, uri));

                    person_pic_3.setBackgroundResource(R.color.transparent);
                    person_pic_3.setImageBitmap(addImageBitmap);
                    upLoadPic(formImage, SELECT_PICTURE_3);
                } catch (Exception e) {

                    com.android.log.Log.e("上传图片有误");
                }
                break;
            // Any other request code is ignored.
            default:
        }
    }

}
