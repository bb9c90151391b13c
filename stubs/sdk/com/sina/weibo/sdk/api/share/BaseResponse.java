/*
 * Stand-in for the Weibo SDK's share result (com.sina.weibo.sdk.api.share.BaseResponse), which no registry serves
 * in this form. errCode: 0 done, 1 cancelled, 2 failed.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
    public String errMsg;
    public String transaction;
}
