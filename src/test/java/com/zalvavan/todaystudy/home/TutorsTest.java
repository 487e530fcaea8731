/*
 * Covers the tutor list and a single tutor's page. The first test sets the located city and checks
 * paging with the network off and then on. It then switches to the teacher tab, picks another city
 * through CitySelectActivity and hands that result back to the host so the list reloads for the
 * new city. The second test logs in and opens tutor 1, compares its fields with the server's
 * record, and walks the follow, message and booking popups through their input checks before
 * posting a rated comment. The offers helper gives the row count the server returns for page 1 of
 * a city and sort.
 */
package com.zalvavan.todaystudy.home;

import static com.zalvavan.todaystudy.Backend.next;
import static com.zalvavan.todaystudy.Backend.popup;
import static com.zalvavan.todaystudy.Backend.rows;
import static com.zalvavan.todaystudy.Backend.target;
import static com.zalvavan.todaystudy.Backend.text;
import static com.zalvavan.todaystudy.Backend.waitFor;
import static com.zalvavan.todaystudy.Backend.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.zalvavan.todaystudy.Backend;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.TodayStudyApplication;
import com.zalvavan.todaystudy.basic.CommonFragmentAdapter;
import com.zalvavan.todaystudy.mine.OtherPersonActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** The tutor list with its city, and a tutor's page, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TutorsTest {

    /**
     * Counts page 1 entries for a city id and sort; the tests pair 1401 with 太原市 and 1101 with
     * 北京市.
     */
    private static int offers(String city, String sort) throws Exception {
        return new JSONObject(Backend.post("http://www.edu-portal.example/getFamilyEducationList.do",
                "page", "1", "locationCityId", city, "sortId", sort)).getJSONArray("list").length();
    }

    @Test
    public void tutorListForTheCityTabsAndAnotherCity() throws Exception {
        // The list request depends on the app's stored location name, so the name is set before
        // the fragment is shown.
        TodayStudyApplication.getApp().setLocName("太原市");
        TutorFragment fragment = Backend.show(new TutorFragment());
        ListView list = fragment.getView().findViewById(R.id.listview);
        waitFor(() -> rows(list) == 10);
        PtrFrameLayout frame = fragment.getView().findViewById(R.id.store_house_ptr_frame);
        // An offline refresh must still end the refreshing state, and a failed offline load-more
        // must not block the next one.
        Backend.offline(() -> Backend.pullToRefresh(frame));
        waitFor(() -> !frame.isRefreshing());
        Backend.offline(fragment::upDragLoadMore);
        // Back online, load-more should add rows beyond the first ten.
        fragment.upDragLoadMore();
        waitFor(() -> rows(list) > 10);
        View header = list.getAdapter().getView(0, null, list);
        // tab1 in the header switches to teachers; the list must then hold exactly the server's
        // page 1 for that sort, replacing the pages loaded before.
        header.findViewById(R.id.tab1).performClick();
        int teachers = offers("1401", "teacher");
        waitFor(() -> rows(list) == teachers);

        Activity host = fragment.getActivity();
        fragment.getView().findViewById(R.id.right).performClick();
        Intent pick = next(host);
        assertEquals(CitySelectActivity.class.getName(), target(pick));
        CitySelectActivity cities = Robolectric.buildActivity(CitySelectActivity.class, pick).setup().get();
        ListView cityList = cities.findViewById(R.id.listview);
        waitFor(() -> cityList.getAdapter() != null);
        // Scans the adapter items for the index of 北京市.
        int beijing = 0;
        while (!"北京市".equals(cityList.getAdapter().getItem(beijing))) {
            beijing++;
        }
        cityList.performItemClick(null, beijing, beijing);
        // Picking a city finishes with a result whose city_name is the chosen name.
        assertEquals("北京市", shadowOf(cities).getResultIntent().getStringExtra("city_name"));

        // A load-more is issued just before the city result arrives. The list must still end up
        // with exactly the new city's page 1 rows.
        fragment.upDragLoadMore();
        // The picker's result is delivered to the host as if CitySelectActivity had returned. This
        // must update the app's location name, the list and the right-hand title.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertEquals("北京市", TodayStudyApplication.getApp().getLocName());
        int inBeijing = offers("1101", "teacher");
        waitFor(() -> rows(list) == inBeijing);
        assertEquals("北京市", text(fragment.getView(), R.id.right));

        // Position 1 is a tutor row and opens its detail; the header at position 0 starts nothing.
        list.performItemClick(null, 1, 1);
        assertEquals(TutorDetailActivity.class.getName(), target(next(host)));
        list.performItemClick(null, 0, 0);
        assertNull(next(host));
    }

    @Test
    public void tutorPageMessageBookingAndRatedComments() throws Exception {
        // Following, messaging and booking act for the logged-in user.
        Backend.loginApp();
        TutorDetailActivity page = Robolectric.buildActivity(TutorDetailActivity.class, new Intent().putExtra("id", "1")).setup().get();
        View view = page.getWindow().getDecorView();
        waitFor(() -> "教师认证".equals(text(view, R.id.authentication)));
        // The screen's fields are checked against offer 1 fetched directly from the server.
        JSONObject offer = new JSONObject(Backend.get("http://www.tutorapp.example/getFamilyEducationInfo.do?id=1"));
        assertEquals(offer.getString("userName"), text(view, R.id.type_2));
        waitFor(() -> "+关注".equals(text(view, R.id.follow)));
        page.findViewById(R.id.follow).performClick();
        waitFor(() -> "已关注".equals(text(view, R.id.follow)));
        // The avatar opens the poster's profile with the offer's userId as its id.
        page.findViewById(R.id.user_icon).performClick();
        Intent person = next(page);
        assertEquals(OtherPersonActivity.class.getName(), target(person));
        assertEquals(offer.getString("userId"), person.getStringExtra("id"));

        // Tab 0 is the introduction and tab 1 the comments; both fragments are taken from the
        // ViewPager's adapter.
        CommonFragmentAdapter tabs = (CommonFragmentAdapter) ((ViewPager) page.findViewById(R.id.tab_product_vp)).getAdapter();
        View intro = tabs.getItem(0).getView();
        assertEquals(offer.getString("content"), text(intro, R.id.content3));
        intro.findViewById(R.id.bottom_1).performClick();
        // Sending an empty message is refused with a toast before anything is posted.
        popup(R.id.pop_right).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) popup(R.id.pop_ed)).setText("老师好，想咨询一下");
        popup(R.id.pop_right).performClick();
        waitForToast("发送成功");

        intro.findViewById(R.id.bottom_2).performClick();
        ((EditText) popup(R.id.pop_phone_content_ed)).setText("想约周末的课");
        // The booking popup checks its fields in a fixed order: phone, then time, then grade. Each
        // click reports the first one that is missing or wrong until all are filled.
        popup(R.id.pop_phone_right).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) popup(R.id.pop_phone_ed)).setText("13912345678");
        popup(R.id.pop_phone_right).performClick();
        assertEquals("请输入学习时间", ShadowToast.getTextOfLatestToast());
        ((EditText) popup(R.id.pop_time_ed)).setText("周六上午");
        popup(R.id.pop_phone_right).performClick();
        assertEquals("请输入年级", ShadowToast.getTextOfLatestToast());
        ((EditText) popup(R.id.pop_grade_ed)).setText("高二");
        popup(R.id.pop_phone_right).performClick();
        waitForToast("约课成功");

        ((ViewPager) page.findViewById(R.id.tab_product_vp)).setCurrentItem(1);
        // Tab 1's view exists only after the pager has moved to it, so it is looked up once it is
        // there.
        waitFor(() -> tabs.getItem(1).getView() != null);
        View comments = tabs.getItem(1).getView();
        ListView list = comments.findViewById(R.id.listview);
        waitFor(() -> rows(list) > 0);
        // The count is taken before posting, so the rated comment must add exactly one row.
        int before = rows(list);
        comments.findViewById(R.id.search_bar).performClick();
        ((RatingBar) popup(R.id.ratingbar_Indicator)).setRating(4);
        ((EditText) popup(R.id.pop_ed)).setText("讲得很好");
        popup(R.id.pop_right).performClick();
        waitFor(() -> rows(list) == before + 1);
        // The new comment is expected at position 0, the top of the comment list.
        assertEquals("讲得很好", text(list.getAdapter().getView(0, null, list), R.id.content));
        // Clicking a comment opens its comment page from the tutor page.
        list.performItemClick(null, 0, 0);
        Intent comment = next(page);
        assertEquals(CommentsDetialActivity.class.getName(), target(comment));
    }
}
