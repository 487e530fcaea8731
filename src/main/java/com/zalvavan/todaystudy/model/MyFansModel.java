/*
 * Holds one page of users: BaseModel's msg and totalPage plus ListBean entries with uId, nickName,
 * headPortrait and signature; MyFansAdapter shows the last three.
 */
package com.zalvavan.todaystudy.model;

import java.util.List;

/**
 * 我的粉丝
 */
public class MyFansModel extends BaseModel {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * uId is not drawn in the row; its accessors are getUId and setUId.
         */
        private String uId;
        private String nickName;
        /**
         * headPortrait holds a path that MyFansAdapter joins to a server prefix before loading the
         * image.
         */
        private String headPortrait;
        private String signature;

        public String getUId() {
            return uId;
        }

        public void setUId(String uId) {
            this.uId = uId;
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

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }
    }
}
