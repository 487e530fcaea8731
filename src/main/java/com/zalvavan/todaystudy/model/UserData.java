/*
 * Holds a code, user id and pwd as Strings with plain accessors on top of BaseModel.
 */
package com.zalvavan.todaystudy.model;

/**
 * 登录信息
 */
public class UserData extends BaseModel {
    private String code;
    private String userId;
    private String pwd;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * Shows only userId and the inherited message; code and pwd are left out of the text.
     */
    @Override
    public String toString() {
        return "UserData{userId=" + userId + ", msg=" + getMsg() + "}";
    }
}
