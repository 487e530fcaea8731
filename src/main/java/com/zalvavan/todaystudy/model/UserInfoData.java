/*
 * Holds a user's profile as String fields with plain accessors: nick name, signature and portrait,
 * identity documents and their pictures, birthday, address, county id and sex. It implements
 * Serializable, so its own fields can be written with Java serialization. BaseModel's state is
 * included only if BaseModel is Serializable too.
 */
package com.zalvavan.todaystudy.model;

import java.io.Serializable;

/**
 * 用户资料
 */
public class UserInfoData extends BaseModel implements Serializable {
    /**
     * No serialVersionUID is declared, so one is computed from the class shape; changing the field
     * set breaks reading of instances serialized earlier.
     */
    private String nickName;
    private String signature;
    /**
     * applyStatus and userType are opaque text; this class defines no allowed values, so any
     * checks belong to the callers.
     */
    private String applyStatus;
    private String headPortrait;
    private String identificationPic;
    private String name;
    private String userType;
    /**
     * The identity card number and the front and reverse pictures are plain Strings with no format
     * or presence check, and any of them can be null.
     */
    private String identityCardNumber;
    private String identityCardFront;
    private String identityCardReverse;
    private String otherMaterial;
    /**
     * Birthday is text, not a date type, so ordering or age computation needs parsing with
     * whatever format the data uses.
     */
    private String birthday;
    private String address;
    private String countyId;
    private String sex;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getIdentificationPic() {
        return identificationPic;
    }

    public void setIdentificationPic(String identificationPic) {
        this.identificationPic = identificationPic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getIdentityCardNumber() {
        return identityCardNumber;
    }

    public void setIdentityCardNumber(String identityCardNumber) {
        this.identityCardNumber = identityCardNumber;
    }

    public String getIdentityCardFront() {
        return identityCardFront;
    }

    public void setIdentityCardFront(String identityCardFront) {
        this.identityCardFront = identityCardFront;
    }

    public String getIdentityCardReverse() {
        return identityCardReverse;
    }

    public void setIdentityCardReverse(String identityCardReverse) {
        this.identityCardReverse = identityCardReverse;
    }

    public String getOtherMaterial() {
        return otherMaterial;
    }

    public void setOtherMaterial(String otherMaterial) {
        this.otherMaterial = otherMaterial;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountyId() {
        return countyId;
    }

    public void setCountyId(String countyId) {
        this.countyId = countyId;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
