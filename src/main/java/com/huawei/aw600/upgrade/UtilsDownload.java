/*
 * Singleton wrapper around an HttpUtils file download. HttpsDownLoad starts a download only when
 * isDownloading is true, remembering the target path and the returned HttpHandler. stopDownload
 * cancels that handler and deletes the file at the remembered path. ManagerCallBack forwards each
 * download event to the caller's callback and then logs it.
 */
package com.huawei.aw600.upgrade;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.gallavik.basecomm.util.LogUtils;

import java.io.File;

public class UtilsDownload {
	private static final String TAG = "UtilsDownload";
	public static UtilsDownload instance = null;
	private UtilsDownload() {

	}

	public static UtilsDownload getInstance() {
		if (instance == null) {
			instance = new UtilsDownload();
		}
		return instance;
	}

	/**
	 * Target of the most recent download, used by stopDownload to delete the file.
	 */
	private String path;

	/**
	 * Replaced on each start, so stopDownload acts only on the latest download.
	 */
	public HttpHandler<File> handler;

	/**
	 * 下载文件
	 *
	 * @param url
	 *            下载链接地址
	 * @param path
	 *            下载文件路径
	 * @param callback
	 *            回调处理
	 */
	public void HttpsDownLoad(Context context, String url, String path,
			Boolean isDownloading, final RequestCallBack<File> callback) {
		if (isDownloading) {
			this.path = path;
			HttpUtils https = new HttpUtils();
			LogUtils.e(TAG, "UtilsDownload--->");
			LogUtils.e(TAG, "url = " + url +" path = " + path);
			// The two false flags turn off resuming and automatic renaming of the target file.
			handler = https.download(url, path, false, false, new ManagerCallBack(callback));
		}
	}

	public void stopDownload(boolean isDownloadSucess) {
		// Does nothing when no download has started or it was already cancelled.
		if (handler != null && !handler.isCancelled()) {
			handler.cancel(); //取消下载任务
			//删除已下载的文件
			if (path != null){
				File file = new File(path);
				if(file.exists()){
					file.delete();
				}
		    }
		}
	}

	/**
	 * Forwards before logging; a null callback is allowed and only logging happens.
	 */
	public class ManagerCallBack extends RequestCallBack<File> {
		private RequestCallBack<File> callback;

		public ManagerCallBack(RequestCallBack<File> callback) {
			this.callback = callback;
		}

		@Override
		public void onStart() {
			if (callback != null) {
				callback.onStart();
			}
			LogUtils.e(TAG, "onStart");
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			if (callback != null) {
				callback.onLoading(total, current, isUploading);
			}
			LogUtils.e(TAG, current + "/" + total);
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			if (callback != null) {
				callback.onSuccess(responseInfo);
			}
			LogUtils.e(TAG, responseInfo.result.getPath());
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			if (callback != null) {
				callback.onFailure(error, msg);
			}
			LogUtils.e(TAG, msg);
		}
	}
}
