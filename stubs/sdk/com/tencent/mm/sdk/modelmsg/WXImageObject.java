/*
 * Stand-in for the WeChat open SDK's image (com.tencent.mm.sdk.modelmsg.WXImageObject), which no registry serves in
 * this package.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public String imagePath;
}
