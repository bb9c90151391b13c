/*
 * Wraps an Apache HttpResponse: the constructor walks its headers into a status, an NSP_STATUS
 * code and a header map. When the status is 200 or 302 it also reads the body into content. Status
 * starts at 200 and code at 0, and headers may change both. The body is gunzipped when
 * Content-Encoding contains "gzip", decoded as UTF-8, and each line is ended with "\r\n". Read
 * errors are logged and leave content null.
 */
package com.huawei.aw600.activity.help;

import com.gallavik.basecomm.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class AgreementResponse {

	private static String TAG = "AgreementResponse";
	// response content
	private String content;
	// http status code
	private int status;
	// response head
	private Map<String, String> headers;
	// NSP_STATUS code
	private int code;

	public AgreementResponse(HttpResponse httpResponse) {
		// Defaults kept when no header overrides them, and also when httpResponse is null.
		this.status = HttpStatus.SC_OK;
		this.code = 0;

		// 获取响应头并填充到AgreementResponse中
		if (httpResponse != null) {
			Header[] headerArray = httpResponse.getAllHeaders();
			for (Header header : headerArray) {
				String headName = header.getName();
				String headValue = header.getValue();
				// The header scan stops at the first header whose name and value are both null.
				if (walkHeaderAndCheck(headName, headValue)) {
					break;
				}
			}
			// A status other than 200 or 302, taken from a header, returns early with content left
			// null.
			if (getStatus() != HttpStatus.SC_OK && getStatus() != HttpStatus.SC_MOVED_TEMPORARILY) {
				return;
			}

			BufferedReader bufReader = null;
			try {
				InputStream is = httpResponse.getEntity().getContent();
				Header contentEncoding = httpResponse.getEntity().getContentEncoding();
				if (contentEncoding != null && contentEncoding.getValue().contains("gzip")) {
					is = new GZIPInputStream(is);
				}
				bufReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				StringBuffer buf = new StringBuffer();
				for (String s = null; (s = bufReader.readLine()) != null;) {
					// readLine strips line endings, so each line gets "\r\n" back; e.g. a body
					// "a\nb" becomes "a\r\nb\r\n".
					buf.append(s).append("\r\n");
				}
				setContent(buf.toString());
			} catch (Exception e) {
				LogUtils.e(TAG, e.toString());
			} finally {
				// 关闭BufferedReader
				if (bufReader != null) {
					try {
						bufReader.close();
					} catch (IOException e) {
						LogUtils.e(TAG, e.toString());
					}
				}
			}
		}
	}

	/**
	 * 
	 * @return 获取响应信息
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String response) {
		this.content = response;
	}

	/**
	 * 获取HTTP状态代码
	 * 
	 * @return
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCode() {
		return this.code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * 向http响应添加响应头
	 * 
	 * @param key
	 *            head名称
	 * @param value
	 *            head值
	 */
	public void putHeader(String key, String value) {
		// Created lazily with capacity 4, so getHeaders returns null until a header is stored; a
		// repeated key keeps only the last value.
		if (headers == null) {
			headers = new HashMap<String, String>(4);
		}
		headers.put(key, value);
	}

	/**
	 * 获取响应头信息
	 * 
	 * @return response head
	 */
	public Map<String, String> getHeaders() {
		return headers;
	}

	/**
	 * 检查对应的Header信息
	 * 
	 * @param headName
	 *            Header名字
	 * @param headValue
	 *            Header对应值
	 * @return
	 */
	private boolean walkHeaderAndCheck(String headName, String headValue) {
		// Both null ends the scan. A null name with a value is read as a status line: the value is
		// split on whitespace and the second token parsed, e.g. "HTTP/1.1 404 Not Found" gives
		// 404. NSP_STATUS, matched ignoring case, becomes code, and other headers go to the map. A
		// non-numeric value makes parseInt throw out of the constructor.
		if (headName == null && headValue == null) {
			return true;
		} else if (headName == null) {
			this.setStatus(Integer.parseInt(headValue.split("\\s+")[1]));
		} else if ("NSP_STATUS".equalsIgnoreCase(headName)) {
			this.setCode(Integer.parseInt(headValue));
		} else {
			this.putHeader(headName, headValue);
		}
		return false;
	}
}
