/*
 * Stand-in for the Weibo SDK's open-API listener (com.sina.weibo.sdk.net.RequestListener), which no registry serves
 * in this form.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {

    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
