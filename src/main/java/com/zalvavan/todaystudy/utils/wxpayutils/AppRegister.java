/*
 * Registers the app's WeChat id with the WeChat SDK each time this receiver gets a broadcast,
 * using an API object built from the receiving context.
 */
package com.zalvavan.todaystudy.utils.wxpayutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String APP_ID = "YOUR_WECHAT_APP_ID";
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
		msgApi.registerApp(APP_ID);
	}
}
