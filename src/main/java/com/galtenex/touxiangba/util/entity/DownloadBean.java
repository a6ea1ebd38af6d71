/*
 * Data for one downloadable app: description, logo, name, package, type, URL, create time, enable
 * flag and task id, each with a plain getter and setter. DownloadViewBinder reads the logo, name,
 * description and package to draw a row and pick its button label.
 */
package com.galtenex.touxiangba.util.entity;

import java.util.Date;

public class DownloadBean {
    private String appDesc;
    private String appId;
    private String appLogo;
    private String appName;
    /**
     * DownloadViewBinder matches this against installed package names and against the stored
     * download records.
     */
    private String appPackage;
    /**
     * Boxed Integer, so it can be null; unboxing a null into an int throws NullPointerException.
     */
    private Integer appType;
    private String appUrl;
    private Date createTime;
    /**
     * Also a boxed Integer that may be null.
     */
    private Integer isEnable;
    private String taskId;
    public String getAppDesc() {
        return appDesc;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public Integer getAppType() {
        return appType;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Integer getIsEnable() {
        return isEnable;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setAppType(Integer appType) {
        this.appType = appType;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setIsEnable(Integer isEnable) {
        this.isEnable = isEnable;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
