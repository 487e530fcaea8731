/*
 * Holds the full detail of one tutor as String fields with plain accessors: identity and portrait,
 * grade and course names, identification data, score, area, modality, price range and longer text
 * fields. It implements Serializable, so an instance can be written with Java serialization. Only
 * fields declared here and in serializable superclasses are written, so BaseModel's own state
 * travels only if BaseModel is itself Serializable.
 */
package com.zalvavan.todaystudy.model;

import java.io.Serializable;

/**
 * 家教详情
 */
public class TutorDetailModel extends BaseModel implements Serializable {
    /**
     * No serialVersionUID is declared, so the runtime derives one from the class shape; adding,
     * removing or retyping a field changes it, and data serialized before the change will no
     * longer read back.
     */
    private String id;
    private String userId;
    private String userName;
    private String headPortrait;
    private String sex;
    private String gradeName;
    private String courseName;
    private String seniority;
    private String description;
    /**
     * The three identification fields are independent Strings; nothing here ties the picture to a
     * status or type, so callers must keep them consistent.
     */
    private String identificationStatus;
    private String identificationType;
    private String identificationPic;
    /**
     * Score kept as text; averaging or sorting needs parsing, and null means it was never set.
     */
    private String score;
    private String areaName;
    private String modality;
    /**
     * Lower and upper price are stored apart without any ordering check; anything that shows a
     * range reads both and should expect either to be null.
     */
    private String minPrice;
    private String maxPrice;
    private String feExperience;
    private String feCase;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getSeniority() {
        return seniority;
    }

    public void setSeniority(String seniority) {
        this.seniority = seniority;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIdentificationStatus() {
        return identificationStatus;
    }

    public void setIdentificationStatus(String identificationStatus) {
        this.identificationStatus = identificationStatus;
    }

    public String getIdentificationType() {
        return identificationType;
    }

    public void setIdentificationType(String identificationType) {
        this.identificationType = identificationType;
    }

    public String getIdentificationPic() {
        return identificationPic;
    }

    public void setIdentificationPic(String identificationPic) {
        this.identificationPic = identificationPic;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getModality() {
        return modality;
    }

    public void setModality(String modality) {
        this.modality = modality;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getFeExperience() {
        return feExperience;
    }

    public void setFeExperience(String feExperience) {
        this.feExperience = feExperience;
    }

    public String getFeCase() {
        return feCase;
    }

    public void setFeCase(String feCase) {
        this.feCase = feCase;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
