/*
 * Profile response model: the base envelope plus name, nickname, photo, sex, sign and address
 * strings, serializable so it can travel in an Intent or Bundle.
 */
package com.zennelio.decoration.model;

import java.io.Serializable;

/**
 * BaseModel is not Serializable, so deserialization does not restore status, message and data;
 * BaseModel's no-argument constructor runs instead and leaves them null.
 */
public class PersonCenterModel extends BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String userName;
    private String trueName;
    private String nickName;
    private String photo;
    private String sex;
    private String sign;
    private String address;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
