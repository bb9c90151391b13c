/*
 * Stand-in for the Weibo SDK's image (com.sina.weibo.sdk.api.ImageObject), which no registry serves in this form.
 */
package com.sina.weibo.sdk.api;

public class ImageObject extends BaseMediaObject {

    public String imagePath;
}
