/*
 * Opens the dialer with the number filled in through ACTION_DIAL, so no call is placed. A null
 * number gives an empty tel: Uri, and a missing dialer app is caught and logged.
 */
package com.android.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 电话相关工具
 */
public class PhoneUtils {

    private PhoneUtils() {
    }

    /**
     * 打开拨号界面并填入号码（不直接拨出，无需 CALL_PHONE 权限）。
     */
    public static void telePhone(Context context, String number) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + (number == null ? "" : number.trim())));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 设备没有拨号程序（如部分平板）
            e.printStackTrace();
        }
    }
}
