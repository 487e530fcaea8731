/*
 * Exercises the login, registration, agreement, password reset and password change screens in
 * Robolectric, mixing clicks with direct Backend calls for setup such as registering an account or
 * reading the SMS code the server sent. A successful flow is checked three ways: the toast, the
 * app singleton's login state, and the phone and plain password kept in mSharePreUtils, which
 * assertKeptLoginWorks then replays against the server. Local validation failures show their toast
 * at once and are asserted directly, while server answers are awaited with waitForToast. Each test
 * takes a fresh phone from Backend.newPhone, so no two tests share an account.
 */
package com.zalvavan.todaystudy.user;

import static com.zalvavan.todaystudy.Backend.waitFor;
import static com.zalvavan.todaystudy.Backend.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvavan.todaystudy.Backend;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.TodayStudyApplication;
import com.zalvavan.todaystudy.utils.wxpayutils.MD5Util;
import com.zalvavan.todaystudy.web.CommonWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The account screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Application singleton whose login state and kept credentials the screens update.
     */
    private final TodayStudyApplication app = TodayStudyApplication.getApp();

    /**
     * Fills an EditText on the given screen by id.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Asks for an SMS code on the screen and gives the code the server sent to the phone. */
    private static String requestCode(Activity activity, String phone) throws Exception {
        // The screen's smsPhone field turns non-empty only after the code request succeeds; only
        // then does the server hold a code for Backend.smsCode to read back.
        type(activity, R.id.login_uersname_edit, phone);
        click(activity, R.id.register_ver_tv);
        waitFor(() -> !"".equals(ReflectionHelpers.getField(activity, "smsPhone")));
        return Backend.smsCode(phone);
    }

    /** The kept phone and password log in, as HomeActivity replays them at each start. */
    private void assertKeptLoginWorks() throws Exception {
        // Logs in with the kept plain phone and password and checks the user id matches the
        // current login, so a kept password that changes mismatch the server's would fail here.
        JSONObject replay = Backend.login(app.mSharePreUtils.getPhone(), app.mSharePreUtils.getPWD());
        assertEquals("success", replay.getString("msg"));
        assertEquals(app.getLoginUserId(), replay.getString("userId"));
    }

    @Test
    public void loginKeepsTheSession() throws Exception {
        String phone = Backend.newPhone();
        JSONObject session = Backend.register(phone, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_uersname_edit, phone);
        type(login, R.id.login_password_edit, "secret1");
        // top_right is the submit button on these screens.
        click(login, R.id.top_right);
        waitForToast("登录成功");
        assertTrue(app.isLogining());
        assertTrue(login.isFinishing());
        assertEquals(session.getString("userId"), app.getLoginUserId());
        // The app keeps both the MD5 of the password and the plain password with the phone and
        // user info in shared preferences.
        assertEquals(MD5Util.MD5("secret1"), app.getPasswordMd5());
        assertEquals(phone, app.mSharePreUtils.getPhone());
        assertEquals("secret1", app.mSharePreUtils.getPWD());
        assertEquals(session.getString("userId"), app.mSharePreUtils.getUserInfo().getUserId());
    }

    @Test
    public void loginRefusals() throws Exception {
        String phone = Backend.newPhone();
        Backend.register(phone, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_uersname_edit, phone);
        type(login, R.id.login_password_edit, "wrong");
        click(login, R.id.top_right);
        // A wrong password and an unknown phone draw different server replies; the password field
        // still holds "wrong" for the second try.
        waitForToast("密码错误");
        type(login, R.id.login_uersname_edit, Backend.newPhone());
        click(login, R.id.top_right);
        waitForToast("请您注册");

        // "12345" fails the local phone format check, and an empty password fails the next local
        // check, so neither sends a request.
        type(login, R.id.login_uersname_edit, "12345");
        click(login, R.id.top_right);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_uersname_edit, phone);
        type(login, R.id.login_password_edit, "");
        click(login, R.id.top_right);
        assertEquals("请输入账号密码", ShadowToast.getTextOfLatestToast());
        assertFalse(app.isLogining());
    }

    @Test
    public void registerWithSmsCode() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String phone = Backend.newPhone();
        String code = requestCode(register, phone);
        TextView getCode = register.findViewById(R.id.register_ver_tv);
        // After a code request, the get-code button is disabled and shows a countdown ending in
        // 秒后获取.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒后获取"));

        // On this screen the code goes in login_password_edit, and the password and its repeat go
        // in the two "1" fields.
        type(register, R.id.login_password_edit, code);
        type(register, R.id.login_uersname_edit1, "pass123");
        type(register, R.id.login_password_edit1, "pass124");
        click(register, R.id.top_right);
        // Mismatched passwords are refused locally before any request.
        assertEquals("两次密码不同", ShadowToast.getTextOfLatestToast());
        type(register, R.id.login_password_edit1, "pass123");
        // The code belongs to the phone it was sent to, so submitting it with another phone is
        // refused by the server.
        type(register, R.id.login_uersname_edit, Backend.newPhone());
        click(register, R.id.top_right);
        waitForToast("验证码有误");
        assertFalse(app.isLogining());
        type(register, R.id.login_uersname_edit, phone);
        click(register, R.id.top_right);
        waitForToast("注册成功");
        assertTrue(app.isLogining());
        assertKeptLoginWorks();

        // Asking for a code for a phone that is already registered is refused at the code request.
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(again, R.id.login_uersname_edit, phone);
        click(again, R.id.register_ver_tv);
        waitForToast("平台已有该手机帐号");
    }

    @Test
    public void agreementOpensInTheWebScreen() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register, R.id.agreement);
        // The agreement link starts CommonWebViewActivity, which sets its title and loads the
        // agreement page.
        Intent intent = shadowOf(register).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
        CommonWebViewActivity web = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.tv_main_top_title)).getText().toString());
        WebView webView = web.findViewById(R.id.simple_webview);
        assertEquals("http://www.studyportal.example/app/registerAgreement.do", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void forgotPasswordResetsItAndLogsIn() throws Exception {
        String phone = Backend.newPhone();
        Backend.register(phone, "old111");
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class).setup().get();
        String code = requestCode(verify, phone);
        type(verify, R.id.login_password_edit, code);
        click(verify, R.id.top_right);
        // The verify screen passes the entered code on to ChangePasswordActivity in the "code"
        // extra; the server checks it only at the change step, as the wrong-code test shows.
        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());

        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        type(change, R.id.login_uersname_edit, "new222");
        type(change, R.id.login_password_edit, "new222");
        click(change, R.id.top_right);
        // A successful reset logs the user in and keeps the new password.
        waitForToast("操作成功");
        assertTrue(app.isLogining());
        assertEquals(phone, app.mSharePreUtils.getPhone());
        assertEquals("new222", app.mSharePreUtils.getPWD());
        assertKeptLoginWorks();
    }

    @Test
    public void resetRefusesAWrongCode() throws Exception {
        String phone = Backend.newPhone();
        Backend.register(phone, "old111");
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class).setup().get();
        String code = requestCode(verify, phone);
        // Chooses a code that is guaranteed to differ from the one sent.
        String wrong = code.equals("000000") ? "111111" : "000000";
        type(verify, R.id.login_password_edit, wrong);
        click(verify, R.id.top_right);
        Intent intent = shadowOf(verify).getNextStartedActivity();
        assertEquals(wrong, intent.getStringExtra("code"));
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        type(change, R.id.login_uersname_edit, "new222");
        type(change, R.id.login_password_edit, "new222");
        click(change, R.id.top_right);
        waitForToast("验证码错误");
        assertFalse(app.isLogining());
        // After the refused reset, the old password still logs in.
        assertEquals("success", Backend.login(phone, "old111").getString("msg"));
    }

    @Test
    public void changePasswordKeepsTheNewOne() throws Exception {
        String phone = Backend.newPhone();
        // Logs in by handing the register reply and credentials to onLoginSuccessful, so
        // ChangePWActivity has a session and a kept password.
        app.onLoginSuccessful(Backend.register(phone, "old111").toString(), phone, "old111");
        ChangePWActivity change = Robolectric.buildActivity(ChangePWActivity.class).setup().get();
        type(change, R.id.pw_used_tv, "old111");
        type(change, R.id.pw_new_tv, "new333");
        click(change, R.id.confirm_btn);
        // With the repeat field empty the mismatch check fires first; with the new field emptied
        // too, the empty-new-password check fires.
        assertEquals("请输入相同的密码", ShadowToast.getTextOfLatestToast());
        type(change, R.id.pw_new_tv, "");
        click(change, R.id.confirm_btn);
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        type(change, R.id.pw_used_tv, "bad");
        type(change, R.id.pw_new_tv, "new333");
        type(change, R.id.pw_repeat_tv, "new333");
        click(change, R.id.confirm_btn);
        // A wrong old password gets through the local checks and is refused by the server.
        waitForToast("旧密码错误");

        type(change, R.id.pw_used_tv, "old111");
        click(change, R.id.confirm_btn);
        waitForToast("修改成功");
        // Success updates both the kept plain password and the MD5 held by the app.
        assertEquals("new333", app.mSharePreUtils.getPWD());
        assertEquals(MD5Util.MD5("new333"), app.getPasswordMd5());
        assertKeptLoginWorks();
    }
}
