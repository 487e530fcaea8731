/*
 * Holds one page of comments: BaseModel's msg and totalPage plus ListBean entries with textType,
 * textId, name, content and addDate, which MyCommentAdapter shows as title, content and date.
 */
package com.zalvavan.todaystudy.model;

import java.util.List;

/**
 * 我的评论
 */
public class MyCommentData extends BaseModel {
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
         * textType and textId are kept as Strings and are not shown by MyCommentAdapter, which
         * reads only name, content and addDate.
         */
        private String textType;
        private String textId;
        private String name;
        private String content;
        private String addDate;

        public String getTextType() {
            return textType;
        }

        public void setTextType(String textType) {
            this.textType = textType;
        }

        public String getTextId() {
            return textId;
        }

        public void setTextId(String textId) {
            this.textId = textId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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
