/*
 * Stand-in for the Weibo SDK's single-content share request
 * (com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest), which no registry serves in this form.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {

    public WeiboMessage message;
}
