/*
 * Holds one team member: levels and sonOrGrandsonGold as boxed Integers that stay null until set,
 * plus userCode, userName and userPhone strings.
 */
package com.galtenex.touxiangba.util.entity;

/**
 * Unlike HeadImageBean, it does not implement Serializable, so it can't be put whole into an
 * Intent as a Serializable extra.
 */
public class MyTeamBean {

    private Integer levels;
    private Integer sonOrGrandsonGold;
    private String userCode;
    private String userName;
    private String userPhone;

    public Integer getLevels() {
        return levels;
    }

    public void setLevels(Integer levels) {
        this.levels = levels;
    }

    public Integer getSonOrGrandsonGold() {
        return sonOrGrandsonGold;
    }

    public void setSonOrGrandsonGold(Integer sonOrGrandsonGold) {
        this.sonOrGrandsonGold = sonOrGrandsonGold;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }
}
