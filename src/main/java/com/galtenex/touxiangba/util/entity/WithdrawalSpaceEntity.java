/*
 * Models one selectable withdrawal spec and builds it from a JSON object in fromJson. All six
 * values taken from the JSON are kept as strings. isSelected is local state that fromJson never
 * sets, so a freshly parsed entity always starts unselected and callers toggle it through
 * setSelected.
 */
package com.galtenex.touxiangba.util.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalSpaceEntity {
    //specsGold 价格换算的金币
    String createTime;//创建时间
    String isEnable;//是否启用
    String specsGold;
    String specsId;//规格id
    /**
     * Kept exactly as the JSON gave it, with no parsing or formatting.
     */
    String specsMoney;
    String specsName;//规格名字
    /**
     * Package-private like the fields above, so classes in this package can read or write it
     * directly without the accessors.
     */
    boolean isSelected = false;//是否被选中

    public String getCreateTime() {
        return createTime;
    }

    public String getIsEnable() {
        return isEnable;
    }

    public String getSpecsGold() {
        return specsGold;
    }

    public String getSpecsId() {
        return specsId;
    }

    public String getSpecsMoney() {
        return specsMoney;
    }

    public String getSpecsName() {
        return specsName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setIsEnable(String isEnable) {
        this.isEnable = isEnable;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSpecsGold(String specsGold) {
        this.specsGold = specsGold;
    }

    public void setSpecsId(String specsId) {
        this.specsId = specsId;
    }

    public void setSpecsMoney(String specsMoney) {
        this.specsMoney = specsMoney;
    }

    public void setSpecsName(String specsName) {
        this.specsName = specsName;
    }

    /** One spec as the server's spec lists give it (ConversionGoldActivity, WithdrawalActivity). */
    public static WithdrawalSpaceEntity fromJson(JSONObject obj) throws JSONException {
        // getString needs all six keys; a missing one throws JSONException and no entity is
        // returned, while extra keys are ignored. A numeric value is stored as its text, so
        // {"specsMoney":10} gives "10".
        WithdrawalSpaceEntity withdrawalEntity = new WithdrawalSpaceEntity();
        withdrawalEntity.setCreateTime(obj.getString("createTime"));
        withdrawalEntity.setIsEnable(obj.getString("isEnable"));
        withdrawalEntity.setSpecsMoney(obj.getString("specsMoney"));
        withdrawalEntity.setSpecsName(obj.getString("specsName"));
        withdrawalEntity.setSpecsId(obj.getString("specsId"));
        withdrawalEntity.setSpecsGold(obj.getString("specsGold"));
        return withdrawalEntity;
    }
}
