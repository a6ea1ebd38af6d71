/*
 * Carries one task entry with the same task fields as MrbzItem, but every field is a String and
 * there is no taskCompleted. Numeric values such as taskCount or taskGoldCount stay as text, and
 * whoever reads them must parse them. The class has only the implicit no-argument constructor, so
 * every field starts null until its setter runs.
 */
package com.galtenex.touxiangba.util.entity;

public class HomeHeadBean {

            /**
             * Fields have package access, so other classes in this package can read or write them
             * without the getters and setters below.
             */
            String createTime;
            /**
             * isEnable, taskShowType and taskType are text here, so they must be compared with
             * equals, not ==, unlike the int fields of MrbzItem.
             */
            String isEnable;
            String taskCount;
            String taskDesc;
            String taskGoldCount;
            String taskGoldTotal;
            String taskId;
            String taskLogo;
            String taskName;
            String taskShowType;
            String taskType;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getIsEnable() {
            return isEnable;
        }

        public void setIsEnable(String isEnable) {
            this.isEnable = isEnable;
        }

        public String getTaskCount() {
            return taskCount;
        }

        public void setTaskCount(String taskCount) {
            this.taskCount = taskCount;
        }

        public String getTaskDesc() {
            return taskDesc;
        }

        public void setTaskDesc(String taskDesc) {
            this.taskDesc = taskDesc;
        }

        public String getTaskGoldCount() {
            return taskGoldCount;
        }

        public void setTaskGoldCount(String taskGoldCount) {
            this.taskGoldCount = taskGoldCount;
        }

        public String getTaskGoldTotal() {
            return taskGoldTotal;
        }

        public void setTaskGoldTotal(String taskGoldTotal) {
            this.taskGoldTotal = taskGoldTotal;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getTaskLogo() {
            return taskLogo;
        }

        public void setTaskLogo(String taskLogo) {
            this.taskLogo = taskLogo;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public String getTaskShowType() {
            return taskShowType;
        }

        public void setTaskShowType(String taskShowType) {
            this.taskShowType = taskShowType;
        }

        public String getTaskType() {
            return taskType;
        }

        public void setTaskType(String taskType) {
            this.taskType = taskType;
        }
}
