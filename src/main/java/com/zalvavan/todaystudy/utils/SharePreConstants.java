/*
 * Holds the preference file name and the key strings that SharePreUtils uses to read and write
 * each stored value.
 */
package com.zalvavan.todaystudy.utils;

public class SharePreConstants {
    /**
     * Passed to getSharedPreferences; changing it points all reads at a different file, so values
     * saved under the old name would no longer be found.
     */
    public static final String PREFERENCE_FILE_NAME = "evveNoSuperLive";
    public static String USER_NAME = "user_name";
    public static String PASS_WORD = "pass_word";
    public static String OPEN_ID = "open_id";
    public static String CITY_CODE = "city_code";
    public static String CITY_NAME = "city_name";
    public static String UPDATE_APP_NUMBER = "update_app_number";
    public static String UPDATE_APP_VERSION = "update_app_version";
    public static String FORCE_UPDATE_APP = "force_update_app";
    public static String CHECK_UPDATE_DAY = "check_update_day";
    public static String NEW_ORDER_HINT = "new_order_hint";
    public static String LOC_STR = "loc_str";
    public static String ADVERTISING_PIC = "advertising_pic";
    public static String ADVERTISING_CLICK = "advertising_click";
    public static String SP_NOTIFY_ID = "sp_notify_id";
    public static final String PREFFERENCE_LOGIN_TIME = "loginTime";

    /**
     * Key for the server base address that SharePreUtils.getDoMain reads.
     */
    public static final String DO_MAINE = "do_main";
    public static final String PHONE = "phone";
    public static final String PWD = "pwd";
    public static String SP_USER_INFO = "user_info";
    public static final String DEVICE_ID="device_id";
}
