/*
 * Part of the small working replacement for xUtils' HTTP client (com.lidroid.xutils.http.callback.RequestCallBack),
 * which no registry serves in this package. Every call comes on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    /** total: the length the server announced, or -1; isUploading: false for a download. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
