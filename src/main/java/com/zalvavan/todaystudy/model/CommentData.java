/*
 * Holds one page of replies: BaseModel's msg and totalPage plus a list of ListBean, each with the
 * writer's nickName and headPortrait, the reply content, its addDate and a replyCount.
 */
package com.zalvavan.todaystudy.model;

import java.util.List;

/**
 * 回复列表
 */
public class CommentData extends BaseModel {
    /**
     * Null until setList runs; getList hands back this same list, not a copy.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String nickName;
        private String headPortrait;
        private String content;
        private String addDate;
        /**
         * replyCount is kept as a String like every other field, so it must be parsed before any
         * counting.
         */
        private String replyCount;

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

        public String getReplyCount() {
            return replyCount;
        }

        public void setReplyCount(String replyCount) {
            this.replyCount = replyCount;
        }
    }
}
