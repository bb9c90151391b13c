/*
 * Part of the small working replacement for xUtils' HTTP client (com.lidroid.xutils.http.ResponseInfo), which no
 * registry serves in this package: what a request brought back.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
