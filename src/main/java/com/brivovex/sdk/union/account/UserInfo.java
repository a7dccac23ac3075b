/*
 * Mutable holder for one account's fields with no validation, so any field stays null until set;
 * UserManager keeps one as the current account and writes its name, password and uid to the user
 * table.
 */
package com.brivovex.sdk.union.account;

/**
 * 当前登录账号的信息
 */
public class UserInfo {
    private String userName;//账号
    private String password;//加密后的密码
    private String realUserName;
    private String accessToken;//登录成功token
    private String uid;//用户id

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRealUserName() {
        return realUserName;
    }

    public void setRealUserName(String realUserName) {
        this.realUserName = realUserName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
