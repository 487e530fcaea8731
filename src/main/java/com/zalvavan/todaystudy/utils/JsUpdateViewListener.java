package com.zalvavan.todaystudy.utils;

public interface JsUpdateViewListener {

    /**
     * 在JS设置页面的TITLE
     * @param newTitle
     */
    public void setTitle(String newTitle);

    /**
     * 设置关键和分享的详情
     * @param shareInfo
     */
    public void setShareButton(String shareInfo);

    /**
     * 重新加载网页
     */
    public void reloadWebView();
}
