/*
 * Stand-in for the WeChat open SDK's response base (com.tencent.mm.sdk.modelbase.BaseResp), which no registry
 * serves in this package.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;
}
