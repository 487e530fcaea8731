package com.zalvavan.todaystudy.web;

import android.webkit.WebChromeClient;

/**
 * 应用内网页的 WebChromeClient
 */
public class MyWebChromeClient extends WebChromeClient {
}
