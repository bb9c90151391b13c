/*
 * Plain holder for the third-party token fields that are parsed from the authorize reply. Each
 * field is stored and returned unchanged by its setter and getter.
 */
package com.huawei.aw600.net.info;

/**
 * QQ 第三方授权的用户 token（/profile/third/authorize 的 thirdUserToken）。
 */
public class QQThirdUserTokenJson {

    private int thirdAccountType;
    private long expireTime;
    private long huid;
    private String thirdAccessToken;
    private String thirdAccount;

    public int getThirdAccountType() {
        return thirdAccountType;
    }

    public void setThirdAccountType(int thirdAccountType) {
        this.thirdAccountType = thirdAccountType;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public long getHuid() {
        return huid;
    }

    public void setHuid(long huid) {
        this.huid = huid;
    }

    public String getThirdAccessToken() {
        return thirdAccessToken;
    }

    public void setThirdAccessToken(String thirdAccessToken) {
        this.thirdAccessToken = thirdAccessToken;
    }

    public String getThirdAccount() {
        return thirdAccount;
    }

    public void setThirdAccount(String thirdAccount) {
        this.thirdAccount = thirdAccount;
    }

    @Override
    public String toString() {
        // thirdAccessToken is left out of this text, so logging the object does not print the
        // token value.
        return "QQThirdUserTokenJson [thirdAccountType=" + thirdAccountType + ", expireTime=" + expireTime
                + ", huid=" + huid + ", thirdAccount=" + thirdAccount + "]";
    }
}
