/*
 * Fetches an agreement document on a background thread and reports the outcome to a Handler.
 * doRequest starts a thread that builds the URI and calls postRequest. postRequest posts the body
 * from GetAgreementPacker.pack(cVersion) through the ProxyUtil proxy, with 10-second connect and
 * read timeouts. On HTTP 200 the body goes through AgreementResponse, packer.unPack and unZip, and
 * the packer's version is kept. processResult runs in finally for every postRequest call. It sends
 * MSG_ID_SUCCESS with the result as obj when the result is non-null, else MSG_ID_FAIL, with the
 * version in the message data under VERSION.
 */
package com.huawei.aw600.activity.help;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.aw600.utils.ProxyUtil;
import com.sina.weibo.sdk.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class GetAgreement {
	private static final String TAG = "GetAggreement";

	/**
	 * The two what codes; processResult picks one by whether the final result is null.
	 */
	public static final int MSG_ID_SUCCESS = 563079;
	public static final int MSG_ID_FAIL = 563081;

	/**
	 * Bundle key for the agreement version in the callback message.
	 */
	public static final String VERSION = "Version";

	// 网络接口地址
	private static final String URL = "http://agreement.example:8080/AccountServer/IUserInfoMng/getAgreement";
	private static final String STR_ENCODING = "UTF-8";

	// 获取联网超时时间
	private static final int SOCKET_CONNECT_TIMEOUT = 10 * 1000;
	// 读取数据超时时间
	private static final int SOCKET_READ_TIMEOUT = 10 * 1000;

	private Context mContext;
	private Handler mCallBackHandler;
	/**
	 * cVersion is passed to pack and aGreementId to the packer's constructor.
	 */
	private String cVersion = "";
	private int aGreementId = 0;

	public GetAgreement(Context context, Handler callBackHandler,
			String version, int aGreementId) {
		this.mContext = context;
		this.mCallBackHandler = callBackHandler;
		this.cVersion = version;
		this.aGreementId = aGreementId;
	}

	public void doRequest() {
		// The network work runs off the calling thread; the Handler delivers the message on its
		// own looper's thread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				URI uri = null;
				try {
					uri = new URI(URL);
					postRequest(uri);
				} catch (URISyntaxException e) {
					LogUtil.e(TAG, e.toString());
					return;
				}

			}

		});
		thread.start();
	}

	/**
	 * 发送HTTP POST请求并处理结果
	 * 
	 * @param uri
	 *            请求地址
	 */
	private void postRequest(URI uri) {
		String agreementContent = null;
		String version = null;
		// 获取请求地址
		HttpPost httppost = new HttpPost(uri);
		HttpClient httpClient = new DefaultHttpClient();
		// 设置联网超时时间
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT,
				SOCKET_CONNECT_TIMEOUT);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				SOCKET_READ_TIMEOUT);

		// 设置代理
		ProxyUtil proxyUtil = new ProxyUtil(mContext);
		// The proxy is applied to the request and client before execute.
		proxyUtil.setHttpProxy(httppost, httpClient);

		GetAgreementPacker packer = new GetAgreementPacker(mContext,
				aGreementId);

		try {
			// 设置请求参数
			HttpEntity httpEntity = new StringEntity(packer.pack(cVersion),
					STR_ENCODING);
			httppost.setEntity(httpEntity);
			// 获取返回结果
			HttpResponse httpResponse = httpClient.execute(httppost);
			int responseCode = httpResponse.getStatusLine().getStatusCode();
			LogUtil.e(TAG, "[postRequest] responseCode: " + responseCode);
			// 信息获取成功
			if (HttpStatus.SC_OK == responseCode) {

				AgreementResponse response  = new AgreementResponse(httpResponse);
				agreementContent = response.getContent();
				// 解码
				agreementContent = packer.unPack(agreementContent);
				// The version is read from the packer only after unPack. The unpacked string is
				// then handed to unZip as a file path, and a null from unZip makes the outcome a
				// failure.
				version = packer.getmAgreeVersion();
				// 解压
				agreementContent = unZip(agreementContent);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		} finally {
			// 取消请求，取消失败时关闭连接
			try {
				// Aborting releases the request; the connection manager is shut down only if abort
				// throws.
				httppost.abort();
			} catch (Exception e) {
				LogUtil.e(TAG, "[postRequest] " + e.toString());
				try {
					httpClient.getConnectionManager().shutdown();
				} catch (Exception ex) {
					LogUtil.e(TAG, "[postRequest] " + ex.toString());
				}
			}

			// In finally, so an exception in execute, parsing or unzipping still produces an
			// MSG_ID_FAIL message.
			processResult(agreementContent, version);
		}
	}

	private void processResult(String result, String version) {
		// Any non-null string, even an empty one, counts as success.
		int what = (result == null) ? MSG_ID_FAIL : MSG_ID_SUCCESS;
		Message msg = mCallBackHandler.obtainMessage(what, result);
		msg.getData().putString(VERSION, version);
		mCallBackHandler.sendMessage(msg);
	}

	/**
	 * Treats the argument as a path to a zip file and writes output beside it as the name up to
	 * its first dot plus ".html", e.g. "/d/agree.v2.zip" gives "/d/agree.html". Every entry is
	 * written to that same file, so it ends up holding the last entry. Returns that path, or null
	 * on any failure.
	 */
	private String unZip(String filePath) {
		BufferedOutputStream dest = null;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		ZipInputStream zis = null;
		int BUFFER = 4096;
		try {
			File f1 = new File(filePath);
			// 先判断目录在不在
			if (!f1.exists()) {
				// When the zip file is missing, its parent directory is created, and a false
				// result from mkdirs returns null.
				File fparent = new File(f1.getParent());
				if (!fparent.mkdirs()) {
					return null;
				}
			}
			/**
			 * 先取得目录
			 */
			String dir = f1.getParent();
			/**
			 * 得到此zip文件的名称（不带扩展名）
			 */
			String fName = f1.getName();
			int b = 0;
			String mPrivacesFilePaths = "";
			// A name without a dot makes indexOf return -1, so substring throws and the catch
			// returns null.
			b = fName.indexOf(".");
			fName = fName.substring(0, b);

			// 设置输出文件路径
			mPrivacesFilePaths = dir + File.separator + fName + ".html";

			fis = new FileInputStream(filePath);
			zis = new ZipInputStream(
					new BufferedInputStream(fis));
			// The output file is reopened for each entry, replacing what the previous entry wrote.
			while (zis.getNextEntry() != null) {
				int count;
				byte data[] = new byte[BUFFER];
				// find file dir
				File f = new File(mPrivacesFilePaths);
				File fparent = new File(f.getParent());
				if (!fparent.exists()) {
					if (!fparent.mkdirs())
						return null;
				}
				// write the files to the disk
				fos = new FileOutputStream(f);
				dest = new BufferedOutputStream(fos, BUFFER);
				// Copies the current entry in 4096-byte chunks until read returns -1 at the
				// entry's end.
				while ((count = zis.read(data, 0, BUFFER)) != -1) {
					dest.write(data, 0, count);
				}

				// close the outputstream
				dest.flush();
				// Closing here flushes each entry's file before the next entry opens it again.
				dest.close();

			}
			zis.close();
			return mPrivacesFilePaths;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closes whatever streams are still open; one failing close is logged and skips the
			// closes after it.
			try {
				if (fis != null)
					fis.close();
				if (dest != null)
					dest.close();
				if (zis != null)
					zis.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				LogUtil.e(TAG, e.toString());
			}
		}
	}

}
