/*
 * Runs the periodic check for a newer companion app (APK) and band firmware (IMG). It stores what
 * it finds in shared preferences and downloads and verifies the firmware image. A start intent
 * carrying BAND_SERVICE_APP_VERSION_ACTION calls startCheck, which compares the time since the
 * last check with a stored span for each type. A due check posts a handler message that builds
 * request JSON and calls checkHw through HWHotalUtil. Otherwise a version comparison may run the
 * checkServiceVersion path, checkAPP then checkBand. Both paths write the version, URL, MD5, note
 * and span/last-time values that later runs read. They end in downLoadBandImg, which broadcasts
 * "com.huawei.aw600.upgrade" when a verified image exists.
 */
package com.huawei.aw600.upgrade;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.aw600.upgrade.huawei.HWHotalUtil;
import com.huawei.aw600.upgrade.huawei.enty.FileListInfo;
import com.huawei.aw600.upgrade.huawei.net.HttpUrlListioner;
import com.huawei.aw600.upgrade.huawei.paser.ParamJson;
import com.gallavik.basecomm.util.CommonUtils;
import com.gallavik.basecomm.util.NetWorkUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.gallavik.basecomm.util.FileUtils;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.MD5Util;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpgradeService extends Service {

	private final String TAG = "UpgradeService";
	/**
	 * A response from checkServiceVersion is parsed for stored fields only when its "retcode"
	 * equals this value. Any other code leaves the preferences untouched.
	 */
	private final String RESPONE_OK = "10000";
	/**
	 * Handler message codes. START_APK runs the app check and START_IMG runs the firmware check;
	 * onDestroy removes both.
	 */
	final int START_APK = 100;
	final int START_IMG = 101;
	final String OTA_TYPE_APK = "APK";
	final String OTA_TYPE_IMG = "IMG";
	/**
	 * 12 hours in milliseconds (43,200,000). It is the retry span after a null response or a
	 * no-update result whose status is not "1". checkBand doubles it to a 24-hour threshold for
	 * the dialog upload.
	 */
	final long DEFAUL_SPAN_TIME = 12 * 60 * 60 * 1000;
	/**
	 * 3 days in milliseconds (259,200,000). This fits in int arithmetic, since it is below
	 * 2,147,483,647. It is used when the status is "1", and when the server's polling cycle is
	 * missing or outside 1–8.
	 */
	final long THREE_DAY_SPAN_TIME = 3 * 24 * 60 * 60 * 1000;
	/**
	 * Preference keys. *_SPAN_TIME holds the minimum wait before the next check of that type, and
	 * *_LAST_TIME holds the wall-clock time of the last recorded check.
	 */
	final String APK_SPAN_TIME = "apk_span_time";
	final String IMG_SPAN_TIME = "img_span_time";

	final String APK_LAST_TIME = "apk_last_time";
	final String IMG_LAST_TIME = "img_last_time";
	public static final String BAND_SERVICE_APP_VERSION_ACTION = "com.huawei.aw600.service.upgrade.app";

	/**
	 * Passed as-is into APPUpgradeManager.downloadBandImg with every firmware download request.
	 */
	private boolean isDownloading = true;

	@Override
	public void onCreate() {
		LogUtils.writeToSDUpdata(TAG, TAG + " onCreate()");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The system can restart a started service with a null intent, so a null intent and any
		// other action only log and trigger no check.
		if (intent != null) {
			String action = intent.getAction();
			if (BAND_SERVICE_APP_VERSION_ACTION.equals(action)) {
				LogUtils.writeToSDUpdata(TAG, " " + TAG
						+ " onStart()" + BAND_SERVICE_APP_VERSION_ACTION);
				startCheck();
			} else {
				LogUtils.writeToSDUpdata(TAG, " " + TAG
						+ " onStart() but not " + BAND_SERVICE_APP_VERSION_ACTION);
			}
		} else {
			LogUtils.writeToSDUpdata(TAG, " " + TAG
					+ " onStart() but intent == null ");
		}
	}

	@Override
	public void onDestroy() {
		LogUtils.writeToSDUpdata(TAG, " " + TAG + " onDestroy()");
		// Drops pending check messages so the handler does not start network requests for a
		// service that is already destroyed.
		mHandler.removeMessages(START_APK);
		mHandler.removeMessages(START_IMG);
		super.onDestroy();
	}

	/**
	 * Decides which check to run. The APK check takes precedence because its result handler calls
	 * startImg itself. IMG is only considered on its own when the APK check is not due. Math.abs
	 * counts a clock set backwards as elapsed time too. Example: last APK check at 1,000,000 ms,
	 * span 43,200,000, now 50,000,000 gives an elapsed 49,000,000, which is at least the span, so
	 * startApk runs.
	 */
	private void startCheck() {

		long currentTime = System.currentTimeMillis();

		long apkspanTime = SharedPreferencesUtils.getSharedlongData(
				getApplicationContext(), APK_SPAN_TIME);
		long apkLastTime = SharedPreferencesUtils.getSharedlongData(
				getApplicationContext(), APK_LAST_TIME);
		long apkNetSynSpanTime = Math.abs(currentTime - apkLastTime);
		if (apkNetSynSpanTime >= apkspanTime) {
			LogUtils.writeToSDUpdata(TAG, " " + TAG + " startCheck() "
					+ "apkNetSynSpanTime =" + apkNetSynSpanTime
					+ " apkspanTime = " + apkspanTime);
			startApk();
		} else {
			long imgSpanTime = SharedPreferencesUtils.getSharedlongData(
					getApplicationContext(), IMG_SPAN_TIME);
			long imgLastTime = SharedPreferencesUtils.getSharedlongData(
					getApplicationContext(), IMG_LAST_TIME);
			long imgNetSynSpanTime = Math.abs(currentTime - imgLastTime);
			if (imgNetSynSpanTime >= imgSpanTime) {
				LogUtils.writeToSDUpdata(TAG, " " + TAG + " startCheck() "
						+ "imgNetSynSpanTime =" + imgNetSynSpanTime
						+ " imgSpanTime = " + imgSpanTime);
				startImg();
			} else {
				LogUtils.writeToSDUpdata(TAG, " " + TAG + " startCheck() "
						+ "apkNetSynSpanTime =" + apkNetSynSpanTime
						+ " apkspanTime = " + apkspanTime);
				LogUtils.writeToSDUpdata(TAG, " " + TAG + " startCheck() "
						+ "imgNetSynSpanTime =" + imgNetSynSpanTime
						+ " imgSpanTime = " + imgSpanTime);
				// Neither timed check is due, so the stored server versions are compared with the
				// local ones instead. When isHasNewAPPVersion returns false, checkAPP runs and
				// goes on into checkBand. When it returns true, the band versions are compared,
				// and checkBand runs only if isHasNewBandVersion returns false.
				String versionValueService = SharedPreferencesUtils
						.getSharedStringData(getApplicationContext(),
								SharedPreferencesUtils.SERVICE_APP_VERSION);
				String versionValueLocation = CommonUtils
						.getAPPVersion(getApplicationContext());
				boolean AppUpgradeFlag;
				boolean BandUpgradeFlag;
				AppUpgradeFlag = APPUpgradeManager.isHasNewAPPVersion(
						getApplicationContext(), versionValueService,
						versionValueLocation);
				if (!AppUpgradeFlag) {
					startCheckInZensatix(OTA_TYPE_APK);
				} else {
					versionValueLocation = SharedPreferencesUtils
							.getSharedStringData(
									getApplicationContext(),
									SharedPreferencesUtils.VERSION);
					versionValueService = SharedPreferencesUtils
							.getSharedStringData(
									getApplicationContext(),
									SharedPreferencesUtils.SERVICE_BAND_VERSION);
					BandUpgradeFlag = APPUpgradeManager
							.isHasNewBandVersion(getApplicationContext(),
									versionValueService,
									versionValueLocation);
					if (!BandUpgradeFlag) {
						startCheckInZensatix(OTA_TYPE_IMG);
					}
				}
			}
		}
	}

	/**
	 * Any type other than OTA_TYPE_APK, including null, is treated as firmware and goes to
	 * checkBand.
	 */
	private void startCheckInZensatix(String type) {
		if (OTA_TYPE_APK.equals(type)) {
			LogUtils.writeToSDUpdata(TAG, " " + TAG
					+ " startCheckInZensatix() type =  OTA_TYPE_APK");
			checkAPP();
		} else {
			LogUtils.writeToSDUpdata(TAG, " " + TAG
					+ " startCheckInZensatix() type =  OTA_TYPE_IMG");
			checkBand();
		}
	}

	/**
	 * Asks the version server with type "1" and copies the first "retstring" entry into
	 * preferences. JSONObject.getString throws on a missing key, so a missing field jumps to the
	 * catch and skips every store after it. Fields stored before that point stay written.
	 */
	private void checkAPP() {
		APPUpgradeManager.checkServiceVersion(
				UpgradeService.this,
				"1",
				new DialogUploadAsynTask.HttpResultJsonCallBack() {

					@Override
					public void onResult(String httpBaseRespone) {
						LogUtils.e(TAG, httpBaseRespone);
						if (httpBaseRespone != null) {
							try {
								JSONObject json = new JSONObject(
										httpBaseRespone);
								String retcode = json.getString("retcode");
								if (RESPONE_OK.equals(retcode)) {
									String version = null;
									JSONArray jsonArray = json
											.getJSONArray("retstring");
									if (jsonArray != null
											&& jsonArray.length() > 0) {
										JSONObject jsonObject = jsonArray
												.getJSONObject(0);
										// 版本
										version = jsonObject.getString("version");
										// Only values starting with "V" are kept, so a malformed
										// version does not overwrite the last good
										// SERVICE_APP_VERSION.
										if (version != null
												&& version.startsWith("V"))
											SharedPreferencesUtils
													.setSharedStringData(
															UpgradeService.this,
															SharedPreferencesUtils.SERVICE_APP_VERSION,
															version);
										// app下载地址
										String url = jsonObject
												.getString("url");
										if (url != null
												&& url.trim().endsWith(".apk")) {
											// Strips backslashes left from escaped slashes. A URL
											// without "http" is treated as relative and prefixed
											// with BASE_URL; for example "\/app\/a.apk" becomes
											// BASE_URL + "/app/a.apk". A URL not ending in ".apk"
											// is not stored.
											url = url.replace("\\", "");
											if (url.contains("http")) {
												SharedPreferencesUtils
														.setSharedStringData(
																UpgradeService.this,
																SharedPreferencesUtils.SERVICE_APP_URL,
																url);
											} else {
												SharedPreferencesUtils
														.setSharedStringData(
																UpgradeService.this,
																SharedPreferencesUtils.SERVICE_APP_URL,
																APPUpgradeManager.BASE_URL
																		+ url);
											}
										}
										// App version md5
										String md5 = jsonObject
												.getString("md5");
										if (md5 != null)
											SharedPreferencesUtils
													.setSharedStringData(
															UpgradeService.this,
															SharedPreferencesUtils.SERVICE_APP_MD5,
															md5);

										// The "note" field is itself a JSON string. Each non-empty
										// part becomes one line of label, tab, value and newline,
										// in the fixed order version name, size, fixes, additions,
										// other, improvements. The text is stored even when every
										// part is empty.
										StringBuilder sb = new StringBuilder();
										String note = jsonObject
												.getString("note");
										JSONObject nodeJson = new JSONObject(
												note);
										String debug = nodeJson
												.getString("debug");// 修复
										String newadd = nodeJson
												.getString("newadd");// 新增
										String other = nodeJson
												.getString("other");// 其他
										String size = nodeJson
												.getString("size");
										String update = nodeJson
												.getString("update");// 优化
										String versionname = nodeJson
												.getString("versionname");

										if (versionname != null
												&& !versionname.equals("")) {
											sb.append("版本:").append("\t")
													.append(versionname)
													.append("\n");
										}
										if (size != null && !size.equals("")) {
											sb.append("大小:").append("\t")
													.append(size).append("\n");
										}
										if (debug != null && !debug.equals("")) {
											sb.append("修复:").append("\t")
													.append(debug)
													.append("\n");
										}
										if (newadd != null
												&& !newadd.equals("")) {
											sb.append("新增:").append("\t")
													.append(newadd)
													.append("\n");
										}
										if (other != null && !other.equals("")) {
											sb.append("其他:").append("\t")
													.append(other)
													.append("\n");
										}
										if (update != null
												&& !update.equals("")) {
											sb.append("优化:").append("\t")
													.append(update)
													.append("\n");
										}

										SharedPreferencesUtils
												.setSharedStringData(
														UpgradeService.this,
														SharedPreferencesUtils.SERVICE_APP_UPGRADE_NOTE,
														sb.toString());

									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								LogUtils.e(TAG,
										"MyAsynctask->onPostExecute() Exception:"
												+ e.getMessage());
							}
						}
						// Runs after success, parse failure or a null response alike, so the
						// firmware check follows every app check on this path.
						checkBand();
					}

				});
	}

	/**
	 * Asks the version server with type "3" for firmware details, using the same retcode,
	 * "V"-prefix and backslash/BASE_URL rules as checkAPP, with ".img" in place of ".apk". Unlike
	 * checkAPP, "note" is optional here, and only its "other" text is kept.
	 */
	private void checkBand() {
		APPUpgradeManager.checkServiceVersion(UpgradeService.this,
				"3", new DialogUploadAsynTask.HttpResultJsonCallBack() {

					@Override
					public void onResult(String httpBaseRespone) {
						LogUtils.e(TAG, httpBaseRespone);
						if (httpBaseRespone != null) {
							try {
								JSONObject json = new JSONObject(
										httpBaseRespone);
								String retcode = json.getString("retcode");
								if (RESPONE_OK.equals(retcode)) {
									String version = null;
									JSONArray jsonArray = json
											.getJSONArray("retstring");
									if (jsonArray != null
											&& jsonArray.length() > 0) {
										JSONObject jsonObject = jsonArray
												.getJSONObject(0);
										// 版本
										version = jsonObject.getString("version");
										if (version != null
												&& version.startsWith("V"))
											SharedPreferencesUtils
													.setSharedStringData(
															UpgradeService.this,
															SharedPreferencesUtils.SERVICE_BAND_VERSION,
															version);
										// md5值
										String md5 = jsonObject
												.getString("md5");
										if (md5 != null)
											SharedPreferencesUtils
													.setSharedStringData(
															UpgradeService.this,
															SharedPreferencesUtils.SERVICE_BAND_MD5,
															md5);
										// 下载地址
										String img_url = jsonObject
												.getString("url");
										if (img_url != null
												&& img_url.trim().endsWith(
														".img")) {
											img_url = img_url.replace("\\", "");
											if (img_url.contains("http")) {
												SharedPreferencesUtils
														.setSharedStringData(
																UpgradeService.this,
																SharedPreferencesUtils.SERVICE_BAND_URL,
																img_url);
											} else {
												SharedPreferencesUtils
														.setSharedStringData(
																UpgradeService.this,
																SharedPreferencesUtils.SERVICE_BAND_URL,
																APPUpgradeManager.BASE_URL
																		+ img_url);
											}
										}

										// 升级说明
										if (jsonObject.has("note")) {
											String BandNote = jsonObject
													.getString("note");
											JSONObject BandNoteJ = new JSONObject(
													BandNote);

											if (BandNoteJ != null
													&& BandNoteJ.has("other")) {
												String other = BandNoteJ
														.getString("other");
												SharedPreferencesUtils
														.setSharedStringData(
																UpgradeService.this,
																SharedPreferencesUtils.SERVICE_BAND_UPGRADE_NOTE,
																other);
											}

										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								LogUtils.e(TAG,
										"MyAsynctask->onPostExecute() Exception:"
												+ e.getMessage());
							}
						}
						// checkLocationBan runs first so that LOADFLAG reflects whether a local
						// image matching the MD5 just stored exists before the download decision
						// is read. 600000L (10 minutes) becomes the IMG span if a download on this
						// path verifies.
						checkLocationBan();
						boolean loadflag = SharedPreferencesUtils
								.getSharedBooleanData(UpgradeService.this,
										SharedPreferencesUtils.LOADFLAG);
						downLoadBandImg(loadflag, 600000L);
					}

				});

		// Runs right after checkServiceVersion returns, independently of the callback. Both
		// differences are tested so that a stored time in the future also counts. The threshold is
		// 2 × 43,200,000 = 86,400,000 ms.
		long currt = System.currentTimeMillis();
		long laststm = SharedPreferencesUtils.getSharedlongData(this, "dialog_syn_time");
		long test = laststm - currt;
		long test2 = currt - laststm;

		if (test > DEFAUL_SPAN_TIME*2 || test2 > DEFAUL_SPAN_TIME*2) {
			LogUtils.writeToSDForHwCloud(TAG, "0", null, "dialog is syn > one day,let is go!", 10000);
			APPUpgradeManager.uploadUserDialog(this);
		}
	}

	/**
	 * Validates a previously downloaded image at the download path plus "aw600Band.img" against
	 * SERVICE_BAND_MD5. LOADFLAG ends true only when the file exists and its MD5 matches, ignoring
	 * case. A read error, a null stored MD5 or a mismatch deletes the file, so the next download
	 * starts clean.
	 */
	private void checkLocationBan() {
		File file = new File(FileUtils.getDownLoadPath()
				+ "aw600Band.img");
		if (file.exists()) {
			LogUtils.e(TAG, "downLoadBandImg--->file.exists()");
			String sharedStringMD5 = SharedPreferencesUtils
					.getSharedStringData(this,
							SharedPreferencesUtils.SERVICE_BAND_MD5);
			String fileMD5String = null;
			try {
				fileMD5String = MD5Util.getFileMD5String(file);
				LogUtils.i(TAG, "fileMD5String = " + fileMD5String
						+ " sharedStringMD5 = " + sharedStringMD5);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (fileMD5String != null
					&& fileMD5String.equalsIgnoreCase(sharedStringMD5)) { // 校验IMG文件或者，下载
				SharedPreferencesUtils.setSharedBooleanData(
						this, SharedPreferencesUtils.LOADFLAG,
						true);
			} else {
				file.delete();
				SharedPreferencesUtils.setSharedBooleanData(
						this, SharedPreferencesUtils.LOADFLAG,
						false);
			}

		} else {
			SharedPreferencesUtils.setSharedBooleanData(
					this, SharedPreferencesUtils.LOADFLAG,
					false);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread
	 * constructing the service. Each case clears duplicate messages first. It calls checkHw only
	 * when NetWorkUtils reports a network; with no network nothing more happens and the service is
	 * not stopped here.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_APK:
				mHandler.removeMessages(START_APK);
				JSONObject apk_json = ParamJson.getNewAPKVersion(
						UpgradeService.this, "com.huawei.aw600",
						CommonUtils.getAPPVersion(UpgradeService.this));
				if (NetWorkUtils.checkNetState(UpgradeService.this)) {
					checkHw(OTA_TYPE_APK, apk_json.toString());
				}
				break;
			case START_IMG:
				mHandler.removeMessages(START_IMG);
				String mac = SharedPreferencesUtils.getSharedStringData(
						UpgradeService.this, SharedPreferencesUtils.MAC);
				// startImg posts START_IMG only when both stored values are non-empty, so these
				// fallbacks apply only if the values are cleared before the message runs.
				if (TextUtils.isEmpty(mac)) {
					mac = "00:00:00:00:00";
				}
				String version = SharedPreferencesUtils.getSharedStringData(
						UpgradeService.this, SharedPreferencesUtils.VERSION);
				if (TextUtils.isEmpty(version)) {
					version = "V1.5.2";
				}
				JSONObject img_json = ParamJson.getNewImgVersion(
						UpgradeService.this, mac, "aw600FW", version);
				if (NetWorkUtils.checkNetState(UpgradeService.this)) {
					checkHw(OTA_TYPE_IMG, img_json.toString());
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Removing first keeps at most one START_APK pending. The zero delay makes the check run on a
	 * later handler pass rather than inside startCheck.
	 */
	private void startApk() {
		mHandler.removeMessages(START_APK);
		mHandler.sendEmptyMessageDelayed(START_APK, 0);
	}

	/**
	 * The firmware request needs the band MAC and version. Without either it logs and returns,
	 * posting nothing and leaving the service running.
	 */
	private void startImg() {
		String mac = SharedPreferencesUtils.getSharedStringData(this,
				SharedPreferencesUtils.MAC);
		String version = SharedPreferencesUtils.getSharedStringData(this,
				SharedPreferencesUtils.VERSION);
		if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(version)) {
			LogUtils.writeToSDUpdata(TAG,
					"the mac is null || the version is null.no need to send the FW request");
		} else {
			mHandler.removeMessages(START_IMG);
			mHandler.sendEmptyMessageDelayed(START_IMG, 0);
		}
	}

	/**
	 * Logs the success and failure counters, then sends the request JSON. onError counts a failure
	 * and stops the service. onResponse handles three cases: null, not OK, which falls back to
	 * startCheckInZensatix for the same type, and OK, which is parsed.
	 */
	private void checkHw(final String type, String json) {

		LogUtils.writeToSDUpdata(TAG,
				type + "--结果 ：" + "apk成功 = " + getCurrt(OTA_TYPE_APK, true)
						+ "  apk失败 = " + getCurrt(OTA_TYPE_APK, false)
						+ "  img 成功 = " + getCurrt(OTA_TYPE_IMG,true) + "  img 失败 = "
						+ getCurrt(OTA_TYPE_IMG,false));

		LogUtils.writeToSDUpdata(TAG, "request json = " + json);
		HWHotalUtil.getInstands().check(this, json,
				new HttpUrlListioner<FileListInfo>() {

					@Override
					public void onError(int errCode, String msg) {
						LogUtils.writeToSDUpdata(TAG, type + "检测异常 = " + errCode
								+ "   msg = " + msg);
						addCurrt(type,false);
						stopSelf();
					}

					@Override
					public void onResponse(FileListInfo t) {
						// With a null response, the next check waits 12 hours. The APK branch
						// chains into startImg so firmware is still checked in this run. The IMG
						// branch counts a failure and stops the service.
						if (t == null) {
							if (OTA_TYPE_APK.equals(type)) {
								LogUtils.writeToSDUpdata(TAG,
										"checkHw onResponse t == null and type = "
										+ type);
								SharedPreferencesUtils.setSharedlongData(
										getApplicationContext(), APK_SPAN_TIME,
										DEFAUL_SPAN_TIME);
								SharedPreferencesUtils.setSharedlongData(
										getApplicationContext(), APK_LAST_TIME,
										System.currentTimeMillis());
								startImg();
							} else {
								LogUtils.writeToSDUpdata(TAG,
										"checkHw onResponse t == null and type = "
										+ type);
								SharedPreferencesUtils.setSharedlongData(
										getApplicationContext(), IMG_SPAN_TIME,
										DEFAUL_SPAN_TIME);
								SharedPreferencesUtils.setSharedlongData(
										getApplicationContext(), IMG_LAST_TIME,
										System.currentTimeMillis());
								addCurrt(type,false);
								stopSelf();
							}
						} else if (!t.isOk()) {
							startCheckInZensatix(type);
						} else {
							String url = null;
							String md5 = null;
							String size = null;
							String changeLog = null;
							boolean isUpdata = true;
							StringBuffer sb = new StringBuffer();
							// Parsing proceeds only for status "0". isUpdata starts true and each
							// missing piece (URL, MD5, size, version or feature list) sets it
							// false. An empty list makes get(0) throw, and the catch also clears
							// the flag.
							if (t != null && t.getCheckEnty() != null
									&& "0".equals(t.getCheckEnty().getStatus())) {
								try {
									url = t.getCheckEnty().getComponents().get(0).getUrl()
											+ "full/"
											+ t.getVendorInfo().get(0).getFulldatafile();
									if (TextUtils.isEmpty(url)) {
										LogUtils.writeToSDUpdata(TAG, type+ "获取下载地址失败");
										isUpdata = false;
									} else {
										LogUtils.writeToSDUpdata(TAG, type+ "获取下载地址成功");
									}
									if (t.getLsitFile() != null && !t.getLsitFile().isEmpty()
											&& !TextUtils.isEmpty(t.getLsitFile().get(0).getMd5())) {
										md5 = t.getLsitFile().get(0).getMd5();
									}else {
										LogUtils.writeToSDUpdata(TAG, type+ "获取MD5失败");
										isUpdata = false;
									}
									if (t.getLsitFile() != null && !t.getLsitFile().isEmpty()
											&& !TextUtils.isEmpty(t.getLsitFile().get(0).getSize())) {
										// The size is parsed as a long byte count before
										// formatting. A non-numeric size throws
										// NumberFormatException, which is caught below and clears
										// isUpdata.
										size = com.huawei.aw600.utils.FileUtils.FormetFileSize(Long.parseLong(t.getLsitFile().get(0).getSize()));
									}else {
										LogUtils.writeToSDUpdata(TAG, type+ "获取size失败");
										isUpdata = false;
									}
								} catch (Exception e) {
									e.printStackTrace();
									LogUtils.writeToSDUpdata(TAG, type+ "获取下载地址失败" + LogUtils.exToString(e));
									isUpdata = false;
								}

								// The component version from the change log serves as the version
								// string stored for this type.
								if (t.getChangeLog() != null && !TextUtils.isEmpty(t.getChangeLog().getComponentVersion())) {
									changeLog = t.getChangeLog().getComponentVersion();
								}else {
									LogUtils.writeToSDUpdata(TAG, type+ "获取版本号失败");
									isUpdata = false;
								}
								try {
									List<String> list = t.getChangeLog()
											.getLanguage().get(0).getListFeature();
									if (list != null && !list.isEmpty()) {
										LogUtils.writeToSDUpdata(TAG, type+ "获取用户提示语成功");
										if (OTA_TYPE_APK.equals(type)) {
											// The app note holds a version line, a size line, then
											// each non-empty feature on its own line.
											sb.append("版本:").append("\t")
													.append(changeLog)
													.append("\n");
											sb.append("大小:").append("\t")
													.append(size)
													.append("\n");
											for (String string : list) {
												if (!TextUtils.isEmpty(string)) {
													sb.append(string).append("\n");
												}
											}
										} else {
											// band note keeps only the first non-empty feature line
											for (String string : list) {
												if (!TextUtils.isEmpty(string)) {
													sb.append(string);
													break;
												}
											}
										}
									}else {
										LogUtils.writeToSDUpdata(TAG, type+ "获取用户提示语失败");
										isUpdata = false;
									}
								} catch (Exception e) {
									isUpdata = false;
									e.printStackTrace();
									LogUtils.writeToSDUpdata(TAG, type+ "获取用户提示语异常" + e.getMessage());
								}
							} else {
								isUpdata = false;
								if (t.getCheckEnty() != null) {
									t.getCheckEnty().getStatus();
								}
								LogUtils.writeToSDUpdata(TAG, type+ "status != 0 " + "没有升级");
							}

							// Every field passed validation, so a success is counted and the
							// values are stored under the keys for this type.
							if (isUpdata) {
								addCurrt(type, true);
								if (OTA_TYPE_APK.equals(type)) {
									if (!TextUtils.isEmpty(md5)) {
										SharedPreferencesUtils.setSharedStringData(
												UpgradeService.this,
												SharedPreferencesUtils.SERVICE_APP_MD5,md5);
									}
									if (!TextUtils.isEmpty(url)) {
										SharedPreferencesUtils.setSharedStringData(
												UpgradeService.this,
												SharedPreferencesUtils.SERVICE_APP_URL,url);
									}
									if (!TextUtils.isEmpty(changeLog)) {
										SharedPreferencesUtils.setSharedStringData(
												UpgradeService.this,
												SharedPreferencesUtils.SERVICE_APP_VERSION,changeLog);
									}
									if (!TextUtils.isEmpty(sb.toString())) {
										SharedPreferencesUtils.setSharedStringData(
												UpgradeService.this,
												SharedPreferencesUtils.SERVICE_APP_UPGRADE_NOTE,
												sb.toString());
									}

									// The server polling cycle is read in days, and only 1 to 8 is
									// accepted. For example "5" gives 5×24×60×60×1000 =
									// 432,000,000 ms, while "0", "9" or no value keeps 3 days.
									// temp is a long, so the product is computed in long. A
									// non-numeric value throws out of onResponse.
									long spanTime = THREE_DAY_SPAN_TIME;
									if (t != null && t.getCheckEnty() != null && !TextUtils.isEmpty(t.getCheckEnty().getAutoPollingCycle())) {
										long temp = Long.parseLong(t.getCheckEnty().getAutoPollingCycle());
										if (temp > 0 && temp <= 8) {
											spanTime = temp*24*60*60*1000;
										}
									}

									LogUtils.writeToSDUpdata(TAG,
											"checkHw onResponse isUpdata == true and type = "
											+ type + " spanTime = " + spanTime
											+ " currentime = "
											+ System.currentTimeMillis());
									// The APK timing is recorded as soon as the response is
									// stored. The IMG timing is recorded only after a verified
									// download inside downLoadBandImg.
									SharedPreferencesUtils.setSharedlongData(
											getApplicationContext(),
											APK_SPAN_TIME, spanTime);
									SharedPreferencesUtils.setSharedlongData(
											getApplicationContext(),
											APK_LAST_TIME, System.currentTimeMillis());
								} else if (OTA_TYPE_IMG.equals(type)) {
									if (!TextUtils.isEmpty(md5)) {
										SharedPreferencesUtils.setSharedStringData(
												UpgradeService.this,
												SharedPreferencesUtils.SERVICE_BAND_MD5,md5);
									}
									if (!TextUtils.isEmpty(url)) {
										SharedPreferencesUtils.setSharedStringData(
												UpgradeService.this,
												SharedPreferencesUtils.SERVICE_BAND_URL,url);
									}
									if (!TextUtils.isEmpty(changeLog)) {
										SharedPreferencesUtils.setSharedStringData(
												UpgradeService.this,
												SharedPreferencesUtils.SERVICE_BAND_VERSION,changeLog);
									}
									if (!TextUtils.isEmpty(sb.toString())) {
										SharedPreferencesUtils.setSharedStringData(
												UpgradeService.this,
												SharedPreferencesUtils.SERVICE_BAND_UPGRADE_NOTE,
												sb.toString());
									}
									// Re-checks any existing local image against the MD5 just
									// stored, so an image from an older version is deleted and
									// downloaded again.
									checkLocationBan();

									long spanTime = THREE_DAY_SPAN_TIME;
									if (t != null && t.getCheckEnty() != null && !TextUtils.isEmpty(t.getCheckEnty().getAutoPollingCycle())) {
										long temp = Long.parseLong(t.getCheckEnty().getAutoPollingCycle());
										if (temp > 0 && temp <= 8) {
											spanTime = temp*24*60*60*1000;
										}
									}

									LogUtils.writeToSDUpdata(TAG,
											"checkHw onResponse isUpdata == true and type = "
											+ type + " spanTime = " + spanTime
											+ " currentime = "
											+ System.currentTimeMillis());
									boolean loadflag = SharedPreferencesUtils.getSharedBooleanData(UpgradeService.this,SharedPreferencesUtils.LOADFLAG);
									downLoadBandImg(loadflag, spanTime);
								}
							} else {
								// A no-update result counts as a failure. Status "1" defers the
								// next check of this type by 3 days, and any other status by 12
								// hours.
								addCurrt(type, false);
								LogUtils.writeToSDUpdata(TAG, type+ "--没有升级");
								if (OTA_TYPE_APK.equals(type)) {
									if (t != null && t.getCheckEnty() != null && "1".equals(t.getCheckEnty().getStatus())) {
										LogUtils.writeToSDUpdata(TAG,
												"checkHw onResponse isUpdata == true and type = "
												+ type
												+ " status = "
												+ t.getCheckEnty().getStatus()
												+ " spanTime = " + 3 * 24 * 60 * 60
												* 1000);
										SharedPreferencesUtils.setSharedlongData(
												getApplicationContext(), APK_SPAN_TIME,
												THREE_DAY_SPAN_TIME);
										SharedPreferencesUtils.setSharedlongData(
												getApplicationContext(), APK_LAST_TIME,
												System.currentTimeMillis());
									} else {
										LogUtils.writeToSDUpdata(TAG,
												"checkHw onResponse isUpdata == true and type = "
												+ type
												+ " status = "
												+ (t.getCheckEnty() != null ? t.getCheckEnty().getStatus() : null)
												+ " spanTime = " + DEFAUL_SPAN_TIME);
										SharedPreferencesUtils.setSharedlongData(
												getApplicationContext(), APK_SPAN_TIME,
												DEFAUL_SPAN_TIME);
										SharedPreferencesUtils.setSharedlongData(
												getApplicationContext(), APK_LAST_TIME,
												System.currentTimeMillis());
									}
								} else {
									if (t != null && t.getCheckEnty() != null && "1".equals(t.getCheckEnty().getStatus())) {
										LogUtils.writeToSDUpdata(TAG,
												"checkHw onResponse isUpdata == true and type = "
												+ type
												+ " status = "
												+ t.getCheckEnty().getStatus()
												+ " spanTime = " + 3 * 24 * 60 * 60
												* 1000);
										SharedPreferencesUtils.setSharedlongData(
												getApplicationContext(), IMG_SPAN_TIME,
												3 * 24 * 60 * 60 * 1000);
										SharedPreferencesUtils.setSharedlongData(
												getApplicationContext(), IMG_LAST_TIME,
												System.currentTimeMillis());
									} else {
										LogUtils.writeToSDUpdata(TAG,
												"checkHw onResponse isUpdata == true and type = "
												+ type
												+ " status = "
												+ (t.getCheckEnty() != null ? t.getCheckEnty().getStatus() : null)
												+ " spanTime = " + DEFAUL_SPAN_TIME);
										SharedPreferencesUtils.setSharedlongData(
												getApplicationContext(), IMG_SPAN_TIME,
												DEFAUL_SPAN_TIME);
										SharedPreferencesUtils.setSharedlongData(
												getApplicationContext(), IMG_LAST_TIME,
												System.currentTimeMillis());
									}
								}
							}
							// After any OK APK response, whether or not it held an update, the
							// firmware check is queued so both types are covered in one run.
							if (OTA_TYPE_APK.equals(type)) {
								startImg();
							}
						}
					}

				});
	}

	public static boolean isTest = false;

	/**
	 * With loadflag true, a verified image is already present, so it only broadcasts and stops.
	 * Otherwise it downloads from SERVICE_BAND_URL. Every callback outcome stops the service,
	 * except onStart and onLoading, which do nothing.
	 */
	public void downLoadBandImg(boolean loadflag, final long spanTime) {
		LogUtils.e(TAG, "downLoadBandImg--->loadflag = " + loadflag);
		if (loadflag) {
			// 发送广播
			Intent intent = new Intent("com.huawei.aw600.upgrade");
			sendBroadcast(intent);
			stopSelf();
		} else {
			// 下载Band版本
			String url = SharedPreferencesUtils.getSharedStringData(this,
					SharedPreferencesUtils.SERVICE_BAND_URL);
			APPUpgradeManager
					.downloadBandImg(
							UpgradeService.this,
							isDownloading,
							url,
							new RequestCallBack<File>() {

								@Override
								public void onStart() {

								}

								@Override
								public void onLoading(long total, long current,
										boolean isUploading) {

								}

								@Override
								public void onSuccess(
										ResponseInfo<File> responseInfo) {
									LogUtils.i(
											TAG,
											"downLoadBandImg onSuccess--->"
													+ responseInfo.result
															.getPath());
									File imgFile = responseInfo.result;
									String sharedStringMD5 = SharedPreferencesUtils
											.getSharedStringData(UpgradeService.this,
													SharedPreferencesUtils.SERVICE_BAND_MD5);
									String fileMD5String = null;
									try {
										fileMD5String = MD5Util.getFileMD5String(imgFile);
									} catch (IOException e) {
										e.printStackTrace();
									}
									// A null MD5 (read error) or a mismatch deletes the file and
									// clears LOADFLAG. IMG timing is left unrecorded so the next
									// startCheck treats firmware as due, unless the APK check is
									// also due, in which case its handler runs startImg.
									if (fileMD5String == null
											|| !fileMD5String.equalsIgnoreCase(sharedStringMD5)) {
										LogUtils.writeToSDUpdata(TAG,
												"downLoadBandImg md5 mismatch, fileMD5String = "
														+ fileMD5String
														+ " sharedStringMD5 = "
														+ sharedStringMD5);
										imgFile.delete();
										SharedPreferencesUtils.setSharedBooleanData(
												UpgradeService.this,
												SharedPreferencesUtils.LOADFLAG,
												false);
										stopSelf();
										return;
									}
									// spanTime comes from the caller: the server polling span from
									// checkHw, or 10 minutes from checkBand.
									SharedPreferencesUtils.setSharedlongData(getApplicationContext(), IMG_SPAN_TIME, spanTime);
									SharedPreferencesUtils.setSharedlongData(getApplicationContext(), IMG_LAST_TIME, System.currentTimeMillis());
									Intent intent = new Intent("com.huawei.aw600.upgrade");
									sendBroadcast(intent);
									stopSelf();
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									// A failed download clears LOADFLAG and leaves IMG timing
									// unchanged, so the check is retried on a later start.
									LogUtils.writeToSDUpdata(TAG,
											"downLoadBandImg onFailure msg = " + msg);
									SharedPreferencesUtils.setSharedBooleanData(
											UpgradeService.this,
											SharedPreferencesUtils.LOADFLAG,
											false);
									stopSelf();
								}

							});
		}
	}

	/**
	 * Per-type counters under keys formed as prefix + type. For example a successful APK check
	 * updates "CurrtOKAPK". Both branches store the previous value plus one; a stored 0 becomes 1.
	 */
	private void addCurrt(String type,boolean isOk){
		String key ;
		if (isOk) {
			key = "CurrtOK";
		}else {
			key = "CurrtFailg";
		}
		long	intv = SharedPreferencesUtils.getSharedlongData(this, key+type);
		if (intv == 0) {
			intv = 1;
		}else {
			intv = intv + 1;
		}
		SharedPreferencesUtils.setSharedlongData(this, key+type,intv);
	}

	/**
	 * Reads the same key addCurrt writes; checkHw uses it only for logging.
	 */
	private long getCurrt(String type,boolean isOk){
		String key ;
		if (isOk) {
			key = "CurrtOK";
		}else {
			key = "CurrtFailg";
		}
		return SharedPreferencesUtils.getSharedlongData(this, key+type);
	}

}
