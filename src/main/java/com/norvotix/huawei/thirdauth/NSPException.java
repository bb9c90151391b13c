/*
 * Signals a request that cannot be sent, such as one with a non-http URL.
 */
package com.norvotix.huawei.thirdauth;

/**
 * 帐号服务器请求无法发出时抛出，例如地址不是 http/https。
 */
public class NSPException extends Exception {

    public NSPException(String message) {
        super(message);
    }
}
