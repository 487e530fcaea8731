/*
 * Carries a list of entries, each a static nested bean of String fields with plain accessors; the
 * outer class adds nothing to BaseModel but that list.
 */
package com.zalvavan.todaystudy.model;

import java.util.List;

/**
 * 向我约课的
 */
public class Sub1TutorListData extends BaseModel {
    /**
     * Null until setList is called; the list passed in is kept by reference rather than copied.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Entries are independent beans; nothing links one to another or to the outer object, so they
     * can be built and reused on their own.
     */
    public static class ListBean {
        private String uId;
        private String nickName;
        private String headPortrait;
        private String name;
        private String aboutContent;
        private String aboutPhone;
        private String fesGrade;
        /**
         * fesGrade and fesStudyTime are free text like the rest, and no format is enforced on
         * them.
         */
        private String fesStudyTime;
        private String addDate;

        /**
         * Accessor names keep the field's lowercase u, so callers must use getuId and setuId
         * rather than getUId.
         */
        public String getuId() {
            return uId;
        }

        public void setuId(String uId) {
            this.uId = uId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadPortrait() {
            return headPortrait;
        }

        public void setHeadPortrait(String headPortrait) {
            this.headPortrait = headPortrait;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAboutContent() {
            return aboutContent;
        }

        public void setAboutContent(String aboutContent) {
            this.aboutContent = aboutContent;
        }

        public String getAboutPhone() {
            return aboutPhone;
        }

        public void setAboutPhone(String aboutPhone) {
            this.aboutPhone = aboutPhone;
        }

        public String getFesGrade() {
            return fesGrade;
        }

        public void setFesGrade(String fesGrade) {
            this.fesGrade = fesGrade;
        }

        public String getFesStudyTime() {
            return fesStudyTime;
        }

        public void setFesStudyTime(String fesStudyTime) {
            this.fesStudyTime = fesStudyTime;
        }

        public String getAddDate() {
            return addDate;
        }

        public void setAddDate(String addDate) {
            this.addDate = addDate;
        }
    }
}
