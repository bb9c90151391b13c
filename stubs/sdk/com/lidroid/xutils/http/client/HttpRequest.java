/*
 * Part of the small working replacement for xUtils' HTTP client (com.lidroid.xutils.http.client.HttpRequest), which
 * no registry serves in this package: the request methods.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST
    }
}
