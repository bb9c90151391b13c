package com.huawei.aw600.net.util;

/**
 * http请求的事件监听
 * 
 */
public interface OnclickHttpListener {
 
	/**
	 * 访问成功时触发
	 * @param result 
	 * 		   服务器返回的结果 
	 */
	void success(String result);
	/**
	 * 访问失败时会触发
	 * 访问失败时报的异常
	 */
	void NullError(int errorCode,String Error);
	/**
	 * 访问被取消时会触发
	 */
	void cancelled();
	/**
	 * 访问完成时会触发
	 * @param result 
	 * 		    服务器返回的结果
	 */
	void finished(String result);
	
}
