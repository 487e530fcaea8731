/*
 * Shows one news article in a WebView, with a title bar, a thin progress strip, favorite and share
 * buttons and a comment box. The article's URL, id, title, picture path and share text arrive as
 * intent extras; they are read before anything else because the page load and every network
 * request use them. On creation it loads the page and asks the server for the favorite status,
 * which sets the star's selected state. Toggling the star posts create or delete based on that
 * state and then asks for the status again. Same-host links stay inside the WebView and are
 * tracked in currentUrl, so a return from login with LOGIN_RESULT_CODE_FLUSH reloads the page the
 * user was on.
 */
package com.zalvavan.todaystudy.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;

import com.android.log.Log;
import com.android.utils.ConfigHeader;
import com.android.utils.StringUtils;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragmentActivity;
import com.zalvavan.todaystudy.model.KeyValuePair;
import com.zalvavan.todaystudy.onekeyshare.OnekeyShare;
import com.zalvavan.todaystudy.utils.JavascriptUtil;
import com.zalvavan.todaystudy.utils.JsUpdateViewListener;
import com.zalvavan.todaystudy.utils.LogUtil;
import com.zalvavan.todaystudy.utils.NetWorkUtils;
import com.zalvavan.todaystudy.web.MyWebChromeClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsWebViewActivity extends BaseFragmentActivity implements View.OnClickListener, JsUpdateViewListener {


    /**
     * Intent extra keys read in initIntent; the URL extra supplies both the page to load and the
     * link that is shared and saved as a favorite.
     */
    public static final String CONTENT = "share_content";
    public static final String URL = "url_key";
    public static final String ID = "id";
    public static final String TITLE = "share_title";
    public static final String PIC = "share_picUrl";

    private WebView mWebView;
    private TextView mTitleView;
    private ProgressBar progressbar;
    private String mUrl;
    private String intent_url;
    private String news_id = "";
    private String share_title;
    private String share_content;
    private String share_shareUrl;
    private String share_picUrl;
    ImageView favorite;
    ImageView share;
    ImageView main_top_right;
    private TextView editText;
    /**
     * Request code handled in onActivityResult; a result with it reloads currentUrl.
     */
    public static final int LOGIN_RESULT_CODE_FLUSH = 1;

    /**
     * Last page loaded inside this WebView: it starts as the intent URL and changes only on
     * same-host navigations in shouldOverrideUrlLoading.
     */
    private String currentUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be read first, because init loads intent_url and getFavorite sends news_id.
        initIntent();
        LogUtil.Log("webview", intent_url);
        setContentView(R.layout.news_webview);
        initView();
        // Hardware acceleration for the window exists only from Honeycomb (API 11) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        init();
        // Both requests are asynchronous; their results arrive later through the listeners.
        getComments();
        getFavorite();
    }


    private void initView() {
        mTitleView = (TextView) findViewById(R.id.tv_main_top_title);
        editText = (TextView) findViewById(R.id.search_bar);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });
        root = findViewById(R.id.root);
        mWebView = (WebView) findViewById(R.id.simple_webview);
        share = (ImageView) findViewById(R.id.share);
        favorite = (ImageView) findViewById(R.id.favorite);
        main_top_right = (ImageView) findViewById(R.id.main_top_right);
        main_top_right.setOnClickListener(this);
        share.setOnClickListener(this);
        favorite.setOnClickListener(this);
    }

    /**
     * Posts the text typed in pop_ed as a news comment with score 0. The popup closes and the page
     * reloads to show the new comment only when the JSON reply's msg is success.
     */
    private void commentCommit() {
        String url = "http://www.study-portal.example/userCommentSubmit.do";
        List<KeyValuePair>
                list = new ArrayList<>();
        list.add(new KeyValuePair("textId", String.valueOf(news_id)));
        list.add(new KeyValuePair("content", pop_ed.getText().toString()));
        list.add(new KeyValuePair("score", "0"));
        list.add(new KeyValuePair("textType", "news"));
        NetWorkUtils.post(url, list, String.class, new NetWorkUtils.ResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("msg");
                    if (TextUtils.equals("success", msg)) {
                        popDismiss();
                        mWebView.reload();
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Any missing extra leaves its field null. String.valueOf then sends a null news_id as the
     * text null in the requests.
     */
    private void initIntent() {
        intent_url = getIntent().getStringExtra(URL);
        news_id = getIntent().getStringExtra(ID);
        share_title = getIntent().getStringExtra(TITLE);
        share_picUrl = getIntent().getStringExtra(PIC);
        share_content = getIntent().getStringExtra(CONTENT);
        // The same URL extra is also the link used for sharing and favorites.
        share_shareUrl = getIntent().getStringExtra(URL);
        currentUrl = intent_url;
    }


    /**
     * Asks the server for this item's comment count, passing the news id and the fixed type news
     * in the query string.
     */
    private void getComments() {
        String url = String.format("http://www.study-portal.example/commentCount.do?textId=%s&textType=%s", news_id, "news");
        NetWorkUtils.get(url, String.class, new NetWorkUtils.ResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String count = jsonObject.getString("count");
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Toggles the favorite on the server. If the star is selected the request is delete, otherwise
     * create. The request carries the title, the picture path and the article link with /app/
     * rewritten to /mp/. The star is not changed here; a success reply calls getFavorite, so the
     * UI follows the server's status.
     */
    private void updateFavorite() {
        String url = "http://www.study-portal.example/userCollectFavorite.do";
        List<KeyValuePair>
                list = new ArrayList<>();
        list.add(new KeyValuePair("textId", String.valueOf(news_id)));
        list.add(new KeyValuePair("textName", share_title));
        list.add(new KeyValuePair("textType", "news"));
        list.add(new KeyValuePair("textLink", share_shareUrl.replace("/app/", "/mp/")));
        list.add(new KeyValuePair("textPicture", share_picUrl));
        if (favorite.isSelected()) {
            list.add(new KeyValuePair("operateType", "delete"));
        } else {
            list.add(new KeyValuePair("operateType", "create"));
        }
        NetWorkUtils.post(url, list, String.class, new NetWorkUtils.ResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("msg");
                    if (TextUtils.equals("success", msg)) {
                        getFavorite();
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * A msg of yesfa selects the star. Any other msg, or a reply that isn't JSON with a msg field,
     * clears it. A network error leaves the star as it was.
     */
    private void getFavorite() {
        String url = "http://www.study-portal.example/userFavoriteStatus.do";
        List<KeyValuePair>
                list = new ArrayList<>();
        list.add(new KeyValuePair("textId", String.valueOf(news_id)));
        list.add(new KeyValuePair("textType", "news"));
        NetWorkUtils.post(url, list, String.class, new NetWorkUtils.ResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("msg");
                    if (TextUtils.equals("yesfa", msg)) {
                        NewsWebViewActivity.this.favorite.setSelected(true);
                    } else {
                        NewsWebViewActivity.this.favorite.setSelected(false);
                    }
                } catch (JSONException e) {
                    NewsWebViewActivity.this.favorite.setSelected(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Sets up the WebView and both clients first and calls loadUrl last, so every handler is in
     * place before the first page event.
     */
    private void init() {
        mUrl = dealUrl(intent_url);
        // Page scripts reach JavascriptUtil as jsInterface; it is built with this activity, which
        // implements JsUpdateViewListener.
        mWebView.addJavascriptInterface(new JavascriptUtil(this), "jsInterface");
        WebSettings settings = mWebView.getSettings();
        settings.setSavePassword(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The back arrow goes back through the WebView history first and closes the activity only
        // when there is no page to go back to.
        findViewById(R.id.main_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });

        // Plugin state exists only from Froyo (API 8) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            settings.setPluginState(WebSettings.PluginState.ON);
        }
        settings.setJavaScriptEnabled(true); // 支持js
        settings.setAllowFileAccess(true); // 设置允许访问文件数据
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // The progress strip is built in code as a horizontal bar with a range of 0 to 100. It
        // starts at 5 so it shows before the first progress callback, and it is 6 pixels tall.
        progressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressbar.setMax(100);

        progressbar.setProgressDrawable(this.getResources().getDrawable(R.drawable.demo_progress_bar_states));
        progressbar.setProgress(5);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                6);
        // It is added to the WebView's own parent and placed above the WebView; if the WebView has
        // no parent the bar is never attached.
        params.addRule(RelativeLayout.ABOVE, R.id.simple_webview);
        ViewParent viewGroup = mWebView.getParent();
        if (viewGroup != null) {
            ((ViewGroup) viewGroup).addView(progressbar, params);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Hosts are compared with TextUtils.equals, so two null hosts count as equal. A
                // link to another domain goes to an external viewer, or is dropped when no app can
                // handle it, and true is returned either way, so the WebView never loads it.
                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(intent_url).getHost())) {
                    // 站外链接交给系统打开，不在带 jsInterface 的页面里加载
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                    return true;
                }
                // Same-host links are recorded before loading so that a login round trip can
                // restore this page.
                currentUrl = url;
                Log.i("h5_log", "currentUrl " + currentUrl);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // When the page has no title, a fixed title is shown instead.
                if (!TextUtils.isEmpty(view.getTitle())) {
                    mTitleView.setText(view.getTitle());
                } else {
                    mTitleView.setText("聚汇学");
                }
                progressbar.setVisibility(View.GONE);
                // After each finished page, the page's just_play function is called with 1 through
                // a javascript: URL.
                mWebView.loadUrl(audioJsUrl);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                progressbar.setVisibility(View.GONE);
                // Any load error closes the screen instead of showing an error page.
                finish();
            }
        });
        mWebView.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Values below 5 are ignored, so the bar never drops below its starting value.
                if (newProgress >= 5) {
                    progressbar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.loadUrl(mUrl);
    }

    /**
     * javascript: URL loaded in onPageFinished; it runs just_play(1) in the current page.
     */
    public static final String audioJsUrl = "javascript:just_play(1)";


    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused and resumed together with the activity, so the page's work stops
        // while the screen is not in front.
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }


    @Override
    public void setTitle(final String newTitle) {
        // The text change runs on the UI thread, so a caller on a background thread can still set
        // the title.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTitleView.setText(newTitle);
            }
        });
    }

    @Override
    public void setShareButton(String shareInfo) {
        // 页面没有通过 jsInterface 调用它
    }

    @Override
    public void reloadWebView() {
        mWebView.reload();
    }

    /**
     * Returns the URL unchanged. Both the first load and the reload after login pass through it.
     */
    public String dealUrl(String urlString) {
        return urlString;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOGIN_RESULT_CODE_FLUSH:
                // Reloads the page the user last reached, not the original intent URL. Links
                // flagged by StringUtils.isLinkUseUserId load with headers that ConfigHeader
                // builds from the logged-in user id, the URL's query parameters and the URL. Other
                // links load plainly.
                mUrl = dealUrl(currentUrl);
                if (!StringUtils.isLinkUseUserId(mUrl)) {
                    mWebView.loadUrl(mUrl);
                } else {
                    String userId = app.getLoginUserId();
                    Map<String, String>
                            params = StringUtils.getUrlParams(mUrl);
                    Map<String, String>
                            header = ConfigHeader.setHeader(userId, params, mUrl);
                    mWebView.loadUrl(mUrl, header);
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.favorite:
                // The favorite request is sent only when app.checkLogin returns true.
                if (app.checkLogin(this)) {
                    updateFavorite();
                }
                break;
            case R.id.share:
            case R.id.main_top_right:
                // Both the share icon and the top-right icon open the same share sheet, with QQ,
                // Sina Weibo, QZone and WeChat Favorites hidden. The link has /app/ rewritten to
                // /mp/, and the picture path is prefixed with the site root, so PIC must be a path
                // and not a full URL.
                OnekeyShare oks = new
                        OnekeyShare();
                // 去除QQ分享
                oks.addHiddenPlatform(
                        QQ.NAME);
                oks.addHiddenPlatform(
                        SinaWeibo.NAME);
                oks.addHiddenPlatform(QZone.NAME);
                oks.addHiddenPlatform(WechatFavorite.NAME);
                LogUtil.Log("oneShare share_title", share_title);
                LogUtil.Log("oneShare share_content", share_content);
                LogUtil.Log("oneShare share_shareUrl", share_shareUrl.replace("/app/", "/mp/"));
                LogUtil.Log("oneShare share_picUrl", "http://www.study-portal.example" + share_picUrl);
                oks.oneShare(NewsWebViewActivity.this, share_title, share_content, share_shareUrl.replace("/app/", "/mp/"), "http://www.study-portal.example" + share_picUrl);
                break;
            // A click on pop_right sends the typed comment.
            case R.id.pop_right:
                commentCommit();
                break;
            default:
                break;
        }
    }
}
