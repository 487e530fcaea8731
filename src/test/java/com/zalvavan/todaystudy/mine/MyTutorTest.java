/*
 * Drives the tutor-side screens in Robolectric against the test backend that the Backend helpers
 * reach: identity verification, creating, editing and deleting a tutoring offer, and the bookings
 * on both sides. Each test logs in with Backend.loginApp and builds its state either by clicking
 * through activities or by posting straight to server endpoints. Server replies arrive
 * asynchronously, so results are awaited with waitFor and waitForToast. The screens read the user
 * info held on the app singleton, so loadProfile has to run after any server-side change, such as
 * verification, and before opening a screen that depends on it.
 */
package com.zalvavan.todaystudy.mine;

import static com.zalvavan.todaystudy.Backend.next;
import static com.zalvavan.todaystudy.Backend.popup;
import static com.zalvavan.todaystudy.Backend.rows;
import static com.zalvavan.todaystudy.Backend.target;
import static com.zalvavan.todaystudy.Backend.waitFor;
import static com.zalvavan.todaystudy.Backend.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.utils.JsonUtils;
import com.zalvavan.todaystudy.Backend;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.TodayStudyApplication;
import com.zalvavan.todaystudy.basic.CommonFragmentAdapter;
import com.zalvavan.todaystudy.home.TutorDetailActivity;
import com.zalvavan.todaystudy.model.UserInfoData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Verification, my tutor offers and my bookings against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MyTutorTest {
    /**
     * Application singleton that the activities read login and user info from; loadProfile
     * replaces its UserInfoData.
     */
    private final TodayStudyApplication app = TodayStudyApplication.getApp();

    /** Loads the user's profile into the app, as the 我的 tab does. */
    private void loadProfile(JSONObject session) throws Exception {
        // Fetches the profile as the given session and parses it into UserInfoData, so screens
        // opened afterwards see the current verification status and user type.
        String info = Backend.postAs(session, "http://www.studyapp.example/getUserInfo.do").toString();
        app.setUserInfoData(JsonUtils.parseObject(info, UserInfoData.class));
    }

    /**
     * Submits an identification straight to the server, skipping the upload screen; type is the
     * user type code, and "teacher" is what lets the offer screens accept a submission. Returns
     * the server reply.
     */
    private static JSONObject verify(JSONObject session, String type) throws Exception {
        return Backend.postAs(session, "http://www.app-host.example/userIdentificationSubmit.do", "name", "张三", "identityCard",
                "140102199001011234", "type", type, "filePath", "/img/a.png", "filePathBk", "/img/b.png", "otherMaterial", "");
    }

    @Test
    public void verificationUploadsSubmitsThenShowsReadOnly() throws Exception {
        JSONObject me = Backend.loginApp();
        AuthenticationActivity form = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        Spinner types = form.findViewById(R.id.spinner);
        // The type spinner is filled asynchronously, so the test waits until all four entries are
        // present.
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 4);
        int undergraduate = 0;
        // Looks up the position of the undergraduate entry instead of hard-coding it, and the same
        // index is used later to check the read-only form.
        while (!"大学生".equals(types.getAdapter().getItem(undergraduate))) {
            undergraduate++;
        }
        types.setSelection(undergraduate);
        ((EditText) form.findViewById(R.id.person_pca_tv)).setText("李四");
        ((EditText) form.findViewById(R.id.person_birthday_tv)).setText("140102199001011234");
        // The first submit, made with no photos, is refused by a local check, so the toast is
        // already there and no waiting is needed.
        form.findViewById(R.id.confirm_btn).performClick();
        assertEquals("请上传正面照", ShadowToast.getTextOfLatestToast());
        int[] pics = {R.id.person_pic_1, R.id.person_pic_2, R.id.person_pic_3};
        // For each of the three picture slots: tap it, pick the album option in the popup, capture
        // the started intent and return an 8 by 8 picked image as its result.
        for (int i = 0; i < pics.length; i++) {
            form.findViewById(pics[i]).performClick();
            popup(R.id.view_popupwindow_Photo).performClick();
            Intent album = next(form);
            shadowOf(form).receiveResult(album, Activity.RESULT_OK, Backend.picked(form, "id" + i + ".png", 8, 8));
        }
        // Uploads finish asynchronously; completion shows as the private fields filePath,
        // filePathBk and otherMaterial becoming non-empty, and submitting earlier would hit the
        // photo check again.
        for (String uploaded : new String[] {"filePath", "filePathBk", "otherMaterial"}) {
            waitFor(() -> !"".equals(org.robolectric.util.ReflectionHelpers.getField(form, uploaded)));
        }
        form.findViewById(R.id.confirm_btn).performClick();
        waitForToast("提交成功");

        // The profile is reloaded so that a newly built screen sees the submission; the server
        // records the undergraduate choice as the type "undergraduate".
        loadProfile(me);
        assertEquals("undergraduate", app.getUserInfoData().getUserType());
        // For a verified user a fresh form is read-only: the status row shows, confirm is hidden,
        // and the spinner is disabled with the earlier choice preselected.
        AuthenticationActivity view = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        assertEquals(View.VISIBLE, view.findViewById(R.id.status_rl).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.confirm_btn).getVisibility());
        assertEquals("李四", ((EditText) view.findViewById(R.id.person_pca_tv)).getText().toString());
        Spinner chosen = view.findViewById(R.id.spinner);
        // Copied into a final local so the lambda can capture it.
        int expected = undergraduate;
        waitFor(() -> chosen.getAdapter() != null && chosen.getSelectedItemPosition() == expected);
        assertFalse(chosen.isEnabled());
    }

    @Test
    public void myOffersCreateModifyDeleteAndTheRefusals() throws Exception {
        JSONObject me = Backend.loginApp();
        loadProfile(me);
        // The profile is loaded before any verification, so add_post refuses with a toast and
        // sends the user to AuthenticationActivity.
        MyTutorActivity mine = Robolectric.buildActivity(MyTutorActivity.class).setup().get();
        mine.findViewById(R.id.add_post).performClick();
        assertEquals("请你先认证", ShadowToast.getTextOfLatestToast());
        assertEquals(AuthenticationActivity.class.getName(), target(next(mine)));
        // Opened directly, the offer screen still submits, and the server's 未认证 reply refuses it.
        AddTutorActivity refused = Robolectric.buildActivity(AddTutorActivity.class).setup().get();
        ((EditText) refused.findViewById(R.id.title)).setText("数学辅导");
        ((EditText) refused.findViewById(R.id.price)).setText("80");
        refused.findViewById(R.id.tv_main_top_right).performClick();
        waitForToast("未认证");

        // After verifying as teacher and reloading, add_post opens AddTutorActivity with
        // operateType "create" because the user has no offer yet.
        verify(me, "teacher");
        loadProfile(me);
        mine.findViewById(R.id.add_post).performClick();
        Intent create = next(mine);
        assertEquals("create", create.getStringExtra("operateType"));
        AddTutorActivity add = Robolectric.buildActivity(AddTutorActivity.class, create).setup().get();
        Spinner cities = add.findViewById(R.id.spinner_5);
        // The three spinners load their data asynchronously, so submitting is held off until all
        // their adapters are set.
        waitFor(() -> cities.getAdapter() != null && ((Spinner) add.findViewById(R.id.spinner_1)).getAdapter() != null
                && ((Spinner) add.findViewById(R.id.spinner_2)).getAdapter() != null);
        ((EditText) add.findViewById(R.id.title)).setText("初中数学辅导");
        add.findViewById(R.id.tv_main_top_right).performClick();
        // An empty price is caught locally before any request.
        assertEquals("授课费用为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.price)).setText("80");
        ((EditText) add.findViewById(R.id.price1)).setText("120");
        add.findViewById(R.id.tv_main_top_right).performClick();
        waitForToast("提交成功");

        ViewPager pager = mine.findViewById(R.id.tab_product_vp);
        // The offers list lives in the first pager fragment; a pull to refresh loads the newly
        // created offer as its single row.
        ListView offers = ((CommonFragmentAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.listview);
        Backend.pullToRefresh(((View) offers.getParent()));
        waitFor(() -> rows(offers) == 1);
        // With one offer present, add_post switches to operateType "modify", and the edit screen
        // fills its fields from that offer.
        mine.findViewById(R.id.add_post).performClick();
        Intent modify = next(mine);
        assertEquals("modify", modify.getStringExtra("operateType"));
        AddTutorActivity edit = Robolectric.buildActivity(AddTutorActivity.class, modify).setup().get();
        waitFor(() -> "初中数学辅导".equals(((EditText) edit.findViewById(R.id.title)).getText().toString()));
        assertEquals("120", ((EditText) edit.findViewById(R.id.price1)).getText().toString());
        // Deleting the offer shows a success toast and finishes the edit screen.
        edit.findViewById(R.id.delete).performClick();
        waitForToast("删除成功");
        assertTrue(edit.isFinishing());

        // Three offers are created directly with operateType "cm"; the fourth, made through the
        // screen, is refused by the server with 超过上限.
        for (int i = 0; i < 3; i++) {
            Backend.postAs(me, "http://www.edu-portal.example/userFamilyEducationSubmit.do", "operateType", "cm", "name", "课" + i, "minPrice", "50");
        }
        AddTutorActivity fourth = Robolectric.buildActivity(AddTutorActivity.class).setup().get();
        ((EditText) fourth.findViewById(R.id.title)).setText("第四个");
        ((EditText) fourth.findViewById(R.id.price)).setText("60");
        fourth.findViewById(R.id.tv_main_top_right).performClick();
        waitForToast("超过上限");
    }

    @Test
    public void bookingsToMeRepliedAndMyBookingsOpen() throws Exception {
        // The tutor is verified and given one offer, whose id is read from the first entry of the
        // list endpoint.
        JSONObject tutor = Backend.loginApp();
        verify(tutor, "teacher");
        loadProfile(tutor);
        Backend.postAs(tutor, "http://www.edu-portal.example/userFamilyEducationSubmit.do", "operateType", "cm", "name", "物理辅导", "minPrice", "50");
        String offer = new JSONObject(Backend.postAs(tutor, "http://www.todaystudy.example/userFamilyEducationList.do", "page", "1").toString())
                .getJSONArray("list").getJSONObject(0).getString("id");
        // A new student books the offer eleven times, one more than the ten rows shown at first,
        // so the second page can be checked.
        JSONObject student = Backend.register(Backend.newPhone(), "secret1");
        for (int i = 0; i < 11; i++) {
            Backend.postAs(student, "http://www.study.example/userSubscriptionTeacherSubmit.do", "feId", offer, "aboutContent", "想约课",
                    "aboutPhone", "13912345678", "fesGrade", "高一", "fesStudyTime", "周日");
        }

        MyTutorActivity mine = Robolectric.buildActivity(MyTutorActivity.class).setup().get();
        ViewPager pager = mine.findViewById(R.id.tab_product_vp);
        // Bookings to me sit on pager tab 1; that fragment's view appears only after the tab is
        // shown, hence the wait.
        pager.setCurrentItem(1);
        CommonFragmentAdapter tabs = (CommonFragmentAdapter) pager.getAdapter();
        waitFor(() -> tabs.getItem(1).getView() != null);
        ListView bookings = tabs.getItem(1).getView().findViewById(R.id.listview);
        // The first page shows ten of the eleven bookings.
        waitFor(() -> rows(bookings) == 10);
        // The reply button on the first row opens a popup with a text box; its send button posts
        // the reply.
        bookings.getAdapter().getView(0, null, bookings).findViewById(R.id.replay).performClick();
        ((EditText) popup(R.id.pop_ed)).setText("好的，周日见");
        popup(R.id.pop_right).performClick();
        waitForToast("发送成功");

        // Switches the app session to the student so that MySubTutorActivity lists the student's
        // own bookings.
        app.onLoginSuccessful(student.toString(), "", "");
        MySubTutorActivity booked = Robolectric.buildActivity(MySubTutorActivity.class).setup().get();
        ListView list = booked.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 10);
        // The next upDragLoadMore fetches the second page, which takes the list from ten rows to
        // eleven.
        Backend.offline(booked::upDragLoadMore);
        booked.upDragLoadMore();
        waitFor(() -> rows(list) == 11);
        // Tapping a booking opens TutorDetailActivity with the id of the booked offer.
        list.performItemClick(null, 0, 0);
        Intent detail = next(booked);
        assertEquals(TutorDetailActivity.class.getName(), target(detail));
        assertEquals(offer, detail.getStringExtra("id"));
    }
}
