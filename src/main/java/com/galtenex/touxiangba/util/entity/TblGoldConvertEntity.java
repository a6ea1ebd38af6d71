/*
 * Holds one gold exchange record: id and time are text, gold and money are ints, and only gold and
 * time have getters.
 */
package com.galtenex.touxiangba.util.entity;

/**
 * One gold exchange record; convertTime is milliseconds since the epoch, as text.
 */
public class TblGoldConvertEntity {
    private String convertId;
    private int convertGold;
    private int convertMoney;
    /**
     * Values of 100000000000 or more stay milliseconds in TimeUtils.timeStamp2Date2, which
     * multiplies smaller values by 1000.
     */
    private String convertTime;

    public void setConvertId(String convertId) {
        this.convertId = convertId;
    }

    public int getConvertGold() {
        return convertGold;
    }

    public void setConvertGold(int convertGold) {
        this.convertGold = convertGold;
    }

    public void setConvertMoney(int convertMoney) {
        this.convertMoney = convertMoney;
    }

    public String getConvertTime() {
        return convertTime;
    }

    public void setConvertTime(String convertTime) {
        this.convertTime = convertTime;
    }
}
