/*
 * Turns a map of payment fields prepared by a server into a WeChat pay request and passes it to
 * the WeChat SDK. The constructor builds the API object from the application context and registers
 * the app id. pay then fills the shared req through getPayReq and sends it through sendPayReq, so
 * a request must be filled before it is sent.
 */
package com.zalvavan.todaystudy.utils.wxpayutils;

import com.zalvavan.todaystudy.TodayStudyApplication;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WXPayUtils {
	TodayStudyApplication application = (TodayStudyApplication) TodayStudyApplication
			.getContext();
	final IWXAPI msgApi;
	PayReq req = new PayReq();

	StringBuffer sb = new StringBuffer();

	public WXPayUtils() {
		msgApi = WXAPIFactory.createWXAPI(application, null);

		String APP_ID = "YOUR_WECHAT_APP_ID";
		msgApi.registerApp(APP_ID);

		MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
	}

	/**
	 * Copies fields by exact key, so a missing key leaves that field null. The signature is taken
	 * from the map as given rather than computed here, so the other values must match what the
	 * server signed. The package value is always Sign=WXPay.
	 */
	public void getPayReq(HashMap<String, String> dateMap) {
		req.appId = dateMap.get("appId");
		req.partnerId = dateMap.get("partnerId");
		req.prepayId = dateMap.get("prepayId");
		req.packageValue = "Sign=WXPay";
		req.nonceStr = dateMap.get("nonceStr");
		req.timeStamp = dateMap.get("timeStamp");
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		req.sign = dateMap.get("sign");
		sb.append("sign\n" + req.sign + "\n\n");

	}

	public void sendPayReq() {
		// The app id is registered again before each send.
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		msgApi.sendReq(req);
	}

	public void pay(HashMap<String, String> dateMap) {
		getPayReq(dateMap);
		sendPayReq();
	}

}
