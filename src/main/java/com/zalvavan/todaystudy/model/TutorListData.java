/*
 * Carries a list of short tutor entries, each a static nested bean with an id, head portrait,
 * grade, course, lowest price, add date, score and check status, all as Strings.
 */
package com.zalvavan.todaystudy.model;

import java.util.List;

/**
 * 我的家教
 */
public class TutorListData extends BaseModel {
    /**
     * Null until setList runs, so a caller iterating getList must handle null as well as an empty
     * list.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String id;
        private String headPortrait;
        private String grade;
        private String course;
        /**
         * Only the lower price is carried here, unlike the detail model, which has both bounds.
         */
        private String minPrice;
        private String addDate;
        private String score;
        /**
         * Check status is opaque text whose values are not defined in this class, so any
         * comparison depends on what the data contains.
         */
        private String checkStatus;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getHeadPortrait() {
            return headPortrait;
        }

        public void setHeadPortrait(String headPortrait) {
            this.headPortrait = headPortrait;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getCourse() {
            return course;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public String getMinPrice() {
            return minPrice;
        }

        public void setMinPrice(String minPrice) {
            this.minPrice = minPrice;
        }

        public String getAddDate() {
            return addDate;
        }

        public void setAddDate(String addDate) {
            this.addDate = addDate;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getCheckStatus() {
            return checkStatus;
        }

        public void setCheckStatus(String checkStatus) {
            this.checkStatus = checkStatus;
        }
    }
}
