package com.zalvavan.todaystudy.model;

/**
 * 接口返回的公共字段
 */
public class BaseModel {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return "success".equals(msg);
    }
}
