/*
 * Holds one page of list entries: BaseModel's msg and totalPage plus entries carrying id, name,
 * sort, picture fields, author, number and addDate from the server, and a read flag.
 */
package com.zalvavan.todaystudy.model;

import java.util.List;

/**
 * 推荐和资讯列表
 */
public class HomeListData extends BaseModel {
    /**
     * Null until setList runs; getList returns the same list object, so marking an entry read
     * through it changes the entry held here.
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
        private String name;
        private String sort;
        /**
         * picCount and number are Strings like the rest, so a caller must parse them before
         * comparing them as numbers.
         */
        private String picCount;
        private String pic;
        private String author;
        private String number;
        private String addDate;
        /**
         * Unlike every other field, read is a primitive boolean, so it is never null and stays
         * false until setRead(true) is called.
         */
        private boolean read;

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

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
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

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getAddDate() {
            return addDate;
        }

        public void setAddDate(String addDate) {
            this.addDate = addDate;
        }

        /** 本地标记：已点开过 */
        public boolean isRead() {
            return read;
        }

        public void setRead(boolean read) {
            this.read = read;
        }
    }
}
