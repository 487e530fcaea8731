/*
 * Holds the post categories from the server, one ListBean each with id, name, pic and description;
 * PostTypeAdapter shows name, description and pic in its rows.
 */
package com.zalvavan.todaystudy.model;

import java.util.List;

/**
 * 帖子分类
 */
public class ArticleSortData extends BaseModel {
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
        /**
         * pic is a path only; PostTypeAdapter joins it to a server prefix before loading, so a
         * full address stored here would be joined twice.
         */
        private String pic;
        private String description;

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

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
