/*
 * Carries a list of tutor summaries, each a static nested bean of String fields covering identity
 * and portrait, course and grade names, price range, area and score. The outer object adds only
 * the list to BaseModel and never fills it itself.
 */
package com.zalvavan.todaystudy.model;

import java.util.List;

/**
 * 家教列表
 */
public class TutorListModel extends BaseModel {
    /**
     * Stays null until setList; the given list is stored as is, not copied, so the caller and this
     * object share it.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * A separate nested ListBean from the ones in TutorListData and the other list models: the
     * simple name is the same but the fields differ, so imports must name the right outer class.
     */
    public static class ListBean {
        private String id;
        private String name;
        private String userName;
        private String headPortrait;
        private String courseName;
        private String gradeName;
        /**
         * Both prices are text and may be null independently; numeric comparison needs parsing.
         */
        private String minPrice;
        private String maxPrice;
        private String areaName;
        private String score;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getGradeName() {
            return gradeName;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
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

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }
}
