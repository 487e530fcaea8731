/*
 * Robolectric tests of the start screen. Each test launches the manifest's launcher activity as
 * HomeActivity, switches tabs through its FragmentTabHost, and checks what the chosen fragment
 * shows or which activity it starts. Accounts are set up over HTTP through Backend, and the main
 * looper is idled until the app's replies arrive. The tests rely on the tab order: index 0 is
 * home, 1 is follows and 3 is mine.
 */
package com.zalvavan.todaystudy;

import static com.zalvavan.todaystudy.Backend.next;
import static com.zalvavan.todaystudy.Backend.target;
import static com.zalvavan.todaystudy.Backend.text;
import static com.zalvavan.todaystudy.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalvavan.todaystudy.basic.CommonFragmentAdapter;
import com.zalvavan.todaystudy.home.HomeFragment;
import com.zalvavan.todaystudy.home.RecommendFragment;
import com.zalvavan.todaystudy.home.SearchActivity;
import com.zalvavan.todaystudy.home.VideoListFragment;
import com.zalvavan.todaystudy.mine.MineFragment;
import com.zalvavan.todaystudy.mine.MyFollowMainFragment;
import com.zalvavan.todaystudy.user.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start: HomeActivity, its four tabs, the kept login and the system info. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final TodayStudyApplication app = TodayStudyApplication.getApp();

    /**
     * Resolves the launcher through the package manager rather than naming HomeActivity, so the
     * cast fails the test if the manifest's launcher is another activity.
     */
    private static HomeActivity launch() throws Exception {
        Intent launch = TodayStudyApplication.getApp().getPackageManager().getLaunchIntentForPackage("com.zalvavan.todaystudy");
        return (HomeActivity) Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(HomeActivity.class), launch)
                .setup().get();
    }

    private static Fragment tab(HomeActivity home, int index) {
        FragmentTabHost host = home.findViewById(R.id.tabhost);
        host.setCurrentTab(index);
        // setCurrentTab only schedules the fragment transaction; running the pending transactions
        // attaches the tab's fragment so the lookup can find it.
        home.getSupportFragmentManager().executePendingTransactions();
        // Tabs are tagged by their index as text; for example, tab 3 is found under "3".
        return home.getSupportFragmentManager().findFragmentByTag(String.valueOf(index));
    }

    @Test
    public void startReplaysTheKeptLoginAndTheTabsFollowIt() throws Exception {
        String phone = Backend.newPhone();
        JSONObject session = Backend.register(phone, "secret1");
        // Storing the number and password before launch makes the start replay this login, which
        // the waitFor below awaits.
        app.mSharePreUtils.setPhone(phone);
        app.mSharePreUtils.setPWD("secret1");
        HomeActivity home = launch();
        FragmentTabHost host = home.findViewById(R.id.tabhost);
        String[] words = {"首页", "关注", "收藏", "我的"};
        for (int i = 0; i < 4; i++) {
            // Each indicator is found through the tab spec's shadow by its index tag, and its
            // label and icon are checked in turn.
            View indicator = shadowOf(shadowOf(host).getSpecByTag(String.valueOf(i))).getIndicatorAsView();
            assertEquals(words[i], text(indicator, R.id.tab_tv));
            assertTrue(((android.widget.ImageView) indicator.findViewById(R.id.tab_iv_image)).getDrawable() != null);
        }
        assertTrue(tab(home, 0) instanceof HomeFragment);
        // Blocks until the replayed login is done and fails after Backend's ten-second limit.
        waitFor(app::isLogining);
        assertEquals(session.getString("userId"), app.getLoginUserId());

        MyFollowMainFragment follows = (MyFollowMainFragment) tab(home, 1);
        View toLogin = follows.getView().findViewById(R.id.to_login);
        // While logged in, the follow tab hides its login prompt and holds four lists.
        assertEquals(View.GONE, toLogin.getVisibility());
        ViewPager lists = follows.getView().findViewById(R.id.tab_product_vp);
        assertEquals(4, lists.getAdapter().getCount());
        // Logging out must show the prompt again on the view that is already built, without
        // switching tabs.
        app.OnLoginOut();
        assertEquals(View.VISIBLE, toLogin.getVisibility());
        toLogin.performClick();
        assertEquals(LoginActivity.class.getName(), target(next(home)));
    }

    @Test
    public void homeTabListsInSearchOrderAndSearchesTheCurrentOne() throws Exception {
        HomeActivity home = launch();
        HomeFragment first = (HomeFragment) tab(home, 0);
        ViewPager pager = first.getView().findViewById(R.id.tab_product_vp);
        CommonFragmentAdapter lists = (CommonFragmentAdapter) pager.getAdapter();
        // There are five lists, with recommendations first and videos last; the label at index 3
        // is checked so that it matches the page selected below.
        assertEquals(5, lists.getCount());
        assertTrue(lists.getItem(0) instanceof RecommendFragment);
        assertTrue(lists.getItem(4) instanceof VideoListFragment);
        TabLayout tabs = first.getView().findViewById(R.id.tab_product_title);
        assertEquals("家教", tabs.getTabAt(3).getText().toString());
        pager.setCurrentItem(3);
        first.getView().findViewById(R.id.search_bar).performClick();
        Intent search = next(home);
        assertEquals(SearchActivity.class.getName(), target(search));
        // The search screen receives the pager's current index, so page 3 must arrive as
        // current_tab 3; -1 marks a missing extra.
        assertEquals(3, search.getIntExtra("current_tab", -1));
    }

    @Test
    public void systemInfoGivesTheHotline() throws Exception {
        // An account is logged in before launch, and the system info load is awaited before the
        // mine tab is read.
        Backend.loginApp();
        HomeActivity home = launch();
        waitFor(() -> app.getSysInfo() != null);
        MineFragment mine = (MineFragment) tab(home, 3);
        assertEquals("服务热线:400-800-1234", text(mine.getView(), R.id.tell_phone));
        mine.getView().findViewById(R.id.mine_phone_rl).performClick();
        // Tapping the hotline row starts a tel: intent carrying the same number the label shows.
        assertEquals("tel:400-800-1234", next(home).getDataString());
    }
}
