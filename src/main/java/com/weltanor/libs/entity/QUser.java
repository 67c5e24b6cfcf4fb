package com.weltanor.libs.entity;

/**
 * 登录成功后回调给游戏的用户信息
 */
public class QUser {

    private String uid;
    private String token;
    private String userName;
    private String phoneNum;
    private boolean bindPhoneNum;
    private String idName;
    private String idNumber;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setBindPhoneNum(boolean bindPhoneNum) {
        this.bindPhoneNum = bindPhoneNum;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }
}
