/*
 * Holds one message. MsgViewBinder shows newName as its title and newContent as its body, and
 * parses createTime as a string of epoch milliseconds with Long.valueOf.
 */
package com.galtenex.touxiangba.util.entity;

public class MessageBean {
    private String createTime;
    private String newContent;
    private String newId;
    private String newName;
    /**
     * newType is a boxed Integer, so an unset value is null rather than 0, and unboxing it to int
     * would throw.
     */
    private Integer newType;

    public String getCreateTime() {
        return createTime;
    }

    public String getNewContent() {
        return newContent;
    }

    public String getNewId() {
        return newId;
    }

    public String getNewName() {
        return newName;
    }

    public Integer getNewType() {
        return newType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setNewContent(String newContent) {
        this.newContent = newContent;
    }

    public void setNewId(String newId) {
        this.newId = newId;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public void setNewType(Integer newType) {
        this.newType = newType;
    }
}
