/*
 * Carries a list of comments, each a static nested bean holding the commenter's nick name and
 * portrait, the text, add date, and praise and reply counters as Strings. The outer class stores
 * the list and nothing else.
 */
package com.zalvavan.todaystudy.model;

import java.util.List;

/**
 * 评论列表
 */
public class VideoCommentData extends BaseModel {
    /**
     * Null until setList is called; the list is kept by reference.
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
         * Each entry has its own id, independent of its position in the list.
         */
        private String id;
        private String nickName;
        private String headPortrait;
        private String content;
        private String addDate;
        /**
         * Counters are text, so changing praiseCount means parsing it, updating the number and
         * writing it back through setPraiseCount.
         */
        private String praiseCount;
        /**
         * praiseStatus is a separate String from praiseCount, and nothing here keeps the two in
         * step.
         */
        private String praiseStatus;
        private String replyCount;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getPraiseCount() {
            return praiseCount;
        }

        public void setPraiseCount(String praiseCount) {
            this.praiseCount = praiseCount;
        }

        public String getPraiseStatus() {
            return praiseStatus;
        }

        public void setPraiseStatus(String praiseStatus) {
            this.praiseStatus = praiseStatus;
        }

        public String getReplyCount() {
            return replyCount;
        }

        public void setReplyCount(String replyCount) {
            this.replyCount = replyCount;
        }
    }
}
