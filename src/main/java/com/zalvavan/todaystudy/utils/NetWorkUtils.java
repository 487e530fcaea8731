/*
 * Wraps xUtils HTTP calls: post and get build RequestParams with a 30-second connect timeout, up
 * to 3 retries and cookies off, then send the request asynchronously. A successful response body
 * is parsed as JSON into the caller's class, passed through
 * AnnotationUtils.initModelWithAnnotation and handed to ResultListener.onSuccess. Failures go to
 * onError; a cancelled request is only logged, so the listener gets no call in that case. Only
 * post adds the signed-in user's id and password hash as body fields.
 */
package com.zalvavan.todaystudy.utils;

import com.android.utils.AnnotationUtils;
import com.android.utils.JsonUtils;
import com.zalvavan.todaystudy.TodayStudyApplication;
import com.zalvavan.todaystudy.model.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络访问的工具类
 *
 */
public class NetWorkUtils {

    /**
     * Connect timeout in milliseconds: 30 * 1000 = 30000, which is 30 seconds.
     */
    public static final int TIMEOUT_SOCKET = 30 * 1000;

    public static final int RETRY_TIME = 3;

    /**
     * 提交POST请求，结果以JSON类型返回：
     *
     * @param url
     * @param mClass
     * @param resultListener
     */
    public static void post(String url, final Class mClass, final ResultListener resultListener) {
        // Passes a fresh empty list, so the two credential fields added by the overload below are
        // the only body parameters.
        post(url, new ArrayList<KeyValuePair>(), mClass, resultListener);
    }

    /**
     * 提交POST请求，结果以JSON类型返回：
     *
     * @param url
     * @param list
     * @param mClass
     * @param resultListener
     */
    public static void post(String url, List<KeyValuePair> list, final Class mClass, final ResultListener resultListener) {
        LogUtil.Log("NetWorkUtils", url);
        // The credential pairs are appended to the caller's own list, so a list reused for a
        // second call carries them twice; with a null list, neither the credentials nor any other
        // body field is sent.
        if (list != null) {
            list.add(new KeyValuePair("nativeUserId", TodayStudyApplication.getApp().getLoginUserId()));
            list.add(new KeyValuePair("nativePwd", TodayStudyApplication.getApp().getPasswordMd5()));
        }
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(TIMEOUT_SOCKET);
        params.setMaxRetryCount(RETRY_TIME);
        params.setUseCookie(false);
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                // A pair that holds a file is sent as a file part; otherwise its string value is
                // sent.
                if (list.get(i).getFile() != null) {
                    params.addBodyParameter(list.get(i).getName(), list.get(i).getFile());
                } else {
                    params.addBodyParameter(list.get(i).getName(), list.get(i).getValue());
                }
            }
        }
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.Log("NetWorkUtils", result.toString());
                // mClass decides the model type, and ResultListener is used raw here, so the
                // caller's T must match mClass for its onSuccess to receive the right type.
                resultListener.onSuccess(AnnotationUtils.initModelWithAnnotation(JsonUtils.parseObject(result, mClass)));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.Log("NetWorkUtils", "onError");
                resultListener.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.Log("NetWorkUtils", "onCancelled");
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 提交GET请求，结果以JSON类型返回：
     *
     * @param url
     * @param mClass
     * @param resultListener
     */
    public static void get(String url, final Class mClass, final ResultListener resultListener) {
        LogUtil.Log("NetWorkUtils", url);
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(TIMEOUT_SOCKET);
        params.setMaxRetryCount(RETRY_TIME);
        params.setUseCookie(false);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.Log("NetWorkUtils", result.toString());
                resultListener.onSuccess(AnnotationUtils.initModelWithAnnotation(JsonUtils.parseObject(result, mClass)));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.Log("NetWorkUtils", "onError");
                resultListener.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.Log("NetWorkUtils", "onCancelled");

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 请求结果返回的接口回调
     */
    public interface ResultListener<T> {

        void onSuccess(T result);

        void onError(Throwable ex, boolean isOnCallback);

    }
}
