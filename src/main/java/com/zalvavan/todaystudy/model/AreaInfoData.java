/*
 * Holds one area returned by the server: its name, level and lastId as strings, plus the msg and
 * totalPage fields inherited from BaseModel.
 */
package com.zalvavan.todaystudy.model;

/**
 * 地区
 */
public class AreaInfoData extends BaseModel {
    private String name;
    private String level;
    private String lastId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }
}
