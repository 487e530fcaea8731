/*
 * Adds a single count, kept as a String, to BaseModel's msg and totalPage.
 */
package com.zalvavan.todaystudy.model;

/**
 * 未读消息数
 */
public class MsgNumData extends BaseModel {
    private String count;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
