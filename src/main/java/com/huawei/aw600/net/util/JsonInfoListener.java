package com.huawei.aw600.net.util;

/**
 * Callback that receives a result together with an accompanying object.
 */
public interface JsonInfoListener<T, F> {
    void onPostExecute(T result, F obj);
}
