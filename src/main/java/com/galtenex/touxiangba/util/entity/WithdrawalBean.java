/*
 * Carries one withdrawal record for WithdrawalViewBinder. Money, pay way and status are boxed
 * Integers that stay null until set. withdrawaTime holds epoch milliseconds as text, which the
 * binder parses with Long.valueOf before formatting.
 */
package com.galtenex.touxiangba.util.entity;

public class WithdrawalBean {

    //提现记录
    private Integer userCode ;        //用户id
    private String withdralDealTime;    //处理时间
    private String withdralPayAccount;  //提现账号
    private String withdralPayName; //提现姓名
    private String withdralPayTime; //打款时间
    /**
     * WithdrawalViewBinder compares this field only against 1 and treats every other value alike.
     */
    private Integer withdralPayWay; //提现方式
    private String withdralRemark; // 备注
    /**
     * The binder reads this through its string form, so a null value becomes "null" and matches
     * none of the four cases.
     */
    private Integer withdralStatus; // 1 待审核 2 待打款 3 审核拒绝 4已完成
    private String withdrawaId; //提现id
    /**
     * A whole number; the binder hands its decimal string to AmountUtil.changeF2YWithFormat, for
     * example 1500 as "1500".
     */
    private Integer withdrawaMoney; //提现金额
    /**
     * Must hold a decimal count of milliseconds for the binder to show a time.
     */
    private String withdrawaTime; // 提现时间

    public Integer getUserCode() {
        return userCode;
    }

    public String getWithdralDealTime() {
        return withdralDealTime;
    }

    public String getWithdralPayAccount() {
        return withdralPayAccount;
    }

    public String getWithdralPayName() {
        return withdralPayName;
    }

    public String getWithdralPayTime() {
        return withdralPayTime;
    }

    public Integer getWithdralPayWay() {
        return withdralPayWay;
    }

    public String getWithdralRemark() {
        return withdralRemark;
    }

    public Integer getWithdralStatus() {
        return withdralStatus;
    }

    public String getWithdrawaId() {
        return withdrawaId;
    }

    public Integer getWithdrawaMoney() {
        return withdrawaMoney;
    }

    public String getWithdrawaTime() {
        return withdrawaTime;
    }

    public void setUserCode(Integer userCode) {
        this.userCode = userCode;
    }

    public void setWithdralDealTime(String withdralDealTime) {
        this.withdralDealTime = withdralDealTime;
    }

    public void setWithdralPayAccount(String withdralPayAccount) {
        this.withdralPayAccount = withdralPayAccount;
    }

    public void setWithdralPayName(String withdralPayName) {
        this.withdralPayName = withdralPayName;
    }

    public void setWithdralPayTime(String withdralPayTime) {
        this.withdralPayTime = withdralPayTime;
    }

    public void setWithdralPayWay(Integer withdralPayWay) {
        this.withdralPayWay = withdralPayWay;
    }

    public void setWithdralRemark(String withdralRemark) {
        this.withdralRemark = withdralRemark;
    }

    public void setWithdralStatus(Integer withdralStatus) {
        this.withdralStatus = withdralStatus;
    }

    public void setWithdrawaId(String withdrawaId) {
        this.withdrawaId = withdrawaId;
    }

    public void setWithdrawaMoney(Integer withdrawaMoney) {
        this.withdrawaMoney = withdrawaMoney;
    }

    public void setWithdrawaTime(String withdrawaTime) {
        this.withdrawaTime = withdrawaTime;
    }
}
