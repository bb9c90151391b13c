/*
 * Uploads a folder of logs. It zips the folder on a background thread, builds a multipart POST
 * carrying a JSON descriptor encoded by AESUtils plus the zip file, and reports the outcome to an
 * IUploadListener. uploadLogFile stores the listener, and upload then passes either the built
 * params or a failure to mHandler. mHandler reports -2 or calls sendHttp. The listener field is
 * shared, so a newer uploadLogFile call replaces the listener that earlier requests will report
 * to.
 */
package com.obbelio.errorupload.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obbelio.loguploadlib.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUpdataUtil {

	private static FileUpdataUtil instand;

	private IUploadListener iUploadListener;

	private String url = "http://203.0.113.10:8201/daemon/Aw600/Log/interface/logupload.php";
	private static HttpUtils http;

	private final static int ZIP_OVER = 1001;
	private final static int ZIP_FAIL = 1002;
	private FileUpdataUtil(Context context){
		// The setting "aw600.log.upload" (a system property), when given, stands for log_url.
		url = System.getProperty("aw600.log.upload", context.getString(R.string.log_url));
	}

	public static FileUpdataUtil getInstand(Context context) {
		if (instand == null) {
			instand = new FileUpdataUtil(context);
			// The shared HttpUtils is created only together with the first instance, so sendHttp
			// depends on getInstand having run.
			http = new HttpUtils();
		}
		return instand;
	}

	/**
	 * 上传文件
	 * 
	 * @param filePath
	 *            文件夹路径
	 * @param userId
	 *            用户ID
	 * @param fileType
	 *            文件类型
	 * @param iUploadListener
	 *            回调
	 */
	public void uploadLogFile(String filePath, String userId,int fileType,
			IUploadListener iUploadListener) {
		this.iUploadListener = iUploadListener;
		upload(filePath, userId,fileType);
	}

	public void upload(final String filePath, final String userId,final int fileType) {
		new Thread() {

			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				// The message starts as ZIP_FAIL, so an exception during zipping or param
				// building, or a null result, is reported as -2.
				msg.what = ZIP_FAIL;
				try {
					RequestParams params = getParams(filePath, userId,fileType);
					if (params != null) {
						msg.obj = params;
						msg.what = ZIP_OVER;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.sendMessage(msg);
			};
		}.start();

	}

	/**
	 * Handler() binds to the looper of the thread that created the singleton, so results are
	 * delivered on that thread and not on the zip thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ZIP_OVER:
				RequestParams params = (RequestParams) msg.obj;
				sendHttp(params);
				break;
			case ZIP_FAIL:
				iUploadListener.onresult(-2, "zip is error");
				break;

			default:
				break;
			}

		};

	};

	private void sendHttp(RequestParams params) {
		// A socket timeout of zero means no read timeout, so a slow upload response is never cut
		// off.
		http.configSoTimeout(0);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The code stays -1 unless the body parses as JSON with retcode 10000, in
						// which case it becomes 0. The raw body is passed as the message either
						// way.
						int code = -1;
						try {
							JSONObject jObject = new JSONObject(responseInfo.result);
							if (jObject != null) {
								int retcode = jObject.optInt("retcode");
								if (retcode == 10000) {
									code = 0;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						iUploadListener.onresult(code, responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						iUploadListener.onresult(-1, error.getMessage());
						error.printStackTrace();
					}
				});
	}

	private RequestParams getParams(String filePath, String userId,int fileType)
			throws Exception {
		
		//先压缩后使用 注意
		String zipPath = UtilZip.createZip(filePath, "zip_"+fileType);
		RequestParams params = new RequestParams();
		String nsp_params = AESUtils
				.TOKENAESCBCNoPaddingAddZero(getJson(userId, fileType).getBytes());
		params.addBodyParameter("nsp_svc", "logupload");
		params.addBodyParameter("nsp_params", nsp_params);
		params.addBodyParameter("file", new File(zipPath));
		return params;
	}

	private String getJson(String userId, int type) {
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("options","1");
			jObject.put("userid", userId);
			// The type is sent as a string, so 2 becomes "2".
			jObject.put("type", "" + type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObject.toString();
	}
}
