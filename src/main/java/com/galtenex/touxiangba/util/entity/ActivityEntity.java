/*
 * Plain data holder for one activity record: nine package-private String fields, each read or
 * written directly by a getter or setter with no checks or conversion. Start, end and create
 * times, the reward, the condition and the enable flag are all kept as text, so any parsing or
 * comparison is up to the caller.
 */
package com.galtenex.touxiangba.util.entity;

public class ActivityEntity {
    /**
     * Fields have package access, so code in this package can also read and write them without the
     * accessors.
     */
    String activityCondition;
    String activityEndTime;
    String activityId;
    String activityName;
    String activityReward;
    String activityStartTime;
    String activityType;
    String createTime;
    /**
     * Kept as a String rather than a boolean, so callers must compare it as text.
     */
    String isEnable;

    public String getActivityCondition() {
        return activityCondition;
    }

    public String getActivityEndTime() {
        return activityEndTime;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getActivityReward() {
        return activityReward;
    }

    public String getActivityStartTime() {
        return activityStartTime;
    }

    public String getActivityType() {
        return activityType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getIsEnable() {
        return isEnable;
    }

    public void setActivityCondition(String activityCondition) {
        this.activityCondition = activityCondition;
    }

    public void setActivityEndTime(String activityEndTime) {
        this.activityEndTime = activityEndTime;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setActivityReward(String activityReward) {
        this.activityReward = activityReward;
    }

    public void setActivityStartTime(String activityStartTime) {
        this.activityStartTime = activityStartTime;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setIsEnable(String isEnable) {
        this.isEnable = isEnable;
    }
}
