/*
 * Gives the account requests their HTTP pieces: a POST with timeouts and a connection header, a
 * client, and the target host. getHttpClient and getHttpHost share one URL check, so a request
 * whose URL is not an absolute http or https one fails with NSPException before anything is sent.
 */
package com.norvotix.huawei.thirdauth;

import android.content.Context;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

import java.net.URI;

/**
 * 为帐号服务器请求创建 HttpPost、HttpClient 和 HttpHost。
 */
public class HttpConnectionAdaptor {

    /**
     * 超时以秒计。keepAlive 为 false 时请求后关闭连接。地址无效时返回 null。
     */
    public static HttpPost getHttpPost(String url, int connectTimeout, int socketTimeout, boolean keepAlive) {
        HttpPost httpPost;
        try {
            httpPost = new HttpPost(url);
        } catch (IllegalArgumentException e) {
            return null;
        }
        // Timeouts arrive in seconds and are set in milliseconds: 30 gives 30000 ms.
        httpPost.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout * 1000);
        httpPost.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeout * 1000);
        if (!keepAlive) {
            httpPost.addHeader("Connection", "close");
        }
        return httpPost;
    }

    /**
     * A client for the url, which must be http or https.
     */
    public static HttpClient getHttpClient(Context context, String url) throws NSPException {
        // Called only for its check: it throws NSPException on a bad URL, and the host it returns
        // is dropped.
        getHttpHost(url);
        return new DefaultHttpClient();
    }

    /**
     * 请求地址的主机、端口和协议，只接受 http 和 https。
     */
    public static HttpHost getHttpHost(String url) throws NSPException {
        URI uri;
        try {
            uri = URI.create(url);
        } catch (IllegalArgumentException e) {
            throw new NSPException("bad url " + url);
        }
        String scheme = uri.getScheme();
        // A relative URL has no host and is refused, as is any scheme such as ftp.
        if (uri.getHost() == null || !("http".equals(scheme) || "https".equals(scheme))) {
            throw new NSPException("bad url " + url);
        }
        // getPort is -1 when the URL names no port, which HttpHost takes as the scheme's default
        // port.
        return new HttpHost(uri.getHost(), uri.getPort(), scheme);
    }
}
