/*
 * Wraps a list of tutor entries, each carrying a name, user name, head portrait, a price range, an
 * about text and an add date. The outer object only holds the list, and each entry is a static
 * nested bean with String fields and plain accessors.
 */
package com.zalvavan.todaystudy.model;

import java.util.List;

/**
 * 我约的家教
 */
public class SuTutorData extends BaseModel {
    /**
     * Null until setList runs; setList keeps the caller's list itself, so later changes to that
     * list show through getList.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String feId;
        private String name;
        private String userName;
        private String headPortrait;
        /**
         * The lower and upper prices are separate Strings with no check that min is not above max,
         * and comparing them needs parsing first.
         */
        private String minPrice;
        private String maxPrice;
        private String aboutContent;
        private String addDate;

        public String getFeId() {
            return feId;
        }

        public void setFeId(String feId) {
            this.feId = feId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getHeadPortrait() {
            return headPortrait;
        }

        public void setHeadPortrait(String headPortrait) {
            this.headPortrait = headPortrait;
        }

        public String getMinPrice() {
            return minPrice;
        }

        public void setMinPrice(String minPrice) {
            this.minPrice = minPrice;
        }

        public String getMaxPrice() {
            return maxPrice;
        }

        public void setMaxPrice(String maxPrice) {
            this.maxPrice = maxPrice;
        }

        public String getAboutContent() {
            return aboutContent;
        }

        public void setAboutContent(String aboutContent) {
            this.aboutContent = aboutContent;
        }

        public String getAddDate() {
            return addDate;
        }

        public void setAddDate(String addDate) {
            this.addDate = addDate;
        }
    }
}
