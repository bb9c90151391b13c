/*
 * Callback used by HttpURLUtil and HWHotalUtil: subclasses must implement onResponse and onError,
 * while onStart and onProgress do nothing unless overridden.
 */
package com.huawei.aw600.upgrade.huawei.net;

/**
 * @descrption 网络工具回调
 * 
 * @param <T>
 */
public abstract class HttpUrlListioner<T>
{
	/**
	 * 开始请求回调
	 */
	public void onStart()
	{

	}

	public abstract void onResponse(T t);

	public abstract void onError(int errCode, String msg);

	public void onProgress(long progress, long size)
	{

	}
}
