/*
 * Holds one page of messages: BaseModel's msg and totalPage plus ListBean entries with sendUser,
 * nickName, content and addDate.
 */
package com.zalvavan.todaystudy.model;

import java.util.List;

/**
 * 我的消息
 */
public class MyMsgsData extends BaseModel {
    /**
     * Null until setList runs; getList returns that same list.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * sendUser is kept apart from nickName; MyMsgsAdapter shows nickName, content and addDate
         * and does not draw sendUser.
         */
        private String sendUser;
        private String nickName;
        private String content;
        private String addDate;

        public String getSendUser() {
            return sendUser;
        }

        public void setSendUser(String sendUser) {
            this.sendUser = sendUser;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAddDate() {
            return addDate;
        }

        public void setAddDate(String addDate) {
            this.addDate = addDate;
        }
    }
}
