/*
 * Starts linking the signed-in account with QQ health data. A click on the login button passes
 * three checks in order: a stored user id, an installed QQ package and a network connection.
 * QQAccountManager then runs the QQ login, its token and openid go to the server through
 * QQHealthAuthorize, and a resultCode of 0 opens QQJumpActivity. onActivityResult must hand the
 * login result to the Tencent SDK for the login callback to run, and a loading dialog covers the
 * flow until a callback or onStop closes it.
 */
package com.huawei.aw600.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norvotix.qq.QQAccountManager;
import com.huawei.aw600.R;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.net.HttpClientManager;
import com.huawei.aw600.net.info.QQThirdUserTokenJson;
import com.gallavik.basecomm.util.NetWorkUtils;
import com.huawei.aw600.utils.Utils;
import com.tencent.tauth.Tencent;
import com.gallavik.basecomm.util.AW600CustomeDialog;
import com.gallavik.basecomm.util.CustomeToast;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;
import com.gallavik.basecomm.view.ToastDialog;

import org.json.JSONObject;

public class QQSportActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "QQSportActivity";

	Button JumpBtn;

	private Context mContext;

	private final String openid = "YOUR_QQ_OPENID";
	private final String access_token = "YOUR_QQ_ACCESS_TOKEN";
	private Button qq_jump_Btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qq_sport);
		mContext = this;
		initView();
	}

	private void initView() {

		this.findViewById(R.id.act_qq_back).setOnClickListener(this);
		qq_jump_Btn = (Button) findViewById(R.id.login_to_qq_btn);
		qq_jump_Btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.act_qq_back:
				this.finish();
				break;

			case R.id.login_to_qq_btn:

				// A null or empty stored user id means no account, so QQ linking is refused with a
				// toast.
				String userid = SharedPreferencesUtils.getSharedStringData(
						mContext, SharedPreferencesUtils.USERID);
				if (userid == null || "".equals(userid)) {
					CustomeToast.createToastConfig().showToast(mContext,
							getString(R.string.qq_sport_no_support_no_account));
				} else {
					if (Utils.isApkInstalled(this,
							"com.tencent.mobileqq")) {
						if (NetWorkUtils.isNetworkConnected(mContext)) {
							jumToQQAuth();
						} else {
							CustomeToast.createToastConfig().showToast(
									mContext,
									getString(R.string.net_work_noconnected));
						}
					} else {
						CustomeToast.createToastConfig().showToast(mContext,
								getString(R.string.qq_show));
					}
				}
				break;
			default:
				break;
		}
	}

	public void jumToQQAuth() {

		showLoadingDialog();
		QQAccountManager.getQQAccountManager(this).login(
				new QQAccountManager.OnQQLoginListener() {
					@Override
					public void onReslutCallback(boolean isSuccessful,
												 String token, String openid, String userName) {
						if (isSuccessful) {
							// The dialog is shown again because onStop closes it while the QQ
							// login screen covers this activity. The manager is cleared after
							// either outcome.
							showLoadingDialog();
							authHWCloud(token, openid);
						} else {
							closeLoadingDialog();
						}
						QQAccountManager.getQQAccountManager(QQSportActivity.this).clear();
					}
				});
	}

	@Override
	protected void onStop() {
		closeLoadingDialog();
		super.onStop();
	}
	private void authHWCloud(String token, String openid){
		QQThirdUserTokenJson qqThirdUserTokenJson = new QQThirdUserTokenJson();
		// Account type 7 and expire time 7766000 are fixed values sent with every request.
		qqThirdUserTokenJson.setThirdAccountType(7);
		qqThirdUserTokenJson.setExpireTime(7766000);
		
		String huid = SharedPreferencesUtils.getSharedStringData(mContext, SharedPreferencesUtils.USERID);
		// A non-numeric user id makes Long.valueOf throw; the exception is swallowed and huid is
		// left unset.
		if (huid != null) {
			try {
				qqThirdUserTokenJson.setHuid(Long.valueOf(huid));
			} catch (Exception e) {

			}
		}

		qqThirdUserTokenJson.setThirdAccessToken(token);
		qqThirdUserTokenJson.setThirdAccount(openid);
		
		LogUtils.e(TAG, "qqThirdUserTokenJson = "+qqThirdUserTokenJson.toString());
		
		HttpClientManager.getInstance(this).QQHealthAuthorize(qqThirdUserTokenJson, new DBListener<String>() {
			
			@Override
			public void restult(String result) {
				LogUtils.e(TAG, "result = "+result);
				closeLoadingDialog();
				try {
					// Only a JSON reply with resultCode 0 opens the next screen. A nonzero code or
					// unparsable text shows the failure toast, and a reply without resultCode
					// shows nothing beyond closing the dialog.
					JSONObject json = new JSONObject(result);
					if (json.has("resultCode")) {
						int resultCode = json.getInt("resultCode");
						if (resultCode == 0) {
							startActivity(new Intent(mContext, QQJumpActivity.class));
						} else {
							CustomeToast.createToastConfig().showToast(mContext, "授权失败");
						}
					}
				} catch (Exception e) {
					CustomeToast.createToastConfig().showToast(mContext, "授权失败");
				}
			}
		});
		
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The same result is offered to both the login listener and the user-info listener, so
		// whichever request started the Tencent screen receives its data.
		Tencent.onActivityResultData(requestCode, resultCode, data,
				QQAccountManager.getQQAccountManager(this).getLoginListener());

		Tencent.onActivityResultData(requestCode, resultCode, data,
				QQAccountManager.getQQAccountManager(this)
						.getUserInfoListener());
	}

	public void showLoadingDialog() {
		AW600CustomeDialog.getInstance().showToastDialog(this,
				getResources().getString(R.string.loading), true);
		AW600CustomeDialog.getInstance().setBackPressed(iOnDialogBackPressed);
	}

	public void closeLoadingDialog() {
		AW600CustomeDialog.getInstance().closeToastDialog();
	}

	/**
	 * The callback body is empty, so a back press on the loading dialog triggers no action here.
	 */
	ToastDialog.onDialogBackPressed iOnDialogBackPressed = new ToastDialog.onDialogBackPressed() {
		@Override
		public void onDialogBackPressedCallBack() {

		}
	};
}
