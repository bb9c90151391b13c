/*
 * Runs the first-time profile screen, where the user sets nickname, sex, height, weight, birthday
 * and a round head picture before moving on to SetTargetInitActivity. The on-screen text views are
 * the working copy of the profile: initSetData fills them from the database record and shared
 * preferences, the pop-up dialogs rewrite them, and initBmi and saveSetData parse numbers back out
 * of them. saveSetData then writes preferences, the in-memory AW600Info record and the database,
 * may send a command to the band, and when a cloud account exists chains updateUserInfo, then
 * updateHeadPicture, then jumpActivity. Camera, gallery copy, crop and head upload all use the one
 * file in mFileTemp, and the single dialog field holds whichever pop-up is open.
 */
package com.huawei.aw600.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvotix.huawei.CloudAccountInfo;
import com.aw600.bluetooth.command.AW600Command;
import com.huawei.aw600.BandApplication;
import com.huawei.aw600.R;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.abs.UseInfoDB;
import com.huawei.aw600.db.info.AW600Info;
import com.huawei.aw600.db.info.UseInfoData;
import com.huawei.aw600.service.BandService;
import com.huawei.aw600.service.XUserManager;
import com.gallavik.basecomm.util.CommonUtils;
import com.gallavik.basecomm.util.ConvertUtils;
import com.huawei.aw600.utils.InternalStorageContentProvider;
import com.huawei.aw600.utils.PictureCrop;
import com.huawei.aw600.utils.simplecropimage.CropImage;
import com.huawei.aw600.view.wheel.WheelBirthdayPicker;
import com.huawei.aw600.view.wheel.WheelHeightPicker;
import com.huawei.aw600.view.wheel.WheelView;
import com.huawei.aw600.view.wheel.WheelWeightPicker;
import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.datatype.UserInfo;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.sina.weibo.sdk.utils.LogUtil;
import com.gallavik.basecomm.util.AW600CustomeDialog;
import com.gallavik.basecomm.util.CustomeToast;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 初始化个人信息界面.
 */
public class PersonalInfoInitActivity extends BaseActivity {
	
	/**
	 * Taken from the runtime class, so log lines carry the full class name of this activity.
	 */
	private final String 		TAG = getClass().getName();
	
	
	private Context 		mContext;
	private UseInfoData     userInfo;
	/**
	 * Each dialog method dismisses the pop-up held here before creating a new one, so at most one
	 * of these dialogs stays open; the crop result also dismisses it, which closes the
	 * head-picture chooser.
	 */
	private Dialog 			dialog = null;   // 用来关闭弹出的的dialog
	private EditText 		name_et;    // 用户昵称
	private TextView 		sex_tv;  //性别
	private ImageView 		head_iv; // 头像
	private TextView 		weight_tv;
	private TextView 		height_tv;
	private TextView 		date_tv;
	private TextView 		personal_standard;
	private TextView 		personal_weight1;
	private TextView 		personal_weight2;
	private TextView 		personal_weight3;
	private DecimalFormat   decimalFormat;
	private SeekBar 		personal_seekbar;
	private WheelBirthdayPicker    birthdayPicker;
	private WheelWeightPicker   weightPicker;
	private WheelHeightPicker   heightPicker;
	ImageView sexImageView;
	/**
	 * Pending choice inside the sex dialog only; sex_tv is changed from it only when OK was
	 * pressed, otherwise onDismiss resets it from tempSex.
	 */
	private int choiceSexIsSign = 0;   // 男  0：男  1：女
	
	
	public static final String USER_IMAGE = "data";
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	public static final int REQUEST_CODE_GALLERY = 0x1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
	public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
	/**
	 * Shared image path: the camera writes here, a gallery pick is copied here, CropImage is given
	 * this path, the round bitmap is read from here and updateHeadPicture uploads this file.
	 */
	private File mFileTemp;
	public static final int REQ_CODE_CAMERA = 3;
	public static final int REQ_CODE_CROP = 5;
	
	/**
	 * Null until onServiceBindSuccess runs; while null, saveSetData skips sending the profile to
	 * the band.
	 */
	BandService.BandServiceBinder bandServiceBinder;
	
	boolean isFromMainactivity = false;
	
	
	boolean firstInit = true; 
	
	
	/**
	 * 暂时保存
	 */
	private int tempSex = 0;
	/**
	 * 获取dialog-dismiss--- 判断性别
	 */
	private boolean flagSex = false;
	

	/**
	 * Set in onCreate from GetTempUri; null when external storage is not mounted.
	 */
	private Uri imageUri = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initDrawerView must run before initSetData, because the database callback writes into
		// the views that initDrawerView looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_personal_info_init);
		
		mContext = this;
		// US symbols keep a dot as decimal separator, so a boundary of 53.465 always shows as 53.5
		// whatever the device locale.
		decimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
		
		
		initDrawerView();
		initSetData();
		
		// Besides building the URI, GetTempUri creates temp.jpg on external storage as a side
		// effect.
		imageUri = new GetTempUri().getTempUri();
		String state = Environment.getExternalStorageState();
		// The temp photo goes to external storage when mounted, else to the app's private files
		// directory; takePicture makes the same check when choosing the camera output.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
		} else {
			/* Make it on the internal storage */
			mFileTemp = new File(PersonalInfoInitActivity.this.getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}
	}
	
	@Override
	public void onServiceBindSuccess(ComponentName name, IBinder service) {
		super.onServiceBindSuccess(name, service);
		LogUtils.e(TAG, "PersonalInfoActivity onServiceBindSuccess()");
		// The binder is kept so saveSetData can ask for the band connection state.
		bandServiceBinder = (BandService.BandServiceBinder)service;
	}
	

	/**
	 * Looks up the views, fills the nickname from preferences and caps its length; the database
	 * values arrive later through initSetData.
	 */
	private void initDrawerView() {
		findViewById(R.id.act_personal_info_next).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveSetData();
			}
		});
		personal_standard = (TextView) findViewById(R.id.personal_init_weight_standard);
		personal_weight1 = (TextView) findViewById(R.id.personal_init_weight1);
		personal_weight2 = (TextView) findViewById(R.id.personal_init_weight2);
		personal_weight3 = (TextView) findViewById(R.id.personal_init_weight3);
		personal_seekbar = (SeekBar) findViewById(R.id.personal_init_seekbar);
		// The bar is only an indicator; initBmi sets its progress and the user cannot drag it.
		personal_seekbar.setEnabled(false);
		
		sexImageView = (ImageView)findViewById(R.id.act_personal_info_sex_ib);
		head_iv = (ImageView) findViewById(R.id.act_personal_info_head_iv);
		
		name_et = (EditText) findViewById(R.id.act_personal_info_name_et);
		sex_tv = (TextView) findViewById(R.id.act_personal_info_sex_tv);
		weight_tv = (TextView) findViewById(R.id.act_personal_info_weight_tv);
		height_tv = (TextView) findViewById(R.id.act_personal_info_height_tv);
		date_tv = (TextView) findViewById(R.id.act_personal_info_date_tv);
		String userName = SharedPreferencesUtils.getSharedStringData(mContext,
				SharedPreferencesUtils.NAME);
		// A stored name of 20 characters shows only its first 15, matching the cap the text
		// watcher enforces.
		if (userName.length() > 15) {
			name_et.setText(userName.subSequence(0, 15));
		} else {
			name_et.setText(userName);
		}
		
		// Puts the cursor after the last shown character, at most position 15.
		String edit = name_et.getText().toString().trim();
		if (edit != null && !"".equals(edit)) {
				if (edit.length() > 15) {
					name_et.setSelection(15);
				} else {
					name_et.setSelection(edit.length());
				}
		}
		// 昵称长度控制，最长15个字符
		name_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					// Cutting the text here calls this watcher again, but the new text is 15
					// characters long, so the second pass changes nothing and there is no loop.
					if (s.toString().length() > 15) {
						name_et.setText(s.toString().subSequence(0, 15));
						name_et.setSelection(15);
						CustomeToast.createToastConfig().showToast(mContext, "已超出昵称设置长度");
					}
				}
			}
		});
	}
	
	
	/**
	 * 初始化数据库的的数据
	 */
	private void initSetData() {
		// The record arrives through the listener; everything below runs when the database layer
		// calls restult, not when initSetData returns.
		UseInfoDB.getInstance(mContext).quert(new DBListener<UseInfoData>() {

			@Override
			public void restult(UseInfoData result) {
				LogUtil.i(TAG, "result--->" + result);
				userInfo = result;
				// With no stored record an empty UseInfoData is used, so the getters below run on
				// a fresh object instead of null.
				if (result == null) {
					userInfo = new UseInfoData();
				}
				
				String username = SharedPreferencesUtils.getSharedStringData(mContext, SharedPreferencesUtils.NAME);
				if (username != null) {
					userInfo.setUserName(username);
				}
				String brithday = SharedPreferencesUtils.getSharedStringData(mContext, SharedPreferencesUtils.ACCOUNT_BRITH); 
				// Only an 8-digit compact birthday is reformatted, e.g. "19900215" becomes
				// "1990/02/15"; any other length leaves the record's own date in place.
				if (brithday != null && brithday.length() == 8) {
					brithday = brithday.substring(0, 4) + "/" + brithday.substring(4, 6) + "/" + brithday.substring(6);
					userInfo.setUserAgeDate(brithday);
				}
				String gnder = SharedPreferencesUtils.getSharedStringData(mContext, SharedPreferencesUtils.ACCOUNT_GENDER);
				if (gnder != null) {
					// Stored gender 1 maps to 1, any other number maps to 0; text that is not a
					// number makes parseInt throw.
					int sex = Integer.parseInt(gnder); 
					if (sex != 1) {
						userInfo.setGender((byte) 0);
					} else {
						userInfo.setGender((byte) 1);
					}
				}
				
				//昵称
				if (userInfo.getUserName() != null) {
					String temp = userInfo.getUserName();
					if (temp.length() > 15) {
						name_et.setText(temp.subSequence(0, 15));
					} else {
						name_et.setText(temp);
					}
					String edit = userInfo.getUserName();
					if (edit != null && !"".equals(edit)) {
							if (edit.length() > 15) {
								name_et.setSelection(15);
							} else {
								name_et.setSelection(edit.length());
							}
					}
				}
				if (userInfo.getHeadImgBitmap() != null) {
					head_iv.setImageBitmap(userInfo.getHeadImgBitmap());
				}
				// Gender 0 shows the male label and icon, any other value the female ones.
				if (userInfo.getGender() == 0) {
					sex_tv.setText(R.string.dialog_sex_choice_boy);
					sexImageView.setBackgroundResource(R.drawable.personal_man_icon);
				} else {
					sex_tv.setText(R.string.dialog_sex_choice_girl);
					sexImageView.setBackgroundResource(R.drawable.personal_woman_icon);
				}
				
				//体重
				if (userInfo.getWeight() != 0) {
					weight_tv.setText(userInfo.getWeight() + getString(R.string.act_personal_info_kg));
				}
				//身高
				if (userInfo.getHeight() != 0) {
					height_tv.setText(CommonUtils.getByteString(userInfo.getHeight()) + getString(R.string.dialog_height_choice_cm));
					// initBmi parses both the height and weight texts, so it runs only once a
					// height has been shown.
					initBmi();
				}
				//生日
				if (userInfo.getUserAgeDate() != null) {
					date_tv.setText(userInfo.getUserAgeDate() + "");
				}
			}
		});
	}


	/**
	 * bmi指数
	 */
	private void initBmi() {
		// Both numbers are read back by cutting a unit suffix of fixed length off the displayed
		// text, so the text must be digits followed by a suffix as long as the
		// act_personal_info_cm or act_personal_info_kg string.
		String showHeight = height_tv.getText().toString();
		int h = Integer.parseInt(showHeight.substring(0, showHeight.length()
				- getString(R.string.act_personal_info_cm).length()));

		String showW = weight_tv.getText().toString();
		int weight = Integer.parseInt(showW.substring(0, showW.length()
				- getString(R.string.act_personal_info_kg).length()));
		// Boundaries are height in metres squared times 18.5, 24 and 28. At 170 cm, 1.7 × 1.7 =
		// 2.89 gives 53.465, 69.36 and 80.92 kg, shown as 53.5, 69.4 and 80.9.
		double hh = h * 0.01;
		double weight1 = (hh) * (hh) * 18.5;
		double weight2 = hh * hh * 24.0;
		double weight3 = hh * hh * 28.0;
		int temp = 0;
		// Each band fills a quarter of the 0–100 bar: thin 0–25, standard 25–50, fat 50–75, and
		// the top band starts at 76.
		if (weight < weight1) {
			personal_standard.setText(getString(R.string.act_personal_info_thin));
			 // 50 kg at 170 cm gives 50 × 100 / 53.465 / 4 = 23.4, so progress 23.
			 temp = (int)(weight*100/weight1/4.0);
			personal_seekbar.setProgress(temp);
		} else if (weight < weight2) {
			personal_standard.setText(getString(R.string.act_personal_info_standard));
			// 60 kg at 170 cm gives (60 − 53.465) × 100 / 15.895 / 4 + 25 = 35.3, so progress 35.
			temp = (int)((weight-weight1)*100.0/(weight2-weight1)/4.0 + 25.0);
			personal_seekbar.setProgress(temp);
		} else if (weight < weight3) {
			personal_standard.setText(getString(R.string.act_personal_info_fat));
			// 75 kg at 170 cm gives (75 − 69.36) × 100 / 11.56 / 4 + 50 = 62.2, so progress 62.
			temp = (int)((weight-weight2)*100.0/(weight3-weight2)/4.0 + 50.0);
			personal_seekbar.setProgress(temp);
		} else {
			personal_standard.setText(getString(R.string.act_personal_info_fatter));
			// The cast applies to the difference before dividing, so this is integer division with
			// one step per full 5 kg above the top boundary. 90 kg at 170 cm gives (int)9.08 / 5 =
			// 1 and progress 77. Once the step count exceeds 22, progress is fixed at 98.
			temp = (int)(weight-weight3)/5;
			if (temp> 22) {
				personal_seekbar.setProgress(76+22);
			} else {
				personal_seekbar.setProgress(76+temp);
			}
		}
		// 各区间的体重分界值
		personal_weight1.setText(decimalFormat.format(weight1)
				+ getString(R.string.dialog_weight_choice_kg));
		personal_weight2.setText(decimalFormat.format(weight2)
				+ getString(R.string.dialog_weight_choice_kg));
		personal_weight3.setText(decimalFormat.format(weight3)
				+ getString(R.string.dialog_weight_choice_kg));
	}

	/**
	 * 保存表格数据到SharedPreference
	 */
	private void saveSetData() {
		// A nickname that is empty or only spaces stops the save with a toast, and nothing is
		// written.
		String un = name_et.getText().toString().trim();
		if (un == null || un.trim().equals("")) {
			CustomeToast.createToastConfig().showToast(mContext, getString(R.string.act_personal_info_is_null));
			return;
		}
		
		String userid = SharedPreferencesUtils.getSharedStringData(mContext,
				SharedPreferencesUtils.USERID);
		// When no user id is stored, the nickname is filed under the key "tempuserid".
		if (userid == null || "".equals(userid)) {
			userid = "tempuserid";
		}
		// The nickname is stored twice: untrimmed under the user id key, and trimmed under NAME,
		// which initDrawerView and initSetData read back.
		SharedPreferencesUtils.setSharedStringData(mContext, userid,
				name_et.getText().toString());
		userInfo.setUserName(name_et.getText().toString());
		SharedPreferencesUtils.setSharedStringData(mContext,
				SharedPreferencesUtils.NAME, un);
		
		//性别
		byte sexTemp = 0;
		// Sex is decided by comparing the label with act_personal_info_boy; any other text,
		// including the dialog_sex_choice_boy label set by initSetData if it differs, is saved as
		// 1.
		if (sex_tv.getText().toString()
				.equals(getString(R.string.act_personal_info_boy))) {
			sexTemp = 0;
		} else {
			sexTemp = 1;
		}
		userInfo.setGender(sexTemp);
		SharedPreferencesUtils.setSharedStringData(mContext, SharedPreferencesUtils.ACCOUNT_GENDER, ""+sexTemp);
		
		//体重
		String weightStr = weight_tv.getText().toString();
		// Same suffix cutting as initBmi; the weight text must be whole digits before the unit or
		// parseInt throws.
		int w = Integer.parseInt(weightStr.substring(0, weightStr.length()
				- getString(R.string.act_personal_info_kg).length()));
		userInfo.setWeight(w);
		
		//身高
		String heightStr = height_tv.getText().toString();
		int h = Integer.parseInt(heightStr.substring(0, heightStr.length()
				- getString(R.string.act_personal_info_cm).length()));
		// The byte keeps only the low 8 bits, so 170 cm is stored as bit pattern 0xAA, which Java
		// reads back as −86 unless treated as unsigned.
		userInfo.setHeight((byte)h);
		
		
		//生日
		String brithday = date_tv.getText().toString();
		userInfo.setUserAgeDate(brithday+"");
		SharedPreferencesUtils.setSharedStringData(mContext, SharedPreferencesUtils.ACCOUNT_BRITH, brithday+"");
		// The age comes from the displayed birthday text; masking with 0xff before the byte cast
		// keeps its low 8 bits.
		int age = ConvertUtils.birthdayToage(brithday);
		userInfo.setAge((byte)(age & 0xff));
		
		/**
		 * 发送个人信息到手环
		 */
		if (bandServiceBinder != null && bandServiceBinder.getConnectionState() == 3 && XUserManager.getInstance().getDeviceId() == 10000) {
			AW600Command.sendPernalInfoMessage((byte)h, (byte)w, (byte)age, sexTemp);
		}
		
		// Updates the shared in-memory profile when that singleton exists, so other screens see
		// the new values without reading the database.
		if (AW600Info.getInstance() != null) {
			AW600Info.getInstance().setUserInfoData(userInfo);
		}
		// The database write reports through the listener, whose result is only logged; leaving
		// the screen does not wait for it.
		UseInfoDB.getInstance(mContext).udapterData(userInfo, new DBListener<Long>() {

			@Override
			public void restult(Long flag) {
				LogUtil.i(TAG, "useInfoDB.udapterData-saveSetData-flag--->" + flag);
			}
		});
		
		
		// 上传用户信息和头像
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {

				final CloudAccount cloudAccount = CloudAccountInfo
						.getInstance().getmCloudAccount();
				// With no cloud account the screen moves on at once; otherwise the loading dialog
				// stays up until jumpActivity closes it after both uploads.
				if (cloudAccount != null) {
					// 从新设置一下用户信息
					showLoadingDialog();
					UserInfo usrInfo = new UserInfo();
					// Gender is sent to the cloud as the text "0" or "1".
					usrInfo.setGender(""+userInfo.getGender()); 
					usrInfo.setNickName(name_et.getText().toString());
					
					// Turns the displayed date back into 8 compact digits: "1990/02/15" (length
					// 10) becomes "19900215"; longer text takes digits from fixed positions, and
					// shorter text is taken as already compact.
					String ageString = date_tv.getText().toString().trim();
					if (ageString.length() > 10) {
						ageString = ageString.substring(0, 4) + ageString.substring(5, 7) + ageString.substring(8, 10);
					} else if (ageString.length() == 10) {
						ageString = ageString.substring(0, 4) + ageString.substring(5, 7) + ageString.substring(8);
					} else {
						ageString = ageString.substring(0, 4) + ageString.substring(4, 6) + ageString.substring(6);
					}
					
					usrInfo.setBirthDate(ageString);
					
					cloudAccount.updateUserInfo(mContext,
							usrInfo, new CloudRequestHandler() {

								@Override
								public void onFinish(Bundle bundle) {
									// The head upload runs after the profile update whether it
									// succeeded or failed, so one failure does not block the
									// other.
									updateHeadPicture();
								}

								@Override
								public void onError(ErrorStatus error) {
									LogUtils.i(
											TAG,
											"updateUserInfo onError errorCode:"
													+ error.getErrorCode()
													+ ", errorReason:"
													+ error.getErrorReason());
									updateHeadPicture();
								}

							});
				} else {
					jumpActivity();
				}
			}
		});
	}

	/**
	 * Shown before the cloud calls start; closeLoadDialog in jumpActivity is what removes it.
	 */
	public void showLoadingDialog() {
		AW600CustomeDialog.getInstance().showToastDialog(this,
				getResources().getString(R.string.update_userinfo_loading),
				true);
	}

	public void closeLoadDialog() {
		AW600CustomeDialog.getInstance().closeToastDialog();
	}

	/**
	 * Uploads the file at mFileTemp as the account's head picture, then leaves the screen on
	 * success and on error alike.
	 */
	private void updateHeadPicture() {
		final CloudAccount cloudAccount = CloudAccountInfo.getInstance()
				.getmCloudAccount();
		if (cloudAccount != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					cloudAccount.updateHeadPicture(mContext,
							mFileTemp.getPath(),
							new CloudRequestHandler() {
								@Override
								public void onFinish(Bundle bundle) {
									// The success flag is only logged; the screen changes whatever
									// it says.
									if (bundle.getBoolean("isSuccess")) {
										LogUtils.i(
												TAG,
												"上传登录头像成功");
									}
									jumpActivity();
								}

								@Override
								public void onError(ErrorStatus error) {
									LogUtils.e(
											TAG,
											"UserInfoHandler onError errorCode:"
													+ error.getErrorCode()
													+ ", errorReason:"
													+ error.getErrorReason());
									jumpActivity();
								}

							});
				}
			});
		}

	}
	
	/**
	 * finish removes this screen from the back stack, so Back from the target screen does not
	 * return here.
	 */
	private void jumpActivity() {
		closeLoadDialog();
		Intent intent = new Intent(this,SetTargetInitActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Dispatches clicks by view id; the fast double-click check keeps a quick second tap from
	 * opening a second dialog.
	 */
	public void onViewClick(View convertView) {
		int vid = convertView.getId();
		switch (vid) {
		case R.id.act_personal_info_head_iv:
			if (!CommonUtils.isFastDoubleClick()) {
				headImgDialog();
			}
			break;
		case R.id.act_personal_info_save_ib:// 保存按钮
			// The keyboard is hidden before saving so it does not stay over the next screen.
			hideKeyboard(convertView);
			saveSetData();
			break;
		case R.id.act_personal_info_name_lay: // 设置用户昵称的点击EditText
			String edit = name_et.getText().toString();
			if (edit != null && !"".equals(edit)) {
				if (edit.length() > 15) {
					name_et.setSelection(15);
				} else {
					name_et.setSelection(edit.length());
				}
			} else {
				// An empty nickname is replaced by one space so the cursor can sit after it;
				// saveSetData trims it and still rejects a blank name.
				name_et.setText(" ");
				edit = name_et.getText().toString();
				name_et.setSelection(edit.length());
			}
			name_et.setFocusable(true);
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    // toggleSoftInput shows the keyboard when hidden and hides it when shown.
		    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.act_personal_info_sex_ib: // 弹窗性别
		case R.id.act_personal_info_sex_tv:
			if (!CommonUtils.isFastDoubleClick()) {
				sexChoiceDialog();
			}
			break;
		case R.id.act_personal_info_height_ib: // 弹窗身高
		case R.id.act_personal_info_height_tv:
			if (!CommonUtils.isFastDoubleClick()) {
				heightChoiceDialog();
			}
			break;
		case R.id.act_personal_info_weight_ib: // 弹窗体重
		case R.id.act_personal_info_weight_tv:
			if (!CommonUtils.isFastDoubleClick()) {
				weightChoiceDialog();
			}
			break;
		case R.id.act_personal_info_date_ib: // 弹窗日期
		case R.id.act_personal_info_date_tv:
			if (!CommonUtils.isFastDoubleClick()) {
				dateChoiceDialog();
			}
			break;
		case R.id.act_personal_info_next_bt:
			saveSetData();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 生日弹窗
	 */
	@SuppressLint("InflateParams") 
	private void dateChoiceDialog() {
		// Opens the birthday wheels preset from date_tv; only OK writes the wheel value back.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_date_choice_text, null);
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// The custom layout is set after show, so it replaces the content the AlertDialog builds
		// when it is first shown.
		dialog.getWindow().setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		WheelView datePicker1 = (WheelView) layout.findViewById(R.id.dialog_date_choice_dp1);
		WheelView datePicker2 = (WheelView) layout.findViewById(R.id.dialog_date_choice_dp2);
		WheelView datePicker3 = (WheelView) layout.findViewById(R.id.dialog_date_choice_dp3);
		birthdayPicker = new WheelBirthdayPicker(datePicker1, datePicker2, datePicker3);
		// Same three date layouts as saveSetData: "1990/02/15" presets year 1990, month 02, day
		// 15, and compact "19900215" is split at 4 and 6.
		String ageString = date_tv.getText().toString().trim();
		if (ageString.length() > 10) {
			birthdayPicker.initDateTimePicker(ageString.substring(0, 4), ageString.substring(5, 7), ageString.substring(8, 10));
		} else if (ageString.length() == 10) {
			birthdayPicker.initDateTimePicker(ageString.substring(0, 4), ageString.substring(5, 7), ageString.substring(8));
		} else {
			birthdayPicker.initDateTimePicker(ageString.substring(0, 4), ageString.substring(4, 6), ageString.substring(6));
		}
		Button btnOK = (Button) layout.findViewById(R.id.ok_bt);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wheel's text goes straight into date_tv, which saveSetData later parses and
				// stores.
				date_tv.setText(birthdayPicker.getTime());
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
	 * 身高弹窗
	 */
	@SuppressLint("InflateParams") 
	private void heightChoiceDialog() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_height_choice, null);
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		WheelView datePicker1 = (WheelView) layout.findViewById(R.id.dialog_height_choice_snp);
		heightPicker = new WheelHeightPicker(datePicker1);
		String height_string = height_tv.getText().toString().trim();
		// Cuts the unit suffix so the wheel is preset with the bare number.
		String h = height_string.substring(0, height_string.length() - getString(R.string.act_personal_info_cm).length());
		heightPicker.initDateTimePicker(h);
		Button btnOK = (Button) layout.findViewById(R.id.ok_bt);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is set before initBmi because initBmi reads the height and weight back
				// from the views.
				height_tv.setText(heightPicker.getValueString() + getString(R.string.dialog_height_choice_cm));
				initBmi();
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
	 * 体重弹窗
	 */
	@SuppressLint("InflateParams") 
	private void weightChoiceDialog() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_weight_choice, null);
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		WheelView datePicker1 = (WheelView) layout.findViewById(R.id.dialog_date_choice_dp1);
		weightPicker = new WheelWeightPicker(datePicker1);
		String weight_string = weight_tv.getText().toString().trim();
		String w = weight_string.substring(0, weight_string.length() - getString(R.string.act_personal_info_kg).length());
		weightPicker.initDateTimePicker(w);
		Button btnOK = (Button) layout.findViewById(R.id.ok_bt);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// As with height, the weight text is updated first, then the bars and boundaries
				// are recomputed from it.
				weight_tv.setText(weightPicker.getValueString() + getString(R.string.act_personal_info_kg));
				initBmi();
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
	 * 头像弹窗。去调取系统的相机和相册
	 */
	@SuppressLint("InflateParams") 
	private void headImgDialog() {
		// The chooser stays open while the camera or gallery runs; onActivityResult dismisses it
		// after a crop.
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.act_select_head_img, null);
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		Button btn_take_photo = (Button) layout.findViewById(R.id.btn_take_photo);
		Button btn_pick_photo = (Button) layout.findViewById(R.id.btn_pick_photo);
		
		btn_take_photo.setOnClickListener( new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	takePicture();
		        }
		   });
		
		
		btn_pick_photo.setOnClickListener( new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	openGallery();
	        }
		});

	}
	
	/**
	 * 性别弹窗
	 */
	@SuppressLint("InflateParams") 
	private void sexChoiceDialog() {
		// tempSex records the sex shown when the dialog opens; the icon buttons change only
		// choiceSexIsSign, and the dismiss listener applies or reverts it.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_sex_choice, null);
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		final ImageButton boy_ib = (ImageButton) layout.findViewById(R.id.dialog_sex_choice_boy_ib);
		final ImageButton girl_ib = (ImageButton) layout.findViewById(R.id.dialog_sex_choice_girl_ib);
		final TextView boy_tv = (TextView) layout.findViewById(R.id.dialog_sex_choice_boy_tv);
		final TextView girl_tv = (TextView) layout.findViewById(R.id.dialog_sex_choice_girl_tv);
		if (sex_tv.getText().toString().equals(getString(R.string.act_personal_info_boy))) {
			boy_ib.setImageResource(R.drawable.icon_mansel00);
			girl_ib.setImageResource(R.drawable.icon_waman00);
			boy_tv.setTextColor(Color.parseColor("#17AFC6"));
			girl_tv.setTextColor(Color.GRAY);
			tempSex = 0;
			choiceSexIsSign = 0;
		} else {
			girl_ib.setImageResource(R.drawable.icon_wamansel00);
			boy_ib.setImageResource(R.drawable.icon_man00);
			boy_tv.setTextColor(Color.GRAY);
			girl_tv.setTextColor(Color.parseColor("#17AFC6"));
			tempSex = 1;
			choiceSexIsSign = 1;
		}
		boy_ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boy_ib.setImageResource(R.drawable.icon_mansel00);
				girl_ib.setImageResource(R.drawable.icon_waman00);
				boy_tv.setTextColor(Color.parseColor("#17AFC6"));
				girl_tv.setTextColor(Color.GRAY);
				choiceSexIsSign = 0;
			}
		});
		girl_ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				girl_ib.setImageResource(R.drawable.icon_wamansel00);
				boy_ib.setImageResource(R.drawable.icon_man00);
				boy_tv.setTextColor(Color.GRAY);
				girl_tv.setTextColor(Color.parseColor("#17AFC6"));
				choiceSexIsSign = 1;
			}
		});
		Button btnOK = (Button) layout.findViewById(R.id.ok_bt);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// flagSex is set before dismiss because the dismiss listener reads it to tell OK
				// from cancel.
				flagSex = true;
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
		// 获取dialog-dismiss--- 判断性别
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				LogUtil.i(TAG, "sex-dialog-dismiss--->");
				// Cancel, Back and touching outside all arrive here with flagSex false, so the
				// pending choice is reset to tempSex and sex_tv is left as it was.
				if (flagSex) {
					if (choiceSexIsSign == 0) {
						sex_tv.setText(getString(R.string.act_personal_info_boy));
						sexImageView.setBackgroundResource(R.drawable.personal_man_icon);
						
					} else {
						sex_tv.setText(getString(R.string.act_personal_info_girl));
						sexImageView.setBackgroundResource(R.drawable.personal_woman_icon);
					}
					// Cleared so the next opening of the dialog starts as a cancel unless OK is
					// pressed again.
					flagSex = false;
				} else {
					choiceSexIsSign = tempSex;
				}
			}
		});
	}
	
	/** start picker to get image for cropping and then use the image in cropping activity */
    private void openGallery() {
        // The picked image comes back as a content URI in onActivityResult, which copies it into
        // mFileTemp before cropping.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
    }
    
    /** take a picture with the camera, stored in mFileTemp when external storage is mounted */
    private void takePicture() {
    	 // The camera is asked to write to mFileTemp when external storage is mounted, else to the
    	 // app's internal-storage content URI; without a camera app the failure is only logged.
    	 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
         try {
             // place where to store camera taken picture
             String state = Environment.getExternalStorageState();
             Uri mImageCaptureUri = null;
             if (Environment.MEDIA_MOUNTED.equals(state)) {
         		mImageCaptureUri = Uri.fromFile(mFileTemp);
             } else {
             	mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
             }
             intent.putExtra(MediaStore.EXTRA_OUTPUT,
             		mImageCaptureUri);
             intent.putExtra("return-data", true);
             startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
         } catch (ActivityNotFoundException e) {
             LogUtils.d(TAG, "cannot take picture", e);
         }
		
    }
    
    /**
     * CropImage reads and writes the file at mFileTemp; aspect 3 by 3 requests a square crop.
     */
    private void startCropImage() {

        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", true);

        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 3);

        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }
    
    /**
     * Copies in 1024-byte chunks until read returns −1; neither stream is closed here, which is
     * left to the caller.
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
	protected void onDestroy() {
		super.onDestroy();
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results skip every case, so a cancelled camera, gallery or crop leaves the
		// current picture as it is.
		if (resultCode != RESULT_CANCELED) {
			Bitmap bitmap;
			switch (requestCode) {
			case REQUEST_CODE_GALLERY:
				// 把选中的图片复制到临时文件后再裁剪，读取失败时忽略
				try {
                    InputStream inputStream = getContentResolver().openInputStream(data.getData());
                    try {
                        // The nested finally blocks close the output, then the input, even when
                        // the copy throws; the exception then skips startCropImage.
                        FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                        try {
                            copyStream(inputStream, fileOutputStream);
                        } finally {
                            fileOutputStream.close();
                        }
                    } finally {
                        inputStream.close();
                    }
                    startCropImage();
                } catch (Exception e) {
                }
				break;
			case REQUEST_CODE_TAKE_PICTURE:
				// The camera already wrote the photo to mFileTemp through EXTRA_OUTPUT, so
				// cropping can start without reading data.
				startCropImage();
				break;
			case REQUEST_CODE_CROP_IMAGE:
                // A null path returns at once, which also skips super.onActivityResult; otherwise
                // the cropped image is read from mFileTemp, not from the returned path.
                String path = data.getStringExtra("image-path");
                if (path == null) {
                    return;
                }
                bitmap = PictureCrop.toRoundBitmap(mFileTemp.getPath());
                BandApplication.isFromSelectHeadImgActivity = true;
                if (bitmap != null) {
					// The round bitmap goes into userInfo so saveSetData stores it with the rest
					// of the profile.
					userInfo.setHeadImgBitmap(bitmap);
					head_iv.setImageBitmap(bitmap);
				}
        		if (dialog != null) {
        			dialog.dismiss();
        		}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    
    /**
     * With a null view the focused view's window token is used instead; with nothing focused there
     * is nothing to hide.
     */
    public void hideKeyboard(View view) {
        if (view == null) {
            view = getCurrentFocus();
            if (view == null) {
                return;
            }
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    /**
     * Makes an empty temp.jpg at the root of external storage and returns its file URI, or null
     * when storage is not mounted.
     */
    class GetTempUri{
		public Uri getTempUri() {
			File tempFile = getTempFile();
			if (tempFile == null) {
				return null;
			}
			Uri imageFilePath = Uri.fromFile(tempFile);
			return imageFilePath;
		}
		
		private File getTempFile() {
			if (isSDCARDMounted()) {
				File f = new File(Environment.getExternalStorageDirectory(),
						"temp.jpg");
				try {
					// A failed create is only logged; if the file still does not exist, the parent
					// directories are created and the File is returned anyway.
					f.createNewFile();
				} catch (IOException e) {
					LogUtils.e("getTempFile", e.getMessage(), e); 
				}
				if (!f.exists()) {
					f.getParentFile().mkdirs();
				}
				return f;
			}
			return null;
		}
		
		private boolean isSDCARDMounted() {
			return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		}
	}
}
