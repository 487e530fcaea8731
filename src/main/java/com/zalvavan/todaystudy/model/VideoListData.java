/*
 * Carries a list of video summaries, each a static nested bean with id, name, picture, price,
 * reply count, add date, author and number as Strings.
 */
package com.zalvavan.todaystudy.model;

import java.util.List;

/**
 * 视频列表
 */
public class VideoListData extends BaseModel {
    /**
     * Null until setList; the list passed in is stored, not copied, so edits by the caller show
     * through getList.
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
         * Per-video id kept as text, unlike VideoInfoData, which has no id field of its own.
         */
        private String id;
        private String name;
        private String pic;
        /**
         * Price is text and may be null; comparing or summing prices needs parsing first.
         */
        private String price;
        private String replyCount;
        private String addDate;
        private String author;
        private String number;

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

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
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
    }
}
