/*
 * Stand-in for the Weibo SDK's share exception (com.sina.weibo.sdk.exception.WeiboShareException), which no
 * registry serves in this form.
 */
package com.sina.weibo.sdk.exception;

public class WeiboShareException extends WeiboException {

    public WeiboShareException(String message) {
        super(message);
    }
}
