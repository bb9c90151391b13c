package com.obbelio.errorupload.util;

public interface IUploadListener {

	/**
	 * @param code
	 *            status code 1：0:表示成功，-1:服务器错误，-2：压缩失败
	 * @param msg
	 *            message
	 */
	public void onresult(int code, String msg);
}
