/*
 * Stand-in for the Weibo SDK's open-API parameters (com.sina.weibo.sdk.net.WeiboParameters), which no registry
 * serves in this form.
 */
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {

    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public WeiboParameters(String appKey) {
    }

    public void put(String key, String value) {
        mParams.put(key, value);
    }

    public String get(String key) {
        return mParams.get(key);
    }
}
