/*
 * Screen reached after QQ authorization succeeds. One button opens the QQ app on a sports web page
 * through an mqqapi link, and another asks the server to unbind and then closes the screen. A
 * loading dialog is shown while QQ launches and is closed in onStop, when this screen leaves the
 * foreground.
 */
package com.huawei.aw600.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.aw600.R;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.net.HttpClientManager;
import com.huawei.aw600.utils.Utils;
import com.gallavik.basecomm.util.AW600CustomeDialog;
import com.gallavik.basecomm.util.CustomeToast;
import com.gallavik.basecomm.view.ToastDialog;

public class QQJumpActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "QQJumpActivity";
	private TextView qqNickName;
	private ImageView qqHeadIcon;

	private static final String kOpenQQPrefix = "mqqapi://forward/url?src_type=web&version=1&url_prefix=";
	private static final String QQHealthURL = "http://jiankang.qq.com/?_wv=2163715&_bid=233";
	private void jumpToQQ() {
		try {
			// The address is ASCII, so its character count equals its UTF-8 byte count and the
			// whole address is Base64-encoded and appended as url_prefix. Any exception, such as
			// no app handling the URI, is caught and ignored.
			byte[] b = "http://yundong.qq.com".getBytes("UTF8");
			byte[] buf = b;
			String target = Base64.encodeToString(buf, 0, "http://yundong.qq.com".length(), 0);
			String url = kOpenQQPrefix + target;
			Uri params = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, params);
			startActivity(intent);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qq_jump);
		initView();
		initData();
	}

	private void initView() {
		
		qqHeadIcon = (ImageView) findViewById(R.id.qq_jump_headimg_iv);
		qqNickName = (TextView) findViewById(R.id.qq_name);
		
	}

	private void initData() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.act_qq_jump_back: {
				finish();
				break;
			}
			case R.id.jump_to_qq_btn: {

				// The dialog is shown before the intent fires, and only when the QQ package is
				// installed; otherwise a toast says that QQ is needed.
				if (Utils.isApkInstalled(this, "com.tencent.mobileqq")) {
					showLoadingDialog();
					jumpToQQ();
				} else {
					CustomeToast.createToastConfig().showToast(QQJumpActivity.this, getString(R.string.qq_show));
				}
			}
			break;

			case R.id.dismiss_qq_btn: {
				unbindQQ();
				break;
			}
			default:
				break;
		} 
	}

	@Override
	protected void onStop() {

		closeLoadingDialog();
		super.onStop();
	}

	private void unbindQQ() {
		// The callback does not inspect result: whatever string arrives, it shows the
		// unbind-success toast and finishes.
		HttpClientManager.getInstance(this).QQHealthUnbind(null, new DBListener<String>() {

			@Override
			public void restult(String result) {
				CustomeToast.createToastConfig().showToast(QQJumpActivity.this, "解绑成功");
				finish();
			}
		});
	}

	public void showLoadingDialog() {
		AW600CustomeDialog.getInstance().showToastDialog(this, getResources().getString(R.string.loading), true);
		AW600CustomeDialog.getInstance().setBackPressed(iOnDialogBackPressed);
	}

	public void closeLoadingDialog() {
		AW600CustomeDialog.getInstance().closeToastDialog();
	}

	/**
	 * The callback body is empty, so a back press on the loading dialog triggers nothing in this
	 * activity.
	 */
	ToastDialog.onDialogBackPressed iOnDialogBackPressed = new ToastDialog.onDialogBackPressed() {
		@Override
		public void onDialogBackPressedCallBack() {

		}
	};
}
