/*
 * Covers the personal lists reached from the 我的 tab: fans, follows in three tabs, favourites, my
 * comments and the message inbox. Each test logs the app in and creates its data through Backend,
 * as this user or a freshly registered one. It then builds the screen and checks its rows, what a
 * row click starts, and what row buttons change on the server. Messages sent from these screens
 * are verified by reading the receiver's message list from the server. The follow helper submits a
 * follow of any type and id with operateType create.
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
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zalvavan.todaystudy.Backend;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.TodayStudyApplication;
import com.zalvavan.todaystudy.basic.CommonFragmentAdapter;
import com.zalvavan.todaystudy.home.NewsWebViewActivity;
import com.zalvavan.todaystudy.home.PostDetialActivity;
import com.zalvavan.todaystudy.home.TutorDetailActivity;
import com.zalvavan.todaystudy.video.VideoPlayActivity;
import com.zalvavan.todaystudy.video.VideoTypeDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Fans, follows, favourites, my comments and messages against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest {
    /**
     * The shared application object, used here to fire login events and to log out.
     */
    private final TodayStudyApplication app = TodayStudyApplication.getApp();

    /**
     * The followed item's name is the type joined to the id, such as video305, and its picture is
     * left empty.
     */
    private static JSONObject follow(JSONObject user, String type, String id) throws Exception {
        return Backend.postAs(user, "http://www.study-service.example/userAttentionSubmit.do", "textId", id, "textType", type,
                "textName", type + id, "textPicture", "", "operateType", "create");
    }

    @Test
    public void fansListedAndMessaged() throws Exception {
        JSONObject me = Backend.loginApp();
        JSONObject fan = Backend.register(Backend.newPhone(), "secret1");
        // A new user follows me, so my fans list should hold exactly that one user.
        follow(fan, "user", me.getString("userId"));
        MyFansActivity fans = Robolectric.buildActivity(MyFansActivity.class).setup().get();
        ListView list = fans.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 1);
        // The row's send_msg button opens the message popup for that fan.
        list.getAdapter().getView(0, null, list).findViewById(R.id.send_msg).performClick();
        ((EditText) popup(R.id.pop_ed)).setText("谢谢关注");
        popup(R.id.pop_right).performClick();
        waitForToast("发送成功");
        // The text sent must be the fan's newest message, first in page 1.
        assertEquals("谢谢关注", Backend.postAs(fan, "http://www.study.example/userMessageList.do", "page", "1")
                .getJSONArray("list").getJSONObject(0).getString("content"));
    }

    @Test
    public void followsPerTabOpenAndUnfollowAndTheLaterPagesLoad() throws Exception {
        JSONObject me = Backend.loginApp();
        // Five video follows are split around seven user follows, and one fe follow comes last.
        // The video tab is expected to list the most recent, 305, first.
        for (String category : new String[] {"301", "302"}) {
            follow(me, "video", category);
        }
        for (int user = 1; user <= 7; user++) {
            follow(me, "user", String.valueOf(user));
        }
        for (String category : new String[] {"303", "304", "305"}) {
            follow(me, "video", category);
        }
        follow(me, "fe", "1");
        MyFollowActivity follows = Robolectric.buildActivity(MyFollowActivity.class).setup().get();
        ViewPager pager = follows.findViewById(R.id.tab_product_vp);
        CommonFragmentAdapter tabs = (CommonFragmentAdapter) pager.getAdapter();
        pager.setCurrentItem(1);
        waitFor(() -> tabs.getItem(1).getView() != null);
        ListView videos = tabs.getItem(1).getView().findViewById(R.id.listview);
        // Three rows are enough to reach row 0 while later pages may still be loading.
        waitFor(() -> rows(videos) >= 3);
        videos.performItemClick(null, 0, 0);
        Intent category = next(follows);
        assertEquals(VideoTypeDetailActivity.class.getName(), target(category));
        // Row 0 opens the category of the most recent video follow, id 305.
        assertEquals("305", category.getStringExtra("id"));
        // Each tab that registers for logins reloads page 1 of the tabs before it, and a reload answered
        // after a later page drops that page's rows: let the opening loads end before the unfollow reloads.
        Backend.letRepliesArrive();
        // send_msg on a follow row unfollows it, after which the tab should hold the four left
        // with 304 first.
        videos.getAdapter().getView(0, null, videos).findViewById(R.id.send_msg).performClick();
        // The first page holds 2 of the tab's 4 left: the list, scrolled to its end, loads the next.
        waitFor(() -> rows(videos) == 4);
        assertEquals("304", ((com.zalvavan.todaystudy.model.MyFollowModel.ListBean) videos.getAdapter().getItem(0)).getTextId());
        // The server confirms that 305 is no longer followed by this user.
        assertEquals("nofa", Backend.postAs(me, "http://www.learning-app.example/userAttentionStatus.do", "textId", "305", "textType", "video").getString("msg"));

        pager.setCurrentItem(2);
        waitFor(() -> tabs.getItem(2).getView() != null);
        ListView tutors = tabs.getItem(2).getView().findViewById(R.id.listview);
        // Dispatching a login event with the current user makes the tutor tab load.
        app.dispatchOnUserLoginListener(app.getUserData());
        // The single fe follow gives exactly one tutor row.
        waitFor(() -> rows(tutors) == 1);
        tutors.performItemClick(null, 0, 0);
        assertEquals(TutorDetailActivity.class.getName(), target(next(follows)));

        pager.setCurrentItem(0);
        ListView users = tabs.getItem(0).getView().findViewById(R.id.listview);
        // Seven user follows give seven rows. Clicking one starts no activity and opens the
        // message popup instead.
        waitFor(() -> rows(users) == 7);
        users.performItemClick(null, 0, 0);
        assertNull(next(follows));
        ((EditText) popup(R.id.pop_ed)).setText("你好");
        popup(R.id.pop_right).performClick();
        waitForToast("发送成功");
    }

    @Test
    public void favouritesOpenByTypeDeleteAndReloadOnLogin() throws Exception {
        JSONObject me = Backend.loginApp();
        // Four favourites of different types. The list shows them newest first, so rows 0 to 3 are
        // fe, article, news and video, mapped in that order to the activities below.
        String[][] items = {{"video", "3"}, {"news", "3"}, {"article", "12"}, {"fe", "1"}};
        for (String[] item : items) {
            Backend.postAs(me, "http://www.studyapp.example/userCollectFavorite.do", "textId", item[1], "textType", item[0],
                    "textName", item[0], "textPicture", "", "operateType", "create");
        }
        MyFavriteActivity favourites = Robolectric.buildActivity(MyFavriteActivity.class).setup().get();
        ListView list = favourites.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 4);
        Class<?>[] opens = {TutorDetailActivity.class, PostDetialActivity.class, NewsWebViewActivity.class, VideoPlayActivity.class};
        for (int row = 0; row < 4; row++) {
            list.performItemClick(null, row, row);
            assertEquals(opens[row].getName(), target(next(favourites)));
        }
        ((com.zalvavan.todaystudy.model.MyFavoriteModel.ListBean) list.getAdapter().getItem(0)).setTextType("other");
        // With the first row's type changed in place to an unknown value, clicking that row starts
        // nothing.
        list.performItemClick(null, 0, 0);
        assertNull(next(favourites));
        // send_msg on row 0 deletes that favourite, leaving three rows.
        list.getAdapter().getView(0, null, list).findViewById(R.id.send_msg).performClick();
        waitFor(() -> rows(list) == 3);

        // After logout the fragment shows its to_login prompt. The login event below must reload
        // the three favourites left and hide the prompt.
        app.OnLoginOut();
        MyFavriteFragment tab = Backend.show(new MyFavriteFragment());
        View view = tab.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.to_login).getVisibility());
        ListView tabList = view.findViewById(R.id.listview);
        // Earlier replies are let through before the login event triggers the reload.
        Backend.letRepliesArrive();
        app.onLoginSuccessful(me.toString(), "", "");
        waitFor(() -> rows(tabList) == 3);
        assertEquals(View.GONE, view.findViewById(R.id.to_login).getVisibility());
    }

    @Test
    public void myCommentsOpenTheirItemAndMessagesAreReplied() throws Exception {
        JSONObject me = Backend.loginApp();
        // Comments on article 12 and video 3; the later one, the video, is expected first.
        Backend.postAs(me, "http://www.studyapp.example/userCommentSubmit.do", "textId", "12", "textType", "article", "content", "评论帖子", "score", "0");
        Backend.postAs(me, "http://www.studyapp.example/userCommentSubmit.do", "textId", "3", "textType", "video", "content", "评论视频", "score", "0");
        MyCommentActivity comments = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
        ListView list = comments.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 2);
        list.performItemClick(null, 0, 0);
        assertEquals(VideoPlayActivity.class.getName(), target(next(comments)));
        list.performItemClick(null, 1, 1);
        assertEquals(PostDetialActivity.class.getName(), target(next(comments)));

        JSONObject friend = Backend.register(Backend.newPhone(), "secret1");
        // A new user sends me one message, so the inbox should hold exactly one row.
        Backend.postAs(friend, "http://www.study.example/userSendMessageSubmit.do", "sendUser", me.getString("userId"), "contentSendMess", "周末一起自习？");
        MyMsgsActivity messages = Robolectric.buildActivity(MyMsgsActivity.class).setup().get();
        ListView inbox = messages.findViewById(R.id.listview);
        waitFor(() -> rows(inbox) == 1);
        assertEquals("周末一起自习？", text(inbox.getAdapter().getView(0, null, inbox), R.id.content));
        // replay opens the reply popup; the reply must then be first in the friend's message list.
        inbox.getAdapter().getView(0, null, inbox).findViewById(R.id.replay).performClick();
        ((EditText) popup(R.id.pop_ed)).setText("好啊");
        popup(R.id.pop_right).performClick();
        waitForToast("发送成功");
        assertEquals("好啊", Backend.postAs(friend, "http://www.study.example/userMessageList.do", "page", "1")
                .getJSONArray("list").getJSONObject(0).getString("content"));
    }
}
