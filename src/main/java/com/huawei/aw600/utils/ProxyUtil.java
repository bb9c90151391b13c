/*
 * Applies the system proxy to an Apache HttpClient request, but only on an active non-Wi-Fi
 * connection; host and port come from android.net.Proxy through the two getters.
 */
package com.huawei.aw600.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.params.HttpParams;

public class ProxyUtil {

    private Context mContext;

    public ProxyUtil(Context context) {
        mContext = context;
    }
	
	public void setHttpProxy(HttpRequest httpRequset, HttpClient httpClient ){
		String proxyHost = getProxyHost();
		int proxyPort = getProxyPort();
		ConnectivityManager manager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, or on Wi-Fi, the request is left untouched. Proxy.getPort
        // returns -1 when no proxy is set, so a missing host or port also skips it.
        if (info != null && info.getType() != ConnectivityManager.TYPE_WIFI){
			if ((proxyHost != null && proxyHost.length() > 0) && (proxyPort != -1)){
				// The proxy route is written into the client's params, which are then attached to
				// the request.
				HttpParams newParams = httpClient.getParams();
				ConnRouteParams.setDefaultProxy(newParams, new HttpHost(this.getProxyHost(), this.getProxyPort()));
				httpRequset.setParams(newParams);
			}
        }
	}
	
	public String getProxyHost(){
		String proxyHost = Proxy.getHost(mContext);
		return proxyHost;
	}

	public int getProxyPort(){
		int pt = Proxy.getPort(mContext);
		return pt;
	}
}
