/*
 * Plain user-profile holder of creation time, icon, mark, mobile, nick name, an int sex code and
 * user name, each with a getter and setter and no checks. Field names are kept as they stand, so a
 * mapper that works by field name, such as Gson in GsonUtil, would match keys like create_time.
 */
package com.torrazo.xtreader.entity;

/**
 * 用户信息
 */
public class UserInfo {
    private String create_time;
    private String icon;
    private String mark;
    private String mobile;
    private String nickName;
    private int sex;
    private String userName;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
