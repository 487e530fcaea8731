/*
 * Shows one web page in the app: it loads the intent's url_key extra with JavaScript on and shows
 * share_title as the header. The top-left button closes the screen at once, while the back key
 * first steps back through the page's history.
 */
package com.zalvavan.todaystudy.web;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.basic.BaseFragmentActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 通用网页：extras url_key（地址）、share_title（标题）
 */
@ContentView(R.layout.activity_common_webview)
public class CommonWebViewActivity extends BaseFragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_main_top_title)
    private TextView mTitleView;
    @ViewInject(R.id.main_top_left)
    private View main_top_left;
    @ViewInject(R.id.simple_webview)
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleView.setText(getIntent().getStringExtra("share_title"));
        main_top_left.setOnClickListener(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Setting any WebViewClient keeps clicked links in this WebView instead of handing them to
        // an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.loadUrl(getIntent().getStringExtra("url_key"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the activity stays open until the WebView has no
        // earlier page left.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_top_left) {
            finish();
        }
    }
}
