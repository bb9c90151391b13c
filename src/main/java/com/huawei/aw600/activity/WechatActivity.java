/*
 * Lets the user open a WeChat public-account page for the paired band, passing a ticket built from
 * a cached or freshly requested QR ticket, the cloud user id and today's step total. A jump-button
 * click checks the network, the stored MAC and the cached ticket. With a cached ticket it jumps at
 * once. Otherwise it shows a progress dialog, starts a 60-second timer and drives a message chain
 * through baseHandler: BIND_DEVICE (only when no deviceCode is stored), then CREATE_QR_TICKET,
 * then CREATE_QR_TICKET_AGAIN on failure, ending in CREATE_QR_SUCCESSFUL or CREATE_QR_FAILED. The
 * terminal cases close the dialog and cancel the timer; if neither arrives, the timer posts
 * CREATE_QR_FAILED itself.
 */
package com.huawei.aw600.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.aw600.R;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.net.HttpClientManager;
import com.huawei.aw600.net.util.HttpBobys;
import com.gallavik.basecomm.util.NetWorkUtils;
import com.huawei.aw600.wxapi.IAuthorizeCallback;
import com.huawei.aw600.wxapi.WeChatLoginManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.gallavik.basecomm.util.AW600CustomeDialog;
import com.gallavik.basecomm.util.CustomeToast;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatActivity extends BaseActivity implements OnClickListener{
	
	private static final String TAG = "MainActivity";
	private Context mContext;
	/**
	 * WeChat API handle created in onCreate; onNewIntent forwards intents to it only once it
	 * exists.
	 */
	private IWXAPI mIwxapi;
	/**
	 * The single pending timeout; waitTimeOut replaces it, and the success and failure cases
	 * cancel it so a late timer cannot show a failure toast after a jump.
	 */
	private Timer timeout;
	
	String appidString = "YOUR_WECHAT_APP_ID";
	WeChatLoginManager weChatLoginManager;
	Button JumpBtn;
	
	/**
	 * 60 * 1000 = 60000 ms for the whole bind-and-ticket chain.
	 */
	private int TIMEOUT = 60*1000;
	/**
	 * Message codes handled in baseHandler; they only need to differ from each other.
	 */
	private final int BIND_DEVICE = 9999;
	private final int CREATE_QR_TICKET = 100000;
	private final int CREATE_QR_TICKET_AGAIN = 1000001;
	private final int CREATE_QR_FAILED = 100003;
	private final int CREATE_QR_SUCCESSFUL = 100004;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wechat);
		
		mContext = this;

		// The app is registered before handleIntent so the launching intent is processed with a
		// registered API.
		mIwxapi = WXAPIFactory.createWXAPI(this, appidString, false);
		//注册APP到微信
		mIwxapi.registerApp(appidString);
		//处理微信传入的Intent
		mIwxapi.handleIntent(getIntent(), wxHandler);

		// The callbacks only log; the manager is used later for its jump call.
		weChatLoginManager = new WeChatLoginManager(this, new IAuthorizeCallback() {
			@Override
			public void logoutCallback(Boolean arg0) {
				LogUtils.e(TAG, "logoutCallback = "+arg0);
			}

			@Override
			public void loginCallback(String arg0, String arg1, String arg2) {
				LogUtils.e(TAG, "loginCallback(String arg0, String arg1, String arg2)");

			}

			@Override
			public void initCallback(boolean arg0) {
				LogUtils.e(TAG, "initCallback = "+arg0);
			}
		}, appidString);
		
		JumpBtn = (Button) findViewById(R.id.jump_to_wechat_btn);
		JumpBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.writeToSD(TAG, "0", null, "click jumpbtn", 10000);
				if (NetWorkUtils.isNetworkConnected(WechatActivity.this)) {
					// An empty or missing MAC means no band is paired, so the user is asked to
					// connect first.
					String MAC = SharedPreferencesUtils.getSharedStringData(mContext, SharedPreferencesUtils.MAC);
					if (MAC != null &&!"".equals(MAC)) {
						// Tickets are cached per band under the key MAC + "_QR".
						String QR = SharedPreferencesUtils.getSharedStringData(mContext, MAC+"_QR");
						if (QR == null ||"".equals(QR)) {
							String deviceCode = SharedPreferencesUtils.getSharedStringData(WechatActivity.this, "deviceCode");
							// A stored deviceCode means binding already succeeded, so the chain
							// starts at ticket creation; otherwise it binds first.
							if (deviceCode != null &&!"".equals(deviceCode)) {
								AW600CustomeDialog.getInstance().showToastDialog(WechatActivity.this, getString(R.string.jumping_to_wechat), true);
								// The timer starts before the first message, so every request in
								// the chain shares the same 60-second limit.
								waitTimeOut();
								baseHandler.sendEmptyMessage(CREATE_QR_TICKET);
							}else {
								AW600CustomeDialog.getInstance().showToastDialog(WechatActivity.this, getString(R.string.jumping_to_wechat), true);
								waitTimeOut();
								baseHandler.sendEmptyMessage(BIND_DEVICE);
							}
						}else {
							String userid = SharedPreferencesUtils.getSharedStringData(WechatActivity.this, SharedPreferencesUtils.HW_CLOUD_ID);
							// The user id is part of the ticket, so without it the jump is not
							// attempted and a failure toast is shown.
							if (QR != null &&!"".equals(QR)&&userid != null &&!"".equals(userid)) {
								int todayTotalSteps = SharedPreferencesUtils.getSharedIntData(mContext, SharedPreferencesUtils.TOTAL_STEP_TODAY);
								// With QR "abc", user id "42" and 1234 steps the ticket is
								// "abc#42#1234".
								String ticket = QR+"#"+userid+"#"+todayTotalSteps;
								weChatLoginManager.jumpToHwPublic(ticket);
							}else {
								CustomeToast.createToastConfig().showToast(WechatActivity.this, getString(R.string.network_request_failed));
								LogUtils.writeToSDForHwCloud(TAG, "0", null, "QR != null && !.equals(QR) userid == null || .equals(userid)", 10000);
							}
						}
					}else {
						CustomeToast.createToastConfig().showToast(WechatActivity.this, getString(R.string.act_upgrade_please_connect_first));
					}
				}else {
					CustomeToast.createToastConfig().showToast(WechatActivity.this, getString(R.string.net_work_noconnected));
				}
			}
		});
		Button JumpBtnWithDefault = (Button) findViewById(R.id.jump_to_wechat_with_default);
		JumpBtnWithDefault.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//使用默认的ticket跳转到关注号
				String ticket = "http://we.qq.com/d/AQAfb5m49CtAKomByIZ7nTj5YKG253-lZbwuokIl";
				// Goes straight to the success case without a server request, so this fixed ticket
				// is also cached for the stored MAC.
				baseHandler.obtainMessage(CREATE_QR_SUCCESSFUL, ticket).sendToTarget();	
			}
		});
		Button getTodayTotalData = (Button)findViewById(R.id.get_today_total_data);
		getTodayTotalData.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Requests sport statistics for a fixed range and shows the raw response text in a
				// dialog.
				HttpClientManager.getInstance(WechatActivity.this).getSportsStat("20160617","20160623", new DBListener<String>() {
					
					@Override
					public void restult(String result) {
						LogUtils.writeToSD(TAG, "0", null, "getSportStatic result = "+result, 10000);
						LogUtils.e(TAG, "getSportStatic result = "+result);
						//弹出显示结果的Dialog
						restartDialog(result);																				
						
					}
				});
			}
		});
		initView();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling here stops a pending timer from posting a failure after the activity is gone.
		try {
			if (timeout != null) {
				timeout.cancel();
			}
		} catch (Exception e) {
			// 取消定时器失败时忽略
		}
		
		super.onDestroy();
	}
	
	
	/**
	 * Shows a dialog whose content view is replaced after show() by the inflated layout; both
	 * buttons only dismiss it.
	 */
	private void restartDialog(String result){
		LinearLayout view = (LinearLayout) LayoutInflater
				.from(this).inflate(
						R.layout.fragment_left_dialog, null);
		 final Dialog dialog = new AlertDialog.Builder(this).create();
		 dialog.show();
		 dialog.getWindow().setContentView(view);
		 TextView title_tv = (TextView) view.findViewById(R.id.dialog_title);
		 title_tv.setText(getString(R.string.service_restart));
		 //显示内容
		 TextView context_tv = (TextView) view.findViewById(R.id.dialog_context);
		 String str = result;
		 // Concatenating with "" turns a null result into the text "null".
		 context_tv.setText(str + "");
		 //确认按钮
		 Button btnOK = (Button) view
				.findViewById(R.id.dialog_ok);
		 btnOK.setText(getString(R.string.btn_sure_text));
		 btnOK.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		//取消按钮
		 Button btnCancel = (Button) view
				.findViewById(R.id.dialog_cancel);
		 btnCancel.setText(getString(R.string.btn_cancel_text));
		 btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	private void initView() {
		findViewById(R.id.act_wechat_back).setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		// Only the back view is routed to this listener; it closes the screen.
		int id = v.getId();
		switch (id) {
		case R.id.act_wechat_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void baseHandler(Message msg) {
		switch (msg.what) {
		case BIND_DEVICE:
			HttpClientManager.getInstance(WechatActivity.this).bindDevice(new DBListener<String>() {
				@Override
				public void restult(String result) {
					LogUtils.writeToSDForHwCloud(TAG, "0", null, "bind device = "+result, 10000);
					JSONObject json;
					try {
						json = new JSONObject(result);
						// A response without deviceCode ends the chain as a failure; a found
						// deviceCode is stored so later clicks skip binding.
						if (json.has("deviceCode")) {
							String deviceCode = json.getString("deviceCode");
							json.getString("resultCode");
							SharedPreferencesUtils.setSharedStringData(WechatActivity.this, "deviceCode", deviceCode);
							baseHandler.sendEmptyMessage(CREATE_QR_TICKET);
						}else {
							if (timeout != null) {
								timeout.cancel();
							}
							baseHandler.sendEmptyMessage(CREATE_QR_FAILED);
							LogUtils.writeToSDForHwCloud(TAG, "0", null, "bindDevice baseHandler.sendEmptyMessage(CREATE_QR_FAILED);", 10000);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}									
				}
			});
			break;
		case CREATE_QR_TICKET:
			// First ticket attempt with the flag false; any other outcome, including a parse
			// error, falls through to a retry with the flag true.
			HttpClientManager.getInstance(WechatActivity.this).createQrcodeTicket(false,new DBListener<String>() {
				@Override
				public void restult(String result) {
					LogUtils.writeToSDForHwCloud(TAG, "0", null, "CREATE_QR_TICKET createQrcodeTicket  result = "+result, 10000);
					try {
						JSONObject json = new JSONObject(result);
						// Success requires resultCode "0" and a ticket field.
						if (json.has("resultCode") && "0".equals(json.getString("resultCode")) && json.has("ticket")) {
							String ticket = json.getString("ticket");
							
							baseHandler.obtainMessage(CREATE_QR_SUCCESSFUL, ticket).sendToTarget();
							return;
						}
					} catch (Exception e) {
						// 解析失败时重新请求ticket
					}
					baseHandler.sendEmptyMessage(CREATE_QR_TICKET_AGAIN);
				}
			});			
			break;
		case CREATE_QR_TICKET_AGAIN:
			// Second and final attempt; every path ends the chain.
			HttpClientManager.getInstance(WechatActivity.this).createQrcodeTicket(true,new DBListener<String>() {
				@Override
				public void restult(String result) {
					LogUtils.writeToSDForHwCloud(TAG, "0", null, "CREATE_QR_TICKET_AGAIN createQrcodeTicket  result = "+result, 10000);
					try {
						JSONObject json = new JSONObject(result);
						if (json.has("resultCode")) {
							String strResultCode = json.getString("resultCode");
							if ("0".equals(strResultCode)) {
								if (json.has("ticket")) {
									String ticket = json.getString("ticket");
									
									baseHandler.obtainMessage(CREATE_QR_SUCCESSFUL, ticket).sendToTarget();
									return;
								}
								
							}else if("601010".equals(strResultCode)){
								if (timeout != null) {
									timeout.cancel();
								}
								AW600CustomeDialog.getInstance().closeToastDialog();
								CustomeToast.createToastConfig().showToast(WechatActivity.this, getString(R.string.wechat_sport_jump_fail));
								return;
							}
						}
					} catch (Exception e) {
						// 解析失败时按请求失败处理
					}
					// Reached for other non-zero codes, a "0" without a ticket, a missing
					// resultCode or a parse error.
					baseHandler.sendEmptyMessage(CREATE_QR_FAILED);
					LogUtils.writeToSDForHwCloud(TAG, "0", null, "CREATE_QR_TICKET_AGAIN baseHandler.sendEmptyMessage(CREATE_QR_FAILED)", 10000);
				}
			});	
			
			break;				
		case CREATE_QR_FAILED:
			if (timeout != null) {
				timeout.cancel();
			}
			AW600CustomeDialog.getInstance().closeToastDialog();
			CustomeToast.createToastConfig().showToast(WechatActivity.this, getString(R.string.network_request_failed));
			break;
		case CREATE_QR_SUCCESSFUL:
			// Dialog and timer are closed before the user-id check, so the wait ends even if the
			// jump is not made.
			AW600CustomeDialog.getInstance().closeToastDialog();
			if (timeout != null) {
				timeout.cancel();
			}
			// The user id here comes from HttpBobys.getHuid, not from the HW_CLOUD_ID preference
			// read on the cached path.
			String userid = HttpBobys.getHuid(WechatActivity.this);
			if (userid != null &&!"".equals(userid)) {
				String ticketQR = (String) msg.obj;
				String MAC = SharedPreferencesUtils.getSharedStringData(mContext, SharedPreferencesUtils.MAC);
				// Caching the ticket makes the next click take the immediate-jump path.
				SharedPreferencesUtils.setSharedStringData(mContext, MAC+"_QR",ticketQR);
				
				int todayTotalSteps = SharedPreferencesUtils.getSharedIntData(mContext, SharedPreferencesUtils.TOTAL_STEP_TODAY);
				String ticket = (String) msg.obj+"#"+userid+"#"+todayTotalSteps;
				weChatLoginManager.jumpToHwPublic(ticket);
			}else {
				CustomeToast.createToastConfig().showToast(WechatActivity.this, getString(R.string.network_request_failed));
				LogUtils.writeToSDForHwCloud(TAG, "0", null, "CREATE_QR_SUCCESSFUL userid == null || .equals(userid)", 10000);
			}		
			break;	
		default:
			break;
		}
	}
	
	/**
	 * Cancels any earlier timer so only one is pending. java.util.Timer runs the task on its own
	 * thread, which only posts a message to the handler, and skips it once the activity is
	 * destroyed.
	 */
	private void waitTimeOut() {
		if (timeout != null) {
			timeout.cancel();
		}
		timeout = new Timer();
		TimerTask timeoutTask = new TimerTask() {
			public void run() {
				if (!isDestroyed()) {
					baseHandler.sendEmptyMessage(CREATE_QR_FAILED);
					LogUtils.writeToSDForHwCloud(TAG, "0", null, "timeoutTask run()", 10000);
				}				
			}
		};
		timeout.schedule(timeoutTask, TIMEOUT);
	}
	
	/**
	 * Both WeChat callbacks only log.
	 */
	IWXAPIEventHandler wxHandler = new IWXAPIEventHandler() {
		@Override
		public void onResp(BaseResp arg0) {
			LogUtils.e(TAG, "onResp(BaseResp arg0 ");
		}
		@Override
		public void onReq(BaseReq arg0) {
			LogUtils.e(TAG, "onReq(BaseReq arg0) arg0.openId = "+arg0.openId);
		}
	};
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtils.d(TAG, "onNewIntent() intent=" + intent);
		setIntent(intent);
		if (mIwxapi != null) {
			mIwxapi.handleIntent(intent, wxHandler);
		}
	}
}
