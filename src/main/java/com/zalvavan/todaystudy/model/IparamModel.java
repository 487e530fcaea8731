/*
 * Holds a list of ListBean entries, each a name, an iParam value and a description, on top of
 * BaseModel's msg and totalPage.
 */
package com.zalvavan.todaystudy.model;

import java.util.List;

/**
 * 认证类型
 */
public class IparamModel extends BaseModel {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Stays null until setList is called, and getList returns that same list.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String name;
        /**
         * iParam is stored exactly as received, as a String.
         */
        private String iParam;
        private String description;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIParam() {
            return iParam;
        }

        public void setIParam(String iParam) {
            this.iParam = iParam;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
