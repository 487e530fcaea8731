/*
 * Holds process-wide state for the app. onCreate publishes the static instance and context, sets
 * up shared helpers, and starts location updates that keep the latest city name. Login state lives
 * in userData: onLoginSuccessful and OnLoginOut write or clear the saved preferences and the user,
 * then dispatch the change to every registered OnUserLoginListener, passing null on logout. getApp
 * and getContext return null until onCreate has run.
 */
package com.zalvavan.todaystudy;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDexApplication;

import com.android.net.VolleyHelper;
import com.android.utils.StorageUtils;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.zalvavan.todaystudy.baiduLoc.LocationService;
import com.zalvavan.todaystudy.model.SysInfo;
import com.zalvavan.todaystudy.model.UserData;
import com.zalvavan.todaystudy.model.UserInfoData;
import com.zalvavan.todaystudy.user.LoginActivity;
import com.zalvavan.todaystudy.utils.SharePreUtils;

import java.util.ArrayList;

import org.xutils.x;

public class TodayStudyApplication extends MultiDexApplication {
    private static Context sContext;
    private static TodayStudyApplication app;
    private UserData userData;
    public SharePreUtils mSharePreUtils;
    UserInfoData userInfoData;
    public LocationService locationService;
    /**
     * Listeners stay referenced here until unregisterOnUserLoginListener removes them.
     */
    private ArrayList<OnUserLoginListener> userListeners = new ArrayList<>();
    public SysInfo sysInfo;
    /**
     * Stays empty until a location update reports a non-null city.
     */
    public String locName="";

    public static Context getContext() {
        return sContext;
    }

    public SysInfo getSysInfo() {
        return sysInfo;
    }

    public void setSysInfo(SysInfo sysInfo) {
        this.sysInfo = sysInfo;
    }

    public static TodayStudyApplication getApp() {
        return app;
    }

    public String getLocName() {
        return locName;
    }

    public void setLocName(String locName) {
        this.locName = locName;
    }

    /**
     * Logged in means only that userData is non-null; getLoginUserId and getPasswordMd5 return ""
     * otherwise.
     */
    public boolean isLogining() {
        return userData != null;
    }

    public String getLoginUserId() {
        return userData != null ? userData.getUserId() : "";
    }

    public UserData getUserData() {
        return userData;
    }

    public UserInfoData getUserInfoData() {
        return userInfoData;
    }

    public void setUserInfoData(UserInfoData userInfoData) {
        this.userInfoData = userInfoData;
    }

    public String getPasswordMd5() {
        return userData != null ? userData.getPwd() : "";
    }



    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so anything started below can already reach the app through getApp.
        app = this;
        sContext = getApplicationContext();
        x.Ext.init(this);
        mSharePreUtils = SharePreUtils.getInstance(this);
        StorageUtils.getInstance().init(this);
        VolleyHelper.init(this);
        locationService = new LocationService(getApplicationContext());
        locationService.registerListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A reading without a city keeps the previous name rather than clearing it.
                if (location.getCity() != null) setLocName(location.getCity());
            }
        });
        locationService.start();

    }


    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    /**
     * Registering notifies every listener at once, not just the new one, with the user saved in
     * preferences or null, but leaves userData unchanged.
     */
    public void registerOnUserLoginListener(OnUserLoginListener listener) {
        synchronized (userListeners) {
            userListeners.add(listener);
        }
        if (mSharePreUtils.getUserInfo() != null && mSharePreUtils.getUserInfo() != null) {
            dispatchOnUserLoginListener(mSharePreUtils.getUserInfo());
        } else {
            dispatchOnUserLoginListener(null);
        }
    }

    public void OnLoginOut(){
        mSharePreUtils.setUserInfo("");
        mSharePreUtils.setPhone("");
        mSharePreUtils.setPWD("");
        setUserData(null);
        dispatchOnUserLoginListener(null);
    }

    public void onLoginSuccessful(String response,String phone,String pwd) {
        UserData bodyItem = updateUserInfo(response);
        mSharePreUtils.setPhone(phone);
        mSharePreUtils.setPWD(pwd);
        setUserData(bodyItem);
        dispatchOnUserLoginListener(bodyItem);
    }

    /**
     * Stores the raw response first, then returns whatever getUserInfo builds from it, so
     * preferences and the in-memory user match.
     */
    public UserData updateUserInfo(String response) {
        mSharePreUtils.setUserInfo(response);
        UserData bodyItem = mSharePreUtils.getUserInfo();
        setUserData(bodyItem);
        return bodyItem;
    }

    /**
     * Opens the login screen and returns false when nobody is logged in; callers should stop their
     * action on false.
     */
    public boolean checkLogin(Context context) {
        if (!isLogining()) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return false;
        }
        return true;
    }

    public void unregisterOnUserLoginListener(OnUserLoginListener listener) {
        synchronized (userListeners) {
            userListeners.remove(listener);
        }
    }

    public void dispatchOnUserLoginListener(UserData user) {
        Object[] listeners;
        synchronized (this) {
            if (userListeners == null) {
                return;
            }
            // Iterating a snapshot lets a listener register or unregister inside its callback
            // without disturbing this loop.
            listeners = userListeners.toArray();
        }
        if (listeners == null) {
            return;
        }
        for (int i = 0; i < listeners.length; i++) {
            final OnUserLoginListener listener = (OnUserLoginListener) listeners[i];
            listener.onLoginOrLogout(user);
        }

    }

    public interface OnUserLoginListener {
        /**
         * 用户登录或退出回调
         * @param user if it's null means logout...
         */
        void onLoginOrLogout(UserData user);
    }
}
