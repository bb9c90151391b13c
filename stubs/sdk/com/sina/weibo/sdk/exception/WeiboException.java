/*
 * Stand-in for the Weibo SDK's exception (com.sina.weibo.sdk.exception.WeiboException), which no registry serves in
 * this form; unchecked, as the app catches it without a throwing call.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
