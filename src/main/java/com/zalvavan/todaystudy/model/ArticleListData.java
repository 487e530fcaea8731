/*
 * Holds one page of posts from the server: BaseModel supplies msg and totalPage, and list holds
 * one ListBean per post with the poster's nickName and headPortrait, counts and picture fields.
 */
package com.zalvavan.todaystudy.model;

import java.util.List;

/**
 * 帖子列表
 */
public class ArticleListData extends BaseModel {
    /**
     * Stays null until setList is called; getList returns this same list object, so changes made
     * through it alter this response.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Every field is a String as received, including replyCount and picCount, so a caller doing
     * arithmetic has to parse them first and handle text that is not a number.
     */
    public static class ListBean {
        /**
         * id is kept as a String; nothing here checks that it is present.
         */
        private String id;
        private String name;
        private String nickName;
        private String headPortrait;
        private String sort;
        private String replyCount;
        private String addDate;
        private String picCount;
        private String pic;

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

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public String getReplyCount() {
            return replyCount;
        }

        public void setReplyCount(String replyCount) {
            this.replyCount = replyCount;
        }

        public String getAddDate() {
            return addDate;
        }

        public void setAddDate(String addDate) {
            this.addDate = addDate;
        }

        public String getPicCount() {
            return picCount;
        }

        public void setPicCount(String picCount) {
            this.picCount = picCount;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
