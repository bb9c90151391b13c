/*
 * Holds one account's details as plain strings. It has setters only, and each stores its value as
 * given with no parsing or checks, so states and times keep the text the server sent.
 */
package com.norvotix.huawei.thirdauth;

/**
 * 用户帐号信息，XMLPackUtil.getUserAccInfoInTag 从应答的标签中填入。
 */
public class UserAccountInfo {

    /**
     * The state fields (account, validity, e-mail and phone) stay null until their own setter is
     * called.
     */
    private String accountState;
    private String accountType;
    private String accountValidStatus;
    /**
     * The update time is kept as text; nothing here turns it into a date.
     */
    private String updateTime;
    private String userAccount;
    private String userEMail;
    private String mobilePhone;
    private String userEmailState;
    private String mobilePhoneState;

    public void setAccountState(String accountState) {
        this.accountState = accountState;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAccountValidStatus(String accountValidStatus) {
        this.accountValidStatus = accountValidStatus;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setUserEMail(String userEMail) {
        this.userEMail = userEMail;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setUserEmailState(String userEmailState) {
        this.userEmailState = userEmailState;
    }

    public void setMobilePhoneState(String mobilePhoneState) {
        this.mobilePhoneState = mobilePhoneState;
    }
}
