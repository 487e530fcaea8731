/*
 * Holds one comment's detail as a flat response: msg and totalPage from BaseModel plus the
 * writer's userId, nickName and headPortrait, the addDate and the content, all as strings.
 */
package com.zalvavan.todaystudy.model;

/**
 * 评论详情
 */
public class CommentDetailData extends BaseModel {
    /**
     * All fields start null and are set one by one through the setters; nothing here checks that
     * any of them arrived.
     */
    private String userId;
    private String nickName;
    private String headPortrait;
    private String addDate;
    private String content;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
