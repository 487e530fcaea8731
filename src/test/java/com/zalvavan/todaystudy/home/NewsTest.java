/*
 * Drives the home screens against a server through Backend helpers. It covers the city news list,
 * the news web page and its JavaScript bridge, the recommend feed with its slide header, and the
 * search tabs. Each test sets shared application state, such as the location name or a login,
 * before building a screen. It then polls with waitFor, because data arrives after the screen is
 * set up. Calls wrapped in Backend.offline are repeated normally afterwards, so each paged list
 * must still grow after the wrapped attempt.
 */
package com.zalvavan.todaystudy.home;

import static com.zalvavan.todaystudy.Backend.next;
import static com.zalvavan.todaystudy.Backend.popup;
import static com.zalvavan.todaystudy.Backend.rows;
import static com.zalvavan.todaystudy.Backend.target;
import static com.zalvavan.todaystudy.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvavan.todaystudy.Backend;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.TodayStudyApplication;
import com.zalvavan.todaystudy.model.HomeListData;
import com.zalvavan.todaystudy.user.LoginActivity;
import com.zalvavan.todaystudy.utils.JavascriptUtil;
import com.zalvavan.todaystudy.video.VideoPlayActivity;
import com.zalvavan.todaystudy.web.CommonWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.time.Duration;

/** News, the recommend feed, the pages' bridge and search against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * The same application object the screens read, so setting its location name here decides
     * which city the lists request.
     */
    private final TodayStudyApplication app = TodayStudyApplication.getApp();

    @Test
    public void newsListForTheCityPagesAndOpensAPage() throws Exception {
        // The first page for this city is expected to hold ten rows.
        app.setLocName("太原市");
        HotFragment fragment = Backend.show(new HotFragment());
        ListView list = fragment.getView().findViewById(R.id.listview);
        waitFor(() -> rows(list) == 10);
        PtrFrameLayout frame = fragment.getView().findViewById(R.id.store_house_ptr_frame);
        // Refresh and load-more run first inside Backend.offline; the refresh must still end, and
        // only the normal load-more that follows adds rows, taking the list from 10 to 12.
        Backend.offline(() -> Backend.pullToRefresh(frame));
        waitFor(() -> !frame.isRefreshing());
        Backend.offline(fragment::upDragLoadMore);
        fragment.upDragLoadMore();
        waitFor(() -> rows(list) == 12);
        // Tapping row 0 recolours its title to new_color_3 and starts NewsWebViewActivity with the
        // page URL, id and title as extras.
        list.performItemClick(null, 0, 0);
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.title);
        assertEquals(app.getResources().getColor(R.color.new_color_3), title.getCurrentTextColor());
        Intent page = next(fragment.getActivity());
        assertEquals(NewsWebViewActivity.class.getName(), target(page));
        // The first row's id is 12, so the detail URL ends in id=12 and the id extra repeats it.
        assertEquals("http://www.studyhub.example/app/newsDetails.do?id=12", page.getStringExtra("url_key"));
        assertEquals("12", page.getStringExtra("id"));
        assertEquals(title.getText().toString(), page.getStringExtra("share_title"));
    }

    @Test
    public void newsPageLoadsCommentsFavouritesSharesAndGoesBack() throws Exception {
        // Logging in first makes favourite and comment act as this user; its userId is compared
        // later with the header the page sends after the login screen returns.
        JSONObject me = Backend.loginApp();
        Intent intent = new Intent().putExtra("url_key", "http://www.app-host.example/app/newsDetails.do?id=3").putExtra("id", "3")
                .putExtra("share_title", "资讯三").putExtra("share_content", "资讯三").putExtra("share_picUrl", "/mp/img/logo-wx.png");
        NewsWebViewActivity page = Robolectric.buildActivity(NewsWebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.simple_webview);
        assertEquals("http://www.app-host.example/app/newsDetails.do?id=3", shadowOf(web).getLastLoadedUrl());
        // The page is fetched directly to confirm it serves HTML, since the WebView here only
        // records the URL it was asked to load.
        assertTrue(Backend.get("http://www.app-host.example/app/newsDetails.do?id=3").contains("<title>"));

        View favorite = page.findViewById(R.id.favorite);
        favorite.performClick();
        waitFor(favorite::isSelected);
        // The count is read before posting so the wait can require exactly one more; the comment
        // goes into the popup's edit field and pop_right submits it.
        int comments = new JSONObject(Backend.get("http://www.study-portal.example/commentCount.do?textId=3&textType=news")).getInt("count");
        page.findViewById(R.id.search_bar).performClick();
        page.pop_ed.setText("好消息");
        popup(R.id.pop_right).performClick();
        waitFor(() -> new JSONObject(Backend.get("http://www.study-portal.example/commentCount.do?textId=3&textType=news")).getInt("count") == comments + 1);

        page.findViewById(R.id.share).performClick();
        // Grid item 0 is a platform object whose lastShareParams records what was sent; the shared
        // link uses the /mp/ path rather than the /app/ URL that was loaded.
        GridView grid = Backend.find(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), GridView.class);
        Object wechat = grid.getAdapter().getItem(0);
        grid.performItemClick(null, 0, 0);
        Object shared = ReflectionHelpers.getField(wechat, "lastShareParams");
        assertEquals("http://www.app-host.example/mp/newsDetails.do?id=3", ReflectionHelpers.callInstanceMethod(shared, "getUrl"));

        // The page exposes JavascriptUtil under the name jsInterface; toLogin starts
        // LoginActivity, and an OK result makes the page load again with a userId header equal to
        // the logged-in user's.
        JavascriptUtil bridge = (JavascriptUtil) shadowOf(web).getJavascriptInterface("jsInterface");
        bridge.toLogin();
        Intent login = next(page);
        assertEquals(LoginActivity.class.getName(), target(login));
        shadowOf(page).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(me.getString("userId"), shadowOf(web).getLastAdditionalHttpHeaders().get("userId"));

        // Links on the app host load in the same WebView, while an outside link leaves the last
        // loaded URL unchanged.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.app-host.example/app/newsDetails.do?id=4");
        assertEquals("http://www.app-host.example/app/newsDetails.do?id=4", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://outside.example/page.html");
        assertEquals("http://www.app-host.example/app/newsDetails.do?id=4", shadowOf(web).getLastLoadedUrl());
        // With two history entries, the first back tap steps back inside the WebView and keeps the
        // page open, and the second tap finishes it.
        shadowOf(web).pushEntryToHistory("http://www.app-host.example/app/newsDetails.do?id=3");
        shadowOf(web).pushEntryToHistory("http://www.app-host.example/app/newsDetails.do?id=4");
        page.findViewById(R.id.main_top_left).performClick();
        assertFalse(page.isFinishing());
        page.findViewById(R.id.main_top_left).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageBridgeOpensItsScreensAndGivesTheUser() throws Exception {
        JSONObject me = Backend.loginApp();
        Intent intent = new Intent().putExtra("url_key", "http://www.app-host.example/app/newsDetails.do?id=3").putExtra("id", "3");
        NewsWebViewActivity page = Robolectric.buildActivity(NewsWebViewActivity.class, intent).setup().get();
        JavascriptUtil bridge = (JavascriptUtil) shadowOf((WebView) page.findViewById(R.id.simple_webview)).getJavascriptInterface("jsInterface");
        bridge.hotSearch("考研");
        Intent hot = next(page);
        assertEquals(HotSearchActivity.class.getName(), target(hot));
        assertEquals("考研", hot.getStringExtra("search"));
        // The first argument becomes post_id and the second the comment id, and the text type is
        // fixed to news on this page.
        bridge.toComment("3", "15");
        Intent comment = next(page);
        assertEquals(CommentsDetialActivity.class.getName(), target(comment));
        assertEquals("15", comment.getStringExtra("id"));
        assertEquals("3", comment.getStringExtra("post_id"));
        assertEquals("news", comment.getStringExtra("text_type"));
        // The clicked URL is the second entry of the list, so the viewer opens at position 1.
        bridge.toBigPicture("/img/news/6-2.png", new String[] {"/img/news/6-1.png", "/img/news/6-2.png"});
        assertEquals(1, next(page).getIntExtra("big_pic_current_position", 0));
        bridge.toWeb("http://www.studyapp.example/app/faqList.do", "常见问题");
        Intent web = next(page);
        assertEquals(CommonWebViewActivity.class.getName(), target(web));
        assertEquals("常见问题", web.getStringExtra("share_title"));
        // The bridge returns the logged-in user's stored id and password value, matching the login
        // reply.
        assertEquals(me.getString("userId"), bridge.getUserId());
        assertEquals(me.getString("pwd"), bridge.getPasswordMd5());
        bridge.setTitle("考研资讯");
        assertEquals("考研资讯", Backend.text(page.getWindow().getDecorView(), R.id.tv_main_top_title));
    }

    @Test
    public void recommendFeedSlidesRowsBySortAndTheirScreens() throws Exception {
        app.setLocName("太原市");
        RecommendFragment fragment = Backend.show(new RecommendFragment());
        ListView list = fragment.getView().findViewById(R.id.listview);
        waitFor(() -> rows(list) == 10);
        ViewPager slides = list.getAdapter().getView(0, null, list).findViewById(R.id.viewpage);
        // The slide pager becomes visible once its four slides have loaded.
        waitFor(() -> slides.getVisibility() == View.VISIBLE && slides.getAdapter().getCount() == 4);
        PtrFrameLayout frame = fragment.getView().findViewById(R.id.store_house_ptr_frame);
        Backend.offline(() -> Backend.pullToRefresh(frame));
        waitFor(() -> !frame.isRefreshing());
        Backend.offline(fragment::upDragLoadMore);
        java.util.Map<String, String> opens = new java.util.HashMap<>();
        opens.put("video", VideoPlayActivity.class.getName());
        opens.put("news", NewsWebViewActivity.class.getName());
        opens.put("article", PostDetialActivity.class.getName());
        org.json.JSONArray feed = new org.json.JSONArray();
        // The feed is read straight from the server page by page, taking totalPage from each
        // reply, so the test knows which sort sits at which row; the requests send locationCityId
        // 1401.
        int pages = 1;
        for (int page = 1; page <= pages; page++) {
            JSONObject reply = new JSONObject(Backend.post("http://www.app-host.example/getHomeList.do", "page", String.valueOf(page), "locationCityId", "1401"));
            pages = reply.getInt("totalPage");
            for (int i = 0; i < reply.getJSONArray("list").length(); i++) {
                feed.put(reply.getJSONArray("list").get(i));
            }
        }
        // One load-more per remaining page, each waiting for the row count to grow, brings every
        // feed item into the list.
        for (int page = 2; page <= pages; page++) {
            int shown = rows(list);
            fragment.upDragLoadMore();
            waitFor(() -> rows(list) > shown);
        }
        // For each sort, the first feed item with that sort is tapped at row + 1 to skip the
        // header; it must open its mapped screen and recolour its title.
        for (String sort : opens.keySet()) {
            int row = 0;
            while (!sort.equals(feed.getJSONObject(row).getString("sort"))) {
                row++;
            }
            list.performItemClick(null, row + 1, row + 1);
            Intent open = next(fragment.getActivity());
            assertEquals(opens.get(sort), target(open));
            TextView title = list.getAdapter().getView(row + 1, null, list).findViewById(R.id.title);
            assertEquals(app.getResources().getColor(R.color.new_color_3), title.getCurrentTextColor());
        }
        ((HomeListData.ListBean) list.getAdapter().getItem(1)).setSort("tutor");
        list.performItemClick(null, 1, 1);
        assertNull(next(fragment.getActivity()));
        // Scrolling to row 9 detaches the slide header, and scrolling back reattaches it.
        list.setSelection(9);
        waitFor(() -> !slides.isAttachedToWindow());
        list.setSelection(0);
        waitFor(slides::isAttachedToWindow);
        int slide = slides.getCurrentItem();
        // After 4.1 seconds of main-looper time the slides advance by one and wrap after the
        // fourth, so from slide 3 the check expects (3 + 1) % 4 = 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertEquals((slide + 1) % 4, slides.getCurrentItem());
    }

    @Test
    public void searchByHotWordOrTypedTextInTheTabsList() throws Exception {
        // With current_tab 2 the results are a PostFragment; the hot-word grid loads eight words,
        // and the loop finds the position of the word to tap.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("current_tab", 2)).setup().get();
        GridView words = search.findViewById(R.id.hot_search_fl);
        waitFor(() -> words.getAdapter() != null && words.getAdapter().getCount() == 8);
        int math = 0;
        while (!"数学".equals(words.getAdapter().getItem(math))) {
            math++;
        }
        words.performItemClick(null, math, math);
        // The fragment replacement is committed asynchronously, so pending transactions are run
        // before root_fragment is read.
        search.getSupportFragmentManager().executePendingTransactions();
        Fragment results = search.getSupportFragmentManager().findFragmentById(R.id.root_fragment);
        assertTrue(results instanceof PostFragment);
        assertEquals("数学", results.getArguments().getString("search"));

        EditText bar = search.findViewById(R.id.search_bar);
        bar.setText("番茄");
        // The search action on the bar swaps in a new results fragment carrying the typed text,
        // and its list finds one row.
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search.getSupportFragmentManager().executePendingTransactions();
        Fragment typed = search.getSupportFragmentManager().findFragmentById(R.id.root_fragment);
        assertEquals("番茄", typed.getArguments().getString("search"));
        ListView found = typed.getView().findViewById(R.id.listview);
        waitFor(() -> rows(found) == 1);

        // With current_tab 1 and a search extra, HotSearchActivity shows a HotFragment and six
        // keywords, and typing in its bar replaces the search argument the same way.
        HotSearchActivity hot = Robolectric.buildActivity(HotSearchActivity.class, new Intent().putExtra("current_tab", 1).putExtra("search", "考研")).setup().get();
        hot.getSupportFragmentManager().executePendingTransactions();
        assertTrue(hot.getSupportFragmentManager().findFragmentById(R.id.root_fragment) instanceof HotFragment);
        GridView keywords = hot.findViewById(R.id.hot_search_fl);
        waitFor(() -> keywords.getAdapter() != null && keywords.getAdapter().getCount() == 6);
        EditText hotBar = hot.findViewById(R.id.search_bar);
        hotBar.setText("番茄");
        hotBar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        hot.getSupportFragmentManager().executePendingTransactions();
        assertEquals("番茄", hot.getSupportFragmentManager().findFragmentById(R.id.root_fragment).getArguments().getString("search"));
    }
}
