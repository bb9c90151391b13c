/*
 * Stand-in for the Weibo SDK's text (com.sina.weibo.sdk.api.TextObject), which no registry serves in this form.
 */
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {

    public String text;
}
