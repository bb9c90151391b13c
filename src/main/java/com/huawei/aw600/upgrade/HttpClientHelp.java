package com.huawei.aw600.upgrade;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * 网络请求用的 HttpClient
 */
public class HttpClientHelp {

    /**
     * 新建一个 HttpClient，连接与读取都用 timeOut（毫秒）超时。只注册 http：4.5 的 TLS 工厂与
     * Android 平台自带的旧 org.apache.http.conn.ssl 类同名，不能同时加载
     */
    public static HttpClient getNewHttpClient(int timeOut) {
        Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
        RequestConfig config = RequestConfig.custom().setConnectTimeout(timeOut)
                .setConnectionRequestTimeout(timeOut).setSocketTimeout(timeOut).build();
        return HttpClientBuilder.create().setConnectionManager(new PoolingHttpClientConnectionManager(registry))
                .setDefaultRequestConfig(config).build();
    }
}
