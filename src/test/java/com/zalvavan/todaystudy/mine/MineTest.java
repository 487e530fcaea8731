/*
 * Covers the 我的 tab and the screens behind it. It checks the logged-out route to login, the
 * logged-in profile with its unread count and each row's target, and avatar upload from the album.
 * It also checks profile editing with the region wheels and date picker, including the server's
 * refusals, and the settings screen with phone change and logout. The select helper reaches into a
 * WheelView's adapter by reflection to pick an item by its text. The info helper reads the user's
 * profile from the server so saved values can be compared with what the screens show. Login state
 * lives in the shared application object, and logout is checked on both open fragments.
 */
package com.zalvavan.todaystudy.mine;

import static com.zalvavan.todaystudy.Backend.next;
import static com.zalvavan.todaystudy.Backend.popup;
import static com.zalvavan.todaystudy.Backend.rows;
import static com.zalvavan.todaystudy.Backend.target;
import static com.zalvavan.todaystudy.Backend.text;
import static com.zalvavan.todaystudy.Backend.waitFor;
import static com.zalvavan.todaystudy.Backend.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.android.utils.JsonUtils;
import com.evveno.widget.wheel.WheelView;
import com.zalvavan.todaystudy.Backend;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.TodayStudyApplication;
import com.zalvavan.todaystudy.model.SysInfo;
import com.zalvavan.todaystudy.user.ChangePWActivity;
import com.zalvavan.todaystudy.user.ChangePhoneActivity;
import com.zalvavan.todaystudy.user.LoginActivity;
import com.zalvavan.todaystudy.user.PersonInformationActivity;
import com.zalvavan.todaystudy.web.CommonWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/** The 我的 tab, its profile, settings and the screens it opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * The shared application object, which holds login state, system info and the stored phone.
     */
    private final TodayStudyApplication app = TodayStudyApplication.getApp();

    /** Turns the wheel to the item with that name, as a drag would. */
    private static void select(WheelView wheel, String name) {
        // Reads the wheel's private adapter field and compares each item's text with the name; the
        // first match becomes the current item. A name that is not in the wheel fails the test.
        com.evveno.widget.wheel.adapters.ArrayWheelAdapter<?> items = ReflectionHelpers.getField(wheel, "adapter");
        for (int i = 0; i < items.getItemsCount(); i++) {
            if (name.contentEquals(items.getItemText(i))) {
                wheel.setCurrentItem(i);
                return;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * The user's profile as the server holds it.
     */
    private static JSONObject info(JSONObject session) throws Exception {
        return Backend.postAs(session, "http://www.studyapp.example/getUserInfo.do");
    }

    @Test
    public void mineLoggedOutLeadsToLoginLoggedInShowsProfileAndOpensRows() throws Exception {
        // With no login, showing the tab already starts LoginActivity, and the fans row does the
        // same.
        MineFragment out = Backend.show(new MineFragment());
        assertEquals(LoginActivity.class.getName(), target(next(out.getActivity())));
        out.getView().findViewById(R.id.mine_user_rl).performClick();
        assertEquals(LoginActivity.class.getName(), target(next(out.getActivity())));

        JSONObject me = Backend.loginApp();
        JSONObject friend = Backend.register(Backend.newPhone(), "secret1");
        // One message from a new user should produce the unread count 1条未读.
        Backend.postAs(friend, "http://www.study.example/userSendMessageSubmit.do", "sendUser", me.getString("userId"), "contentSendMess", "你好");
        // The server's system info is loaded into the app before the tab is built.
        app.setSysInfo(JsonUtils.parseObject(Backend.get("http://www.studyhost.example/getSysInfo.do"), SysInfo.class));
        MineFragment mine = Backend.show(new MineFragment());
        View view = mine.getView();
        String nickName = info(me).getString("nickName");
        waitFor(() -> nickName.equals(text(view, R.id.mine_name)));
        assertEquals("未认证", text(view, R.id.authentication));
        waitFor(() -> "1条未读".equals(text(view, R.id.unread_number)));
        view.findViewById(R.id.authentication).performClick();
        assertEquals(AuthenticationActivity.class.getName(), target(next(mine.getActivity())));

        // A LinkedHashMap keeps the click order fixed; each row must start its mapped activity.
        Map<Integer, Class<?>> rows = new LinkedHashMap<>();
        rows.put(R.id.mine_user_rl, MyFansActivity.class);
        rows.put(R.id.mine_sign_rl, MyFollowActivity.class);
        rows.put(R.id.mine_qa_rl, MyTutorActivity.class);
        rows.put(R.id.mine_fe_rl, MySubTutorActivity.class);
        rows.put(R.id.mine_post_rl, MyPostActivity.class);
        rows.put(R.id.mine_favorite_rl, MyFavriteActivity.class);
        rows.put(R.id.mine_comment_rl, MyCommentActivity.class);
        rows.put(R.id.mine_msg_rl, MyMsgsActivity.class);
        rows.put(R.id.mine_setting_rl, SettingActivity.class);
        rows.put(R.id.root, PersonInformationActivity.class);
        for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
            view.findViewById(row.getKey()).performClick();
            assertEquals(row.getValue().getName(), target(next(mine.getActivity())));
        }
        // The opinion row opens the web view with the FAQ address in url_key.
        view.findViewById(R.id.mine_opinion_rl).performClick();
        Intent faq = next(mine.getActivity());
        assertEquals(CommonWebViewActivity.class.getName(), target(faq));
        assertEquals("http://www.studyapp.example/app/faqList.do", faq.getStringExtra("url_key"));
        // The phone row starts a dial intent rather than a screen of the app.
        view.findViewById(R.id.mine_phone_rl).performClick();
        Intent dial = next(mine.getActivity());
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
    }

    @Test
    public void avatarFromTheAlbumIsUploadedAndSet() throws Exception {
        JSONObject me = Backend.loginApp();
        MineFragment mine = Backend.show(new MineFragment());
        // The avatar opens a popup, and its photo entry starts the album picker. The picker's
        // result is then delivered as a picked 120 by 90 image.
        mine.getView().findViewById(R.id.user_icon).performClick();
        popup(R.id.view_popupwindow_Photo).performClick();
        Intent album = next(mine.getActivity());
        shadowOf(mine.getActivity()).receiveResult(album, Activity.RESULT_OK, Backend.picked(app, "avatar.png", 120, 90));
        waitForToast("上传成功");
        String head = info(me).getString("headPortrait");
        // The server stores the upload under /upload/, and the file can be fetched back with
        // content.
        assertTrue(head.startsWith("/upload/"));
        assertTrue(Backend.get("http://www.studyapp.example" + head).length() > 0);
    }

    @Test
    public void editProfileWithDateAndRegionWheelsAndTheServersRefusals() throws Exception {
        JSONObject me = Backend.loginApp();
        // A save attempted offline on a throwaway form must not disturb the form built next.
        Backend.offline(() -> Robolectric.buildActivity(PersonInformationActivity.class).setup().get().findViewById(R.id.confirm_btn).performClick());
        PersonInformationActivity form = Robolectric.buildActivity(PersonInformationActivity.class).setup().get();
        EditText nick = form.findViewById(R.id.person_nickname_ed);
        String nickName = info(me).getString("nickName");
        waitFor(() -> nickName.equals(nick.getText().toString()));
        // Region data loads asynchronously, so the wheels are used only once mProvinceDatas is
        // set.
        waitFor(() -> ReflectionHelpers.getField(form, "mProvinceDatas") != null);
        nick.setText("新昵称");
        ((EditText) form.findViewById(R.id.person_sign_ed)).setText("天天向上");
        // tab_rb_2 selects the gender that is saved as 女.
        form.findViewById(R.id.tab_rb_2).performClick();

        form.findViewById(R.id.person_pca_tv).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.pca_layout).getVisibility());
        WheelView provinces = form.findViewById(R.id.id_province);
        select(provinces, "山西省");
        select(form.findViewById(R.id.id_city), "太原市");
        select(form.findViewById(R.id.id_area), "迎泽区");
        // top_right confirms the wheels and writes the three names joined by single spaces.
        form.findViewById(R.id.top_right).performClick();
        assertEquals("山西省 太原市 迎泽区", text(form.getWindow().getDecorView(), R.id.person_pca_tv));

        form.findViewById(R.id.person_birthday_tv).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A year in the future is accepted by the picker and shown, but the server refuses it on
        // save with 生日格式错误.
        picker.getDatePicker().updateDate(2999, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "2999-1-1".equals(text(form.getWindow().getDecorView(), R.id.person_birthday_tv)));
        form.findViewById(R.id.confirm_btn).performClick();
        waitForToast("生日格式错误");
        // The picker's month is zero-based, so index 2 shows as 3; the field is reopened and the
        // new date confirmed.
        picker.getDatePicker().updateDate(2001, 2, 5);
        form.findViewById(R.id.person_birthday_tv).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "2001-3-5".equals(text(form.getWindow().getDecorView(), R.id.person_birthday_tv)));
        form.findViewById(R.id.confirm_btn).performClick();
        waitForToast("修改成功");

        JSONObject saved = info(me);
        assertEquals("新昵称", saved.getString("nickName"));
        assertEquals("女", saved.getString("sex"));
        assertEquals("2001-3-5", saved.getString("birthday"));
        // Saving stores the county id of the chosen area, not its names.
        assertEquals("140106", saved.getString("countyId"));
        assertEquals("天天向上", saved.getString("signature"));
        PersonInformationActivity again = Robolectric.buildActivity(PersonInformationActivity.class).setup().get();
        // A reopened form shows the saved region without spaces, unlike the text written from the
        // wheels.
        waitFor(() -> "山西省太原市迎泽区".equals(text(again.getWindow().getDecorView(), R.id.person_pca_tv)));
        // An unknown county id, set by reflection, makes the server refuse the save with 地区错误.
        ReflectionHelpers.setField(again, "county", "999");
        again.findViewById(R.id.confirm_btn).performClick();
        waitForToast("地区错误");
    }

    @Test
    public void settingsOpenTheirScreensChangePhoneAndLogOutToTheListeners() throws Exception {
        JSONObject me = Backend.loginApp();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Each settings row starts its own screen.
        settings.findViewById(R.id.setting_changepw_rl).performClick();
        assertEquals(ChangePWActivity.class.getName(), target(next(settings)));
        settings.findViewById(R.id.setting_authentication_rl).performClick();
        assertEquals(AuthenticationActivity.class.getName(), target(next(settings)));
        settings.findViewById(R.id.setting_peron_rl).performClick();
        assertEquals(PersonInformationActivity.class.getName(), target(next(settings)));
        settings.findViewById(R.id.setting_change_phone_rl).performClick();
        assertEquals(ChangePhoneActivity.class.getName(), target(next(settings)));

        ChangePhoneActivity change = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        String phone = Backend.newPhone();
        ((EditText) change.findViewById(R.id.login_uersname_edit)).setText(phone);
        // Requesting a code fills smsPhone. The code sent to that phone is then read through
        // Backend and entered.
        change.findViewById(R.id.register_ver_tv).performClick();
        waitFor(() -> !"".equals(ReflectionHelpers.getField(change, "smsPhone")));
        ((EditText) change.findViewById(R.id.login_password_edit)).setText(Backend.smsCode(phone));
        change.findViewById(R.id.top_right).performClick();
        waitForToast("修改成功");
        // After the change, the stored phone is the new one, and logging in with it and the old
        // password reaches the same user.
        assertEquals(phone, app.mSharePreUtils.getPhone());
        assertEquals(me.getString("userId"), Backend.login(phone, "secret1").getString("userId"));

        // Submitting identification as a teacher should make the tab show the authentication icon.
        Backend.postAs(me, "http://www.studyapp.example/userIdentificationSubmit.do", "name", "王老师", "identityCard", "140105198001010011", "type", "teacher");
        View mine = Backend.show(new MineFragment()).getView();
        waitFor(() -> mine.findViewById(R.id.authentication_icon).getVisibility() == View.VISIBLE);
        // Shown while logged in, the favourites tab hides its to_login prompt.
        MyFavriteFragment favourites = Backend.show(new MyFavriteFragment());
        assertEquals(View.GONE, favourites.getView().findViewById(R.id.to_login).getVisibility());
        // top_right logs out. It must clear login state and the stored phone, reset both fragments
        // and finish the settings screen.
        settings.findViewById(R.id.top_right).performClick();
        assertFalse(app.isLogining());
        assertEquals("", app.mSharePreUtils.getPhone());
        assertEquals(View.VISIBLE, favourites.getView().findViewById(R.id.to_login).getVisibility());
        assertEquals("未登录", text(mine, R.id.mine_name));
        assertEquals(View.GONE, mine.findViewById(R.id.authentication_icon).getVisibility());
        assertTrue(settings.isFinishing());
    }
}
