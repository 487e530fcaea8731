/*
 * Drives the home screen's post features through Robolectric: the post list with its header,
 * paging and refresh, the category screens, and one post's page with its comments and actions.
 * Each test builds a fragment or activity and writes data through Backend helpers. It then checks
 * views once asynchronous replies land, and checks navigation by reading the next intent the host
 * started. The newPost helper submits a post and reads its id back from page 1 of the list, so
 * later steps can open that post by id. Counts that depend on server data, such as the page total
 * and a category's post count, are read from the server instead of being fixed.
 */
package com.zalvavan.todaystudy.home;

import static com.zalvavan.todaystudy.Backend.next;
import static com.zalvavan.todaystudy.Backend.popup;
import static com.zalvavan.todaystudy.Backend.rows;
import static com.zalvavan.todaystudy.Backend.target;
import static com.zalvavan.todaystudy.Backend.text;
import static com.zalvavan.todaystudy.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvavan.todaystudy.Backend;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.user.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** The post list, categories and a post's page against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {

    @Test
    public void postListPagesRefreshesAndOpens() throws Exception {
        PostFragment fragment = Backend.show(new PostFragment());
        View root = fragment.getView();
        ListView list = root.findViewById(R.id.listview);
        // The first page should fill ten rows before the header is inspected.
        waitFor(() -> rows(list) == 10);
        // Adapter position 0 is the header, a LinearLayout whose three children are category
        // entries that fill in asynchronously; its first child later opens category id 1.
        LinearLayout header = (LinearLayout) list.getAdapter().getView(0, null, list);
        waitFor(() -> header.getChildCount() == 3);

        // A freshly registered user posts directly to the server, so the new post appears only
        // after the pull-to-refresh below reloads page 1.
        JSONObject session = Backend.register(Backend.newPhone(), "secret1");
        Backend.postAs(session, "http://www.study-portal.example/userAddArticleSubmit.do",
                "name", "刷新后的新帖", "content", "内容", "secSort", "11");
        Backend.pullToRefresh(root.findViewById(R.id.store_house_ptr_frame));
        // Position 1 is the first post row after the header, where the newest post is expected.
        waitFor(() -> "刷新后的新帖".equals(text(list.getAdapter().getView(1, null, list), R.id.title)));

        // The loop loads exactly pages 2 to total. With a total of 3 it calls load-more twice, and
        // each call must add rows. With a total of 1 the loop is skipped and the next call is
        // already past the end.
        int total = new JSONObject(Backend.post("http://www.app-server.example/getArticleList.do", "page", "1")).getInt("totalPage");
        for (int page = 2; page <= total; page++) {
            int before = rows(list);
            fragment.upDragLoadMore();
            waitFor(() -> rows(list) > before);
        }
        // One call past the last page loads nothing and must show the end-of-data toast instead.
        fragment.upDragLoadMore();
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

        Activity host = fragment.getActivity();
        // The first header entry opens the category list with id 1.
        header.getChildAt(0).performClick();
        Intent type = next(host);
        assertEquals(PostTypeActivity.class.getName(), target(type));
        assertEquals("1", type.getStringExtra("id"));
        // add_post leads to LoginActivity because the app itself has not been logged in here;
        // registering and posting through Backend do not change that.
        root.findViewById(R.id.add_post).performClick();
        assertEquals(LoginActivity.class.getName(), target(next(host)));
        // Position 1 is a post row and opens its detail. Position 0 is the header, which must
        // start nothing, so next gives null.
        list.performItemClick(null, 1, 1);
        Intent detail = next(host);
        assertEquals(PostDetialActivity.class.getName(), target(detail));
        list.performItemClick(null, 0, 0);
        assertNull(next(host));
    }

    @Test
    public void categoryListDetailFollowAndItsPosts() throws Exception {
        // The app is logged in first because the category detail's follow button acts for the
        // current user.
        Backend.loginApp();
        Intent intent = new Intent().putExtra("id", "1");
        PostTypeActivity types = Robolectric.buildActivity(PostTypeActivity.class, intent).setup().get();
        ListView list = types.findViewById(R.id.listview);
        // Category 1 is expected to list three sub-categories.
        waitFor(() -> rows(list) == 3);
        PtrFrameLayout frame = types.findViewById(R.id.store_house_ptr_frame);
        // A refresh reloads the same list; the row check afterwards confirms that the first entry
        // is still 数学 once refreshing ends.
        Backend.pullToRefresh(frame);
        waitFor(() -> !frame.isRefreshing());
        assertEquals("数学", text(list.getAdapter().getView(0, null, list), R.id.name));
        list.performItemClick(null, 0, 0);
        Intent open = next(types);
        // The first sub-category carries id 11, the same secSort used by the posts created in this
        // file.
        assertEquals("11", open.getStringExtra("id"));

        // The detail activity is built from the intent the list started, so it receives id 11 as
        // its extra.
        PostTypeDetailActivity detail = Robolectric.buildActivity(PostTypeDetailActivity.class, open).setup().get();
        waitFor(() -> "数学".equals(text(detail.getWindow().getDecorView(), R.id.name)));
        TextView follow = detail.findViewById(R.id.follow);
        waitFor(() -> "+关注".equals(follow.getText().toString()));
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        // The embedded post list gets the category as its sort_id argument and, unlike the home
        // list, has no header views.
        Fragment posts = detail.getSupportFragmentManager().findFragmentById(R.id.fragment_root);
        assertEquals("11", posts.getArguments().getString("sort_id"));
        ListView postList = posts.getView().findViewById(R.id.listview);
        // The expected row count is page 1 filtered by sortId 11, the same category the fragment
        // was given.
        int inCategory = new JSONObject(Backend.post("http://www.app-server.example/getArticleList.do", "page", "1", "sortId", "11")).getJSONArray("list").length();
        waitFor(() -> rows(postList) == inCategory);
        assertEquals(0, postList.getHeaderViewsCount());
    }

    @Test
    public void postDetailCommentsFollowFavouriteReportAndPraise() throws Exception {
        // The app is logged in as me, which comments and acts on the page, while a second, fresh
        // user writes the post.
        JSONObject me = Backend.loginApp();
        // Two picture paths should produce two children in the picture grid.
        String id = newPost(Backend.register(Backend.newPhone(), "secret1"), "期末周复习计划", "/img/post/12-1.png", "/img/post/12-2.png");
        // A comment written before the page opens should give the one comment row checked below.
        Backend.postAs(me, "http://www.todaystudy.example/userCommentSubmit.do", "textId", id, "textType", "article", "content", "第一条", "score", "0");
        Intent intent = new Intent().putExtra("post_id", id);
        PostDetialActivity detail = Robolectric.buildActivity(PostDetialActivity.class, intent).setup().get();
        ListView list = detail.findViewById(R.id.listview);
        // Row 0 of the detail list is the post head, holding the title, pictures and action
        // buttons.
        View head = list.getAdapter().getView(0, null, list);
        waitFor(() -> "期末周复习计划".equals(text(head, R.id.title)));
        LinearLayout pictures = head.findViewById(R.id.qa_post_grid);
        assertEquals(2, pictures.getChildCount());
        // Clicking the second picture opens the preview at index 1, its position in the grid.
        pictures.getChildAt(1).performClick();
        Intent preview = next(detail);
        assertEquals(PreviewBigPicActivity.class.getName(), target(preview));
        assertEquals(1, preview.getIntExtra("big_pic_current_position", 0));
        // One earlier comment gives one row; the head at position 0 is not part of the count.
        waitFor(() -> rows(list) == 1);

        TextView follow = head.findViewById(R.id.follow);
        waitFor(() -> "+关注".equals(follow.getText().toString()));
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        View favorite = detail.findViewById(R.id.favorite);
        favorite.performClick();
        waitFor(favorite::isSelected);
        TextView report = head.findViewById(R.id.report);
        report.performClick();
        waitFor(() -> "已举报".equals(report.getText().toString()));

        // The search bar opens the comment popup. pop_ed is the activity's input field, filled
        // directly before pop_right sends it.
        detail.findViewById(R.id.search_bar).performClick();
        detail.pop_ed.setText("我也来说两句");
        popup(R.id.pop_right).performClick();
        // The new comment lands at position 1, above the earlier one, which moves down to position
        // 2.
        waitFor(() -> rows(list) == 2);
        assertEquals("我也来说两句", text(list.getAdapter().getView(1, null, list), R.id.content));

        // Row 2 is the earlier comment. Its praise icon must end up selected and raise the number
        // in comments by one, so a 0 becomes 1.
        View row = list.getAdapter().getView(2, null, list);
        String before = text(row, R.id.comments);
        row.findViewById(R.id.comments_icon).performClick();
        waitFor(() -> list.getAdapter().getView(2, null, list).findViewById(R.id.comments_icon).isSelected());
        assertEquals(String.valueOf(Integer.parseInt(before) + 1), text(list.getAdapter().getView(2, null, list), R.id.comments));

        // Opening a comment passes the post id and the text type article on to the comment page.
        list.performItemClick(null, 2, 2);
        Intent comment = next(detail);
        assertEquals(CommentsDetialActivity.class.getName(), target(comment));
        assertEquals(id, comment.getStringExtra("post_id"));
        assertEquals("article", comment.getStringExtra("text_type"));
        list.performItemClick(null, 0, 0);
        assertNull(next(detail));

        // The server's favourite status for this user and post confirms that the favourite click
        // was saved.
        assertEquals("yesfa", Backend.postAs(me, "http://www.todaystudy.example/userFavoriteStatus.do", "textId", id, "textType", "article").getString("msg"));
    }

    /** Posts as the user and gives the new post's id. */
    public static String newPost(JSONObject user, String title, String... pics) throws Exception {
        // The base form files the post under category 11. Each picture appends one filePicList key
        // and value pair, so two pictures grow the array from 6 to 10 entries.
        String[] form = {"name", title, "content", "内容", "secSort", "11"};
        for (String pic : pics) {
            form = java.util.Arrays.copyOf(form, form.length + 2);
            form[form.length - 2] = "filePicList";
            form[form.length - 1] = pic;
        }
        Backend.postAs(user, "http://www.study-portal.example/userAddArticleSubmit.do", form);
        // The id is taken from the first entry of page 1, so this relies on the new post being
        // listed first.
        return new JSONObject(Backend.post("http://www.app-server.example/getArticleList.do", "page", "1"))
                .getJSONArray("list").getJSONObject(0).getString("id");
    }

}
