/*
 * Covers post pages that write to the server and then checks what the server stored. It covers
 * adding a post with uploaded pictures, a comment's detail and reply pages, and a user's profile
 * tabs. It also covers the big-picture viewer and sharing a post. Authors are registered with
 * Backend.register and write through Backend.postAs, while Backend.loginApp logs the app itself
 * in, so the app user sees another user's content with a follow button. Screens load
 * asynchronously, so each check polls with waitFor, and newPost from PostsTest creates posts and
 * returns their id.
 */
package com.zalvavan.todaystudy.home;

import static com.zalvavan.todaystudy.Backend.rows;
import static com.zalvavan.todaystudy.Backend.waitFor;
import static com.zalvavan.todaystudy.home.PostsTest.newPost;
import static com.zalvavan.todaystudy.Backend.next;
import static com.zalvavan.todaystudy.Backend.popup;
import static com.zalvavan.todaystudy.Backend.target;
import static com.zalvavan.todaystudy.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvavan.todaystudy.Backend;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.CommonFragmentAdapter;
import com.zalvavan.todaystudy.mine.MyPostActivity;
import com.zalvavan.todaystudy.mine.OtherPersonActivity;
import com.zalvavan.todaystudy.video.VideoPlayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Adding a post, a comment's page, a user's page, the picture viewer and sharing. */
@RunWith(RobolectricTestRunner.class)
public class PostPagesTest {

    @Test
    public void addPostWithPicturesOneRemoved() throws Exception {
        Backend.loginApp();
        PostAddActivity add = Robolectric.buildActivity(PostAddActivity.class).setup().get();
        Spinner level2 = add.findViewById(R.id.spinner_2);
        // The second-level spinner is the one waited for; by then the first level already holds
        // its three entries.
        waitFor(() -> level2.getAdapter() != null && level2.getAdapter().getCount() == 3);
        assertEquals(3, ((Spinner) add.findViewById(R.id.spinner_1)).getAdapter().getCount());

        // filePicList collects the server paths of uploaded pictures; each round picks one file
        // through the photo popup's gallery action and waits for the list to grow.
        List<String> uploaded = ReflectionHelpers.getField(add, "filePicList");
        for (String name : new String[] {"one.png", "two.png", "three.png"}) {
            add.findViewById(R.id.person_pic_1).performClick();
            popup(R.id.view_popupwindow_Photo).performClick();
            Intent album = next(add);
            assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
            shadowOf(add).receiveResult(album, Activity.RESULT_OK, Backend.picked(add, name, 8, 8));
            // The target is fixed before the wait, so the condition compares against one more than
            // the size at pick time, for example 0 to 1 on the first pass.
            int count = uploaded.size() + 1;
            waitFor(() -> uploaded.size() == count);
        }
        // Removing thumbnail 0 shifts the others left, so the click on child 1 removes what was
        // the third picture; only the second upload remains and the counter reads 1/9.
        String kept = uploaded.get(1);
        LinearLayout thumbnails = add.findViewById(R.id.listview);
        thumbnails.getChildAt(0).performClick();
        thumbnails.getChildAt(1).performClick();
        assertEquals("1/9", ((TextView) add.findViewById(R.id.pic_num)).getText().toString());

        // Publishing checks the title first and the content second, each with its own toast,
        // before anything is sent.
        add.findViewById(R.id.tv_main_top_right).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.title)).setText("带图的新帖");
        add.findViewById(R.id.tv_main_top_right).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.content)).setText("正文");
        add.findViewById(R.id.tv_main_top_right).performClick();
        waitFor(() -> "发帖成功".equals(ShadowToast.getTextOfLatestToast()));

        // The newest post on page 1 is the one just made; its pic field must equal the kept upload
        // path, and that path must be served by the site.
        JSONObject newest = new JSONObject(Backend.post("http://www.app-server.example/getArticleList.do", "page", "1"))
                .getJSONArray("list").getJSONObject(0);
        assertEquals("带图的新帖", newest.getString("name"));
        assertEquals(kept, newest.getString("pic"));
        assertTrue(Backend.get("http://www.study-portal.example" + kept).length() > 0);
    }

    @Test
    public void commentPageRepliesFollowsAndOpensTheAuthor() throws Exception {
        // A separate author account makes the logged-in app user see a follow button on that
        // author's comment.
        JSONObject author = Backend.register(Backend.newPhone(), "secret1");
        String post = newPost(author, "有评论的帖子");
        // Without superiorId the comment is top-level; it is fetched back to get the id the page's
        // intent needs.
        Backend.postAs(author, "http://www.todaystudy.example/userCommentSubmit.do", "textId", post, "textType", "article", "content", "楼主评论", "score", "0");
        String comment = new JSONObject(Backend.get("http://www.todaystudy.example/getCommentList.do?page=1&textId=" + post + "&textType=article"))
                .getJSONArray("list").getJSONObject(0).getString("id");
        Backend.loginApp();

        Intent intent = new Intent().putExtra("id", comment).putExtra("post_id", post).putExtra("text_type", "article");
        CommentsDetialActivity page = Robolectric.buildActivity(CommentsDetialActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.listview);
        // Position 0 is the comment itself as a header, so the first reply appears at position 1.
        View head = list.getAdapter().getView(0, null, list);
        waitFor(() -> "楼主评论".equals(text(head, R.id.content)));
        page.findViewById(R.id.search_bar).performClick();
        page.pop_ed.setText("回复一下");
        popup(R.id.pop_right).performClick();
        waitFor(() -> rows(list) == 1);
        assertEquals("回复一下", text(list.getAdapter().getView(1, null, list), R.id.content));
        TextView follow = head.findViewById(R.id.follow);
        // The follow label shows its unfollowed text once the author has loaded, and changes after
        // the follow call succeeds.
        waitFor(() -> "+关注".equals(follow.getText().toString()));
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        head.findViewById(R.id.user_icon).performClick();
        Intent person = next(page);
        assertEquals(OtherPersonActivity.class.getName(), target(person));
        assertEquals(author.getString("userId"), person.getStringExtra("id"));

        // Ten more replies under superiorId fill the reply page's first page of ten; the offline
        // load-more adds nothing, and the normal one adds the eleventh row, the reply posted
        // through the popup above.
        for (int i = 0; i < 10; i++) {
            Backend.postAs(author, "http://www.todaystudy.example/userCommentSubmit.do", "textId", post, "textType", "article", "content", "楼主回复" + i,
                    "score", "0", "superiorId", comment);
        }
        PostCommentsDetialActivity reply = Robolectric.buildActivity(PostCommentsDetialActivity.class, intent).setup().get();
        ListView replies = reply.findViewById(R.id.listview);
        waitFor(() -> rows(replies) == 10);
        Backend.offline(reply::upDragLoadMore);
        reply.upDragLoadMore();
        waitFor(() -> rows(replies) == 11);
        EditText bar = reply.findViewById(R.id.search_bar);
        bar.setText("再回复");
        // A send inside Backend.offline keeps the typed text in the bar; the normal send posts it,
        // and it then appears at position 1, right after the header.
        Backend.offline(() -> bar.onEditorAction(EditorInfo.IME_ACTION_SEND));
        assertEquals("再回复", bar.getText().toString());
        bar.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> rows(replies) > 0 && "再回复".equals(text(replies.getAdapter().getView(1, null, replies), R.id.content)));
    }

    @Test
    public void tapsBeforeAPageHasItsDetailDoNothing() throws Exception {
        Backend.loginApp();
        Intent comment = new Intent().putExtra("id", "1").putExtra("post_id", "1").putExtra("text_type", "article");
        Backend.offline(() -> {
            CommentsDetialActivity page = Robolectric.buildActivity(CommentsDetialActivity.class, comment).setup().get();
            ListView list = page.findViewById(R.id.listview);
            list.getAdapter().getView(0, null, list).findViewById(R.id.follow).performClick();
            PostCommentsDetialActivity reply = Robolectric.buildActivity(PostCommentsDetialActivity.class, comment).setup().get();
            ListView replies = reply.findViewById(R.id.listview);
            replies.getAdapter().getView(0, null, replies).findViewById(R.id.follow).performClick();
            PostDetialActivity post = Robolectric.buildActivity(PostDetialActivity.class, new Intent().putExtra("post_id", "1")).setup().get();
            for (int id : new int[] {R.id.follow, R.id.favorite, R.id.share, R.id.main_top_right}) {
                post.findViewById(id).performClick();
            }
            Robolectric.buildActivity(TutorDetailActivity.class, new Intent().putExtra("id", "1")).setup().get().findViewById(R.id.follow).performClick();
            VideoPlayActivity video = Robolectric.buildActivity(VideoPlayActivity.class, new Intent().putExtra("id", "3")).setup().get();
            for (int id : new int[] {R.id.favorite, R.id.share, R.id.main_top_right}) {
                video.findViewById(id).performClick();
            }
        });
    }

    @Test
    public void userPageShowsHisPostsAndComments() throws Exception {
        // A fresh user with one post and one comment on it; the profile's name begins with 用户, the
        // status reads 未认证, and tab 1 lists his comments by the title of the post they belong to.
        JSONObject him = Backend.register(Backend.newPhone(), "secret1");
        String post = newPost(him, "他的帖子一");
        Backend.postAs(him, "http://www.todaystudy.example/userCommentSubmit.do", "textId", post, "textType", "article", "content", "他的评论一", "score", "0");
        Intent intent = new Intent().putExtra("id", him.getString("userId"));
        OtherPersonActivity page = Robolectric.buildActivity(OtherPersonActivity.class, intent).setup().get();
        waitFor(() -> text(page.getWindow().getDecorView(), R.id.mine_name).startsWith("用户"));
        assertEquals("未认证", text(page.getWindow().getDecorView(), R.id.authentication));
        TabLayout tabs = page.findViewById(R.id.tab_product_title);
        assertEquals("他的评论", tabs.getTabAt(1).getText().toString());
        ViewPager pager = page.findViewById(R.id.tab_product_vp);
        CommonFragmentAdapter adapter = (CommonFragmentAdapter) pager.getAdapter();
        ListView posts = adapter.getItem(0).getView().findViewById(R.id.listview);
        waitFor(() -> rows(posts) == 1);
        assertEquals("他的帖子一", text(posts.getAdapter().getView(0, null, posts), R.id.title));
        // The comments tab's fragment view exists only after the pager moves to it, so the view is
        // awaited before its list is read.
        pager.setCurrentItem(1);
        waitFor(() -> adapter.getItem(1).getView() != null);
        ListView comments = adapter.getItem(1).getView().findViewById(R.id.listview);
        waitFor(() -> rows(comments) == 1);
        assertEquals("他的帖子一", text(comments.getAdapter().getView(0, null, comments), R.id.title));

        // MyPost1Fragment given his id lists his single reply, and MyPostActivity, given no id,
        // lists the logged-in user's single post made just before.
        JSONObject me = Backend.loginApp();
        MyPost1Fragment replies = new MyPost1Fragment();
        Bundle his = new Bundle();
        his.putString("id", him.getString("userId"));
        replies.setArguments(his);
        ListView hisReplies = Backend.show(replies).getView().findViewById(R.id.listview);
        waitFor(() -> rows(hisReplies) == 1);
        newPost(me, "我的帖子一");
        MyPostActivity mine = Robolectric.buildActivity(MyPostActivity.class).setup().get();
        ViewPager myPager = mine.findViewById(R.id.tab_product_vp);
        ListView myPosts = ((CommonFragmentAdapter) myPager.getAdapter()).getItem(0).getView().findViewById(R.id.listview);
        waitFor(() -> rows(myPosts) == 1);
    }

    @Test
    public void pictureViewerSwipesAndLoads() throws Exception {
        // The viewer opens at position 1 of two URLs and shows index + 1 over size; moving to page
        // 0 shows 1/2, and that page's empty layout hides once its image has a drawable.
        Intent intent = new Intent().putStringArrayListExtra("big_pic_url_list", new ArrayList<>(Arrays.asList("/img/post/12-1.png", "/img/post/12-2.png")))
                .putExtra("big_pic_current_position", 1);
        PreviewBigPicActivity viewer = Robolectric.buildActivity(PreviewBigPicActivity.class, intent).setup().get();
        TextView counter = viewer.findViewById(R.id.priview_center_tv);
        assertEquals("2/2", counter.getText().toString());
        ViewPager pager = viewer.findViewById(R.id.view_pager_preview);
        pager.setCurrentItem(0);
        assertEquals("1/2", counter.getText().toString());
        View page = pager.getChildAt(0);
        waitFor(() -> page.findViewById(R.id.empty_layout).getVisibility() == View.GONE);
        assertTrue(((android.widget.ImageView) page.findViewById(R.id.photo_view)).getDrawable() != null);
    }

    @Test
    public void shareFromThePostOffersTheShownPlatforms() throws Exception {
        // The post carries one picture path; sharing builds absolute URLs on the post's host,
        // using the /mp/ article link with the post id and the host joined to the image path.
        String post = newPost(Backend.register(Backend.newPhone(), "secret1"), "分享的帖子", "/img/post/12-1.png");
        PostDetialActivity detail = Robolectric.buildActivity(PostDetialActivity.class, new Intent().putExtra("post_id", post)).setup().get();
        ListView list = detail.findViewById(R.id.listview);
        waitFor(() -> "分享的帖子".equals(text(list.getAdapter().getView(0, null, list), R.id.title)));
        detail.findViewById(R.id.share).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        GridView grid = Backend.find(chooser.findViewById(android.R.id.content), GridView.class);
        // The chooser offers three platforms; picking item 0 closes the chooser and leads to the
        // success toast.
        assertEquals(3, grid.getAdapter().getCount());
        Object wechat = grid.getAdapter().getItem(0);
        grid.performItemClick(null, 0, 0);
        assertFalse(chooser.isShowing());
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        Object shared = ReflectionHelpers.getField(wechat, "lastShareParams");
        assertEquals("分享的帖子", ReflectionHelpers.callInstanceMethod(shared, "getTitle"));
        assertEquals("http://www.todaystudy.example/mp/articleDetails.do?id=" + post, ReflectionHelpers.callInstanceMethod(shared, "getUrl"));
        assertEquals("http://www.todaystudy.example/img/post/12-1.png", ReflectionHelpers.callInstanceMethod(shared, "getImageUrl"));
    }
}
