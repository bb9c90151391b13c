/*
 * Shows the user's weight and height and lets them change each through a wheel-picker dialog; the
 * two TextViews hold the working values as "number+unit" text. On create, the record comes from
 * the in-memory AW600Info singleton or, failing that, from UseInfoDB; a new record is seeded from
 * the layout's default text when the database has none. A separate snapshot of the loaded record
 * is compared with the shown text, so back asks before discarding changes and save runs only when
 * something differs. Saving updates memory and the database and, when the band is connected, sends
 * the values to it. Every read of a value strips the unit suffix off the text, so the display
 * format must stay "number+unit".
 */
package com.huawei.aw600.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aw600.bluetooth.command.AW600Command;
import com.zensatix.map.view.CustomDialog;
import com.huawei.aw600.R;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.abs.UseInfoDB;
import com.huawei.aw600.db.info.AW600Info;
import com.huawei.aw600.db.info.UseInfoData;
import com.huawei.aw600.net.JumpToSeverRequest;
import com.huawei.aw600.service.BandService;
import com.huawei.aw600.service.XUserManager;
import com.gallavik.basecomm.util.CommonUtils;
import com.gallavik.basecomm.util.ConvertUtils;
import com.huawei.aw600.view.wheel.WheelHeightPicker;
import com.huawei.aw600.view.wheel.WheelView;
import com.huawei.aw600.view.wheel.WheelWeightPicker;
import com.sina.weibo.sdk.utils.LogUtil;
import com.gallavik.basecomm.util.CustomeToast;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PersonalAccountInfoActivity extends BaseActivity {
	private final String TAG = getClass().getName();
	public static final int REQ_CODE_CAMERA = 3;// 相机请求码
	public static final int REQ_CODE_CROP = 5;// 裁剪图片请求码
	private Context mContext;
	private TextView height_tv, weight_tv;
	private WheelHeightPicker heightPicker;
	private WheelWeightPicker weightPicker;
	private UseInfoData userInfo;
	/**
	 * Shared by the height and weight dialogs; each opener dismisses whatever this holds before
	 * creating its own, so only one picker is shown at a time.
	 */
	private Dialog dialog = null;
	/**
	 * Null until onServiceBindSuccess runs, which is why saveSetData checks it before talking to
	 * the band.
	 */
	BandService.BandServiceBinder bandServiceBinder;
	/**
	 * Baseline for change detection: null when no record existed, and replaced with a copy of
	 * userInfo after each save.
	 */
	UseInfoData sourceUseInfoData; //存储用户数据 用户信息没有改变 返回则不提示 值改变提示退出
	boolean isFromMainactivity = false; //是否从MainActivity进入

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_personal_info_account);

		// Only an exact "from" extra of "MainActivity" sets the flag; a missing bundle or other
		// value leaves it false.
		Bundle bundle = this.getIntent().getExtras();  
		if(bundle != null){
			String from = bundle.getString("from");
	        if("MainActivity".equals(from)){
	        	isFromMainactivity = true;
	        }
		}

		mContext = PersonalAccountInfoActivity.this;
		initDrawerView();

		// Must follow initDrawerView, because when the database has no record initSetData parses
		// weight_tv and height_tv.
		initSetData();// 初始化,查询数据库
	}

	@Override
	public void onServiceBindSuccess(ComponentName name, IBinder service) {
		super.onServiceBindSuccess(name, service);
		LogUtils.e(TAG, "PersonalInfoActivity onServiceBindSuccess()");
		bandServiceBinder = (BandService.BandServiceBinder) service;
	}

	private void initDrawerView() {
		weight_tv = (TextView) findViewById(R.id.act_personal_info_weight_tv);// 体重值
		height_tv = (TextView) findViewById(R.id.act_personal_info_height_tv);// 身高值

		// 身高
		findViewById(R.id.act_personal_info_height).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!CommonUtils.isFastDoubleClick())// 防止快速点击两次
							heightChoiceDialog();

					}

				});

		// 体重
		findViewById(R.id.act_personal_info_weight).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!CommonUtils.isFastDoubleClick())// 防止快速点击两次
							weightChoiceDialog();
					}

				});


	}
	
	/**
	 * @功能描述：复制一个数据对象
	 * @param data
	 * @return：UseInfoData
	 */
	private UseInfoData cloneUserData(UseInfoData data){
		// Null in gives null out; otherwise a new object carries only name, gender, weight,
		// height, age date and head image, and any other field is left at its default.
		UseInfoData mUserData;
		if(data == null)
			mUserData = null;
		else{
			mUserData = new UseInfoData();
			mUserData.setUserName(data.getUserName());
			mUserData.setGender(data.getGender());
			mUserData.setWeight(data.getWeight());
			mUserData.setHeight(data.getHeight());
			mUserData.setUserAgeDate(data.getUserAgeDate());
			mUserData.setHeadImgBitmap(data.getHeadImgBitmap());
		}
		return mUserData;
	}

	private void initSetData() {

		UseInfoData temp = AW600Info.getInstance().getUserInfoData();// 取出内存中的用户数据
		if (temp != null) {

			LogUtils.e("infoDegu", "AW600Info != null");
			// Two separate copies, so edits to userInfo never change the snapshot or the
			// singleton's own object.
			sourceUseInfoData = cloneUserData(temp); //数据拷贝
			userInfo = cloneUserData(temp); //数据拷贝
			initViewData(userInfo); // 初始化界面数据
		} else {
			LogUtils.e("infoDegu", "AW600Info == null");
			UseInfoDB.getInstance(mContext).quert(
					new DBListener<UseInfoData>() {

						@Override
						public void restult(UseInfoData result) {
							// Here userInfo is the database object itself and only the snapshot is
							// a copy; with no record the snapshot stays null, so isUpdataCheck
							// reports a change and back prompts until the first save.
							sourceUseInfoData = cloneUserData(result); //数据拷贝
							userInfo = result;
							if(result == null){
								userInfo = new UseInfoData();
								String name = SharedPreferencesUtils
										.getSharedStringData(mContext,
												SharedPreferencesUtils.NAME);
								userInfo.setUserName(name);
								// The last two characters are dropped as the unit, e.g. "60kg"
								// gives 60; the same applies to height below.
								String temp = weight_tv.getText().toString();
								int w = Integer.parseInt(temp.substring(0,
										temp.length()
												- 2));
								userInfo.setWeight(w);
								temp = height_tv.getText().toString();
								int h = Integer.parseInt(temp.substring(0,
										temp.length()
												- 2));
								// The cast keeps only the low 8 bits, so a height of 170 is stored
								// as -86.
								userInfo.setHeight((byte)h);
								// The seeded record is written at once, before the user edits
								// anything.
								UseInfoDB.getInstance(mContext).udapterData(userInfo, new DBListener<Long>() {
									@Override
									public void restult(Long result) {
										LogUtils.i(TAG, "initSetData-udapterData-result--->" + result);
									}
								});
							}
							
							initViewData(userInfo);
						}

					});
		}
	}

	/**
	 * A zero weight or height counts as unset and leaves the layout's default text in place.
	 */
	private void initViewData(UseInfoData userInfo) {
		if (userInfo != null) {
			if (userInfo.getWeight() != 0)
				weight_tv.setText(userInfo.getWeight()
						+ getString(R.string.act_personal_info_kg));
			if (userInfo.getHeight() != 0) {
				// Height is kept as a byte, so it goes through CommonUtils.getByteString for
				// display.
				String byteString = CommonUtils.getByteString(userInfo.getHeight());
				height_tv.setText(byteString
						+ getString(R.string.dialog_height_choice_cm));
			}

		}
	}

	/**
	 * @方法描述: 保存体重和身高
	 * @return
	 */

	@SuppressWarnings("unused")
	private boolean saveSetData() {
		String userid = SharedPreferencesUtils.getSharedStringData(mContext, SharedPreferencesUtils.USERID);

		// Values come from the TextViews, not the pickers, and are written into userInfo in place.
		String temp = weight_tv.getText().toString();
		int w = Integer.parseInt(temp.substring(0, temp.length() - 2));
		userInfo.setWeight( w);
		temp = height_tv.getText().toString();
		int h = Integer.parseInt(temp.substring(0, temp.length() - 2));
		userInfo.setHeight((byte) h);
		
		byte age = userInfo.getAge();
		byte sex = userInfo.getGender();
		// The band is sent data only when bound, the connection state equals 3 and the device id
		// equals 10000; otherwise only memory and the database are updated.
		if (bandServiceBinder!= null && bandServiceBinder.getConnectionState() == 3 && XUserManager.getInstance().getDeviceId() == 10000) {  //已连接时把个人信息发送给手环
			byte btSex;
			// Gender is inverted for the band: a stored 1 is sent as 0, any other value as 1.
			if (sex == 1)
				btSex = (byte) 0;
			else
				btSex = (byte) 1;
			AW600Command.sendPernalInfoMessage((byte)h, (byte)w, age, btSex);
		}
		
		if (AW600Info.getInstance() != null) {
			AW600Info.getInstance().setUserInfoData(userInfo);
		}
		// The toast and the optional finish run inside the database callback, not right after this
		// call.
		UseInfoDB.getInstance(mContext).udapterData(userInfo,
				new DBListener<Long>() {
					@Override
					public void restult(Long flag) {
						com.sina.weibo.sdk.utils.LogUtil.i(TAG,
								"useInfoDB.udapterData-saveSetData-flag--->"
										+ flag);
						CustomeToast.createToastConfig().showToast(mContext,
								getString(R.string.act_personal_save_info));
						
						if(isFromMainactivity){//从MainActivity进入时 保存后退出
							finish();
						}
					}
				});

		// Always true; callers don't read it.
		return true;
	}

	/**
	 * Back and save both start from isUpdataCheck against the snapshot.
	 */
	public void onViewClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.act_personal_info_back_ib:
			if(isUpdataCheck(sourceUseInfoData)){
				openUpdataCheckDialog();
			}else{
				finish();
			}
			break;
		case R.id.act_personal_info_save_ib:
			// Saving with nothing changed just closes the screen.
			if(isUpdataCheck(sourceUseInfoData)){
				JumpToSeverRequest.getInstance().jumpToSetUser(this);
				saveSetData(); // 保存用户信息
				// Refreshing the snapshot makes a later back press leave without prompting.
				sourceUseInfoData = cloneUserData(userInfo);
				
			}
			else{
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true when the snapshot is null or the shown weight or height differs from it; here
	 * the suffix length comes from the unit string resources. Example: "175cm" with a stored
	 * height that formats as "175" gives 175 == 175, so no change.
	 */
	private boolean isUpdataCheck(UseInfoData userInfo) {
		if(userInfo == null)
			return true;
		String temp = weight_tv.getText().toString();
		int w = Integer.parseInt(temp.substring(0, temp.length() - getString(R.string.act_personal_info_kg).length()));
		int weightDB = userInfo.getWeight();
		LogUtil.i(TAG, "w--->" + w);
		LogUtil.i(TAG, "weightDB--->" + weightDB);
		if(w == weightDB){
			temp = height_tv.getText().toString();
			int h = Integer.parseInt(temp.substring(0, temp.length() - getString(R.string.act_personal_info_cm).length()));
			int heightDB = Integer.parseInt(CommonUtils.getByteString(userInfo.getHeight()));
			LogUtil.i(TAG, "h--->" + h);
			LogUtil.i(TAG, "heightDB--->" + heightDB);
			if(h == heightDB)
				return false;
			else
				return true;
		}
		else
			return true;
	}
	
	/**
	 * Cancel only closes the prompt and keeps the edits; the give-up button closes it and finishes
	 * the activity, dropping unsaved values.
	 */
	private void openUpdataCheckDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		TextView textView = new TextView(this);
		textView.setText(getString(R.string.act_personal_info_prompt));
		textView.setTextColor(Color.BLACK);
		// 20dp of padding is converted to pixels for the current screen density.
		int dp20 = ConvertUtils.dip2px(this, 20f);
		textView.setPadding(dp20, dp20, dp20, dp20);
		textView.setTextSize(15f);
		builder.setContentView(textView);
		
		builder.setNegativeButton(getString(R.string.act_personal_info_prompt_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(getString(R.string.act_personal_info_prompt_giveup), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});	
		builder.create(false).show();
		
	}

	@SuppressLint("InflateParams")
	private void heightChoiceDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.dialog_height_choice, null);
		if (dialog != null)
			dialog.dismiss();

		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);

		WheelView datePicker1 = (WheelView) layout
				.findViewById(R.id.dialog_height_choice_snp);

		heightPicker = new WheelHeightPicker(datePicker1);
		// The wheel starts at the number currently shown, with the unit suffix removed.
		String temp = height_tv.getText().toString().trim();
		String h = temp.substring(0, temp.length()
				- getString(R.string.act_personal_info_cm).length());
		heightPicker.initDateTimePicker(h);
		Button btnOK = (Button) layout.findViewById(R.id.ok_bt);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming only rewrites the text; nothing is stored until the save button.
				height_tv.setText(heightPicker.getValueString()
						+ getString(R.string.dialog_height_choice_cm));
				dialog.dismiss();
			}
		});
		Button btnClose = (Button) layout.findViewById(R.id.cancel_bt);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	@SuppressLint("InflateParams")
	private void weightChoiceDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.dialog_weight_choice, null);
		if (dialog != null)
			dialog.dismiss();

		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);

		WheelView datePicker1 = (WheelView) layout
				.findViewById(R.id.dialog_date_choice_dp1);

		weightPicker = new WheelWeightPicker(datePicker1);
		String temp = weight_tv.getText().toString().trim();
		String w = temp.substring(0, temp.length()
				- getString(R.string.act_personal_info_kg).length());
		weightPicker.initDateTimePicker(w);
		
		Button btnOK = (Button) layout.findViewById(R.id.ok_bt);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				weight_tv.setText(weightPicker.getValueString()
						+ getString(R.string.act_personal_info_kg));
				dialog.dismiss();
			}
		});
		Button btnClose = (Button) layout.findViewById(R.id.cancel_bt);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Builds a file Uri for "temp.jpg" at the root of external storage, or returns null when that
	 * storage is not mounted.
	 */
	class GetTempUri {

		public Uri getTempUri() {
			File file = getTempFile();
			return file != null ? Uri.fromFile(file) : null;
		}

		private File getTempFile() {
			File file = null;
			if (isSDCARDMounted()) {
				file = new File(Environment.getExternalStorageDirectory(),
						"temp.jpg");
				try {
					// A failure here is only logged; the File is still returned.
					file.createNewFile();
				} catch (IOException e) {
					LogUtils.e("getTempFile", e.getMessage(), e);
				}

				// When the file still doesn't exist, only its parent directories are created, not
				// the file itself.
				if (!file.exists()) {
					file.getParentFile().mkdirs();
				}
			}
			return file;
		}

		/**
		 * 判断SDCard是否挂载
		 * 
		 * @return
		 */
		private boolean isSDCARDMounted() {
			String status = Environment.getExternalStorageState();

			if (status.equals(Environment.MEDIA_MOUNTED)) {
				return true;
			}
			return false;
		}

	}

	/**
	 * Copies in 1 KB chunks until read returns -1; neither stream is flushed or closed, so the
	 * caller owns both.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		  
		// Only the first down event of a back press is checked; key repeats pass straight to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(isUpdataCheck(sourceUseInfoData)){
				openUpdataCheckDialog();
				// With unsaved changes the event isn't passed to super.onKeyDown, so the activity
				// stays open and the prompt decides.
				return false;
			}
		} 
		return super.onKeyDown(keyCode, event);
	}
	
    @Override  
    protected void onDestroy() {  
        super.onDestroy();  
    }  

}
