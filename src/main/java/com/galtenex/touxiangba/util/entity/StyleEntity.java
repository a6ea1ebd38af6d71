package com.galtenex.touxiangba.util.entity;

/**
 * One picture style of the avatar maker's multi-select grid: its code for the server, its name
 * for the grid, and whether it is checked.
 */
public class StyleEntity {
    private String strCode;
    private String strName;
    public boolean isCheck;

    public String getStrCode() {
        return strCode;
    }

    public void setStrCode(String strCode) {
        this.strCode = strCode;
    }

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
