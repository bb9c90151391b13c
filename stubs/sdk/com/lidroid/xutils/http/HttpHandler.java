/*
 * Part of the small working replacement for xUtils' HTTP client (com.lidroid.xutils.http.HttpHandler), which no
 * registry serves in this package: a running request, which cancel() stops; a cancelled request reports nothing more.
 */
package com.lidroid.xutils.http;

public class HttpHandler<T> {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
