/*
 * Runs the sign-in screen: the user logs in with an hw account, with WeChat or Weibo (whose ids
 * are exchanged through CommonApi for an hw user id), or continues without an account. Creating
 * the screen first wipes the previous session while recording the previous user id. A successful
 * login stores the ids and login entity, saves any avatar, then checkCloud caps the sync version
 * stamps and huaweiLoginJump fetches the profile and writes user info, goal, setting note and
 * alarms to the local database, each write started from the previous one's callback. On Wi-Fi,
 * baseHandler then pages sport data and then sleep data by version before UPGRADE_DOWN loads them
 * into memory and opens MainActivity; otherwise MainActivity opens directly.
 */
package com.huawei.aw600.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvotix.huawei.HwAccountManager;
import com.norvotix.huawei.thirdauth.CommonApi;
import com.norvotix.qq.QQAccountManager;
import com.norvotix.wechat.WechatAccountManager;
import com.norvotix.weibo.SinaAccountManager;
import com.huawei.aw600.ActManger;
import com.huawei.aw600.R;
import com.huawei.aw600.db.DBHelper;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.abs.AlarmDB;
import com.huawei.aw600.db.abs.GoalStepDB;
import com.huawei.aw600.db.abs.SettingNoteDB;
import com.huawei.aw600.db.abs.UseInfoDB;
import com.huawei.aw600.db.imp.SleepAllDB;
import com.huawei.aw600.db.imp.SportAllDB;
import com.huawei.aw600.db.info.AW600Info;
import com.huawei.aw600.db.info.CheckAllInfo;
import com.huawei.aw600.db.info.SetGoalInfo;
import com.huawei.aw600.db.info.SleepDayInfo;
import com.huawei.aw600.db.info.SleepInfo;
import com.huawei.aw600.db.info.SportDayInfo;
import com.huawei.aw600.db.info.SportInfo;
import com.huawei.aw600.db.info.UVDayInfo;
import com.huawei.aw600.db.info.UseInfoData;
import com.huawei.aw600.db.info.UserInfo;
import com.huawei.aw600.net.HttpClientManager;
import com.huawei.aw600.net.HttpRequestService;
import com.huawei.aw600.net.json.SettingInfoJson;
import com.huawei.aw600.net.json.SleepDataJson;
import com.huawei.aw600.net.json.SportDataJson;
import com.huawei.aw600.net.util.HttpBobys;
import com.huawei.aw600.net.util.JsonInfoListener;
import com.huawei.aw600.service.BandService;
import com.gallavik.basecomm.util.CommonUtils;
import com.huawei.aw600.utils.HealthDatasManagerUtils;
import com.huawei.aw600.utils.IDUtils;
import com.gallavik.basecomm.util.NetWorkUtils;
import com.huawei.aw600.utils.PictureCrop;
import com.huawei.aw600.utils.Utils;
import com.huawei.cloudservice.CloudAccountManager;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.tencent.tauth.Tencent;
import com.gallavik.basecomm.util.AW600CustomeDialog;
import com.gallavik.basecomm.util.CustomeToast;
import com.gallavik.basecomm.util.ImageUtils;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;
import com.gallavik.basecomm.util.WechatSportUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity {
	private final String TAG = "LoginActivity";
	
	/**
	 * Message codes for baseHandler: CLOSE_LOAD_DIALOG and LOGIN_ACTIVITY are posted from the
	 * dialog helpers below and removed in onDestroy, while GET_SPORT_DETAIL, GET_SLEEP_DETAIL and
	 * UPGRADE_DOWN form the sync chain, in that order.
	 */
	private final int CLOSE_LOAD_DIALOG = 0;
	private final int LOGIN_ACTIVITY = 1;
	private final int GET_SLEEP_DETAIL = 2;
	private final int GET_SPORT_DETAIL = 3;
	private final int UPGRADE_DOWN = 4;

	private QQAccountManager qqAccountManager;
	private SinaAccountManager sinaAccountManager;
	private WechatAccountManager wechatAccountManager;
	/**
	 * Assigned only by the hw button in onViewClick, just before initial(), whose callback reads
	 * it; calling initial() by another path would find it unset.
	 */
	HwAccountManager hwAccountManager;

	/**
	 * Versions already applied during this screen's life; a version the server returns a second
	 * time ends that paging loop instead of repeating the same request.
	 */
	List<Long> sportVersionList = new ArrayList<>();
	List<Long> sleepVersionList = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);

		// Set before BaseActivity's setup in onResume as well, so the base class sees false on
		// both creation and every return to this screen.
		needBind = false;
		
		initDrawerView();
		
		ActManger.getInstance().addAct(this);
		qqAccountManager = QQAccountManager.getQQAccountManager(this);
		sinaAccountManager = SinaAccountManager.getSinaAccountManager(this);
		wechatAccountManager = WechatAccountManager.getWechatAccountManager(this);
		// Runs on every creation, so just opening this screen clears the previous session.
		clealLoginData();
	}
	
	/**
	 * Clears in-memory health data and AW600Info, releases the database helper, hands the previous
	 * user id to IDUtils, then clears the logout-scoped preferences and the stored login message.
	 */
	private void clealLoginData() {
		DBHelper dbHelper = DBHelper.getReference();
		HealthDatasManagerUtils.getInstance().clearAllData();
		AW600Info.getInstance().clearWhileLogout();
		// release only runs when a helper reference exists.
		if(dbHelper != null){
			dbHelper.release();
		}
		String userid = SharedPreferencesUtils.getSharedStringData(this, SharedPreferencesUtils.USERID);
		
		// This reads the stored user id before clearWhileLogout below wipes it. Moving it after
		// those calls would record no previous id. With no previous user (a new install, or the
		// "" an earlier visit of this screen left) there is no id to keep.
		if (userid != null && !"".equals(userid)) {
			IDUtils.getInstance().setOldIDForm(this, userid);
			// Clears the preference stored under the user id itself as the key.
			SharedPreferencesUtils.setSharedStringData(this, userid, null);
		}
		SharedPreferencesUtils.clearWhileLogout(this);
		HttpBobys.clearLoginMessage(this);
		
	} 

	private void initDrawerView() {

	}

	@Override
	protected void onResume() {
		needBind = false;
		super.onResume();
	}

	/**
	 * Called from initial's onError for error code 35; it uses request code 100, and only failures
	 * are logged.
	 */
	public void updateHwID() {
		Bundle bundle = new Bundle();
		bundle.putInt("requestcode", 100);
		CloudAccountManager.updateHwID(LoginActivity.this, bundle,
				new CloudRequestHandler() {
					
					@Override
					public void onFinish(Bundle bundle) {
					}
					
					@Override
					public void onError(ErrorStatus error) {
						LogUtils.e(TAG, " updateHwIDonError, ErrorCode: "
								+ error.getErrorCode() + ", ErrorReason: "
								+ error.getErrorReason());
					}
				});
	}
	
	/**
	 * Starts the account SDK with request code 1000, the code onActivityResult checks. When it
	 * finishes with data, login goes ahead only if hasGetTokenInActivitys allows it; otherwise a
	 * toast says the account service is disabled.
	 */
	public void initial() {
		Bundle bundle = new Bundle();
		bundle.putInt("requestcode", 1000);
		CloudAccountManager.initial(LoginActivity.this, bundle,
				new CloudRequestHandler() {

					@Override
					public void onFinish(Bundle data) {
						if (data == null) {
							LogUtils.i(TAG, "onFinish bundle is null");
						} else {
							LogUtils.i(TAG, "initial onFinish");
							String versionName = data.getString("versionName");
							LogUtils.i(TAG, "versionName：" + versionName);
							boolean hasGetTokenInActivitys = hwAccountManager.hasGetTokenInActivitys(LoginActivity.this);
							if(hasGetTokenInActivitys){
								// onHwLoginDone opens the loading dialog that closeLoginDialog or
								// the later jumps dismiss.
								hwAccountManager.login(LoginActivity.this, new HwAccountManager.OnHwLoginListener() {
									
									@Override
									public void onHwLoginDone() {
										showLoginDialogWithHuawei();
									}
									
									@Override
									public void onReslutCallback(boolean isSuccessful, String token,
											String userid, String userName, int strSiteId, String deviceId , String deviceType , String headImg) {
										if(isSuccessful){
											// The "hw" form uses the same id for both arguments;
											// getTheDBId then gives the key for local data, and
											// the combined id joins it with the hw id.
											IDUtils.getInstance().setCurrentIDForm(LoginActivity.this, "hw", userid, userid);
											String afterUserId = IDUtils.getInstance().getTheDBId(LoginActivity.this);
											String combineid = new WechatSportUtils().appendThHWid(afterUserId, userid);

											SharedPreferencesUtils.setSharedStringData(LoginActivity.this, 
													SharedPreferencesUtils.COMBINE_USERID, combineid);
											
											SharedPreferencesUtils.setSharedStringData(LoginActivity.this, 
													SharedPreferencesUtils.USERID, afterUserId);

											SharedPreferencesUtils.setSharedStringData(LoginActivity.this, 
													SharedPreferencesUtils.NAME, userName);
											
											String stringData = SharedPreferencesUtils.getSharedStringData(
													LoginActivity.this, SharedPreferencesUtils.ACCOUNT_BRITH);

											String gender = SharedPreferencesUtils.getSharedStringData(
													LoginActivity.this, SharedPreferencesUtils.ACCOUNT_GENDER);
											
											// Only eight-character dates are reformatted, for
											// example "19900512" becomes "1990/05/12"; any other
											// length is stored as read.
											if (stringData.length() == 8) {
												StringBuilder stringBuilder = new StringBuilder(
														stringData.substring(0, 4));
												stringBuilder.append("/");
												stringBuilder.append(stringData.substring(4, 6));
												stringBuilder.append("/");
												stringBuilder.append(stringData.substring(6));
												stringData = stringBuilder.toString();
											}

											int sex = Integer.parseInt(gender);
											// The login entity keeps the raw hw userid, not the
											// derived database id.
											HttpBobys.saveUserLoginEntity(LoginActivity.this, 
													userid, token, userName, strSiteId, deviceId , deviceType);

											new WechatSportUtils().setLoginType(LoginActivity.this, WechatSportUtils.TYPE_HW);

											LogUtils.e(TAG, " userid = " + userid
								   					+ "userName = " + userName + " combine userid = " + combineid);
											
											// With an avatar URL, the image is fetched, rounded
											// and saved with name, birth date and gender before
											// checkCloud(3). Any exception gives checkCloud(4),
											// and an empty URL gives checkCloud(5), so login goes
											// on either way. The numbers only appear in
											// checkCloud's log.
											if (!"".equals(headImg)) {
												try {
													Bitmap imgBitmap = ImageUtils.getbitmap(headImg);
													
													Bitmap roundBitmap = ImageUtils.getRoundedCornerBitmap(imgBitmap);
													UserInfo useInfoData = new UseInfoData();
													useInfoData.setUserName(userName);
													useInfoData.setUserAgeDate(stringData);
																	
													// Only a parsed gender of 1 is stored as 1; every
													// other value becomes 0.
													if (sex != 1) {
														useInfoData.setGender((byte) 0);
													} else {
														useInfoData.setGender((byte) 1);
													}
													useInfoData.setHeadImgBitmap(roundBitmap);
													UseInfoDB.getInstance(
														LoginActivity.this)
															.udapterData(useInfoData, new DBListener<Long>() {
														@Override
														public void restult(Long result) {
															LogUtils.d(TAG, "result = " + result);
															checkCloud(3);
														}
													});
												} catch (Exception e) {
													checkCloud(4);
												}
													
											} else {
												checkCloud(5);
											}
										}else{
											// The code passed to showLoginFailed is only logged;
											// each failure path passes its own number, so the log
											// shows which step failed.
											showLoginFailed(5);
		
									}
									}
								});}else{
									CustomeToast.createToastConfig().showToast(
											LoginActivity.this, "华为移动服务被停用，无法登录华为帐号");
								}
						}
					}

					public void onError(ErrorStatus error) {
                        // Only error code 35 is handled, by calling updateHwID; other errors are
                        // dropped with no message.
                        if (error.getErrorCode() == 35) {
                            updateHwID();
                        }
					}

				});
	}
	public void onViewClick(View v) {

		switch (v.getId()) {

		case R.id.act_about_back:
			finish();
			break;
			
		case R.id.login_huawei:
			// The network check comes before the double-click guard, so an offline tap always
			// shows the toast. Each accepted tap builds a new HwAccountManager.
			boolean networkAvailable = NetWorkUtils.checkNetState(LoginActivity.this);

			if (!networkAvailable) {
				CustomeToast.createToastConfig().showToast(LoginActivity.this, 
						getString(R.string.act_upgrade_network_invalid));
				return;
			}
			if (CommonUtils.isFastDoubleClick()) {
				return;
			}

            hwAccountManager = new HwAccountManager();
            initial();

			break;
		case R.id.login_no_account:
			noSupportWechatSportDialog();
			break;
		case R.id.other_login_wechat:
			// The login runs only if the app with this package name is installed.
			// showLoadingDialog closes its dialog after 500 ms, and a successful callback opens a
			// new one through showLoginDialogWithHuawei.
			if (Utils.isApkInstalled(LoginActivity.this, "com.tencent.mm")) {
				showLoadingDialog();
				wechatAccountManager.login(new WechatAccountManager.OnWechatLoginListener() {
					@Override
					public void onReslutCallback(boolean isSuccessful, String token,
							final String wxUseid, String userName) {
						if(isSuccessful){
							showLoginDialogWithHuawei();
							LogUtils.e(TAG, "WX wxUseid = " + wxUseid + 
									"userName = " + userName);
							CommonApi commonApi2 = new CommonApi(LoginActivity.this);
							// The WeChat id and token are exchanged with type code "22"; success
							// needs both the flag and a non-null hwuserid, and the later steps use
							// that hw id.
							commonApi2.userThirdAuth("22", wxUseid, token, new HwAccountManager.OnHwLoginListener() {
								
								@Override
								public void onReslutCallback(boolean isSuccessful, String token, String hwuserid,
										String userName, int strSiteId, String deviceId , String deviceType , String headImg) {
									if(isSuccessful && hwuserid != null){
										wechatAccountManager.setLoginWechat(true);
										// The "wechat" form links the WeChat id to the hw id; the
										// combined id is then built from the derived database id
										// and the hw id.
										IDUtils.getInstance().setCurrentIDForm(LoginActivity.this, "wechat", wxUseid, hwuserid);
										String afterUserId = IDUtils.getInstance().getTheDBId(LoginActivity.this);
										String combineid = new WechatSportUtils().appendThHWid(afterUserId , hwuserid);
	
										SharedPreferencesUtils.setSharedStringData(LoginActivity.this, 
												SharedPreferencesUtils.COMBINE_USERID, combineid);
										
										SharedPreferencesUtils.setSharedStringData(LoginActivity.this, 
												SharedPreferencesUtils.USERID, afterUserId);
			
										HttpBobys.saveUserLoginEntity(LoginActivity.this, 
												hwuserid, token, userName, strSiteId, deviceId , deviceType);
			
										new WechatSportUtils().setLoginType(LoginActivity.this, WechatSportUtils.TYPE_WECHAT);
	
										LogUtils.writeToSDForHwCloud(
												TAG, "0", null, "commonApi2.userThirdAuth hwuserid = " + hwuserid
										   					+ "userName = " + userName + " combine userid = " + combineid, 1000);
										
										
										// Here headImg is a local file path. A missing file, an
										// exception or an empty path all still reach
										// checkCloud(2), so the avatar never blocks login.
										if (!"".equals(headImg)) {
											
											try {
												
												File file = new File(headImg);
												if (file != null && file.exists()) {
													Bitmap imgBitmap = PictureCrop.toRoundBitmap(file.getPath());
	
													UseInfoDB.getInstance(
														LoginActivity.this)
															.udapterImage(imgBitmap, new DBListener<Long>() {
														@Override
														public void restult(Long result) {
															LogUtils.d(TAG, "result = " + result);
															checkCloud(2);
														}
													});
												}else{
													checkCloud(2);
												}
											} catch (Exception e) {
												checkCloud(2);
											}
										} else {
											checkCloud(2);
										}
									}else{
										// Clears the WeChat login flag before reporting, so a
										// failed attempt does not look logged in.
										wechatAccountManager.setLoginWechat(false);
										showLoginFailed(11);
									}
								}
								
								@Override
								public void onHwLoginDone() {
									
								}
							});
						} else {
							wechatAccountManager.setLoginWechat(false);
							showLoginFailed(22);
						}
					}
				});
			
			} else {
				CustomeToast.createToastConfig().showToast(LoginActivity.this, 
						getString(R.string.weixin_show));
			}
			break;
		case R.id.other_login_weibo:
			// Unlike WeChat, this path shows no loading dialog before login; the authorization
			// result reaches sinaAccountManager through onActivityResult.
			if (!Utils.isApkInstalled(LoginActivity.this, "com.sina.weibo")) {
				CustomeToast.createToastConfig().showToast(LoginActivity.this, 
						getString(R.string.weibo_show));
				break;
			} 
			sinaAccountManager.login(new SinaAccountManager.OnSinaLoginListener() {
				
				@Override
				public void onReslutCallback(boolean isSuccessful, final String token,
						final String wbuseid, String userName) {
					if(isSuccessful){
						showLoginDialogWithHuawei();
						LogUtils.e(TAG, "sinaAccountManager wbuseid = " + wbuseid + 
								"userName = " + userName);
						CommonApi commonApi2 = new CommonApi(LoginActivity.this);
						// The Weibo id and token are exchanged with type code "4"; as with WeChat,
						// a null hwuserid counts as failure.
						commonApi2.userThirdAuth("4", wbuseid, token, new HwAccountManager.OnHwLoginListener() {
							
							@Override
							public void onReslutCallback(boolean isSuccessful, final String token, String hwuserid,
									String userName, int strSiteId, String deviceId , String deviceType , String headImg) {
								if(isSuccessful && hwuserid != null){
									sinaAccountManager.setLoginSina(true);
									IDUtils.getInstance().setCurrentIDForm(LoginActivity.this, "weibo", wbuseid, hwuserid);
									String afterUserId = IDUtils.getInstance().getTheDBId(LoginActivity.this);
									// The combined id here is built from the Weibo id and the hw
									// id, where the WeChat path uses the derived database id.
									String combineid = new WechatSportUtils().appendThHWid(wbuseid , hwuserid);

									SharedPreferencesUtils.setSharedStringData(LoginActivity.this, 
											SharedPreferencesUtils.COMBINE_USERID, combineid);
									
									SharedPreferencesUtils.setSharedStringData(LoginActivity.this, 
											SharedPreferencesUtils.USERID, afterUserId);
		
									HttpBobys.saveUserLoginEntity(LoginActivity.this, 
											hwuserid, token, userName, strSiteId, deviceId , deviceType);
		
									new WechatSportUtils().setLoginType(LoginActivity.this, WechatSportUtils.TYPE_WEIBO);

									LogUtils.e(TAG, "userThirdAuth hwuserid = " + hwuserid
						   					+ "userName = " + userName + " combine userid = " + combineid);
									
									
									// Same avatar handling as the WeChat path, with checkCloud(0)
									// on every branch.
									if (!"".equals(headImg)) {
										
										try {
											
											File file = new File(headImg);
											if (file != null && file.exists()) {
												Bitmap imgBitmap = PictureCrop.toRoundBitmap(file.getPath());
			
												UseInfoDB.getInstance(
														LoginActivity.this)
															.udapterImage(imgBitmap, new DBListener<Long>() {
														@Override
														public void restult(Long result) {
															LogUtils.d(TAG, "result = " + result);
															checkCloud(0);
														}
													});
											}else{
												checkCloud(0);
											}
										} catch (Exception e) {
											checkCloud(0);
										}
									} else {
										checkCloud(0);
									}
								}else{
									sinaAccountManager.setLoginSina(false);
									// Failure codes 2 (id exchange) and 1 (Weibo login) show which
									// step failed.
									showLoginFailed(2);
								}
							}
							
							@Override
							public void onHwLoginDone() {
								
							}
						});
					}else{
						sinaAccountManager.setLoginSina(false);
						showLoginFailed(1);
					}
				}
			});
			break;
		default:
			break;
		}
	}

	

	/**
	 * Clears the user, cloud and combined ids so a failed attempt leaves no partial login, then
	 * shows a toast and closes the loading dialog.
	 */
	private void showLoginFailed(int from) {
		LogUtils.e(TAG, "showLoginFailed(String from) = " + from);
		SharedPreferencesUtils.setSharedStringData(this, SharedPreferencesUtils.USERID, null);
		SharedPreferencesUtils.setSharedStringData(this, SharedPreferencesUtils.HW_CLOUD_ID, null);
		SharedPreferencesUtils.setSharedStringData(this, SharedPreferencesUtils.COMBINE_USERID, null);
		
		CustomeToast.createToastConfig().showToast(LoginActivity.this, 
				getString(R.string.login_failed)); 
		closeLoginDialog();
	}

	/**
	 * The version stamps live under keys prefixed by the id stored at HW_CLOUD_ID. Any stamp more
	 * than 15 days old is moved forward so that sync asks for at most 15 days.
	 */
	private void checkCloud(int from) {

		LogUtils.e(TAG, "checkCloud() from = " + from);
		String userid = SharedPreferencesUtils.getSharedStringData(this, 
				SharedPreferencesUtils.HW_CLOUD_ID);
		final long sportVersion = SharedPreferencesUtils.getSharedlongData(this, userid + 
				SharedPreferencesUtils.SPORT_TIME_VERSION_STAMP);
		final long sleepVersion = SharedPreferencesUtils.getSharedlongData(this, userid + 
				SharedPreferencesUtils.SLEEP_TIME_VERSION_STAMP);
		long currentTime = System.currentTimeMillis();
		// Example: a stamp of 0 (never synced) gives a span equal to the current time, far above
		// the limit, so the stamp becomes now minus 1,296,000,000 ms; a stamp from three days ago
		// is kept.
		long spanTime = currentTime - sportVersion;

		// 最多回溯15天
		long min = (long) (86400 * 1000 * 15);
		if (spanTime > min) {
			SharedPreferencesUtils.setSharedLongData(this, userid + 
					SharedPreferencesUtils.SPORT_TIME_VERSION_STAMP, currentTime - min);
		}
		
		spanTime = currentTime - sleepVersion;
		if (spanTime > min) {
			SharedPreferencesUtils.setSharedLongData(this, userid + 
					SharedPreferencesUtils.SLEEP_TIME_VERSION_STAMP, currentTime - min);
		}

		huaweiLoginJump();				
	}
	/**
	 * Fetches and parses the profile. If both parsed values are null, the choice of next screen
	 * rests on local data. Otherwise the parsed data is written to the database, one write after
	 * another, before sync or the jump.
	 */
	private void huaweiLoginJump() {
		//显示个人信息
		LogUtils.writeToSDForHwCloud(TAG, "0", null, "huaweiLoginJump getUserProfile()", 10000);
		HttpClientManager.getInstance(getApplicationContext()).getUserProfile(new DBListener<String>() {
			
			@Override
			public void restult(final String json) {

				LogUtils.writeToSDForHwCloud(TAG, "0", null, "huaweiLoginJump getUserProfileJson()", 10000);
				SettingInfoJson.getUserProfileJson(LoginActivity.this, json, new JsonInfoListener<UseInfoData, SetGoalInfo>(){

					@Override
					public void onPostExecute(UseInfoData vlaue1,
							SetGoalInfo goalInfo) {
						if (vlaue1 == null && goalInfo == null) {
							
							UseInfoDB.getInstance(LoginActivity.this).quert(new DBListener<UseInfoData>() {
								
								@Override
								public void restult(UseInfoData result) {

									closeLoginDialog();
									// MainActivity opens only if stored user info exists and the
									// IS_JUMP_PERSONALINFOSET_ACTIVITY flag is true; otherwise
									// PersonalInfoInitActivity opens.
									if (result != null && SharedPreferencesUtils.getSharedBooleanData(LoginActivity.this, SharedPreferencesUtils.IS_JUMP_PERSONALINFOSET_ACTIVITY)){
										mainJump();
									}else{
										firstLoginJump();
									}
								}
							});
						}else{
							// Each write starts in the callback of the one before, so user info,
							// goal, setting note, alarm delete and alarm insert happen in that
							// order.
							UseInfoDB.getInstance(getApplicationContext())
								.udapterData(AW600Info.getInstance().getUserInfoData(), 
										new DBListener<Long>() {
								
								@Override
								public void restult(Long result) {
									GoalStepDB.getIntance(getApplicationContext())
										.insertData(AW600Info.getInstance().getGoalInfoData(), 
												new DBListener<Long>() {

												@Override
												public void restult(Long result) {
													SettingNoteDB.getIntance(getApplicationContext())
														.udapterData(AW600Info.getInstance().getSettingNoteInfo(), new DBListener<Long>() {
													
														@Override
														public void restult(Long result) {
													
															LogUtils.e(TAG, "SettingNoteDB = " + result);
															//添加闹钟
															
															AlarmDB.getInstance(getApplicationContext()).deleteAllAlarm(new DBListener<Integer>() {
																
																@Override
																public void restult(Integer result) {
																	AlarmDB.getInstance(getApplicationContext()).
																	insertDataSet(AW600Info.getInstance().getAlarms(), 
																			new DBListener<Long>() {
																		
																		@Override
																		public void restult(Long result) {
																			LogUtils.e(TAG, "AlarmDB = " + result);
																			// When this is true the sync chain has started and
																			// UPGRADE_DOWN does the jump later; when false the
																			// jump happens here.
																			boolean routeService = isNeedGetDetailDatas();
													
																			if (!routeService) {
																				mainJump();
																			}											
																		
																}});
																}
															});
														}
													});
												}
										});
								}
							});
						}
						
					}
				});
			}			
		});
	}
	
	@Override
	public void baseHandler(Message msg) {
		if (isDestroyed()) {
			return;
		}

		switch (msg.what) {
		case CLOSE_LOAD_DIALOG:
			closeLoadDialog();
			break;
		case LOGIN_ACTIVITY:
			loginActivity();
			break;
		// Requests sleep data newer than the stored stamp. Each new version is saved as the stamp
		// and its records inserted, then the message is posted again 200 ms later for the next
		// page. Example: stamp V0 returns V1, the stamp becomes V1, and the next request starts
		// from V1, until an empty reply, a version of 0 or a repeated version ends in
		// UPGRADE_DOWN.
		case GET_SLEEP_DETAIL:
			
			final String userid = SharedPreferencesUtils.getSharedStringData(this, 
					SharedPreferencesUtils.HW_CLOUD_ID);
			final long sleepVersion = SharedPreferencesUtils.getSharedlongData(this, userid + 
					SharedPreferencesUtils.SLEEP_TIME_VERSION_STAMP);
			LogUtils.writeToSDForHwCloud(TAG, "0", null, "insert sleepVersion version = " + sleepVersion, 20000);
			HttpClientManager.getInstance(this).getSleepHealthDataByVersion(sleepVersion, new DBListener<String>() {
				
				@Override
				public void restult(final String json) {
					LogUtils.writeToSDForHwCloud(TAG, "0", null, "getSleepHealthDataByVersion json = " + json, 20000);
					if (json != null && !json.equals("")){
						SleepDataJson.getSleepInfosByverSion(json, new JsonInfoListener<List<SleepInfo>, Long>(){

							@Override
							public void onPostExecute(final List<SleepInfo> vlaue1, final Long version) {

								LogUtils.writeToSDForHwCloud(TAG, "0", null, "getSleepInfosByverSion back version = " + version, 20000);
								if (version != 0) {
									//防止重复获取
									if (!sleepVersionList.contains(version)) {
										sleepVersionList.add(version);
										// The stamp is saved before the insert, so the next page's
										// request starts from this version even while the insert
										// is still running.
										SharedPreferencesUtils.setSharedlongData(LoginActivity.this, userid + 
												SharedPreferencesUtils.SLEEP_TIME_VERSION_STAMP, version);
									
										SleepAllDB.getInstance(LoginActivity.this).insertSleepInfoListFromServer(vlaue1, new DBListener<String>() {
											
											@Override
											public void restult(String result) {
												baseHandler.sendEmptyMessageDelayed(GET_SLEEP_DETAIL, 200);
											}
										});
									}else{
										LogUtils.e(TAG, "sleepVersionList.contains(version) get sleep detail done");
										//说明已经拿全所有硬件数据
										baseHandler.sendEmptyMessage(UPGRADE_DOWN);
									}
								}else{
									LogUtils.e(TAG, "get sleep done");
									//说明已经拿全所有硬件数据
									baseHandler.sendEmptyMessage(UPGRADE_DOWN);
								}
							}
						});
					}else{
						baseHandler.sendEmptyMessage(UPGRADE_DOWN);
					}
				}
			});
			break;
		// Same paging as GET_SLEEP_DETAIL, but for sport; when it ends it starts the sleep loop,
		// not UPGRADE_DOWN, so sport is always fetched first.
		case GET_SPORT_DETAIL:

			final String myUserid = SharedPreferencesUtils.getSharedStringData(this, 
					SharedPreferencesUtils.HW_CLOUD_ID);
			final long sportVersion = SharedPreferencesUtils.getSharedlongData(this, myUserid + 
					SharedPreferencesUtils.SPORT_TIME_VERSION_STAMP);
			LogUtils.writeToSDForHwCloud(TAG, "0", null, "insert sportVersion version = " + sportVersion, 20000);
			
			HttpClientManager.getInstance(this).getSportsDataByVersion(sportVersion, new DBListener<String>() {
				
				@Override
				public void restult(final String json) {
					LogUtils.writeToSDForHwCloud(TAG, "0", null, 
							"getSportsDataByVersion json = " + json, 20000);

					SportDataJson.getSportInfosByVersion(json, new JsonInfoListener<List<SportInfo>, Long>(){

						@Override
						public void onPostExecute(final List<SportInfo> vlaue1, final Long version) {
							

							LogUtils.writeToSDForHwCloud(TAG, "0", null, 
									"getSportInfosByVersion back version = " + version, 20000);
							
							// A version of 0 or one already in sportVersionList ends sport paging;
							// a repeat would otherwise send the same request again and again.
							if (version != 0) {
								//防止重复获取
								if (!sportVersionList.contains(version)) {
									sportVersionList.add(version);

									SharedPreferencesUtils.setSharedlongData(LoginActivity.this, myUserid + 
											SharedPreferencesUtils.SPORT_TIME_VERSION_STAMP, version);
									
									SportAllDB.getInstance(LoginActivity.this).insertSportInfoListFromServer(vlaue1, new DBListener<String>(){
	
											@Override
											public void restult(String result) {
												baseHandler.sendEmptyMessageDelayed(GET_SPORT_DETAIL, 200);
												
											}
											
										});
								}else{
									LogUtils.e(TAG, "versionList.contains(version) get sport detail done");
									//说明已经拿全所有硬件数据
									baseHandler.sendEmptyMessageDelayed(GET_SLEEP_DETAIL, 200);
								}
							}else{
									LogUtils.e(TAG, "get sport done");
									//说明已经拿全所有硬件数据
									baseHandler.sendEmptyMessageDelayed(GET_SLEEP_DETAIL, 200);
							}
						}
					});
				}			
			});

			break;
		case UPGRADE_DOWN:
		
			// Loads the stored data into HealthDatasManagerUtils' in-memory lists, and only then
			// closes the dialog and opens MainActivity, so the main screen finds them filled.
			HealthDatasManagerUtils.getInstance().queryDatasFromDB(this, 
					new HealthDatasManagerUtils.ISleepSportDatasCallBack() {

						@Override
						public void onDatasQuerySuccesful(List<SportDayInfo> sportDatas,
								List<SleepDayInfo> sleepDatas,
								List<CheckAllInfo> timeLineDatas,
								List<UVDayInfo> uvDayInfos) {
							closeLoginDialog();
							mainJump();
						}
					}, null);
			break;
			
		default:
			break;
		}
	}

	/**
	 * Starts the sync chain only on Wi-Fi; an exception from the check is treated the same as no
	 * Wi-Fi.
	 */
	private boolean isNeedGetDetailDatas() {
		try {
			boolean wifiDataEnable = NetWorkUtils.isWifiDataEnable(this);
			if (wifiDataEnable) {
				baseHandler.sendEmptyMessage(GET_SPORT_DETAIL);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	private void firstLoginJump() {

		// Both jumps finish this activity, so Back does not return to the login screen.
		Intent intent = new Intent(this, PersonalInfoInitActivity.class);
		startActivity(intent);
		finish();
	}

	private void mainJump() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to the QQ listeners and to the Weibo handler, whatever the
		// request code; code 1000 matches the request in initial(), and a result of 0 is only
		// logged.
		Tencent.onActivityResultData(requestCode, resultCode, data,
				qqAccountManager.getLoginListener());
		Tencent.onActivityResultData(requestCode, resultCode, data,
				qqAccountManager.getUserInfoListener());
		sinaAccountManager.authorizeCallBack(requestCode, resultCode, data);
		if(1000 == requestCode && data != null){
			
			int result = data.getIntExtra("intent.extra.RESULT", -1);
			if (result == 0) {
				LogUtils.i(TAG, "下载安装成功");
			} 
		}
	}

	@Override
	protected void onDestroy() {

		// Only the dialog messages are removed; any sync message still queued is dropped by
		// baseHandler's isDestroyed check.
		try {
			baseHandler.removeMessages(LOGIN_ACTIVITY);
			baseHandler.removeMessages(CLOSE_LOAD_DIALOG);
		} catch (Exception e) {
		}

		closeLoginDialog();

		try {

			// Stops the band and HTTP request services with this screen; any failure is only
			// printed.
			stopService(new Intent(this, BandService.class));
			stopService(new Intent(this, HttpRequestService.class));

		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Runs when LOGIN_ACTIVITY arrives 2 s after showLoginDialog, and makes the same choice of
	 * next screen as the empty-profile case in huaweiLoginJump.
	 */
	public void loginActivity() {
		closeLoginDialog();
		UseInfoDB.getInstance(this).quert(new DBListener<UseInfoData>() {
			
			@Override
			public void restult(UseInfoData result) {
				if (result != null && SharedPreferencesUtils.getSharedBooleanData(LoginActivity.this, SharedPreferencesUtils.IS_JUMP_PERSONALINFOSET_ACTIVITY)){
					mainJump();
				}else{
					firstLoginJump();
				}
			}
		});
	}

	public void showLoadingDialog() {
		AW600CustomeDialog.getInstance().showToastDialog(this, getResources().getString(R.string.loading), true);

		// The thread only posts a delayed message, so CLOSE_LOAD_DIALOG runs on the handler 500 ms
		// later and the dialog closes by itself.
		new Thread() {
			public void run() {
				super.run();

				baseHandler.sendEmptyMessageDelayed(CLOSE_LOAD_DIALOG, 500);
			}
		}.start();
	}

	/**
	 * Unlike the other two helpers, this dialog has no timer; it stays until closeLoginDialog runs
	 * on failure, on the empty-profile path or at UPGRADE_DOWN.
	 */
	public void showLoginDialogWithHuawei() {
		AW600CustomeDialog.getInstance().showToastDialog(this, getResources().getString(R.string.loading), true);

	}

	public void showLoginDialog() {
		AW600CustomeDialog.getInstance().showToastDialog(this, getResources().getString(R.string.loading), true);

		new Thread() {
			public void run() {
				super.run();

				baseHandler.sendEmptyMessageDelayed(LOGIN_ACTIVITY, 2000);
			}
		}.start();

	}

	/**
	 * closeLoginDialog and closeLoadDialog both close the one dialog held by AW600CustomeDialog's
	 * instance, so either closes whichever dialog is showing.
	 */
	public void closeLoginDialog() {
		AW600CustomeDialog.getInstance().closeToastDialog();
	}

	public void closeLoadDialog() {
		AW600CustomeDialog.getInstance().closeToastDialog();
	}

	private void noSupportWechatSportDialog() {

		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).
				inflate(R.layout.fragment_left_dialog, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();

		dialog.getWindow().setContentView(layout);
		TextView title_tv = (TextView) layout.findViewById(R.id.dialog_title);
		title_tv.setText(getString(R.string.act_map_track_real_dialog_title));
		TextView context_tv = (TextView) layout.findViewById(R.id.dialog_context);
		context_tv.setText(getString(R.string.wechat_sport_no_support_no_account));
		Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
		btnOK.setText(getString(R.string.wechat_goon));
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Continuing without an account records the fixed temporary id with form "null",
				// clears the cloud and combined ids, and opens ConnectGuideActivity; this screen
				// stays open beneath it.
				String tempUserId = SharedPreferencesUtils.TMEP_USERID;
				
				IDUtils.getInstance().setCurrentIDForm(LoginActivity.this, "null", tempUserId, null);
				SharedPreferencesUtils.setSharedStringData(LoginActivity.this, SharedPreferencesUtils.USERID, 
						tempUserId);
				SharedPreferencesUtils.setSharedStringData(LoginActivity.this, SharedPreferencesUtils.HW_CLOUD_ID, 
						null);
				SharedPreferencesUtils.setSharedStringData(LoginActivity.this, SharedPreferencesUtils.COMBINE_USERID, 
						null);
				
				new WechatSportUtils().setLoginType(LoginActivity.this, WechatSportUtils.TYPE_NO_ACCOUNT);
				Intent intent = new Intent(LoginActivity.this, ConnectGuideActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});

		Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
		btnCancel.setText(getString(R.string.wechat_goback));
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void restartDialogWhileChoseChina(String mesage) {

		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.fragment_left_dialog, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		// The key listener consumes Back and touches outside are ignored, so the dialog closes
		// only through its buttons.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		TextView title_tv = (TextView) layout.findViewById(R.id.dialog_title);
		title_tv.setText(getString(R.string.service_region_china_cloud_title));
		TextView context_tv = (TextView) layout.findViewById(R.id.dialog_context);
		// Appending "" shows a null message as the text "null" instead of passing null to setText.
		context_tv.setText(mesage + "");

		Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
		btnOK.setText(getString(R.string.btn_sure_text));
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
				dialog.dismiss();
			}
		});

		Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
		// The cancel button is hidden, leaving OK as the only way to close; both buttons only
		// dismiss.
		btnCancel.setVisibility(View.GONE);
		btnCancel.setText(getString(R.string.btn_cancel_text));
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
				dialog.dismiss();
			}
		});

	}

	/**
	 * Writes the bytes to temp_photo.jpg in the external storage root, replacing any earlier file.
	 * The File is returned even if the write failed, since it is created before the stream opens.
	 */
	public File getFileFromBytes(byte[] b) {
		BufferedOutputStream stream = null;
		File file = null;
		try {
			file = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
			FileOutputStream fstream = new FileOutputStream(file);
			stream = new BufferedOutputStream(fstream);
			stream.write(b);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return file;
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键：关闭所有页面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishAllActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

}
