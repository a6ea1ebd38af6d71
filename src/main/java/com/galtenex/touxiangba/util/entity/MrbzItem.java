/*
 * Holds one task record with a completion counter, a total count, gold amounts and int display and
 * type codes, plus text for name, description, logo and creation time. Unlike HomeHeadBean, the
 * numeric fields are primitive ints, so an unset value reads as 0 and can't be told apart from a
 * real 0. The String fields read as null until set.
 */
package com.galtenex.touxiangba.util.entity;

public class MrbzItem {
    /**
     * All fields have package access, so same-package code can bypass the accessors.
     */
    String createTime;
    int isEnable;
    int taskCompleted;
    int taskCount;
    String taskDesc;
    /**
     * taskGoldCount and taskGoldTotal are ints, so they cannot hold values above 2147483647, and
     * int arithmetic on them wraps on overflow.
     */
    int taskGoldCount;
    int taskGoldTotal;
    String taskId;
    String taskLogo;
    String taskName;
    int taskShowType;
    int taskType;

    public String getCreateTime() {
        return createTime;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public int getTaskCompleted() {
        return taskCompleted;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public int getTaskGoldCount() {
        return taskGoldCount;
    }

    public int getTaskGoldTotal() {
        return taskGoldTotal;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskLogo() {
        return taskLogo;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getTaskShowType() {
        return taskShowType;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public void setTaskCompleted(int taskCompleted) {
        this.taskCompleted = taskCompleted;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public void setTaskGoldCount(int taskGoldCount) {
        this.taskGoldCount = taskGoldCount;
    }

    public void setTaskGoldTotal(int taskGoldTotal) {
        this.taskGoldTotal = taskGoldTotal;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskLogo(String taskLogo) {
        this.taskLogo = taskLogo;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskShowType(int taskShowType) {
        this.taskShowType = taskShowType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }
}
