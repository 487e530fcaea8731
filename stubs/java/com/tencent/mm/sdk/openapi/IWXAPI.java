// Stand-in for the WeChat SDK (a billing service, which can't be had): the API the pay code calls.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Sends the request to WeChat; the stand-in sends nothing and answers false: unpaid. */
    boolean sendReq(PayReq req);
}
