/*
 * Sends form POSTs to the upgrade server. Each call builds a fresh HttpClient with its own
 * connection pool and the same timeout for connect, pool lease and socket read. The call posts the
 * shared parameter names paired with the body's values, and returns the response text only on HTTP
 * 200. The two public entry points differ only in which name array they pair with the values.
 */
package com.huawei.aw600.upgrade;

import android.content.Context;

import com.gallavik.basecomm.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求用的 HttpClient
 */
public class HttpClientHelp {
    private static final String TAG = "HttpClientHelp";
    /**
     * Thirty seconds, used for each of the three timeouts set in getNewHttpClient.
     */
    private static final int POST_TIMEOUT = 30000;

    /**
     * 新建一个 HttpClient，连接与读取都用 timeOut（毫秒）超时。只注册 http：4.5 的 TLS 工厂与
     * Android 平台自带的旧 org.apache.http.conn.ssl 类同名，不能同时加载
     */
    public static HttpClient getNewHttpClient(int timeOut) {
        Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
        RequestConfig config = RequestConfig.custom().setConnectTimeout(timeOut)
                .setConnectionRequestTimeout(timeOut).setSocketTimeout(timeOut).build();
        // Each client gets its own pool, which postForm shuts down after a single request.
        return HttpClientBuilder.create().setConnectionManager(new PoolingHttpClientConnectionManager(registry))
                .setDefaultRequestConfig(config).build();
    }

    /**
     * 表单提交 nsp_svc、nsp_params、access_token，返回服务器的应答，失败时返回 null
     */
    public static String postFromServerByHttpClient(Context context, String url, BaseHttpBody httpBody) {
        return postForm(url, APPUpgradeManager.BASE_BODY_PARAMS, httpBody.getBaseParamsValue());
    }

    /**
     * 同上，但不带 access_token（用户信息上传）
     */
    public static String postFromServerByHttpClientWithDialog(Context context, String url, BaseHttpBody httpBody) {
        return postForm(url, APPUpgradeManager.BASE_BODY_UPLOAD_DIALOG_PARAMS, httpBody.getBaseParamsValue());
    }

    /**
     * Pairs names[i] with values[i] by index. If values is shorter than names, the index exception
     * is caught below and null is returned.
     */
    private static String postForm(String url, String[] names, String[] values) {
        HttpClient client = getNewHttpClient(POST_TIMEOUT);
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            for (int i = 0; i < names.length; i++) {
                params.add(new BasicNameValuePair(names[i], values[i]));
            }
            HttpPost httpPost = new HttpPost(url);
            // The form body is URL-encoded as UTF-8, and the reply is read back as UTF-8.
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = client.execute(httpPost);
            // Any other status, including other 2xx codes, is logged and yields null.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return EntityUtils.toString(response.getEntity(), "UTF-8");
            }
            LogUtils.e(TAG, "postForm " + url + " code = " + response.getStatusLine().getStatusCode());
        } catch (Exception e) {
            LogUtils.e(TAG, "postForm " + url + " " + LogUtils.exToString(e));
        } finally {
            // Runs on success and on failure alike, releasing the pool built for this one call.
            client.getConnectionManager().shutdown();
        }
        return null;
    }
}
