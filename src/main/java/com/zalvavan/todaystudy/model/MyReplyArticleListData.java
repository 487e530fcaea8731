/*
 * Holds one page of posts as ListBean entries with articleId, name and addDate, on top of
 * BaseModel's msg and totalPage.
 */
package com.zalvavan.todaystudy.model;

import java.util.List;

/**
 * 我回复的帖子
 */
public class MyReplyArticleListData extends BaseModel {
    /**
     * Null until setList runs.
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
         * MyPost1Adapter shows name and addDate; articleId is carried in the bean but not drawn.
         */
        private String articleId;
        private String name;
        private String addDate;

        public String getArticleId() {
            return articleId;
        }

        public void setArticleId(String articleId) {
            this.articleId = articleId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddDate() {
            return addDate;
        }

        public void setAddDate(String addDate) {
            this.addDate = addDate;
        }
    }
}
