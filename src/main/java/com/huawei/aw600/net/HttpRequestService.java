/*
 * Runs an Android background service that syncs the signed-in user's profile, bound device, daily
 * step total and detailed sport and sleep records with the cloud account, with every step queued
 * as a message on one Handler. onStartCommand passes on a request only when health cloud sync is
 * enabled and a token and a real user id exist; it then posts the request type, with a head image
 * path if one was given. A static upload posts the latest day's step total and then chains into
 * the detail upload. The detail upload splits unsent sport records into pages, posts them one by
 * one, then does the same for sleep, and finally writes the uploaded pages back to the local
 * databases. Page lists, page counters, success indexes and sourceType are shared instance fields
 * that the chained messages read and advance in order.
 */
package com.huawei.aw600.net;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.norvotix.huawei.thirdauth.UserInfoManager;
import com.norvotix.utils.AccountUtils;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.abs.DeviceDB;
import com.huawei.aw600.db.abs.GoalStepDB;
import com.huawei.aw600.db.abs.UseInfoDB;
import com.huawei.aw600.db.imp.SleepAllDB;
import com.huawei.aw600.db.imp.SportAllDB;
import com.huawei.aw600.db.info.AW600Info;
import com.huawei.aw600.db.info.DeviceInfo;
import com.huawei.aw600.db.info.SetGoalInfo;
import com.huawei.aw600.db.info.SleepInfo;
import com.huawei.aw600.db.info.SportDayInfo;
import com.huawei.aw600.db.info.SportInfo;
import com.huawei.aw600.db.info.UseInfoData;
import com.huawei.aw600.net.json.SettingInfoJson;
import com.huawei.aw600.net.json.SleepDataJson;
import com.huawei.aw600.net.json.SportDataJson;
import com.huawei.aw600.net.util.HWCloudUtils;
import com.huawei.aw600.net.util.HttpBobys;
import com.huawei.aw600.net.util.JsonInfoListener;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.huawei.aw600.utils.HealthDatasManagerUtils;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A started service with no binding; callers pass work through Intent extras, and results are
 * written to SharedPreferences and the local databases rather than returned.
 */
public class HttpRequestService extends Service {
	String TAG = "HttpRequestService";

	/**
	 * Message codes carried in REQUEST_TYPE and reused as Handler what values; several are also
	 * posted internally to chain upload steps.
	 */
	public static final int SET_USER_DATA = 100;
	public static final int GET_USER_INFO = 101;
	public static final int BIND_DEVICE = 102;
	public static final int GET_BIND_DEVICE = 103;
	public static final int UPDATE_BIND_DEVICE = 104;
	public static final int ADD_SLEEP_INFO_DATA = 105;
	public static final int GET_SLEEP_INFO_DATA = 106;
	public static final int GET_SLEEP_HEALTHDATA_BY_VERSION = 107;
	public static final int ADD_TOTAL_SPORTDATA = 108;
	public static final int ADD_SPORT_DATA = 109;
	public static final int GET_SPORTDATA_BY_TIME = 110;
	public static final int GET_SPORT_DATA_BY_VERSION = 111;
	public static final int GET_SPORT_STATIC = 112;
	public static final int GET_SPORT_DIMEN_STATIC = 113;
	public static final int UPLOAD_SLEEP_DATA_DONE = 114;
	public static final int UPLOAD_SPORT_DATA_DONE = 115;
	public static final int UPLOAD_SPORT_DATA = 116;
	public static final int UPLOAD_SLEEP_DATA = 117;
	public static final int START_UPLOAD_DETAIL_BACKGROUND = 118;
	public static final int UPDATE_UPLOADED_SPORT_DATAS = 119;
	public static final int UPDATE_UPLOADED_SLEEP_DATAS = 120;
	public static final int START_UPLOAD_STATIC_BACKGROUND = 121;
	public static final int START_UPLOAD_DETAIL_WHILE_PUSH = 122;
	public static final int START_UPLOAD_STATIC_WHILE_PUSH = 123;
	/**
	 * Used with a file path in msg.obj rather than as an empty message.
	 */
	public static final int UPLOAD_HEAD_IMG = 201;

	/**
	 * Extra keys read in onStartCommand: an int message code, and an optional path to a head image
	 * file.
	 */
	public static String REQUEST_TYPE = "requestType";
	public static String REQUEST_IMG_HEAD = "imgHead";
	/**
	 * Set from the user id on each accepted request and used as a prefix of the sport and sleep
	 * version-stamp preference keys, so each account keeps its own stamps.
	 */
	public String useridHead;

	/**
	 * Application context set in onCreate; every Handler case and DB or HTTP call uses it, and it
	 * is always set before onStartCommand runs.
	 */
	private Context instance;
	/**
	 * Remembers which upload step found no bound device, so bindDevice can post that step again
	 * once a device code arrives; bindDevice sets it back to 102 after each reply, so a later bind
	 * does not replay it.
	 */
	int sourceType = 102;// default value(any way but not 105 109)

	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = getApplicationContext();
	}

	/**
	 * Checks the account gates in order and forwards the requested type to serviceHandler; any
	 * gate that fails only logs, and no work is queued.
	 */
	@Override
	public int onStartCommand(Intent intent, int arg1, int arg2) {
		LogUtils.e(TAG, "---onStartCommand---");
		// START_STICKY may restart the service with a null intent, and a plain start may carry no
		// extras; both are skipped here.
		if (intent!=null && intent.getExtras() != null) {
			// A stored "health kit closed" flag turns off all cloud traffic before any
			// HWCloudUtils check is made.
			boolean isHWCloudClose = SharedPreferencesUtils.getSharedBooleanData(instance,
					SharedPreferencesUtils.HW_HEALTH_KIT_IS_CLOSE);
			if (isHWCloudClose) {
				LogUtils.writeToSDForHwCloud(TAG, "0", null, "isHWCloudClose == true", 10000);
			} else {
				HWCloudUtils hwCloudUtils = new HWCloudUtils();
				boolean isDisableOk = hwCloudUtils.hadDisabledHWCloud(instance);
				if (isDisableOk) {
					LogUtils.writeToSDForHwCloud(TAG, "0", null, "HWCloudUtils().hadDisabledHWCloud", 10000);
				} else {
					String token = HttpBobys.getToken(this);
					String userid = HttpBobys.getHuid(this);
					// The token must be non-empty and the user id must differ from the temporary
					// placeholder id, so a guest session never reaches the server.
					if (token != null && !"".equals(token) && userid != null
							&& !SharedPreferencesUtils.TMEP_USERID.equals(userid)) {
						useridHead = userid;
						Bundle bundle = intent.getExtras();
						if (bundle != null) {
							LogUtils.e("aw600net", "bundle != null go to server");
							// A missing type gives 0, which matches no case and falls to default
							// in the handler.
							int type = bundle.getInt(REQUEST_TYPE, 0);
							String filePath = bundle.getString(REQUEST_IMG_HEAD, null);
							// A non-blank path goes in msg.obj; only the UPLOAD_HEAD_IMG case
							// reads it, and other cases ignore obj.
							if (filePath != null && !"".equals(filePath.trim())) {
								Message msg = new Message();
								msg.what = type;
								msg.obj = filePath;
								serviceHandler.sendMessage(msg);
							} else {
								serviceHandler.sendEmptyMessage(type);
							}
						} else {
							LogUtils.e("aw600net", "bundle == null donot go to server ");
						}
					} else {
						LogUtils.e("aw600net", "no need to jump sever ");
					}
				}
			}
		}
		// Asks the system to recreate the service after it is killed; the null-intent check above
		// covers that restart.
		return START_STICKY;
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * created the service; messages are handled one at a time, and the upload chain depends on
	 * that order.
	 */
	public Handler serviceHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SET_USER_DATA:
				LogUtils.writeToSDForHwCloud(TAG, "0", null, "msg.what = SET_USER_DATA", 10000);
				setUserData();
				break;

			case GET_USER_INFO:
				LogUtils.writeToSDForHwCloud(TAG, "0", null, "msg.what = GET_USER_INFO", 10000);
				getUserInfo();
				break;

			case BIND_DEVICE:
				LogUtils.writeToSDForHwCloud(TAG, "0", null, "msg.what = BIND_DEVICE", 10000);
				bindDevice(false);
				break;

			case UPDATE_BIND_DEVICE:
				LogUtils.writeToSDForHwCloud(TAG, "0", null, "msg.what = UPDATE_BIND_DEVICE", 10000);
				bindDevice(true);
				break;

			case GET_BIND_DEVICE:
				LogUtils.writeToSDForHwCloud(TAG, "0", null, "msg.what = GET_BIND_DEVICE", 10000);
				getBindDevice();
				break;

			// Reads the credentials again at handling time rather than relying on the ones checked
			// in onStartCommand.
			case UPLOAD_HEAD_IMG:
				String token = HttpBobys.getToken(HttpRequestService.this);
				String userid = HttpBobys.getHuid(HttpRequestService.this);
				// Session cookie saved under "Set-Cookie" and sent with the photo upload; it may
				// be null if it was never stored.
				String cookie = SharedPreferencesUtils.getSharedStringData(HttpRequestService.this, "Set-Cookie");
				String filePath = null;
				try {
					filePath = (String) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If msg.obj is not a String the cast fails inside the try, filePath stays null,
				// and the request ends in the log branch below.
				File file = filePath != null ? new File(filePath) : null;
				Bitmap bitmap = filePath != null ? BitmapFactory.decodeFile(filePath) : null;
				if (bitmap != null) {
					bitmap.getWidth();
					bitmap.getHeight();
				}

				// The upload needs a token, a user id and an existing file; otherwise it only
				// logs, and it does not retry.
				if (token == null || userid == null || file == null || !file.exists()) {
					LogUtils.writeToSDForHwCloud(TAG, "0", null, "msg.what = UPLOAD_HEAD_IMG else ", 10000);
				} else {
					UserInfoManager userInfoManager = new UserInfoManager();
					// Success and failure are both only logged; nothing is saved and no further
					// message is posted.
					userInfoManager.upLoadPhoto(HttpRequestService.this, userid, token, cookie, file, new UserInfoManager.CommonCallback() {
						@Override
						public void onSuccess(Bundle bundle) {
							LogUtils.writeToSDForHwCloud(TAG, "0", null, "msg.what = UPLOAD_HEAD_IMG  onSuccess(Bundle bundle1)", 10000);
						}

						@Override
						public void onFail(int code) {
							LogUtils.writeToSDForHwCloud(TAG, "0", null, "msg.what = UPLOAD_HEAD_IMG  onFail(int code)", 10000);
						}
					});
				}
				break;

			// Last upload phase: the sleep pages are done, whether every page succeeded or not.
			case UPLOAD_SLEEP_DATA_DONE:
				LogUtils.writeToSDForHwCloud(TAG, "0", null,
						"msg.what = UPLOAD_SLEEP_DATA_DONE", 10000);
				// The detail sync time is recorded when the sleep phase ends, even if some or all
				// pages failed.
				long synTime = System.currentTimeMillis();
				SharedPreferencesUtils.setSharedlongData(instance, "detailSynTime", synTime);
				
				// Starts write-back of the uploaded rows: sport first, and that step then posts
				// the sleep write-back.
				serviceHandler.sendEmptyMessage(UPDATE_UPLOADED_SPORT_DATAS);
				
				LogUtils.writeToSDForHwCloud(TAG, "0", null, "UPLOAD_SLEEP_DATA_DONE", 10000);
				break;

			// Sport phase finished, successfully or not; the sleep phase starts next, so sleep is
			// always uploaded after sport.
			case UPLOAD_SPORT_DATA_DONE:
				LogUtils.writeToSDForHwCloud(TAG, "0", null,
						"msg.what = UPLOAD_SPORT_DATA_DONE", 10000);
				
				
				// getSleepInfoData resets the sleep counters and loads unsent rows from the
				// database itself.
				getSleepInfoData();
				break;

			// One step of the sport page loop; each HTTP reply posts this code again until the
			// pages run out.
			case UPLOAD_SPORT_DATA:
				LogUtils.writeToSDForHwCloud(TAG, "0", null, "msg.what = UPLOAD_SPORT_DATA", 10000);

				// Set before the device check so a missing device code leads back here after
				// bindDevice succeeds.
				sourceType = UPLOAD_SPORT_DATA;
				if (checkHasBindDevice()) {
					upLoadSportsData();
				}
				break;

			case UPLOAD_SLEEP_DATA:
				LogUtils.writeToSDForHwCloud(TAG, "0", null, "msg.what = UPLOAD_SLEEP_DATA", 10000);

				sourceType = UPLOAD_SLEEP_DATA;
				if (checkHasBindDevice()){
					uploadSleepInfoData();
				}
				break;

			// Entry of the detail upload started from the background path, either directly or
			// after the static step total.
			case START_UPLOAD_DETAIL_BACKGROUND:
				LogUtils.writeToSDForHwCloud(TAG, "0", null, "msg.what = START_UPLOAD_DETAIL_BACKGROUND", 10000);

				// NetSynUtils decides whether a detail upload is due; if not, the chain stops here
				// and nothing is reset.
				boolean isNeedUploadWhileBack = NetSynUtils.getInstance(instance).isNeedUploadDetailDataWhileBackGround();

				if (isNeedUploadWhileBack) {
					// Clears both phases' counters, pages and success indexes so a new run never
					// mixes pages with an earlier one.
					resetParams();
					LogUtils.writeToSDForHwCloud(TAG, "0", null, "START_UPLOAD", 10000);
					getSportInfoData();
				}
				
				break;
				
			// Write-back steps are messages too, so they run only after the sleep-done case has
			// returned.
			case UPDATE_UPLOADED_SPORT_DATAS:
				LogUtils.writeToSDForHwCloud(TAG, "0", null, "msg.what = UPDATE_UPLOADED_SPORT_DATAS", 10000);
				updateDBForTheUploadedSportDatas();
				break;
			case UPDATE_UPLOADED_SLEEP_DATAS:
				LogUtils.writeToSDForHwCloud(TAG, "0", null, "msg.what = UPDATE_UPLOADED_SLEEP_DATAS", 10000);
				updateDBForTheUploadedSleepDatas();
				break;

			// Posts the latest day's step total, then the detail upload. Every path that does not
			// post the total posts START_UPLOAD_DETAIL_BACKGROUND itself, except when no device is
			// bound or no day info exists.
			case START_UPLOAD_STATIC_BACKGROUND:
				LogUtils.writeToSDForHwCloud(TAG, "0", null, "msg.what = START_UPLOAD_STATIC_BACKGROUND", 10000);

				sourceType = START_UPLOAD_STATIC_BACKGROUND;
				if (checkHasBindDevice()) {
					// The last item of the list is taken as the current day to report.
					List<SportDayInfo> sportDayInfos = HealthDatasManagerUtils.getInstance().getSportDayInfoList();
					if (sportDayInfos != null && sportDayInfos.size() > 0) {
						SportDayInfo sportDayInfo = sportDayInfos.get(sportDayInfos.size() - 1);

						boolean isNeedUploadForBackGround = NetSynUtils.getInstance(instance).
								isNeedUploadStaticDataWhileBackGround(sportDayInfo);
						if (isNeedUploadForBackGround) {
							// Returns true once the request is sent; its reply callback then posts
							// the detail start, so posting it here as well would upload twice.
							boolean isUpLoad = addWechatTotalSportsDataBackGround(sportDayInfo);
							if (!isUpLoad) {// 没有发送到服务器
								serviceHandler.sendEmptyMessage(START_UPLOAD_DETAIL_BACKGROUND);
							}
						} else {
							LogUtils.writeToSDForHwCloud(TAG, "0", null, " isNeedUploadStaticDataWhileBackGround retrue false ", 10000);
							serviceHandler.sendEmptyMessage(START_UPLOAD_DETAIL_BACKGROUND);
						}
					}
				}
				
				break;
				
			// Same as START_UPLOAD_DETAIL_BACKGROUND but gated by the push rule in NetSynUtils.
			case START_UPLOAD_DETAIL_WHILE_PUSH:
				LogUtils.writeToSDForHwCloud(TAG, "0", null, "msg.what = START_UPLOAD_DETAIL_WHILE_PUSH", 10000);

				boolean isNeedUploadDetailDataWhilePush = NetSynUtils.getInstance(instance).isNeedUploadDetailDataWhilePush();
				if (isNeedUploadDetailDataWhilePush) {
					resetParams();
					LogUtils.writeToSDForHwCloud(TAG, "0", null, "START_UPLOAD_WHILE_PUSH", 10000);
					getSportInfoData();
				}
				break;
				
			// Push-triggered twin of START_UPLOAD_STATIC_BACKGROUND; it chains into
			// START_UPLOAD_DETAIL_WHILE_PUSH instead of the background detail start.
			case START_UPLOAD_STATIC_WHILE_PUSH: {
				LogUtils.writeToSDForHwCloud(TAG, "0", null, "msg.what = START_UPLOAD_STATIC_WHILE_PUSH", 10000);

				sourceType = START_UPLOAD_STATIC_WHILE_PUSH;
				if (checkHasBindDevice()) {
					LogUtils.writeToSDForHwCloud(TAG, "0", null, " START_UPLOAD_STATIC_WHILE_PUSH ", 10000);
					List<SportDayInfo> sportDayInfos = HealthDatasManagerUtils.getInstance().getSportDayInfoList();
					if (sportDayInfos != null && sportDayInfos.size() > 0) {
						SportDayInfo sportDayInfo = sportDayInfos.get(sportDayInfos.size() -1);

						boolean isNeedUploadStaticPush = NetSynUtils.getInstance(instance).isNeedUploadStaticDataWhilePush(sportDayInfo);
						if (isNeedUploadStaticPush) {
							boolean isUpLoadForPute = addWechatTotalSportsDataWhilePush(sportDayInfo);
							if (!isUpLoadForPute) {// 没有发送到服务器
								serviceHandler.sendEmptyMessage(START_UPLOAD_DETAIL_WHILE_PUSH);
							}
						} else {
							LogUtils.writeToSDForHwCloud(TAG, "0", null, " isNeedUploadStaticDataWhilePush retrue false ", 10000);
							serviceHandler.sendEmptyMessage(START_UPLOAD_DETAIL_WHILE_PUSH);
						}
					}
				}
				break;
			}

			default:
				break;
			}
		};
	};

	/**
	 * Returns true when a device code is stored; otherwise it posts BIND_DEVICE and returns false,
	 * and the caller's sourceType decides what bindDevice posts next.
	 */
	private boolean checkHasBindDevice() {
		String deviceCode = HttpBobys.getDeviceCode(this);
		if (deviceCode == null || "".equals(deviceCode)) {
			serviceHandler.sendEmptyMessage(BIND_DEVICE);
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Sends the local profile to the server; the reply is only logged.
	 */
	private void setUserData() {
		HttpClientManager.getInstance(instance).setUserProfile(new DBListener<String>() {
			@Override
			public void restult(String text) {
				LogUtils.e("aw600net", "HTTPManager.setUserProfile restult =" + text);
			}
		});
	}

	/**
	 * Fetches the server profile, splits it into user info and goal info, places both in the
	 * AW600Info singleton, then saves them.
	 */
	public void getUserInfo() {
		HttpClientManager.getInstance(instance).getUserProfile(new DBListener<String>() {
			@Override
			public void restult(String json) {
				SettingInfoJson.getUserProfileJson(HttpRequestService.this, json,
						new JsonInfoListener<UseInfoData, SetGoalInfo>() {
					@Override
					public void onPostExecute(final UseInfoData vlaue1, final SetGoalInfo value2) {
						AW600Info.getInstance().setUserInfoData(vlaue1);
						AW600Info.getInstance().setGoalInfoData(value2);
						// The goal row is inserted only after the user info update reports back,
						// so the two writes never overlap.
						UseInfoDB.getInstance(instance).udapterData(vlaue1, new DBListener<Long>() {
							@Override
							public void restult(Long result) {
								GoalStepDB.getIntance(instance).insertData(value2, new DBListener<Long>() {
									@Override
									public void restult(Long result) {
										LogUtils.e("aw600net", "GoalStepDB insertData ");
									}
								});
							}
						});
					}
				});
			}
		});
	}
	
	/**
	 * update picks between the bind and rebind request inside HttpClientManager; both replies are
	 * handled the same way.
	 */
	public void bindDevice(boolean update) {
		HttpClientManager.getInstance(instance).bindDevice(update, new DBListener<String>() {
			
			@Override
			public void restult(String result) {
				LogUtils.writeToSDForHwCloud(TAG, "0", null, "bindDevice result:" + result, 10000);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if(jsonObject != null){
						// The result code updates the auth-failure and config-timeout flags in
						// AccountUtils whatever its value.
						if(jsonObject.has("resultCode")){
							int resultCode = jsonObject.getInt("resultCode");
							AccountUtils.getInstance().setAuthFailFlag(HttpRequestService.this.getApplicationContext(), resultCode);
							AccountUtils.getInstance().setConfigTimeOutFlag(HttpRequestService.this.getApplicationContext(), resultCode);
						}
						// A deviceCode in the reply is stored and the step that found no device is
						// posted again; without one, nothing is replayed.
						if(jsonObject.has("deviceCode")){
							String deciveCode = jsonObject.getString("deviceCode");
							SharedPreferencesUtils.setSharedStringData(instance, "deviceCode", deciveCode);
							if (sourceType == ADD_SLEEP_INFO_DATA) {
								serviceHandler.sendEmptyMessage(ADD_SLEEP_INFO_DATA);
							} else if (sourceType == ADD_SPORT_DATA) {
								serviceHandler.sendEmptyMessage(ADD_SPORT_DATA);
							} else if (sourceType == START_UPLOAD_STATIC_WHILE_PUSH) {
								serviceHandler.sendEmptyMessage(START_UPLOAD_STATIC_WHILE_PUSH);
							} else if (sourceType == START_UPLOAD_STATIC_BACKGROUND) {
								serviceHandler.sendEmptyMessage(START_UPLOAD_STATIC_BACKGROUND);
							} else if (sourceType == START_UPLOAD_DETAIL_BACKGROUND) {
								serviceHandler.sendEmptyMessage(START_UPLOAD_DETAIL_BACKGROUND);
							} else if (sourceType == START_UPLOAD_DETAIL_WHILE_PUSH) {
								serviceHandler.sendEmptyMessage(START_UPLOAD_DETAIL_WHILE_PUSH);
							} else if (sourceType == UPLOAD_SPORT_DATA) {
								serviceHandler.sendEmptyMessage(UPLOAD_SPORT_DATA);
							} else if (sourceType == UPLOAD_SLEEP_DATA) {
								serviceHandler.sendEmptyMessage(UPLOAD_SLEEP_DATA);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after a parse failure too, so a failed bind drops the pending step rather
				// than replaying it later.
				sourceType = 102;
			}
		});
	}
	
	/**
	 * Downloads the bound device info and writes it to DeviceDB; the write result is ignored.
	 */
	public void getBindDevice() {
		HttpClientManager.getInstance(instance).getBinDevice(new DBListener<String>() {
			@Override
			public void restult(String json) {
				SettingInfoJson.getBinDeciveJson(json, new DBListener<DeviceInfo>() {
					@Override
					public void restult(DeviceInfo Info) {
						DeviceDB.getIntance(instance).udapterData(Info, new DBListener<Long>() {
							@Override
							public void restult(Long result) {

							}
						});
					}
				});
			}
		});
	}
	
	/**
	 * Pulls sleep records changed since a version and inserts them locally; a null or empty reply
	 * is skipped.
	 */
	public void getSleepHealthDataByVersion(long Version) {
		HttpClientManager.getInstance(instance).getSleepHealthDataByVersion(Version, new DBListener<String>() {

			@Override
			public void restult(String result) {
				if (result != null && !result.equals("")) {
					SleepDataJson.getSleepInfosByverSion(result,
							new JsonInfoListener<List<SleepInfo>, Long>() {
						@Override
						public void onPostExecute(final List<SleepInfo> vlaue1, final Long version) {
							// A version of 0 leaves the stored sleep stamp unchanged, so a reply
							// without a version cannot reset it.
							if (version != 0) {
								SharedPreferencesUtils.setSharedlongData(instance, useridHead + SharedPreferencesUtils.SLEEP_TIME_VERSION_STAMP, version);
							}
							if (vlaue1 != null && vlaue1.size() > 0) {
								LogUtils.e(TAG, "List<SleepInfo> size = " + vlaue1.size());
								SleepAllDB.getInstance(instance).insertSleepInfoListFromServer(vlaue1, new DBListener<String>() {
									@Override
									public void restult(String insertResult) {
										LogUtils.e(TAG, "insert from server = " + insertResult);
									}
								});
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * Returns whether the step total was sent, not whether the server accepted it; only a null day
	 * gives false and sends nothing.
	 */
	public boolean addWechatTotalSportsDataBackGround(final SportDayInfo sportDayInfo) {
		boolean isUploadStep = false;

		if (sportDayInfo != null) {
			HttpClientManager.getInstance(instance).addWechatTotalSportsData(sportDayInfo, new DBListener<String>() {
				@Override
				public void restult(String result) {
					LogUtils.writeToSDForHwCloud(TAG, "0", null, "submit wechat total step result = " + result, 10000);
					try {
						JSONObject jsonObject = new JSONObject(result);
						if(jsonObject != null){
							if(jsonObject.has("resultCode")){
								int resultCode = jsonObject.getInt("resultCode");
								// Result code 0 stores the day's steps and the static sync time,
								// which NetSynUtils can compare on the next check.
								if (resultCode == 0 && sportDayInfo != null) {
									SharedPreferencesUtils.setSharedIntData(instance, NetSynUtils.TODAY_STATIC_STESP, sportDayInfo.getDay_steps());
									SharedPreferencesUtils.setSharedLongData(instance, "staticSynTime", System.currentTimeMillis());
								}
								AccountUtils.getInstance().setAuthFailFlag(HttpRequestService.this.getApplicationContext(), resultCode);
								AccountUtils.getInstance().setConfigTimeOutFlag(HttpRequestService.this.getApplicationContext(), resultCode);
							}
						}
					} catch (Exception e) {
						
					}
					
					// Posted after any reply, even when parsing throws, so the detail upload
					// always follows a sent total.
					serviceHandler.sendEmptyMessage(START_UPLOAD_DETAIL_BACKGROUND);
				}
			});

			isUploadStep = true;
		}

		return isUploadStep;
	}

	/**
	 * Same as the background variant, but it stores only the step count (no staticSynTime) and
	 * chains into the push detail start.
	 */
	public boolean addWechatTotalSportsDataWhilePush(final SportDayInfo sportDayInfo) {
		boolean isUploadStep = false;

		if (sportDayInfo != null) {
			HttpClientManager.getInstance(instance).addWechatTotalSportsData(sportDayInfo, new DBListener<String>() {
				@Override
				public void restult(String result) {
					LogUtils.writeToSDForHwCloud(TAG, "0", null, "submit wechat total step result = " + result, 10000);
					try {
						JSONObject jsonObject = new JSONObject(result);
						if(jsonObject != null){
							if(jsonObject.has("resultCode")){
								int resultCode = jsonObject.getInt("resultCode");
								if (resultCode == 0 && sportDayInfo != null) {
									SharedPreferencesUtils.setSharedIntData(instance, NetSynUtils.TODAY_STATIC_STESP, sportDayInfo.getDay_steps());
								}
								AccountUtils.getInstance().setAuthFailFlag(HttpRequestService.this.getApplicationContext(), resultCode);
								AccountUtils.getInstance().setConfigTimeOutFlag(HttpRequestService.this.getApplicationContext(), resultCode);
							}
						}
					} catch (Exception e) {
						
					}
					serviceHandler.sendEmptyMessage(START_UPLOAD_DETAIL_WHILE_PUSH);
				}
			});

			isUploadStep = true;
		}

		return isUploadStep;
	}

	/**
	 * Uploads one sleep page per call; each reply posts UPLOAD_SLEEP_DATA again, which checks the
	 * device and calls back here for the next page.
	 */
	public void uploadSleepInfoData() {
		LogUtils.writeToSDForHwCloud(TAG, "0", null,
				"uploadSleepInfoData start", 10000);

		// End of pages, or no pages at all, finishes the sleep phase.
		if (uploadSleepDatas == null || sleepPage >= sleepTotalSize) {
			LogUtils.writeToSDForHwCloud(TAG, "0", null,
					"uploadSleepInfoData " + " (uploadSleepDatas == null || sleepPage >= sleepTotalSize )" 
		            + "sleepTotalSize = " + sleepTotalSize + " sleepPage = " + sleepPage, 10000);
			serviceHandler.sendEmptyMessage(UPLOAD_SLEEP_DATA_DONE);// sleep done
			return;
		} 
		
		List<SleepInfo> datas = uploadSleepDatas.get(sleepPage);
		// An empty page is skipped without a request and is not recorded as a success.
		if (datas == null || datas.size() == 0) {
			LogUtils.writeToSDForHwCloud(TAG, "0", null,
					"uploadSleepInfoData datas == null || datas.size() == 0 sleepPage = " + sleepPage, 10000);
			sleepPage = sleepPage + 1;
			serviceHandler.sendEmptyMessage(UPLOAD_SLEEP_DATA);
			return;
		} 
		
		HttpClientManager.getInstance(instance).addSleepInfoData(datas, new DBListener<String>() {
			@Override
			public void restult(String json) {
				try {
					// The reply's "timestamp" becomes the user's new sleep version stamp; a reply
					// without it throws and ends the phase below.
					long sleepTimestamp = new JSONObject(json).getLong("timestamp");
					SharedPreferencesUtils.setSharedlongData(instance, useridHead + SharedPreferencesUtils.SLEEP_TIME_VERSION_STAMP, sleepTimestamp);
					// The page index is recorded before it is advanced, so it points at the page
					// just sent.
					upLoadSleepSuccessIndex.add(sleepPage);
					LogUtils.writeToSDForHwCloud(TAG, "0", null,
							"addSleepInfoData json = " + json, 10000);
					sleepPage = sleepPage + 1;
					serviceHandler.sendEmptyMessage(UPLOAD_SLEEP_DATA);
				} catch (Exception e) {
					// Any failure ends the sleep phase at once; later pages are not tried in this
					// run.
					e.printStackTrace();
					serviceHandler.sendEmptyMessage(
							UPLOAD_SLEEP_DATA_DONE);// sleep done
				}
			}
		});
	}

	/**
	 * Sport counterpart of uploadSleepInfoData: one page per call, advancing sportPage on each
	 * reply that carries a timestamp.
	 */
	public void upLoadSportsData() {
		LogUtils.writeToSDForHwCloud(TAG, "0", null,
				"upLoadSportsData start", 10000);

		// Finishing the sport phase posts UPLOAD_SPORT_DATA_DONE, which loads the sleep pages.
		if (uploadSportDatas == null || sportPage >= sportTotalSize) {
			LogUtils.writeToSDForHwCloud(TAG, "0", null,
					"uploadSportDatas " + " (uploadSportDatas == null || sportPage >= sportTotalSize )" 
		            + "sportTotalSize = " + sportTotalSize + " sportPage = " + sportPage, 10000);
			serviceHandler.sendEmptyMessage(UPLOAD_SPORT_DATA_DONE);
			return;
		} 
		

		List<SportInfo> datas = uploadSportDatas.get(sportPage);
		if (datas == null || datas.size() == 0) {
			LogUtils.writeToSDForHwCloud(TAG, "0", null,
					"upLoadSportsData datas == null || datas.size() == 0 sportPage = " + sportPage, 10000);
			sportPage = sportPage + 1;
			serviceHandler.sendEmptyMessage(UPLOAD_SPORT_DATA);
			return;
		} 

		HttpClientManager.getInstance(instance).addSportsData(
				datas, new DBListener<String>() {
					@Override
					public void restult(String json) {
						LogUtils.e(TAG, "json =" + json);
						try {
							// A reply without "timestamp" throws JSONException, which ends the
							// sport phase and moves on to sleep.
							long sportTimestamp = new JSONObject(json).getLong("timestamp");
							SharedPreferencesUtils.setSharedlongData(instance, useridHead + SharedPreferencesUtils.SPORT_TIME_VERSION_STAMP, sportTimestamp);
							upLoadSportSuccessIndex.add(sportPage);
							LogUtils.writeToSDForHwCloud(TAG, "0", null,
									"addSportsData json = " + json, 10000);
							sportPage = sportPage + 1;
							serviceHandler.sendEmptyMessage(UPLOAD_SPORT_DATA);
						} catch (JSONException e) {
							// Ends the sport phase; the sleep phase still runs after it.
							e.printStackTrace();
							serviceHandler.sendEmptyMessage(
									UPLOAD_SPORT_DATA_DONE);// sport done
						}
					}
				});
	}

	/**
	 * Downloads versioned sport records, stores a non-zero version as the user's sport stamp, then
	 * saves the list through udpteSportSet.
	 */
	public void getSportsDataByVersion(long Version) {
		HttpClientManager.getInstance(instance).getSportsDataByVersion(0L,
				new DBListener<String>() {

					@Override
					public void restult(String result) {
						SportDataJson.getSportInfosByVersion(result,
								new JsonInfoListener<List<SportInfo>, Long>() {
							@Override
							public void onPostExecute(
									final List<SportInfo> vlaue1, final Long version) {
								if (version != 0) {
									SharedPreferencesUtils.setSharedlongData(instance, useridHead + SharedPreferencesUtils.SPORT_TIME_VERSION_STAMP, version);
								}
								SportAllDB.getInstance(instance).udpteSportSet(vlaue1,
										new DBListener<String>() {
									@Override
									public void restult(String result) {
									}
								});

							}
						});
					}
				});
	}

	/**
	 * startTime and endTime are in seconds; multiplying by 1000 gives milliseconds for
	 * DateConvertUtils, which formats them as yyyyMMdd day strings for the request.
	 */
	public void getSportsDataByTime(long startTime, long endTime) {
		String startData = DateConvertUtils.convertUTCToUser(startTime * 1000,
				"yyyyMMdd");
		String endData = DateConvertUtils.convertUTCToUser(endTime * 1000,
				"yyyyMMdd");
		HttpClientManager.getInstance(instance).getSportsDataByTime(startData,
				endData, new DBListener<String>() {
					@Override
					public void restult(String result) {
						SportDataJson.getSportInfosByTime(result,
								new DBListener<List<SportInfo>>() {

									@Override
									public void restult(List<SportInfo> result) {
										SportAllDB.getInstance(instance).udpteSportSet(result,
												new DBListener<String>() {
											@Override
											public void restult(String result) {
											}
										});
									}
								});
					}
				});
	}

	/**
	 * Same seconds-to-yyyyMMdd conversion as getSportsDataByTime; the parsed statistics are not
	 * stored.
	 */
	public void getSportsStat(long start, long end) {
		String startData = DateConvertUtils.convertUTCToUser(start * 1000,
				"yyyyMMdd");
		String endData = DateConvertUtils.convertUTCToUser(end * 1000,
				"yyyyMMdd");
		HttpClientManager.getInstance(instance).getSportsStat(startData,
				endData, new DBListener<String>() {
					@Override
					public void restult(String result) {
						SportDataJson.getDaySportStat(result,
								new DBListener<List<SportInfo>>() {
									@Override
									public void restult(List<SportInfo> infos) {

									}
								});
					}
				});
	}

	/**
	 * Same conversion for the dimension statistics request; the parsed result is discarded.
	 */
	public void getSportsDimenStat(long start, long end) {
		String startdata = DateConvertUtils.convertUTCToUser(start * 1000,
				"yyyyMMdd");
		String enddata = DateConvertUtils.convertUTCToUser(end * 1000, "yyyyMMdd");
		HttpClientManager.getInstance(instance).getSportsDimenStat(startdata, enddata,
				new DBListener<String>() {
					@Override
					public void restult(String result) {
						SportDataJson.getSportsDimenStatJson(result, new DBListener<List<SportInfo>>() {
							@Override
							public void restult(List<SportInfo> infos) {
							}
						});
					}
				});
	}
	
	/**
	 * Unsent sleep rows as loaded from SleepAllDB.
	 */
	List<SleepInfo> sleepSourceDatas;
	/**
	 * The sleep rows split into pages; sleepPage indexes this list, and sleepTotalSize holds its
	 * size.
	 */
	List<List<SleepInfo>> uploadSleepDatas;
	/**
	 * Indexes of the sleep pages whose reply carried a timestamp, used by the write-back step.
	 */
	List<Integer> upLoadSleepSuccessIndex = new ArrayList<Integer>();
	/**
	 * Page size threshold: 480 or fewer rows make a single page, and a larger set is split at
	 * every non-zero multiple of this index.
	 */
	int MAX_DATAS_PER = 480;
	int sleepTotalSize = 0;
	int sleepPage = 0;
	
	/**
	 * Sport equivalents of the sleep paging fields above, used in the same way by
	 * upLoadSportsData.
	 */
	List<SportInfo> sportSourceDatas;
	List<List<SportInfo>> uploadSportDatas;
	List<Integer> upLoadSportSuccessIndex = new ArrayList<Integer>();
	int sportTotalSize = 0;
	int sportPage = 0;
	
	/**
	 * Resets both phases before a detail run; the lists are cleared in place, not replaced, and
	 * null ones are left null.
	 */
	private void resetParams() {
		upLoadSleepSuccessIndex.clear();
		upLoadSportSuccessIndex.clear();
		sleepTotalSize = 0;
		sleepPage = 0;
		sportTotalSize = 0;
		sportPage = 0;

		if (sleepSourceDatas != null) {
			sleepSourceDatas.clear();
		}
		if (uploadSleepDatas != null) {
			uploadSleepDatas.clear();
		}
		if (sportSourceDatas != null) {
			sportSourceDatas.clear();
		}
		if (uploadSportDatas != null) {
			uploadSportDatas.clear();
		}
	}
	
	/**
	 * Loads unsent sleep rows, splits them into pages and starts the page loop; with no rows it
	 * goes straight to UPLOAD_SLEEP_DATA_DONE.
	 */
	public void getSleepInfoData() {
		LogUtils.writeToSDForHwCloud(TAG, "0", null, "getSleepInfoData start", 10000);

		// Counters reset here too, since this also runs from UPLOAD_SPORT_DATA_DONE without
		// resetParams.
		sleepTotalSize = 0;
		sleepPage = 0;
		upLoadSleepSuccessIndex.clear();

		SleepAllDB allDB = SleepAllDB.getInstance(instance);
		allDB.selectInfoListNeverUpload(new DBListener<List<SleepInfo>>() {
			@Override
			public void restult(List<SleepInfo> infos) {
				if (infos != null && infos.size() > 0) {
					sleepSourceDatas = infos;
					uploadSleepDatas = new ArrayList<List<SleepInfo>>();
					
					List<SleepInfo> tempSleepInfos = new ArrayList<SleepInfo>();
					int size = sleepSourceDatas.size();
					for (int i = 0; i < size; i++) {
						// With 480 or fewer rows, everything goes into one page, added at the last
						// index; for example, 300 rows give one page of 300.
						if (size <= MAX_DATAS_PER) {
							tempSleepInfos.add(sleepSourceDatas.get(i));
							if (i == size - 1) {
								uploadSleepDatas.add(tempSleepInfos);
							}
						} else {
							// Each row is added before the check, so the row at a multiple of
							// MAX_DATAS_PER closes its page, and the next row starts a new one.
							tempSleepInfos.add(sleepSourceDatas.get(i));
							// At the last index, rows left since the previous split form the final
							// page; if the last index is itself a multiple, the branch above has
							// already added it.
							if (i != 0 && i % MAX_DATAS_PER == 0) {
								if (tempSleepInfos != null && tempSleepInfos.size() > 0) {
									uploadSleepDatas.add(tempSleepInfos);
								}
								tempSleepInfos = new ArrayList<SleepInfo>();
							} else if (i == size - 1) {// add last one
								if (tempSleepInfos != null && tempSleepInfos.size() > 0) {
									uploadSleepDatas.add(tempSleepInfos);
								}
							}
						}
					}
					// Page count that ends the upload loop in uploadSleepInfoData.
					sleepTotalSize = uploadSleepDatas.size();
					
					LogUtils.writeToSDForHwCloud(TAG, "0", null, "getSleepInfoData totalSize  = " 
			                + sleepSourceDatas.size() + " split = " + sleepTotalSize, 10000);
					
					// Starts the loop through the message path so the device check in the
					// UPLOAD_SLEEP_DATA case runs first.
					serviceHandler.sendEmptyMessage(UPLOAD_SLEEP_DATA);
					
				} else {
					LogUtils.writeToSDForHwCloud(TAG, "0", null, "getSleepInfoData but infos == null ", 20000);
					// With no rows, the lists stay null or empty, which the upload and write-back
					// methods treat as nothing to do.
					sleepSourceDatas = null;
					sleepTotalSize = 0;
					sleepPage = 0;
					serviceHandler.sendEmptyMessage(UPLOAD_SLEEP_DATA_DONE);// sleep done
				}
			}
		});

	}

	/**
	 * Sport counterpart of getSleepInfoData, using the same paging rule; it ends by posting
	 * UPLOAD_SPORT_DATA or UPLOAD_SPORT_DATA_DONE.
	 */
	public void getSportInfoData() {
		LogUtils.writeToSDForHwCloud(TAG, "0", null, "getSportInfoData start", 10000);

		sportTotalSize = 0;
		sportPage = 0;
		upLoadSportSuccessIndex.clear();

		SportAllDB allDB = SportAllDB.getInstance(instance);
		allDB.selectInfoListNeverUpload(new DBListener<List<SportInfo>>() {
			@Override
			public void restult(List<SportInfo> infos) {
				if (infos != null && infos.size() > 0) {
					sportSourceDatas = infos;
					uploadSportDatas = new ArrayList<List<SportInfo>>();
					List<SportInfo> tempSportInfos = new ArrayList<SportInfo>();
					int size = sportSourceDatas.size();
					for (int i = 0; i < size; i++) {
						if (size <= MAX_DATAS_PER) {
							tempSportInfos.add(sportSourceDatas.get(i));
							if (i == size - 1) {
								uploadSportDatas.add(tempSportInfos);
							}
						} else {
							tempSportInfos.add(sportSourceDatas.get(i));
							if (i != 0 && i % MAX_DATAS_PER == 0) {
								if (tempSportInfos != null && tempSportInfos.size() > 0) {
									uploadSportDatas.add(tempSportInfos);
								}
								tempSportInfos = new ArrayList<SportInfo>();
							} else if (i == size - 1) {// add last one
								if (tempSportInfos != null && tempSportInfos.size() > 0) {
									uploadSportDatas.add(tempSportInfos);
								}
							}
						}
					}
					sportTotalSize = uploadSportDatas.size();

					LogUtils.writeToSDForHwCloud(TAG, "0", null, "getSportInfoData totalSize  = " 
			                + sportSourceDatas.size() + " split = " + sportTotalSize, 10000);
					
					// Begins the sport page loop; sleep loading waits until
					// UPLOAD_SPORT_DATA_DONE.
					serviceHandler.sendEmptyMessage(UPLOAD_SPORT_DATA);
				} else {
					LogUtils.writeToSDForHwCloud(TAG, "0", null, "getSportInfoData but infos == null ", 20000);
					sportSourceDatas = null;
					sportTotalSize = 0;
					sportPage = 0;
					serviceHandler.sendEmptyMessage(UPLOAD_SPORT_DATA_DONE);
				}
			}
		});
	}
	
	/**
	 * Writes uploaded sport rows back through insertSportInfoListFromServer, then posts the sleep
	 * write-back in either branch.
	 */
	private void updateDBForTheUploadedSportDatas() {
		if (upLoadSportSuccessIndex != null && upLoadSportSuccessIndex.size() > 0) {
			List<SportInfo> serverSportInfos = new ArrayList<SportInfo>();
			// Runs over positions 0 up to the number of recorded successes, adding each non-empty
			// page at that position in uploadSportDatas.
			for (int i = 0; i < upLoadSportSuccessIndex.size(); i++) {
				if (uploadSportDatas != null && i < uploadSportDatas.size()) {
					if (uploadSportDatas.get(i) != null && uploadSportDatas.get(i).size() > 0) {
						serverSportInfos.addAll(uploadSportDatas.get(i));
					}
				}
			}
			
			// The sleep write-back is posted only from this callback, so it starts after the sport
			// insert reports back.
			new SportAllDB(this).insertSportInfoListFromServer(serverSportInfos, new DBListener<String>() {
				@Override
				public void restult(String result) {
					LogUtils.writeToSDForHwCloud(TAG, "0", null, " insertSportInfoListFromServer = " + result, 10000);
					serviceHandler.sendEmptyMessage(UPDATE_UPLOADED_SLEEP_DATAS);
				}
			});
		} else {
			// Nothing recorded for sport: the sleep write-back still runs.
			serviceHandler.sendEmptyMessage(UPDATE_UPLOADED_SLEEP_DATAS);
			LogUtils.writeToSDForHwCloud(TAG, "0", null, "upLoadSportSuccessIndex <= 0 ", 10000);
		}
	}
	
	/**
	 * Final step of the detail chain; it posts no further message.
	 */
	private void updateDBForTheUploadedSleepDatas() {
		if (upLoadSleepSuccessIndex != null && upLoadSleepSuccessIndex.size() > 0) {
			List<SleepInfo> serverSleepInfos = new ArrayList<SleepInfo>();
			for (int i = 0; i < upLoadSleepSuccessIndex.size(); i++) {
				if (uploadSleepDatas != null && i < uploadSleepDatas.size()) {
					if (uploadSleepDatas.get(i) != null && uploadSleepDatas.get(i).size() > 0) {
						serverSleepInfos.addAll(uploadSleepDatas.get(i));
					}
				}
			}
			// Collected rows go to SleepAllDB through the same insert used for server data, and
			// the result is only logged.
			new SleepAllDB(this).insertSleepInfoListFromServer(serverSleepInfos, new DBListener<String>() {
				@Override
				public void restult(String result) {
					LogUtils.writeToSDForHwCloud(TAG, "0", null, "insertSleepInfoListFromServer = " + result, 10000);
				}
			});

		} else {
			// No sleep page succeeded, so the database is left as it is.
			LogUtils.writeToSDForHwCloud(TAG, "0", null, "upLoadSleepSuccessIndex <= 0 ", 10000);
		}
	}
}
