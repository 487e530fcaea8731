/*
 * Holds one page of saved items: BaseModel's msg and totalPage plus ListBean entries with id,
 * textType, textId, name, pic and addDate, all as Strings.
 */
package com.zalvavan.todaystudy.model;

import java.util.List;

/**
 * 我的收藏
 */
public class MyFavoriteModel extends BaseModel {
    /**
     * Null until setList runs; getList hands back this same list.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * MyFavoriteAdapter shows pic, name and addDate; id, textType and textId stay in the bean and
     * are not drawn.
     */
    public static class ListBean {
        private String id;
        private String textType;
        private String textId;
        private String name;
        /**
         * pic is a path that MyFavoriteAdapter joins to a server prefix before loading.
         */
        private String pic;
        private String addDate;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getAddDate() {
            return addDate;
        }

        public void setAddDate(String addDate) {
            this.addDate = addDate;
        }
    }
}
