/*
 * Describes a video category with id, name, picture and two counters, and can also hold a list of
 * further VideoTypeInfoData. The same type therefore serves both as one entry and as a container
 * of entries. It is Serializable, and the nested list is written with it only when that List
 * object is serializable.
 */
package com.zalvavan.todaystudy.model;

import java.io.Serializable;
import java.util.List;

/**
 * 视频分类
 */
public class VideoTypeInfoData extends BaseModel implements Serializable {
    private String id;
    private String name;
    private String pic;
    private String count;
    private String countRead;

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

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCountRead() {
        return countRead;
    }

    public void setCountRead(String countRead) {
        this.countRead = countRead;
    }

    /**
     * Each element may carry its own list, so nesting can go any number of levels deep.
     */
    private List<VideoTypeInfoData> list;

    public List<VideoTypeInfoData> getList() {
        return list;
    }

    public void setList(List<VideoTypeInfoData> list) {
        this.list = list;
    }
}
