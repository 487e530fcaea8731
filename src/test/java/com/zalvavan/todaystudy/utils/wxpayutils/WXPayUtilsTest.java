/*
 * Checks that WXPayUtils.pay copies the order map into a WeChat PayReq with the fixed package
 * value "Sign=WXPay", and that the SDK's sendReq returns false here, so the payment never goes
 * through. It also checks the MD5 helper's hex output for a known input, and that the manifest
 * registers AppRegister for the WeChat refresh broadcast before calling its onReceive directly.
 */
package com.zalvavan.todaystudy.utils.wxpayutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.zalvavan.todaystudy.TodayStudyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;

/** WeChat pay without WeChat: the request is built, the stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class WXPayUtilsTest {

    @Test
    public void payBuildsTheRequestAndStaysUnpaid() {
        // The keys are the ones pay reads from the order map.
        HashMap<String, String> order = new HashMap<>();
        order.put("appId", "wx-app");
        order.put("partnerId", "p1");
        order.put("prepayId", "pre1");
        order.put("nonceStr", "n1");
        order.put("timeStamp", "1700000000");
        order.put("sign", "S1");
        WXPayUtils pay = new WXPayUtils();
        pay.pay(order);
        // req and msgApi are private fields, read by reflection after pay has run.
        PayReq req = ReflectionHelpers.getField(pay, "req");
        assertEquals("pre1", req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals("S1", req.sign);
        IWXAPI api = ReflectionHelpers.getField(pay, "msgApi");
        assertFalse(api.sendReq(req));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.getMessageDigest("123456".getBytes()));

        // setPackage restricts the receiver query to this app's own manifest.
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP").setPackage("com.zalvavan.todaystudy");
        List<ResolveInfo> receivers = TodayStudyApplication.getApp().getPackageManager().queryBroadcastReceivers(refresh, 0);
        assertTrue(receivers.get(0).activityInfo.name.endsWith("AppRegister"));
        new AppRegister().onReceive(TodayStudyApplication.getApp(), refresh);
    }
}
