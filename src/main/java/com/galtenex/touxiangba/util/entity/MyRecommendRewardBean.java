/*
 * Holds one referral reward record: createTime as an epoch-millisecond string, a fatherId, a
 * recommendLsh string and recommendMoney. MyRecommendRewardViewBinder displays the time and the
 * converted amount.
 */
package com.galtenex.touxiangba.util.entity;

public class MyRecommendRewardBean {

    private String createTime;
    private Integer fatherId;
    private String recommendLsh;
    /**
     * Boxed Integer: a null value reaches the binder as the text "null" after string
     * concatenation.
     */
    private Integer recommendMoney;

    public String getCreateTime() {
        return createTime;
    }

    public Integer getFatherId() {
        return fatherId;
    }

    public String getRecommendLsh() {
        return recommendLsh;
    }

    public Integer getRecommendMoney() {
        return recommendMoney;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFatherId(Integer fatherId) {
        this.fatherId = fatherId;
    }

    public void setRecommendLsh(String recommendLsh) {
        this.recommendLsh = recommendLsh;
    }

    public void setRecommendMoney(Integer recommendMoney) {
        this.recommendMoney = recommendMoney;
    }
}
