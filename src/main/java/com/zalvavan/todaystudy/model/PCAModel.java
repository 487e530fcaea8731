/*
 * Only nests BodyItem; the outer class has no fields or methods of its own.
 */
package com.zalvavan.todaystudy.model;

/**
 * 省、市、区
 */
public class PCAModel {

    /**
     * 一个省、市或区：名字和编号，市和区还记着上一级
     */
    public static class BodyItem {
        private String name;
        private String code;
        private String provinceid;
        private String cityid;

        /**
         * Only name and code are set here and have getters; provinceid and cityid start null and
         * change only through their setters.
         */
        public BodyItem(String name, String code) {
            this.name = name;
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public void setProvinceid(String provinceid) {
            this.provinceid = provinceid;
        }

        public void setCityid(String cityid) {
            this.cityid = cityid;
        }
    }
}
