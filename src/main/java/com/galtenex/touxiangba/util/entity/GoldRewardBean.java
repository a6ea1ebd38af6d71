/*
 * Data for one gold reward record. Its boxed Integer fields may be null, and GoldRewardViewBinder
 * reads receiveTime, receiveGold, receiveType and taskType to build each list row. The remaining
 * fields are only stored and returned by their accessors.
 */
package com.galtenex.touxiangba.util.entity;

public class GoldRewardBean {
    private String appPackage;
    private Integer currentUserGold;
    private Integer isTurn;
    private Integer oneUserCode;
    private Integer oneUserGold;
    private String onlyId;
    /**
     * Shown by the binder after a "+" sign; a null value is printed as the text "null".
     */
    private Integer receiveGold;
    private String receiveId;
    /**
     * Holds a millisecond count as text; the binder parses it with Long.valueOf, which throws
     * NumberFormatException for null or non-numeric text.
     */
    private String receiveTime;
    /**
     * The binder maps codes 1 to 4 to a title and compares them as strings; any other value, null
     * included, leaves the title unset.
     */
    private Integer receiveType;
    private String taskId;
    /**
     * Read only when receiveType is 1; the binder maps codes 1 to 7 to task titles.
     */
    private Integer taskType;
    private String turnOnlyId;
    private Integer twoUserCode;
    private Integer twoUserGold;
    private Integer userCode;

    public String getAppPackage() {
        return appPackage;
    }

    public Integer getCurrentUserGold() {
        return currentUserGold;
    }

    public Integer getIsTurn() {
        return isTurn;
    }

    public Integer getOneUserCode() {
        return oneUserCode;
    }

    public Integer getOneUserGold() {
        return oneUserGold;
    }

    public String getOnlyId() {
        return onlyId;
    }

    public Integer getReceiveGold() {
        return receiveGold;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public Integer getReceiveType() {
        return receiveType;
    }

    public String getTaskId() {
        return taskId;
    }

    public Integer getTaskType() {
        return taskType;
    }

    public String getTurnOnlyId() {
        return turnOnlyId;
    }

    public Integer getTwoUserCode() {
        return twoUserCode;
    }

    public Integer getTwoUserGold() {
        return twoUserGold;
    }

    public Integer getUserCode() {
        return userCode;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setCurrentUserGold(Integer currentUserGold) {
        this.currentUserGold = currentUserGold;
    }

    public void setIsTurn(Integer isTurn) {
        this.isTurn = isTurn;
    }

    public void setOneUserCode(Integer oneUserCode) {
        this.oneUserCode = oneUserCode;
    }

    public void setOneUserGold(Integer oneUserGold) {
        this.oneUserGold = oneUserGold;
    }

    public void setOnlyId(String onlyId) {
        this.onlyId = onlyId;
    }

    public void setReceiveGold(Integer receiveGold) {
        this.receiveGold = receiveGold;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setReceiveType(Integer receiveType) {
        this.receiveType = receiveType;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskType(Integer taskType) {
        this.taskType = taskType;
    }

    public void setTurnOnlyId(String turnOnlyId) {
        this.turnOnlyId = turnOnlyId;
    }

    public void setTwoUserCode(Integer twoUserCode) {
        this.twoUserCode = twoUserCode;
    }

    public void setTwoUserGold(Integer twoUserGold) {
        this.twoUserGold = twoUserGold;
    }

    public void setUserCode(Integer userCode) {
        this.userCode = userCode;
    }
}
