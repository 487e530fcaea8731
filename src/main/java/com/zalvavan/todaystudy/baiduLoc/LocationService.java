/*
 * Wraps one location client whose option asks for address details in each result. Callers add a
 * BDAbstractLocationListener through registerListener and then call start.
 */
package com.zalvavan.todaystudy.baiduLoc;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务
 */
public class LocationService {
    private LocationClient client;

    public LocationService(Context context) {
        client = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        // Only the address flag is set here, so every other option keeps the client's default.
        option.setIsNeedAddress(true);
        client.setLocOption(option);
    }

    public void registerListener(BDAbstractLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void start() {
        client.start();
    }
}
