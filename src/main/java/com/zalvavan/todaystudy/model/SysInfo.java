/*
 * Plain holder for four system-level strings: a guidance picture, a system name, a contact number
 * and a version. Each is read and written through its own getter and setter with no checks or
 * defaults, so every field stays null until set.
 */
package com.zalvavan.todaystudy.model;

public class SysInfo extends BaseModel {
    private String appGuidancePicture;
    private String sysName;
    private String sysContactNumber;
    private String sysVersion;

    public String getAppGuidancePicture() {
        return appGuidancePicture;
    }

    public void setAppGuidancePicture(String appGuidancePicture) {
        this.appGuidancePicture = appGuidancePicture;
    }

    public String getSysName() {
        return sysName;
    }

    public void setSysName(String sysName) {
        this.sysName = sysName;
    }

    public String getSysContactNumber() {
        return sysContactNumber;
    }

    public void setSysContactNumber(String sysContactNumber) {
        this.sysContactNumber = sysContactNumber;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }
}
