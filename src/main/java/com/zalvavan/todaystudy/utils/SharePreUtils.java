/*
 * Persists app settings and login data in one SharedPreferences file through a process-wide
 * singleton. getInstance builds the instance from the first non-null context it receives and
 * returns that same instance afterwards. Each setter opens a new editor, writes one key from
 * SharePreConstants and commits synchronously. Each getter reads its key with its own default, so
 * a value that was never set comes back as that default. getUserInfo turns the stored JSON string
 * back into a UserData object.
 */
package com.zalvavan.todaystudy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.log.Log;
import com.android.utils.JsonUtils;
import com.android.utils.StringUtils;
import com.zalvavan.todaystudy.model.UserData;

import org.json.JSONException;
import org.json.JSONObject;

public class SharePreUtils {

    /**
     * Kept from the first getInstance call for the life of the process; contexts passed to later
     * calls are not stored.
     */
    private Context context;

    /**
     * The single instance, created lazily in getInstance and never cleared.
     */
    private static SharePreUtils sharePreUtils = null;

    private SharedPreferences sharedPreferences;

    /**
     * Shared by all setters and replaced by a fresh edit() on each call, so it does not carry
     * pending changes from one setter into the next.
     */
    private SharedPreferences.Editor editor;

    private SharePreUtils(Context mContext) {
        context = mContext;
        // The file is opened once here, and every getter and setter works on this same
        // SharedPreferences object.
        sharedPreferences = mContext.getSharedPreferences(SharePreConstants.PREFERENCE_FILE_NAME,
                Context.MODE_MULTI_PROCESS);
    }

    /**
     * Synchronized so that two threads cannot both see null and build two instances. A null
     * context returns null even when an instance already exists, so callers must check the result.
     */
    public synchronized static SharePreUtils getInstance(Context context) {
        if (null == context) {
            return null;
        }
        if (null == sharePreUtils) {
            sharePreUtils = new SharePreUtils(context);
        }
        return sharePreUtils;
    }

    /**
     * 设置第三方登录用户名
     *
     * @param userName
     */
    public void setUserName(String userName) {
        editor = sharedPreferences.edit();
        editor.putString(SharePreConstants.USER_NAME, userName);
        // commit writes to storage synchronously on the calling thread; its boolean result is
        // ignored here and in every setter below.
        editor.commit();
    }

    /**
     * 获取第三方登录用户名
     *
     * @return
     */
    public String getUserName() {
        return sharedPreferences.getString(SharePreConstants.USER_NAME, "");
    }

    /**
     * 设置广告地址
     *
     * @param url
     */
    public void setAdvertisingPic(String url) {
        // The ad image address and the ad click address are stored under separate keys, and both
        // read as empty strings until they are set.
        editor = sharedPreferences.edit();
        editor.putString(SharePreConstants.ADVERTISING_PIC, url);
        editor.commit();
    }

    /**
     * 获取广告地址
     *
     * @return
     */
    public String getAdvertisingPic() {
        return sharedPreferences.getString(SharePreConstants.ADVERTISING_PIC, "");
    }

    /**
     * 设置广告点击地址
     *
     * @param url
     */
    public void setAdvertisingClick(String url) {
        editor = sharedPreferences.edit();
        editor.putString(SharePreConstants.ADVERTISING_CLICK, url);
        editor.commit();
    }

    /**
     * 获取广告点击地址
     *
     * @return
     */
    public String getAdvertisingClick() {
        return sharedPreferences.getString(SharePreConstants.ADVERTISING_CLICK, "");
    }

    /**
     * 设置第三方登录的密码
     *
     * @param password
     */
    public void setPassword(String password) {
        editor = sharedPreferences.edit();
        editor.putString(SharePreConstants.PASS_WORD, password);
        editor.commit();
    }

    /**
     * 获取第三方登录用户的密码
     *
     * @return
     */
    public String getPassword() {
        return sharedPreferences.getString(SharePreConstants.PASS_WORD, "");
    }

    /**
     * 设置第三方登录的OpenID
     *
     * @param openid
     */
    public void setOpenIdName(String openid) {
        editor = sharedPreferences.edit();
        editor.putString(SharePreConstants.OPEN_ID, openid);
        editor.commit();
    }

    /**
     * 获取第三方登录用户的OpenID
     *
     * @return
     */
    public String getOpenIdName() {
        return sharedPreferences.getString(SharePreConstants.OPEN_ID, "");
    }

    //获取区域code
    public String getCityCode() {
        // An unset code reads as "-1", and an unset name reads as getCityName's default. The code
        // and the name have separate setters, so calling only one leaves the other at its old
        // value or its default.
        return sharedPreferences.getString(SharePreConstants.CITY_CODE, "-1");
    }

    //获取区域名称
    public String getCityName() {
        return sharedPreferences.getString(SharePreConstants.CITY_NAME, "全国");
    }

    //设置区域code
    public void setCityCode(String cityCode) {
        editor = sharedPreferences.edit();
        editor.putString(SharePreConstants.CITY_CODE, cityCode);
        editor.commit();
    }

    //设置区域名 cityName
    public void setCityName(String cityName) {
        editor = sharedPreferences.edit();
        editor.putString(SharePreConstants.CITY_NAME, cityName);
        editor.commit();
    }

    /**
     * 版本更新检查的日期
     *
     * @param checkDate
     */
    public void setCheckUpdateDay(String checkDate) {
        editor = sharedPreferences.edit();
        editor.putString(SharePreConstants.CHECK_UPDATE_DAY, checkDate);
        editor.commit();
    }

    /**
     * 获取版本更新检查的日期
     *
     * @return
     */
    public String getCheckUpdateDay() {
        return sharedPreferences.getString(SharePreConstants.CHECK_UPDATE_DAY, "");
    }

    /**
     * 保存更新的版本号
     *
     * @param updateVersion
     */
    public void setUpdateVersion(String updateVersion) {
        editor = sharedPreferences.edit();
        editor.putString(SharePreConstants.UPDATE_APP_VERSION, updateVersion);
        editor.commit();
    }

    /**
     * 获取更新的版本号
     *
     * @return
     */
    public String getUpdateVersion() {
        return sharedPreferences.getString(SharePreConstants.UPDATE_APP_VERSION, "");
    }

    /**
     * 设置是否有新的订单业务
     *
     * @param newOrderHint
     */
    public void setNewOrderHint(boolean newOrderHint) {
        editor = sharedPreferences.edit();
        editor.putBoolean(SharePreConstants.NEW_ORDER_HINT, newOrderHint);
        editor.commit();
    }

    /**
     * 获取是否有新的订单业务
     *
     * @return
     */
    public boolean getNewOrderHint() {
        return sharedPreferences.getBoolean(SharePreConstants.NEW_ORDER_HINT, false);
    }

    /**
     * 设置是否需要更新安装包
     *
     * @param updateAppNumber 0为不需要更新 1为需要更新
     */
    public void setUpdateAppNumber(int updateAppNumber) {
        editor = sharedPreferences.edit();
        editor.putInt(SharePreConstants.UPDATE_APP_NUMBER, updateAppNumber);
        editor.commit();
    }

    /**
     * 获取是否需要更新安装包
     *
     * @return
     */
    public int getUpdateAppNumber() {
        // Defaults to 1, which the setter's doc marks as an update being needed, so an install
        // that never stored a value reads as needing an update.
        return sharedPreferences.getInt(SharePreConstants.UPDATE_APP_NUMBER, 1);
    }

    /**
     * 设置是否需要强制更新安装包
     *
     * @param updateAppNumber 0为默认更新 1为强制更新
     */
    public void setForceUpdateApp(int updateAppNumber) {
        editor = sharedPreferences.edit();
        editor.putInt(SharePreConstants.FORCE_UPDATE_APP, updateAppNumber);
        editor.commit();
    }

    /**
     * 获取是否需要强制更新安装包
     *
     * @return
     */
    public int getForceUpdateApp() {
        // Defaults to 0, which the setter's doc marks as a normal, non-forced update.
        return sharedPreferences.getInt(SharePreConstants.FORCE_UPDATE_APP, 0);
    }

    /**
     * 设置该通知ID
     *
     * @param notifyId
     */
    public void setNotifyId(int notifyId) {
        editor = sharedPreferences.edit();
        editor.putInt(SharePreConstants.SP_NOTIFY_ID, notifyId);
        editor.commit();
    }

    /**
     * 获取该通知ID
     *
     * @return
     */
    public int getNotifyId() {
        // Defaults to 0 when no notification id has been stored.
        return sharedPreferences.getInt(SharePreConstants.SP_NOTIFY_ID, 0);
    }


    /**
     * 设置服务器路径
     * @param do_main
     */
    public void setDoMain(String do_main) {
        editor = sharedPreferences.edit();
        editor.putString(SharePreConstants.DO_MAINE, do_main);
        editor.commit();
    }

    /**
     * 获取服务器路径
     *
     * @return
     */
    public String getDoMain() {
        // With no saved server address this returns the built-in default base address; setDoMain
        // replaces it for all later reads.
        return sharedPreferences.getString(SharePreConstants.DO_MAINE, "http://www.studyhost.example");
    }

    /**
     * 设置手机号码
     * @param phone
     */
    public void setPhone(String phone) {
        editor = sharedPreferences.edit();
        editor.putString(SharePreConstants.PHONE, phone);
        editor.commit();
    }

    /**
     * 获取手机号码
     *
     * @return
     */
    public String getPhone() {
        return sharedPreferences.getString(SharePreConstants.PHONE, "");
    }

    /**
     * 设置登录密码
     * @param pwd
     */
    public void setPWD(String pwd) {
        editor = sharedPreferences.edit();
        editor.putString(SharePreConstants.PWD, pwd);
        editor.commit();
    }

    /**
     * 获取登录密码
     *
     * @return
     */
    public String getPWD() {
        return sharedPreferences.getString(SharePreConstants.PWD, "");
    }

    /**
     * 设置登录信息
     * @param user_info
     */
    public void setUserInfo(String user_info) {
        editor = sharedPreferences.edit();
        editor.putString(SharePreConstants.SP_USER_INFO, user_info);
        editor.commit();
    }

    /**
     * 获取登录信息
     * @return
     */
    public UserData getUserInfo() {
        // An unset key yields the empty default, which the blank check turns into a null result.
        String str = sharedPreferences.getString(SharePreConstants.SP_USER_INFO, "");
        if (StringUtils.isBlank(str)) {
            return null;
        } else {
            UserData userData=null;
            try {
                Log.i("user_info", "str " + str);
                // 校验是否为合法JSON
                new JSONObject(str);
                // Reached only after the JSONObject check has passed; a null result from
                // parseObject is logged and returned unchanged.
                userData = JsonUtils.parseObject(str, UserData.class);
               Log.i("user_info", userData == null ? "没有用户信息" : userData.toString());
                return userData;
            } catch (JSONException e) {
                // Stored text that is not a JSON object ends here: the exception is printed and
                // logged, and the method falls through to return null.
                e.printStackTrace();
                Log.i("user_info", "解析异常");
            }
                return null;
        }
    }
}
