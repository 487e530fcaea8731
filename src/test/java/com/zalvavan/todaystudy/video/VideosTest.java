/*
 * Tests the video list fragment, the category screens and the player page in Robolectric. Expected
 * values are fetched from the same server endpoints the screens call and compared with what is
 * rendered, so the checks follow the server's data rather than fixed text. The video list carries
 * a header view at position 0, so data row i sits at adapter position i + 1. Asynchronous loads
 * are awaited with waitFor polling.
 */
package com.zalvavan.todaystudy.video;

import static com.zalvavan.todaystudy.Backend.rows;
import static com.zalvavan.todaystudy.Backend.waitFor;
import static com.zalvavan.todaystudy.Backend.next;
import static com.zalvavan.todaystudy.Backend.popup;
import static com.zalvavan.todaystudy.Backend.target;
import static com.zalvavan.todaystudy.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalvavan.todaystudy.Backend;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.home.CommentsDetialActivity;
import com.zalvavan.todaystudy.home.VideoAdapter;
import com.zalvavan.todaystudy.home.VideoListFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The video list, its categories and the player page against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    @Test
    public void videoListRowsPagesAndOpens() throws Exception {
        // Backend.show attaches the fragment so that it creates its view and starts loading the
        // first page of ten.
        VideoListFragment fragment = Backend.show(new VideoListFragment());
        View root = fragment.getView();
        ListView list = root.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 10);
        JSONArray page1 = new JSONObject(Backend.post("http://www.edu-portal.example/getVideoList.do", "page", "1", "recommendStatus", "0", "sortId", ""))
                .getJSONArray("list");
        for (int i = 0; i < 2; i++) {
            JSONObject video = page1.getJSONObject(i);
            View row = list.getAdapter().getView(i + 1, null, list);
            assertEquals(video.getString("name"), text(row, R.id.title));
            // Price text rule: a price of zero or below shows 免费, otherwise the price followed by
            // 元; for example "0" gives 免费 and "12.5" gives "12.5元".
            assertEquals(Float.parseFloat(video.getString("price")) <= 0 ? "免费" : video.getString("price") + "元", text(row, R.id.date));
            assertEquals(video.getString("number") + "次播放", text(row, R.id.bottom_2));
            assertEquals(video.getString("replyCount") + "评论", text(row, R.id.comments));
        }
        // Position 0 is the header; its category entries load later, so the test waits for four
        // children.
        LinearLayout header = (LinearLayout) list.getAdapter().getView(0, null, list);
        waitFor(() -> header.getChildCount() == 4);

        // Unwraps the header adapter to reach VideoAdapter and keeps its list reference, so a
        // refresh is detected by the list object being replaced.
        VideoAdapter adapter = (VideoAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Object shown = adapter.list;
        Backend.pullToRefresh(root.findViewById(R.id.store_house_ptr_frame));
        waitFor(() -> adapter.list != shown && rows(list) == 10);
        Backend.offline(fragment::upDragLoadMore);
        // The first load-more appends the second page; a second call with nothing left shows
        // 没有更多数据.
        fragment.upDragLoadMore();
        waitFor(() -> rows(list) > 10);
        fragment.upDragLoadMore();
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

        Activity host = fragment.getActivity();
        // The first header entry opens VideoTypeActivity for category "101".
        header.getChildAt(0).performClick();
        Intent type = next(host);
        assertEquals(VideoTypeActivity.class.getName(), target(type));
        assertEquals("101", type.getStringExtra("id"));
        // Position 1 is the first video, so its id comes from the first entry of page 1.
        list.performItemClick(null, 1, 1);
        Intent play = next(host);
        assertEquals(VideoPlayActivity.class.getName(), target(play));
        assertEquals(page1.getJSONObject(0).getString("id"), play.getStringExtra("id"));
    }

    @Test
    public void categoriesGroupsCountsAndDetail() throws Exception {
        Backend.loginApp();
        // Category "101" has to show two groups, each with at least one child.
        VideoTypeActivity types = Robolectric.buildActivity(VideoTypeActivity.class, new Intent().putExtra("id", "101")).setup().get();
        ExpandableListView list = types.findViewById(R.id.listview);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2
                && list.getExpandableListAdapter().getChildrenCount(0) > 0 && list.getExpandableListAdapter().getChildrenCount(1) > 0);
        // The count shown on the first child is the one getVideoSortCount returns for id 301 at
        // level 3.
        JSONObject counts = new JSONObject(Backend.get("http://www.learning-app.example/getVideoSortCount.do?level=3&id=301"));
        waitFor(() -> (counts.optString("count") + "视频").equals(
                text(list.getExpandableListAdapter().getChildView(0, 0, false, null, list), R.id.video_count)));
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = next(types);
        assertEquals(VideoTypeDetailActivity.class.getName(), target(detail));
        assertEquals("301", detail.getStringExtra("id"));

        VideoTypeDetailActivity page = Robolectric.buildActivity(VideoTypeDetailActivity.class, detail).setup().get();
        View view = page.getWindow().getDecorView();
        waitFor(() -> "极限与连续".equals(text(view, R.id.type_2)));
        assertEquals(counts.getString("count") + "视频", text(view, R.id.video_count));
        TabLayout tabs = page.findViewById(R.id.tab_product_title);
        assertEquals("精品视频", tabs.getTabAt(1).getText().toString());
        // The first tab's fragment receives sort_id "301" and lists exactly as many rows as the
        // count endpoint reports.
        VideoListFragment newest = (VideoListFragment) ((com.zalvavan.todaystudy.basic.CommonFragmentAdapter)
                ((ViewPager) page.findViewById(R.id.tab_product_vp)).getAdapter()).getItem(0);
        assertEquals("301", newest.getArguments().getString("sort_id"));
        ListView videos = newest.getView().findViewById(R.id.listview);
        int count = Integer.parseInt(counts.getString("count"));
        waitFor(() -> rows(videos) == count);
        // The follow button shows +关注 once its state is loaded and turns to 已关注 after the server
        // accepts the follow.
        waitFor(() -> "+关注".equals(text(view, R.id.follow)));
        page.findViewById(R.id.follow).performClick();
        waitFor(() -> "已关注".equals(text(view, R.id.follow)));

        // Category "104" returns nothing, so the screen shows 没有数据 and finishes.
        VideoTypeActivity empty = Robolectric.buildActivity(VideoTypeActivity.class, new Intent().putExtra("id", "104")).setup().get();
        waitFor(empty::isFinishing);
        assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playPageInfoPlayerCommentsFavouriteShareAndFullScreen() throws Exception {
        Backend.loginApp();
        VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class, new Intent().putExtra("id", "3")).setup().get();
        ListView list = play.findViewById(R.id.listview);
        // Position 0 is the head view holding the title, author and player.
        View head = list.getAdapter().getView(0, null, list);
        JSONObject info = new JSONObject(Backend.get("http://www.studyapp.example/getVideoInfo.do?id=3"));
        String name = info.getString("name");
        waitFor(() -> name.equals(text(head, R.id.title)));
        assertEquals(info.getString("author"), text(head, R.id.bottom_1));
        Object player = head.findViewById(R.id.vv1);
        // The player's private playing object holds the play URL, built from the host and the
        // video's videoPath.
        Object playing = ReflectionHelpers.getField(player, "playing");
        assertEquals("http://www.studyapp.example" + info.getString("videoPath"), ReflectionHelpers.getField(playing, "mPlayUrl"));

        // nanoTime makes the comment unique, so the check cannot match an earlier comment.
        String said = "讲得清楚" + System.nanoTime();
        View box = play.findViewById(R.id.search_bar);
        long now = SystemClock.uptimeMillis();
        // A down and up touch on the search bar opens the comment popup; idling the main looper
        // lets it show before text goes into pop_ed.
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        play.pop_ed.setText(said);
        popup(R.id.pop_right).performClick();
        // The new comment appears at position 1, the first row under the head.
        waitFor(() -> rows(list) > 0 && said.equals(text(list.getAdapter().getView(1, null, list), R.id.content)));
        list.performItemClick(null, 1, 1);
        Intent comment = next(play);
        assertEquals(CommentsDetialActivity.class.getName(), target(comment));
        assertEquals("video", comment.getStringExtra("text_type"));
        // Tapping the head row starts no activity.
        list.performItemClick(null, 0, 0);
        assertNull(next(play));

        View favorite = play.findViewById(R.id.favorite);
        favorite.performClick();
        waitFor(favorite::isSelected);
        play.findViewById(R.id.share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Rotating to landscape switches the player into full screen.
        Configuration landscape = new Configuration(play.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        play.onConfigurationChanged(landscape);
        assertEquals(true, ReflectionHelpers.getField(player, "fullScreen"));
    }
}
