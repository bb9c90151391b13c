/*
 * Makes blocking HttpURLConnection requests on a pooled thread and passes their outcome to a
 * listener through an Android Handler. sendHttp and dowload both queue send(), which writes an
 * optional body, reads a 200 reply into a string or a file, and reports each event to an internal
 * listener. That listener wraps each event in a Message for mHandler, and handleMessage calls
 * whichever listener was set last. The connection, the progress counters and the handler's
 * listener are instance fields shared by every request made through the same object.
 */
package com.huawei.aw600.upgrade.huawei.net;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.gallavik.basecomm.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

/**
 * @descrption 网络工具类 jdk封装
 * 
 */
public class HttpURLUtil {
	/**
	 * Connection of the request in progress; send() disconnects it in finally and cancer()
	 * disconnects it on demand.
	 */
	private HttpURLConnection urlConnection;
	/**
	 * Message codes: the internal listeners put one in Message.what, and MyHandler.handleMessage
	 * switches on it.
	 */
	private final int onStart = 1, onProgress = 2, onResponse = 3, onError = 4;
	private String Content_Type = "text/json;charset=utf-8";
	/**
	 * Written by dowload's onProgress just before it posts, and read back by handleMessage instead
	 * of the message arguments.
	 */
	private long progress, size;

	public HttpURLUtil() {
		// A Handler built with no Looper argument binds to the Looper of the thread that creates
		// this object, so listener callbacks run on that thread. The listener starts out null and
		// is set on each request.
		mHandler = new MyHandler<String>(null);
	}

	private void send(HttpMethod method, String mUrl, String mData, File file, HttpUrlListioner<String> listioner)
			throws Exception {
		try {
			URL url = new URL(mUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			if (method == HttpMethod.POST) {
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoOutput(true);
				urlConnection.setDoInput(true);
			} else {
				urlConnection.setRequestMethod("GET");
			}
			// Both timeouts are 20 * 1000 ms, that is 20 seconds.
			urlConnection.setReadTimeout(20 * 1000);
			urlConnection.setConnectTimeout(20 * 1000);
			urlConnection.setRequestProperty("Connection", "keep-alive");
			urlConnection.setRequestProperty("Content-Type", getContent_Type());
			if (!TextUtils.isEmpty(mData)) {
				// The length is counted with the same getBytes() call used to write the body, so
				// both use the default charset.
				urlConnection.setRequestProperty("Content-Length", String.valueOf(mData.getBytes().length));
			}
			urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");

			if (!TextUtils.isEmpty(mData)) {
				// 0 selects the default chunk length. Only a request with a body streams: the JDK's
				// connection would write an empty body on a GET, which it refuses.
				urlConnection.setChunkedStreamingMode(0);
				OutputStream os = urlConnection.getOutputStream();
				// onStart fires only for requests with a body, after the output stream opens and
				// before anything is written.
				listioner.onStart();
				os.write(mData.getBytes());
				os.flush();
			}
			int code;
			code = urlConnection.getResponseCode();
			// Only status 200 counts as success; any other code, including other 2xx codes, goes
			// to onError with that code.
			if (code == 200 && urlConnection != null) {
				InputStream is = urlConnection.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				try {

				byte[] buffer = new byte[2048];
				int len;
				long pressLend = 0;
				// getContentLength gives -1 when the server sends no length, and that -1 then
				// reaches onProgress as the size.
				int fileLend = urlConnection.getContentLength();
				// Without a file, the whole body is buffered in memory. With a file, each chunk is
				// flushed and the running total is reported, e.g. 2048, then 4096, against
				// fileLend.
				if (file == null) {
					while ((len = is.read(buffer)) != -1) {
						baos.write(buffer, 0, len);
					}
				} else {
					FileOutputStream fout = new FileOutputStream(file);
					try {
					while ((len = is.read(buffer)) != -1) {
						fout.write(buffer, 0, len);
						fout.flush();
						pressLend += len;
						listioner.onProgress(pressLend, fileLend);
					}
					} finally {
						fout.close();
					}
					// For a download, the result delivered is the file path, not the content.
					listioner.onResponse(file.getPath());
				}
				} finally {
					is.close();
				}
				baos.close();
				if (file == null) {
					String result = new String(baos.toByteArray());
					listioner.onResponse(result);
				}
			} else {
				System.out.println("链接失败.........");
				listioner.onError(code, "http erro");
			}
		} catch (ProtocolException e) {
			e.printStackTrace();
			listioner.onError(e.hashCode(), LogUtils.exToString(e));
		} catch (IOException e) {
			e.printStackTrace();
			listioner.onError(e.hashCode(), LogUtils.exToString(e));
		} catch (Exception e) {
			LogUtils.writeToSDUpdata("UpgradeService", "UpgradeService 网络出现最大异常");
			e.printStackTrace();
			throw e;
		} finally {
			// Runs on every path, so the connection is released after errors too.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}

		}
	}

	@SuppressLint("HandlerLeak")
	class MyHandler<T> extends Handler {
		private HttpUrlListioner<T> listioner;

		@SuppressLint("HandlerLeak")
		public MyHandler(HttpUrlListioner<T> listioner) {
			this.listioner = listioner;
		}

		public void setListioner(HttpUrlListioner<T> listioner) {
			this.listioner = listioner;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case onStart:
				listioner.onStart();
				break;
			case onProgress:
				listioner.onProgress(progress, size);
				break;
			case onResponse:
				listioner.onResponse((T) msg.obj);
				break;
			case onError:
				listioner.onError(msg.arg1, (String) msg.obj);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * handleMessage calls the listener set by the most recent sendHttp or dowload call as of when
	 * each message is handled.
	 */
	final MyHandler<String> mHandler;

	public enum HttpMethod {
		GET, POST
	}

	public String getContent_Type() {
		return Content_Type;
	}

	public void setContent_Type(String content_Type) {
		Content_Type = content_Type;
	}

	/**
	 * Sets the listener, then runs send() on a pool thread with no file, so the reply arrives as a
	 * string through onResponse on the handler's thread.
	 */
	public void sendHttp(final HttpMethod method, final String mUrl, final String mData, final HttpUrlListioner<String> listioner) {
		mHandler.setListioner(listioner);
		ThreadPoolUtil.getInstands().getPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					send(method, mUrl, mData, null, new HttpUrlListioner<String>() {
						@Override
						public void onStart() {
							Message m = mHandler.obtainMessage();
							m.what = onStart;
							mHandler.sendMessage(m);
						}

						@Override
						public void onResponse(String t) {
							Message msg = mHandler.obtainMessage();
							msg.what = onResponse;
							msg.obj = t;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onError(int errCode, String msg) {
							Message m = mHandler.obtainMessage();
							m.what = onError;
							m.obj = msg;
							m.arg1 = errCode;
							mHandler.sendMessage(m);
						}

						@Override
						public void onProgress(long progress, long size) {
							Message m = mHandler.obtainMessage();
							m.what = onError;
							m.arg1 = (int) progress;
							m.arg2 = (int) size;
							mHandler.sendMessage(m);
						}

					});
				} catch (Exception e) {
					// Reached by exceptions that send() rethrows; they are posted as onError with
					// the hash code and the localized message.
					e.printStackTrace();
					Message m = mHandler.obtainMessage();
					m.what = onError;
					m.obj = e.getLocalizedMessage();
					m.arg1 = e.hashCode();
					mHandler.sendMessage(m);
				}
			}
		});
	}

	/**
	 * Same flow as sendHttp, but send() streams the body into file and reports progress;
	 * onResponse then carries the file path.
	 */
	public void dowload(final HttpMethod method, final String mUrl, final String mData, final File file,
			final HttpUrlListioner<String> listioner) {
		mHandler.setListioner(listioner);
		ThreadPoolUtil.getInstands().getPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					send(method, mUrl, mData, file, new HttpUrlListioner<String>() {
						@Override
						public void onStart() {
							Message m = mHandler.obtainMessage();
							m.what = onStart;
							mHandler.sendMessage(m);
						}

						@Override
						public void onResponse(String t) {
							Message msg = mHandler.obtainMessage();
							msg.what = onResponse;
							msg.obj = t;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onError(int errCode, String msg) {
							Message m = mHandler.obtainMessage();
							m.what = onError;
							m.obj = msg;
							m.arg1 = errCode;
							mHandler.sendMessage(m);
						}

						@Override
						public void onProgress(long mProgress, long mSize) {
							Message m = mHandler.obtainMessage();
							m.what = onProgress;
							// The values travel through the shared fields rather than the Message,
							// and are set before the message is posted.
							progress = mProgress;
							size = mSize;
							mHandler.sendMessage(m);
						}

					});
				} catch (Exception e) {
					e.printStackTrace();
					e.printStackTrace();
					Message m = mHandler.obtainMessage();
					m.what = onError;
					m.obj = e.getLocalizedMessage();
					m.arg1 = e.hashCode();
					mHandler.sendMessage(m);
				}
			}
		});
	}

	/**
	 * 取消
	 */
	public void cancer() {
		// The disconnect runs on a pool thread, not on the caller's thread.
		if (urlConnection != null) {
			ThreadPoolUtil.getInstands().getPool().execute(new Runnable() {

				@Override
				public void run() {
					urlConnection.disconnect();
				}
			});
		}
	}

}
