/*
 * Bridges a WebView page's JavaScript to native screens: each @JavascriptInterface method either
 * starts an activity from the held context with extras for that screen, forwards a title to the
 * listener found at construction, or returns a value read from the application object. The
 * navigation methods need mContext to be able to start activities, and toLogin further needs it to
 * be an Activity so that the result comes back to it.
 */
package com.zalvavan.todaystudy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.zalvavan.todaystudy.TodayStudyApplication;
import com.zalvavan.todaystudy.home.CommentsDetialActivity;
import com.zalvavan.todaystudy.home.HotSearchActivity;
import com.zalvavan.todaystudy.home.NewsWebViewActivity;
import com.zalvavan.todaystudy.home.PreviewBigPicActivity;
import com.zalvavan.todaystudy.user.LoginActivity;
import com.zalvavan.todaystudy.web.CommonWebViewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JavascriptUtil {

    /**
     * Set only when the constructor's context implements JsUpdateViewListener; it stays null
     * otherwise, and setTitle then does nothing.
     */
    private JsUpdateViewListener jsUpdateViewListener;

    protected Context mContext;

    public JavascriptUtil(Context context) {
        this.mContext = context;
        if (context instanceof JsUpdateViewListener) {
            jsUpdateViewListener = (JsUpdateViewListener) context;
        }
    }

    /**
     * 在JS设置页面的TITLE
     *
     * @param newTitle
     */
    @JavascriptInterface
    public void setTitle(String newTitle) {
        if (jsUpdateViewListener != null) {
            jsUpdateViewListener.setTitle(newTitle);
        }
    }

    /**
     * 跳转到软文
     *
     * @param hotKey
     */
    @JavascriptInterface
    public void hotSearch(String hotKey) {
        // Opens the search screen on tab index 1, with the key supplied by the page as the query.
        Intent intent = new Intent(mContext, HotSearchActivity.class);
        intent.putExtra("current_tab", 1);
        intent.putExtra("search", hotKey);
        mContext.startActivity(intent);
    }

    /**
     * 本地登陆
     */
    @JavascriptInterface
    public void toLogin() {
        LogUtil.Log("JavascriptUtil", "toLogin");
        // The context must be an Activity, because the cast below throws ClassCastException for
        // any other Context.
        Intent intent = new Intent(mContext, LoginActivity.class);
        // The page is loaded again, with the user's headers, when the login screen returns.
        ((Activity) mContext).startActivityForResult(intent, NewsWebViewActivity.LOGIN_RESULT_CODE_FLUSH);
    }

    /**
     * post_id  and id
     */
    @JavascriptInterface
    public void toComment(String postId, String id) {
        LogUtil.Log("JavascriptUtil", "toComment");
        // Both ids are passed through unchecked, and text_type is always fixed to news.
        Intent intent = new Intent(mContext, CommentsDetialActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("post_id", postId);
        intent.putExtra("text_type", "news");
        mContext.startActivity(intent);
    }

    /**
     * 显示大图功能
     *
     * @param currentUrl
     */
    @JavascriptInterface
    public void toBigPicture(String currentUrl, String[] urls) {
        LogUtil.Log("JavascriptUtil", "toBigPicture");
        Intent intent = new Intent(mContext, PreviewBigPicActivity.class);
        // index starts at 0 and takes the position of the last url equal to currentUrl, so with
        // urls [a, b, a] and currentUrl a the preview opens at 2; with no match it opens at 0.
        int index = 0;
        // urls must not be null, because Arrays.asList throws NullPointerException on a null
        // array.
        List<String> urllist = Arrays.asList(urls);
        for (int i = 0; i < urllist.size(); i++) {
            if (TextUtils.equals(currentUrl, urllist.get(i))) {
                index = i;
            }
        }
        // Copied into an ArrayList because putStringArrayListExtra needs that type, and the
        // fixed-size list from Arrays.asList is not one.
        ArrayList<String> list = new ArrayList<>(urllist);
        intent.putStringArrayListExtra("big_pic_url_list", list);
        intent.putExtra("big_pic_current_position", index);
        mContext.startActivity(intent);
    }

    /**
     * 外部开启网页
     *
     * @param url
     */
    @JavascriptInterface
    public void toWeb(String url, String title) {
        LogUtil.Log("JavascriptUtil", "toLogin");
        Intent intent = new Intent(mContext, CommonWebViewActivity.class);
        intent.putExtra("url_key", url);
        intent.putExtra("share_title", title);
        mContext.startActivity(intent);
    }

    /**
     * 获取当前登录的用户Id
     */
    @JavascriptInterface
    public String getUserId() {
        LogUtil.Log("JavascriptUtil", "getUserId");
        // Returns the application's value for the signed-in user, so the page sees the same id
        // that NetWorkUtils.post sends as nativeUserId.
        return TodayStudyApplication.getApp().getLoginUserId();

    }

    /**
     * 获取当前用户登录密码
     */
    @JavascriptInterface
    public String getPasswordMd5() {
        LogUtil.Log("JavascriptUtil", "getPasswordMd5");
        return TodayStudyApplication.getApp().getPasswordMd5();
    }

}
