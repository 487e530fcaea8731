/*
 * Holds one page of followed items: BaseModel's msg and totalPage plus ListBean entries with id,
 * textType, textId, textName and textPicture.
 */
package com.zalvavan.todaystudy.model;

import java.util.List;

/**
 * 我的关注
 */
public class MyFollowModel extends BaseModel {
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

    /**
     * MyFollowAdapter draws only textName and textPicture, joining textPicture to a server prefix;
     * id, textType and textId are carried but not shown.
     */
    public static class ListBean {
        private String id;
        private String textType;
        private String textId;
        private String textName;
        /**
         * Because textPicture is joined as a path, a full address stored here would end up joined
         * twice.
         */
        private String textPicture;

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

        public String getTextName() {
            return textName;
        }

        public void setTextName(String textName) {
            this.textName = textName;
        }

        public String getTextPicture() {
            return textPicture;
        }

        public void setTextPicture(String textPicture) {
            this.textPicture = textPicture;
        }
    }
}
