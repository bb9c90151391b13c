/*
 * Runs the upgrade check as a chain of asynchronous HTTP calls. Each call is started from the
 * previous one's callback: a probe POST, then the check POST with the caller's JSON, then a GET of
 * full/filelist.xml under the first component's URL, then a GET of the change-log file that the
 * file list names. Parsed results collect in one FileListInfo that goes to the caller's listener
 * at the end. A failed step ends the chain with onError, or with an onResponse when the probe
 * reply or check status rules out a download. All requests share the singleton's one HttpURLUtil.
 */
package com.huawei.aw600.upgrade.huawei;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.aw600.net.util.HttpURL;
import com.huawei.aw600.upgrade.huawei.enty.ChangeLog;
import com.huawei.aw600.upgrade.huawei.enty.CheckEnty;
import com.huawei.aw600.upgrade.huawei.enty.FileListInfo;
import com.huawei.aw600.upgrade.huawei.enty.VendorInfo;
import com.huawei.aw600.upgrade.huawei.net.HttpURLUtil;
import com.huawei.aw600.upgrade.huawei.net.HttpURLUtil.HttpMethod;
import com.huawei.aw600.upgrade.huawei.net.HttpUrlListioner;
import com.huawei.aw600.upgrade.huawei.paser.PaseJson;
import com.huawei.aw600.upgrade.huawei.paser.PaserXml;
import com.gallavik.basecomm.util.LogUtils;

/**
 * @descrption 华为升级流程帮忙类
 * 
 */

public class HWHotalUtil {
	/**
	 * Shared instance, built on the first getInstands call.
	 */
	private static HWHotalUtil instand;
	private HttpURLUtil httpurl;
	private String tag = "HWHotalUtil";

	/**
	 * The single instance owns one HttpURLUtil, so every request in the chain below goes through
	 * the same connection helper and handler.
	 */
	private HWHotalUtil() {
		if (httpurl == null) {
			httpurl = new HttpURLUtil();
		}
	}

	public static HWHotalUtil getInstands() {
		if (instand == null) {
			instand = new HWHotalUtil();
		}
		return instand;
	}

	/**
	 * 升级检测接口
	 * 
	 * @param context
	 * @param json
	 * @param listioner
	 */
	public void check(final Context context, final String json, final HttpUrlListioner<FileListInfo> listioner) {
		// The probe runs first, and the real check runs only if the probe reply contains the token
		// that test() sends. Otherwise the caller gets an empty FileListInfo through onResponse
		// rather than onError, so an unreachable server looks like "no update data" instead of a
		// failure.
		test(new HttpUrlListioner<String>() {

			@Override
			public void onResponse(String t) {
				LogUtils.writeToSDUpdata("UpgradeService", "服务器返回---" + t);
				if (t != null && t.indexOf("1231") != -1) {
					checkHwHotal(context, json, listioner);
				} else {
					listioner.onResponse(new FileListInfo());
					LogUtils.writeToSDUpdata(tag, "hota服务器不可用");
				}
			}

			@Override
			public void onError(int errCode, String msg) {
				listioner.onError(errCode, msg);
				LogUtils.writeToSDUpdata(tag, "服务器测试接口 errCode = " + errCode + "   msg = " + msg);
			}
		});

	}

	private void checkHwHotal(Context context, String json, final HttpUrlListioner<FileListInfo> listioner) {
		// The caller's JSON is posted unchanged; the raw reply goes to getHwFileList for parsing.
		httpurl.sendHttp(HttpMethod.POST, HttpURL.hotalUrlApp, json, new HttpUrlListioner<String>() {
			@Override
			public void onResponse(String t) {
				LogUtils.writeToSDUpdata("UpgradeService", "服务器返回---" + t);
				getHwFileList(t, listioner);
			}

			@Override
			public void onError(int errCode, String msg) {
				listioner.onError(errCode, msg);
				LogUtils.writeToSDUpdata(tag, "检测接口 errCode = " + errCode + "   msg = " + msg);
			}
		});
	}

	private void getHwFileList(String text, final HttpUrlListioner<FileListInfo> listioner) {
		final CheckEnty checkenty = PaseJson.getInstands().paseDowloadUrl(text);
		if (checkenty != null && "0".equals(checkenty.getStatus()) && checkenty.getComponents() != null
				&& checkenty.getComponents().size() > 0
				&& !TextUtils.isEmpty(checkenty.getComponents().get(0).getUrl())) {
			final String hotalUrl = checkenty.getComponents().get(0).getUrl();

			String filelistUrl = hotalUrl + "full/filelist.xml";
			httpurl.sendHttp(HttpMethod.GET, filelistUrl, null, new HttpUrlListioner<String>() {

				@Override
				public void onResponse(String t) {
					LogUtils.writeToSDUpdata("UpgradeService", "服务器返回---" + t);
					// A parse failure leaves filelist null, and it is still passed on;
					// getChangeLog turns that into onError.
					FileListInfo filelist = PaserXml.getInstands().pFileList(t);
					if (filelist != null) {
						filelist.setOk(true);
						filelist.setCheckEnty(checkenty);
						LogUtils.writeToSDUpdata(tag, "获取filelist成功");
					} else {
						LogUtils.writeToSDUpdata(tag, "获取filelist失败");
					}
					getChangeLog(hotalUrl, filelist, listioner);
				}

				@Override
				public void onError(int errCode, String msg) {
					listioner.onError(errCode, msg);
					LogUtils.writeToSDUpdata(tag, "filelist接口 errCode = " + errCode + "   msg = " + msg);
				}
			});
		} else {
			// A reply that parsed but cannot be used, such as a status other than "0", still
			// reaches onResponse with the CheckEnty attached so the caller can read the status.
			// Only a reply that failed to parse becomes onError(-1).
			FileListInfo f = new FileListInfo();
			f.setOk(true);
			f.setCheckEnty(checkenty);
			if (checkenty != null) {
				listioner.onResponse(f);
			} else {
				listioner.onError(-1, "get url faile");
			}
			LogUtils.writeToSDUpdata(tag,
					"获取下载地址失败 status = " + (checkenty == null ? null : checkenty.getStatus()));
		}
	}

	/**
	 * Takes the log file name from the first VendorInfo and fetches url + "full/" + name. A
	 * missing list, vendor or name ends the chain with onError(-1) before any request is sent.
	 */
	private void getChangeLog(String url, FileListInfo filelist, final HttpUrlListioner<FileListInfo> listioner) {
		if (filelist == null) {
			listioner.onError(-1, "filelist is null");
			return;
		}
		String logfile = null;
		if (filelist.getVendorInfo() != null && !filelist.getVendorInfo().isEmpty()) {
			VendorInfo info = filelist.getVendorInfo().get(0);
			if (info != null) {
				logfile = info.getLogfile();
			}
		}
		if (TextUtils.isEmpty(logfile) == true) {
			listioner.onError(-1, "changelog name is null");
			LogUtils.writeToSDUpdata(tag, "获取logfile失败 ");
			return;
		}
		url = url + "full/" + logfile;
		final FileListInfo f = filelist;
		httpurl.sendHttp(HttpMethod.GET, url, null, new HttpUrlListioner<String>() {
			@Override
			public void onResponse(String t) {
				LogUtils.writeToSDUpdata("UpgradeService", "服务器返回---" + t);
				ChangeLog changeLog = PaserXml.getInstands().pChangeLog(t);
				// A change log that fails to parse does not fail the check: the listener still
				// gets the file list, with a null change log.
				f.setChangeLog(changeLog);
				listioner.onResponse(f);
				if (changeLog != null) {
					LogUtils.writeToSDUpdata(tag, "获取ChangeLog成功");
				} else {
					LogUtils.writeToSDUpdata(tag, "获取ChangeLog失败");
				}
			}

			@Override
			public void onError(int errCode, String msg) {
				listioner.onError(errCode, msg);
				LogUtils.writeToSDUpdata(tag, "logfile接口 errCode = " + errCode + "   msg = " + msg);
			}
		});
	}

	/**
	 * 升级更新提交接口
	 * 
	 * @param json
	 * @param listioner
	 */
	public void updateReport(String json, HttpUrlListioner listioner) {
		// The listener is handed straight to HttpURLUtil, so the caller gets the raw reply string,
		// not a parsed one.
		httpurl.sendHttp(HttpMethod.POST, HttpURL.hotaUpdateReport, json, listioner);
	}

	private void test(HttpUrlListioner listioner) {
		// check() looks for this same token in the reply.
		String json = "{\"rand\": \"1231\"}";
		httpurl.sendHttp(HttpMethod.POST, HttpURL.testHota, json, listioner);
	}
}
