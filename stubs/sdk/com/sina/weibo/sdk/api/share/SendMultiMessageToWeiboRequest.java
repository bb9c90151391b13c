/*
 * Stand-in for the Weibo SDK's text-and-image share request
 * (com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest), which no registry serves in this form.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {

    public WeiboMultiMessage multiMessage;
}
