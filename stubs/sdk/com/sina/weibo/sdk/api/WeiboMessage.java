/*
 * Stand-in for the Weibo SDK's single-content message (com.sina.weibo.sdk.api.WeiboMessage), which no registry
 * serves in this form.
 */
package com.sina.weibo.sdk.api;

public class WeiboMessage {

    public BaseMediaObject mediaObject;
}
