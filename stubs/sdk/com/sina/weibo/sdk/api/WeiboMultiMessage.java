/*
 * Stand-in for the Weibo SDK's text-and-image message (com.sina.weibo.sdk.api.WeiboMultiMessage), which no registry
 * serves in this form.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
