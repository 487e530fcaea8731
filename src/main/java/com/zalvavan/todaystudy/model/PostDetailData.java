/*
 * Mutable holder for a single post's details together with its author's user id, nick name and
 * head portrait. It extends BaseModel with private String fields and plain accessors. Each field
 * stays null until its setter runs, and each getter returns exactly the reference that was stored.
 */
package com.zalvavan.todaystudy.model;

/**
 * 帖子详情
 */
public class PostDetailData extends BaseModel {
    private String name;
    private String content;
    private String pic;
    private String userId;
    private String nickName;
    private String headPortrait;
    /**
     * Held as text like every field here, so a caller that wants a count must parse it and cope
     * with null or non-numeric text itself.
     */
    private String number;
    private String addDate;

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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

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
}
