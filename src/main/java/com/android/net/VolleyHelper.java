/*
 * Builds one static Volley RequestQueue with a disk cache under cacheDir/volley and a
 * HurlStack-based network, and starts its dispatchers. init must run before the queue is used.
 */
package com.android.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Volley 请求队列
 */
public class VolleyHelper {

    private static RequestQueue requestQueue;

    public static void init(Context context) {
        requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        requestQueue.start();
    }
}
