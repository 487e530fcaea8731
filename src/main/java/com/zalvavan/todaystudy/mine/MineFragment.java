/*
 * Shows the signed-in user's profile page (name, signature, verification state, avatar and unread
 * message count) and sends taps on its rows to the account's sub-screens. onViewCreated wires the
 * click handlers, builds the avatar popup, registers for login changes and fetches the unread
 * count and the profile. onResume, login or logout callbacks and returns from the profile or
 * settings screens fetch them again. A new avatar comes from the camera or the gallery through the
 * popup and is shown at once. It is then uploaded as a file, and a second request saves the
 * returned server path as the head portrait. userInfoData holds the last fetched profile, which is
 * passed to the profile and settings screens and restored on the view when an upload fails.
 */
package com.zalvavan.todaystudy.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.log.Log;
import com.android.net.FormImage;
import com.android.utils.BitmapUtils;
import com.android.utils.PathUtils;
import com.android.utils.PhoneUtils;
import com.android.utils.StorageUtils;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.TodayStudyApplication;
import com.zalvavan.todaystudy.basic.BaseFragment;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.model.MsgNumData;
import com.zalvavan.todaystudy.model.UploadFileModel;
import com.zalvavan.todaystudy.model.UserData;
import com.zalvavan.todaystudy.model.UserInfoData;
import com.zalvavan.todaystudy.user.PersonInformationActivity;
import com.zalvavan.todaystudy.utils.NetWorkUtils;
import com.zalvavan.todaystudy.utils.UIUtils;
import com.zalvavan.todaystudy.web.CommonWebViewActivity;
import com.evveno.widget.imageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * One onClick handles both the page rows and the popup buttons, told apart by view id. The
 * ViewInject fields are bound to views of the fragment_mine layout, and initView and updateView
 * assume they are set.
 */
@ContentView(R.layout.fragment_mine)
public class MineFragment extends BaseFragment implements View.OnClickListener, TodayStudyApplication.OnUserLoginListener {

  @ViewInject(R.id.mine_name) TextView mine_name;
  @ViewInject(R.id.mine_comment_rl) View mine_comment_rl;
  @ViewInject(R.id.mine_msg_rl) View mine_msg_rl;
  @ViewInject(R.id.mine_post_rl) View mine_post_rl;
  @ViewInject(R.id.mine_qa_rl) View mine_qa_rl;
  @ViewInject(R.id.mine_fe_rl) View mine_fe_rl;
  @ViewInject(R.id.mine_opinion_rl) View mine_opinion_rl;
  @ViewInject(R.id.mine_phone_rl) View mine_phone_rl;
  @ViewInject(R.id.user_icon) CircleImageView user_icon;
  @ViewInject(R.id.root) View root;
  @ViewInject(R.id.mine_user_rl) RelativeLayout mine_user_rl;
  @ViewInject(R.id.mine_favorite_rl) RelativeLayout mine_favorite_rl;
  @ViewInject(R.id.mine_sign_rl) RelativeLayout mine_sign_rl;
  @ViewInject(R.id.tell_phone) TextView tell_phone;
  @ViewInject(R.id.unread_number) TextView unread_number;
  @ViewInject(R.id.mine_setting_rl) RelativeLayout mine_setting_rl;
  @ViewInject(R.id.mine_sign) TextView mine_sign;
  @ViewInject(R.id.authentication) TextView authentication;
  @ViewInject(R.id.authentication_icon) ImageView authentication_icon;
  /**
   * Last profile returned by getUserInfo, or null when logged out or before the first response; it
   * is sent as the "user_info" extra and used to undo a failed avatar change.
   */
  private UserInfoData userInfoData;
  /**
   * Created once and reused; its content view is inflated again each time initPopupWindow runs,
   * and ll_popup is the inner layout that gets the slide-in animation.
   */
  private PopupWindow pop;
  private LinearLayout ll_popup;
  /**
   * Request codes for onActivityResult, where TAKE_PICTURE and SELECT_PICTURE share one branch.
   */
  private static final int TAKE_PICTURE = 1;
  private static final int SELECT_PICTURE = 2;
  private static final int UPDATE_INFO = 3;
  /**
   * Absolute path of the file that cameraPicture asks the camera to write to.
   */
  private String filePath;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  // 2.初始化View
  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // initView runs before initData so the views and the popup are in place before any network
    // callback writes to them.
    initView();
    initData();
    app.checkLogin(getActivity());
  }

  // 每次创建 View 时注册，View 销毁时注销，应用不再回调已销毁的界面
  @Override public void onDestroyView() {
    super.onDestroyView();
    app.unregisterOnUserLoginListener(this);
  }

  @SuppressWarnings("unchecked") private void initData() {
    // Registration is paired with the unregister call in onDestroyView, and both fetches write to
    // separate views.
    app.registerOnUserLoginListener(this);
    getReadNum();
    getUserInfo();
  }

  /**
   * Posts with no parameters. A successful result with count 3 sets the label to 3条未读, while an
   * unsuccessful result and a network error both show 0条未读.
   */
  private void getReadNum() {
    String url = "http://www.studyapp.example/userUnreadMessageCount.do";
    List<KeyValuePair> list = new ArrayList<>();
    NetWorkUtils.post(url, list, MsgNumData.class, new NetWorkUtils.ResultListener<MsgNumData>() {
      @Override public void onSuccess(MsgNumData result) {
        if (result.isSuccess()) {
          unread_number.setText(result.getCount() + "条未读");
        } else {
          unread_number.setText("0条未读");
        }
      }

      @Override public void onError(Throwable ex, boolean isOnCallback) {
        unread_number.setText("0条未读");
      }
    });
  }

  /**
   * A null profile resets the header to its logged-out look. Otherwise the applyStatus value
   * decides the verification display: "1" clears the label and shows the badge image, and any
   * other value shows 未认证 and hides the badge. Both the label and the badge open
   * AuthenticationActivity.
   */
  private void updateView(UserInfoData result) {
    if (result == null) {
      mine_name.setText("未登录");
      authentication.setText("");
      user_icon.setImageResource(R.drawable.mine_add_n);
      mine_sign.setText("");
      authentication_icon.setVisibility(View.GONE);
    } else {
      mine_name.setText(result.getNickName());
      mine_sign.setText(result.getSignature());
      authentication.setText(TextUtils.equals(result.getApplyStatus(), "1") ? "" : "未认证");
      authentication.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
          startActivity(intent);
        }
      });
      // The profile holds a server-relative path, so it is appended to the site base before
      // loading, with mine_add_n as the placeholder.
      x.image().bind(user_icon, "http://www.studyapp.example" + result.getHeadPortrait(),
          UIUtils.getCircleImageOptions(ImageView.ScaleType.CENTER_INSIDE, R.drawable.mine_add_n));
      if (TextUtils.equals(result.getApplyStatus(), "1")) {
        x.image().bind(authentication_icon,
            "http://www.studyapp.example" + result.getIdentificationPic());
        authentication_icon.setVisibility(View.VISIBLE);
        authentication_icon.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
            startActivity(intent);
          }
        });
      } else {
        authentication_icon.setVisibility(View.GONE);
      }
    }
  }

  /**
   * When logged out, the profile is cleared here and in the application object, so the header
   * shows the logged-out state. When logged in, a successful fetch stores the result in both
   * places and redraws the header. An error changes nothing, so the previous profile and view
   * stay.
   */
  private void getUserInfo() {
    if (!app.isLogining()) {
      userInfoData=null;
      app.setUserInfoData(null);
      updateView(null);
    } else {
      List<KeyValuePair> list = new ArrayList<>();
      NetWorkUtils.post("http://www.studyapp.example/getUserInfo.do", list, UserInfoData.class,
          new NetWorkUtils.ResultListener<UserInfoData>() {
            @Override public void onSuccess(UserInfoData result) {
              userInfoData = result;
              app.setUserInfoData(result);
              updateView(result);
            }

            @Override public void onError(Throwable ex, boolean isOnCallback) {

            }
          });
    }
  }

  // 3.初始化View
  private void initView() {
    // Every row, the header area and the avatar send clicks to this fragment's onClick.
    mine_msg_rl.setOnClickListener(this);
    mine_comment_rl.setOnClickListener(this);
    mine_fe_rl.setOnClickListener(this);
    mine_post_rl.setOnClickListener(this);
    mine_qa_rl.setOnClickListener(this);
    mine_opinion_rl.setOnClickListener(this);
    mine_phone_rl.setOnClickListener(this);
    root.setOnClickListener(this);
    user_icon.setOnClickListener(this);
    mine_sign_rl.setOnClickListener(this);
    mine_user_rl.setOnClickListener(this);
    mine_favorite_rl.setOnClickListener(this);
    mine_setting_rl.setOnClickListener(this);
    // The hotline needs the system info held by the application, and if that is not loaded yet the
    // text stays empty, because this class does not set it again later.
    if(app.getSysInfo()!=null) {
      tell_phone.setText("服务热线:" + app.getSysInfo().getSysContactNumber());
    }else{
      tell_phone.setText("");
    }
    initPopupWindow();
  }

  /**
   * 创建pop窗口
   */
  public void initPopupWindow() {
    // The existing PopupWindow is kept across calls, and only its content and listeners are
    // rebuilt.
    if (pop == null) {
      pop = new PopupWindow(getActivity());
    }
    final View popView = getActivity().getLayoutInflater().inflate(R.layout.view_popupwindow, null);
    ll_popup = (LinearLayout) popView.findViewById(R.id.ll_popup);
    pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
    pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    // The non-null background, together with focusable and outside-touchable, lets a touch outside
    // the popup or the back key dismiss it.
    pop.setBackgroundDrawable(new BitmapDrawable());
    pop.setFocusable(true);
    pop.setOutsideTouchable(true);
    pop.setContentView(popView);
    RelativeLayout parent = (RelativeLayout) popView.findViewById(R.id.pop_parent);
    Button camera = (Button) popView.findViewById(R.id.view_popupwindow_camera);
    Button selectPhoto = (Button) popView.findViewById(R.id.view_popupwindow_Photo);
    Button popCancel = (Button) popView.findViewById(R.id.view_popupwindow_cancel);
    // A tap on the dimmed parent area goes to onClick, which dismisses the popup.
    parent.setOnClickListener(this);
    camera.setOnClickListener(this);
    selectPhoto.setOnClickListener(this);
    popCancel.setOnClickListener(this);
  }

  /**
   * 关闭pop窗口
   */
  public void popDismiss() {
    // Can be called when the popup is not showing, and it clears the slide-in animation that
    // onClick started on ll_popup.
    if (pop != null && pop.isShowing()) {
      pop.dismiss();
    }
    if (ll_popup != null) ll_popup.clearAnimation();
  }

  /**
   * 跳转相机
   */
  public void cameraPicture() {
    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // The file name comes from the current time in milliseconds, and EXTRA_OUTPUT tells the camera
    // to write the full image to that file in the disk cache directory.
    String fileName = String.valueOf(System.currentTimeMillis());
    File fileStr = StorageUtils.getDiskCacheDir(getActivity(), fileName + ".jpg");
    filePath = fileStr.getAbsolutePath();
    Uri uri = Uri.fromFile(fileStr);
    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
    Log.i("filePath", "filePath" + filePath);
    startActivityForResult(openCameraIntent, TAKE_PICTURE);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancel or any other non-OK result returns here and leaves the avatar unchanged.
    if (resultCode != Activity.RESULT_OK) {
      Log.i("filePath", "resultCode失败");
      return;
    }
    switch (requestCode) {
      case TAKE_PICTURE:
      case SELECT_PICTURE:
        try {
          Uri uri = data.getData();
          Bitmap addImageBitmap;
          // A camera launched without EXTRA_OUTPUT, as takeCamera does, returns no Uri and puts a
          // small bitmap in the "data" extra. That bitmap is inserted into MediaStore to get a
          // content Uri, because getBitmap and PathUtils.getPath both need one.
          if (uri == null) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            uri = Uri.parse(MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                bitmap, null, null));
          }
          addImageBitmap =
              MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
          if (addImageBitmap != null) {
            // The decoded image is passed through BitmapUtils.centerSquareScaleBitmap with size
            // 100 before it is shown.
            addImageBitmap = BitmapUtils.centerSquareScaleBitmap(addImageBitmap, 100);
          }

          FormImage image =
              new FormImage(addImageBitmap, "upfile", PathUtils.getPath(getActivity(), uri));
          // The preview is shown before the upload finishes. The upload callbacks put back the
          // stored profile's avatar if either request fails.
          user_icon.setBackgroundResource(R.color.transparent);
          user_icon.setImageBitmap(addImageBitmap);
          upLoadPic(image);
        } catch (Exception e) {
          Log.e("上传图片有误");
        }
        break;
      case UPDATE_INFO:
        // Returning with RESULT_OK from the profile or settings screen fetches the count and the
        // profile again, to pick up changes made there.
        getReadNum();
        getUserInfo();
        break;
    }
  }

  /**
   * First of two requests: it sends the file from image.getFileName() as "fileToUpload" with save
   * dir "article", and the returned filePath goes on to upHeadPic. An unsuccessful result calls
   * onError with null, so both kinds of failure take the same restore path.
   */
  private void upLoadPic(FormImage image) {
    String uploadUrl = "http://www.studyapp.example/userUploadPic.do";
    List<KeyValuePair> list = new ArrayList<>();
    list.add(new KeyValuePair("fileToUpload", new File(image.getFileName())));
    list.add(new KeyValuePair("fileSaveDir", "article"));
    NetWorkUtils.post(uploadUrl, list, UploadFileModel.class,
        new NetWorkUtils.ResultListener<UploadFileModel>() {
          @Override public void onSuccess(UploadFileModel result) {
            if (result.isSuccess()) {
              upHeadPic(result.filePath);
            } else {
              onError(null, false);
            }
          }

          @Override public void onError(Throwable ex, boolean isOnCallback) {
            // 上传失败，换回原来的头像
            if (userInfoData != null) {
              updateView(userInfoData);
            }
          }
        });
  }

  /**
   * Second request: it records the uploaded path as the head portrait under "hpPath". userInfoData
   * is not refreshed here, so it keeps the old portrait until the next getUserInfo.
   */
  private void upHeadPic(String image) {
    String headPortraitUrl = "http://www.studyapp.example/userModifyHeadPortrait.do";
    List<KeyValuePair> list = new ArrayList<>();
    list.add(new KeyValuePair("hpPath", image));
    NetWorkUtils.post(headPortraitUrl, list, UploadFileModel.class,
        new NetWorkUtils.ResultListener<UploadFileModel>() {
          @Override public void onSuccess(UploadFileModel result) {
            if (result.isSuccess()) {
              Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_LONG).show();
            } else {
              onError(null, false);
            }
          }

          @Override public void onError(Throwable ex, boolean isOnCallback) {
            // 上传失败，换回原来的头像
            if (userInfoData != null) {
              updateView(userInfoData);
            }
          }
        });
  }

  /**
   * 从手机照片选择图片
   */
  public void selectPhoto() {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    // The "crop" and "return-data" extras are not part of the standard ACTION_GET_CONTENT
    // contract, which is why the result branch accepts either a Uri or a bitmap in the "data"
    // extra.
    intent.setType("image/*");
    intent.putExtra("crop", true);// 可裁剪
    intent.putExtra("return-data", true);
    startActivityForResult(intent, SELECT_PICTURE);
  }

  @Override public void onResume() {
    super.onResume();
    // Only the unread count is fetched again on resume, so reading messages on another screen
    // updates the label when the user comes back.
    getReadNum();
  }

  /*
  拍照实现类
   */
  public void takeCamera() {
    // No output file is given, so the result arrives as a thumbnail in the "data" extra and takes
    // the MediaStore insert path in onActivityResult.
    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    startActivityForResult(openCameraIntent, TAKE_PICTURE);
  }

  @Override public void onClick(View view) {
    Intent i;
    // Most entries run only when app.checkLogin returns true, while settings, help and phone do
    // not check. The header and settings entries start for a result with UPDATE_INFO and pass the
    // current profile, which may be null.
    switch (view.getId()) {
      case R.id.root://进入个人信息
        if (app.checkLogin(getActivity())) {
          Intent intent = new Intent(getActivity(), PersonInformationActivity.class);
          intent.putExtra("user_info", userInfoData);
          startActivityForResult(intent, UPDATE_INFO);
        }
        break;
      case R.id.user_icon: // 上传头像照片
        // The popup opens only for a logged-in user once it has been built, and it slides in from
        // the bottom of root.
        if(app.checkLogin(getActivity())
            && ll_popup != null && pop != null) {
          ll_popup.startAnimation(
              AnimationUtils.loadAnimation(getActivity(), R.anim.pop_activity_translate_in));
          pop.showAtLocation(root, Gravity.BOTTOM, 0, 0);
        }
        break;

      //上传头像对话框业务逻辑
      case R.id.pop_parent://其余区域隐藏
        popDismiss();
        break;

      case R.id.mine_user_rl://我的粉丝
         if(app.checkLogin(getActivity())) {
           i = new Intent(getActivity(), MyFansActivity.class);
           startActivity(i);
         }
        break;
      case R.id.mine_sign_rl://我的关注
        if(app.checkLogin(getActivity())) {
          i = new Intent(getActivity(), MyFollowActivity.class);
          startActivity(i);
        }
        break;
      case R.id.mine_qa_rl: // 我的问答
        if(app.checkLogin(getActivity())) {
          i=new Intent(getActivity(), MyTutorActivity.class);
          startActivity(i);
        }
        break;
      case R.id.mine_fe_rl: // 我的辅导
        if(app.checkLogin(getActivity())) {
          i=new Intent(getActivity(), MySubTutorActivity.class);
          startActivity(i);
        }
        break;
      case R.id.mine_post_rl: // 我的帖子
        if(app.checkLogin(getActivity())) {
          i=new Intent(getActivity(), MyPostActivity.class);
          startActivity(i);
        }
        break;
      case R.id.mine_favorite_rl: // 我的收藏
        if(app.checkLogin(getActivity())) {
          i=new Intent(getActivity(), MyFavriteActivity.class);
          startActivity(i);
        }
        break;
      case R.id.mine_comment_rl: // 我的评论
        if(app.checkLogin(getActivity())) {
          i=new Intent(getActivity(), MyCommentActivity.class);
          startActivity(i);
        }
        break;
      case R.id.mine_msg_rl: // 消息中心
        if(app.checkLogin(getActivity())) {
          i= new Intent(getActivity(), MyMsgsActivity.class);
          startActivity(i);
        }
        break;
      case R.id.mine_setting_rl://设置
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        intent.putExtra("user_info", userInfoData);
        startActivityForResult(intent, UPDATE_INFO);
        break;
      case R.id.mine_opinion_rl: // 帮助与反馈
        Intent intent1 = new Intent(getActivity(), CommonWebViewActivity.class);
        intent1.putExtra("url_key", "http://www.studyapp.example/app/faqList.do");
        intent1.putExtra("share_title", "帮助与反馈");
        startActivity(intent1);
        break;
      case R.id.mine_phone_rl:// 拨打电话
        if (app.getSysInfo() != null) {
          PhoneUtils.telePhone(this.getActivity(), app.getSysInfo().getSysContactNumber());
        }
        break;

      // 点击对话框里的拍照按钮
      case R.id.view_popupwindow_camera:
        // The picker is launched before the popup is dismissed, and the chosen image arrives later
        // in onActivityResult.
        takeCamera();
        popDismiss();
        break;
      //点击对话框里的读取手机照片
      case R.id.view_popupwindow_Photo:
        selectPhoto();
        popDismiss();
        break;
      //点击对话框里的取消按钮
      case R.id.view_popupwindow_cancel:
        popDismiss();
        break;
    }
  }

  /**
   * The userData argument is not used, because getUserInfo checks app.isLogining() itself to
   * decide between clearing and fetching.
   */
  @Override public void onLoginOrLogout(UserData userData) {
    getReadNum();
    getUserInfo();
  }
}
