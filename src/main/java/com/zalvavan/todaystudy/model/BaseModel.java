/*
 * Common msg and totalPage fields that the response models extend.
 */
package com.zalvavan.todaystudy.model;

/**
 * 接口返回的公共字段
 */
public class BaseModel {
    private String msg;
    private String totalPage;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Compares from the literal, so a null msg gives false without a NullPointerException; the
     * match is exact, so Success or a padded value also give false.
     */
    public boolean isSuccess() {
        return "success".equals(msg);
    }
}
