/*
 * Holds one video's details: name, description, author, add date, number, video path and a
 * picture. Each is a String with plain accessors and stays null until set.
 */
package com.zalvavan.todaystudy.model;

/**
 * 视频详情
 */
public class VideoInfoData extends BaseModel {
    private String name;
    private String description;
    private String author;
    private String addDate;
    /**
     * number is text; any numeric use needs parsing and a fallback for null.
     */
    private String number;
    /**
     * videoPath and pic are both kept exactly as set; nothing here checks, trims or completes
     * them.
     */
    private String videoPath;
    private String pic;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
