/*
 * Part of the small working replacement for xUtils' HTTP client (com.lidroid.xutils.exception.HttpException), which
 * no registry serves in this package: a failed request, with the HTTP status or the I/O error.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
