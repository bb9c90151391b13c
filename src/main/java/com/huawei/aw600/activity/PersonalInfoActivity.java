/*
 * Shows the user's profile (nickname, sex, weight, height, birthday, round head photo) and lets
 * each field be edited, then saves it to SharedPreferences, the AW600Info holder, the UseInfoDB
 * table and, when connected, the band. On start it loads the profile from AW600Info or from a
 * database query and keeps two copies: sourceUseInfoData, the unchanged snapshot, and userInfo,
 * the copy that gets saved. Edit dialogs write only into the TextViews, and saving and change
 * detection parse the values back out of that text after removing the unit suffix. The photo flows
 * gallery or camera, then mFileTemp, then CropImage, then onActivityResult, which makes it round
 * and uploads it.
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
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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

import com.aw600.bluetooth.command.AW600Command;
import com.zensatix.map.view.CustomDialog;
import com.huawei.aw600.BandApplication;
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
import com.huawei.aw600.utils.InternalStorageContentProvider;
import com.huawei.aw600.utils.PictureCrop;
import com.huawei.aw600.utils.simplecropimage.CropImage;
import com.huawei.aw600.view.wheel.WheelBirthdayPicker;
import com.huawei.aw600.view.wheel.WheelHeightPicker;
import com.huawei.aw600.view.wheel.WheelView;
import com.huawei.aw600.view.wheel.WheelWeightPicker;
import com.sina.weibo.sdk.utils.LogUtil;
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

public class PersonalInfoActivity extends BaseActivity{

	/**
	 * Log tag taken from the runtime class name.
	 */
	private final String TAG = getClass().getName();
	private TextView personal_standard,personal_weight1,personal_weight2,personal_weight3;
	private SeekBar personal_seekbar;

	private EditText name_et;
	private TextView sex_tv,weight_tv,height_tv,date_tv;
	private ImageView head_iv;
	private Context mContext;

	/**
	 * Formats the three BMI boundary weights with one decimal; built in onCreate with US symbols
	 * so the separator is always a dot, e.g. 53.465 becomes "53.5".
	 */
	private DecimalFormat decimalFormat;
	/**
	 * Sex currently selected inside the sex dialog: 0 for boy, 1 for girl; copied to sex_tv only
	 * when that dialog is confirmed.
	 */
	private int choiceSexIsSign = 0;
	private WheelBirthdayPicker birthdayPicker;
	private WheelHeightPicker heightPicker;
	private WheelWeightPicker weightPicker;
	private Bitmap headImgBitmapTemp = null;
	/**
	 * Single shared dialog slot: every dialog method dismisses whatever is here before creating
	 * its own, so at most one of these dialogs is open, and button listeners dismiss the one
	 * stored at click time.
	 */
	private Dialog dialog = null;
	/**
	 * Set from the "from" extra; when true, a finished database save also closes the activity.
	 */
	boolean isFromMainactivity = false;
	boolean firstInit = true;
	ImageView sexImageView;
	
	/**
	 * Null until onServiceBindSuccess runs; saveSetData checks it before sending anything to the
	 * band.
	 */
	BandService.BandServiceBinder bandServiceBinder;
	/**
	 * Snapshot that isUpdataCheck compares the screen against; null when the database had no row,
	 * which makes every check report a change.
	 */
	UseInfoData sourceUseInfoData;	//数据库查出来未被更改的数据
	private UseInfoData userInfo;  //被更改之后的

	/**
	 * Sex value held when the sex dialog opened, restored into choiceSexIsSign if the dialog
	 * closes without OK.
	 */
	private int tempSex = 0;
	/**
	 * Set by the sex dialog's OK button and cleared by its dismiss listener, which is how that
	 * listener tells confirm from cancel.
	 */
	private boolean flagSex = false;
	
	/* 选择框界面的图片获取代码 */
	/** 请求码相册 */
	public static final int REQUEST_CODE_GALLERY = 1; // 相册
	/** 请求码拍照 */
	public static final int REQUEST_CODE_TAKE_PICTURE = 2; // 拍照
	/** 请求码裁剪图片 */
	public static final int REQUEST_CODE_CROP_IMAGE = 3; // 裁剪
	/** 自拍照片--> */
	public static final String USER_IMAGE = "data";
	/** 用于保存调用相机拍照后所生成的文件 */
	private File mFileTemp;// 临时的辅助文件
	/** 保存到sdcard动态上的临时文件图片路径 */
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	/** 拍照的请求码 */
	public static final int REQ_CODE_CAMERA = 3;
	/** 裁剪的请求吗 */
	public static final int REQ_CODE_CROP = 5;
	private Uri imageUri = null;
	
	/**
	 * Set once a cropped photo arrives; makes isUpdataCheck report a change even when every text
	 * field matches the snapshot.
	 */
	private boolean isUpdataHeadimg = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_personal_info);
		Bundle bundle=this.getIntent().getExtras();

		// Extras are optional; without them or with another "from" value the activity stays open
		// after saving.
		if(bundle!=null){
			String from=bundle.getString("from");

			if("MainActivity".equals(from)){
				isFromMainactivity = true;
			}
		}


		mContext = this;
		// Must exist before initSetData, because initViewData may call initBmi, which uses it.
		decimalFormat  = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));

		// Views are bound first so initSetData can read the layout's default texts when no profile
		// exists.
		initDrawerView();
		initSetData();

		// GetTempUri creates temp.jpg on external storage when it is mounted; otherwise the Uri is
		// null.
		imageUri = new GetTempUri().getTempUri();
		String state = Environment.getExternalStorageState();
		// mFileTemp is the single hand-off file: the camera writes into it, the gallery copy is
		// written into it, and the crop screen reads it.
		if (Environment.MEDIA_MOUNTED.equals(state)) {// 判断当前设备是否有SD卡
			mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);// 创建临时文件，路径是sd卡根目录/temp_photo.jpg
		} else {
			mFileTemp = new File(PersonalInfoActivity.this.getFilesDir(), TEMP_PHOTO_FILE_NAME);// 创建临时文件，路径是应用的files目录/temp_photo.jpg
		}

	}

	@Override
	public void onServiceBindSuccess(ComponentName name, IBinder service) {
		super.onServiceBindSuccess(name, service);
		LogUtils.e(TAG, "PersonalInfoActivity onServiceBindSuccess()");
		bandServiceBinder = (BandService.BandServiceBinder) service;
	}

	private void initDrawerView() {
		personal_standard = (TextView) findViewById(R.id.personal_weight_standard);
		personal_weight1 = (TextView) findViewById(R.id.personal_weight1);
		personal_weight2 = (TextView) findViewById(R.id.personal_weight2);
		personal_weight3 = (TextView) findViewById(R.id.personal_weight3);


		personal_seekbar = (SeekBar)findViewById(R.id.personal_seekbar);
		// The bar is display only; initBmi sets its position from the weight band.
		personal_seekbar.setEnabled(false);
		
		sexImageView = (ImageView) findViewById(R.id.act_personal_info_sex_ib);

		head_iv = (ImageView) findViewById(R.id.act_personal_info_head_iv);//头像
		name_et = (EditText) findViewById(R.id.act_personal_info_name_et); // 昵称
		sex_tv = (TextView) findViewById(R.id.act_personal_info_sex_tv); //性别
		weight_tv = (TextView) findViewById(R.id.act_personal_info_weight_tv);
		height_tv = (TextView) findViewById(R.id.act_personal_info_height_tv);
		date_tv = (TextView) findViewById(R.id.act_personal_info_date_tv);
		
		// Places the cursor at the end of whatever text the layout supplied, capped at 15.
		String temp = name_et.getText().toString().trim();
		if(temp != null && !"".equals(temp)){
			if(temp.length() > 15){
				name_et.setSelection(15);
			}else{
				name_et.setSelection(temp.length());
			}
		}
		
		name_et.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			// Truncating calls setText, which fires this watcher again, but the text is then 15
			// characters long so the branch is not re-entered.
			public void afterTextChanged(Editable s) {
				if(s!=null){
					if(s.toString().length()>15){
						name_et.setText(s.toString().subSequence(0, 15));
						name_et.setSelection(15);
						CustomeToast.createToastConfig().showToast(mContext, "已超出昵称设置长度");
					}
				}
			}
		});
	}

	/**
	 * Builds a new object with the name, gender, weight, height, birthday and head bitmap of the
	 * source; age is not copied. Returns null for null input.
	 */
	private UseInfoData cloneUserData(UseInfoData data) {
		UseInfoData mUserData = null;
		if(data == null) {
			return null;
		}
		else {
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

	/**
	 * When AW600Info already holds a profile, both fields get separate clones, so screen edits do
	 * not reach the held object until saveSetData stores userInfo. Otherwise the database result
	 * becomes userInfo directly and only the snapshot is cloned.
	 */
	private void initSetData() {
		UseInfoData temp = AW600Info.getInstance().getUserInfoData();
        if(temp != null) {
        	LogUtils.e("infoDegu", "AW600Info != null");
        	sourceUseInfoData = cloneUserData(temp);
        	userInfo = cloneUserData(temp);
        	initViewData(userInfo);
        }
        else {
        	LogUtils.e("infoDegu", "AW600Info == null");
			UseInfoDB.getInstance(mContext).quert(new DBListener<UseInfoData>() {
				@Override
				public void restult(UseInfoData result) {
					 sourceUseInfoData = cloneUserData(result);
					 userInfo = result;
					 // With no stored row the profile is built from the layout's default texts and
					 // written to the database. sourceUseInfoData stays null, so leaving the
					 // screen always counts as a change.
					 if(userInfo == null) {		//数据库没有数据，使用活动界面初始化数据
						 userInfo = new UseInfoData();
						 userInfo.setUserName(name_et.getText().toString());
						 userInfo.setGender((byte)0);
						 String temp = weight_tv.getText().toString();
						 // Drops the last two characters as the unit, e.g. "60kg" gives 60; a
						 // suffix of another length makes parseInt throw.
						 int w = Integer.parseInt(temp.substring(0, temp.length()-2));
						 userInfo.setWeight(w);
						 temp = height_tv.getText().toString();
						 int h = Integer.parseInt(temp.substring(0, temp.length()-2));
						 // Height is stored as a byte, so values above 127 wrap, e.g. 170 is
						 // stored as -86; CommonUtils.getByteString is used wherever it is turned
						 // back into text.
						 userInfo.setHeight((byte)h);
						 String birthday = date_tv.getText().toString();
						 userInfo.setUserAgeDate(birthday + "");
						 UseInfoDB.getInstance(mContext).udapterData(userInfo, new DBListener<Long>() {
							 @Override
							 public void restult(Long result) {
							 LogUtils.i(TAG, "initSetData-udapterData-result--->"+result);
							 }
						 });

					 }
					 initViewData(userInfo);
				}
			});
        }
	}

	/**
	 * Copies a profile into the views; a weight or height of zero leaves the layout's default text
	 * in place, and the BMI bar is refreshed only when a height is set.
	 */
	private void initViewData(UseInfoData userInfo) {
		if(userInfo!=null) {
			if(userInfo.getUserName() != null){
				String userName = userInfo.getUserName();
				// Names longer than 15 characters are cut to match the limit the TextWatcher
				// enforces.
				if(userName.length()> 15){
					name_et.setText(userName.subSequence(0, 15));
				}else{
					name_et.setText(userName);
				}

				if(userName != null && !"".equals(userName.toString())){
					// A failing setSelection is swallowed so the rest of the fields still load.
					try{
						if(userName.length() > 15){
							name_et.setSelection(15);
						}else{
							name_et.setSelection(userName.length());
						}	
					}catch(Exception e){
						
					}
				}
			}
			if(userInfo.getHeadImgBitmap() != null){
				head_iv.setImageBitmap(userInfo.getHeadImgBitmap());
			}

			// Gender 0 means male; every other value is shown as female.
			if(userInfo.getGender() == 0){
				sex_tv.setText(R.string.dialog_sex_choice_boy);
				sexImageView.setBackgroundResource(R.drawable.personal_man_icon);
			}else{
				sex_tv.setText(R.string.dialog_sex_choice_girl);
				sexImageView.setBackgroundResource(R.drawable.personal_woman_icon);
			}
			if(userInfo.getWeight() != 0){
				weight_tv.setText(userInfo.getWeight()+""+getString(R.string.act_personal_info_kg));
			}
			if(userInfo.getHeight() != 0){
				String byteString = CommonUtils.getByteString(userInfo.getHeight());
				height_tv.setText(byteString+""+getString(R.string.dialog_height_choice_cm));
				initBmi();
			}

			if(userInfo.getUserAgeDate() != null){
				date_tv.setText(userInfo.getUserAgeDate()+"");
			}
		}
	}




	/**
	 * Reads height and weight back from their texts, computes the weights at BMI 18.5, 24 and 28
	 * for that height, and maps the user's weight to one quarter of the bar per band: thin 0-25,
	 * standard 25-50, fat 50-75, above that 76-98. Example at 170 cm: hh squared is 2.89, giving
	 * boundaries 53.465, 69.36 and 80.92 kg.
	 */
	private void initBmi(){
		double weight1,weight2,weight3;
		int progress;

		String temp = height_tv.getText().toString();
		int h = Integer.parseInt(temp.substring(0, temp.length()-2));

		temp = weight_tv.getText().toString();
		int weight = Integer.parseInt(temp.substring(0, temp.length()-2));
		double hh = h*0.01; 

		weight1 = hh*hh*18.5;
		weight2 = hh*hh*24;
		weight3 = hh*hh*28;

		if(weight<weight1){
			personal_standard.setText(getString(R.string.act_personal_info_thin));
			// weight*100 is an int product divided by a double: 50 kg at 170 cm gives 5000 /
			// 53.465 = 93.5, then / 4 = 23.
			progress =(int) (((weight*100/weight1)/4));
			personal_seekbar.setProgress(progress);
		}else if(weight<weight2){
			personal_standard.setText(getString(R.string.act_personal_info_standard));
			// 65 kg at 170 cm: (65 - 53.465) * 100 / 15.895 = 72.6, / 4 = 18.1, + 25 = 43.
			progress =(int) (((((weight-weight1)*100)/((weight2-weight1))))/4+25);
			personal_seekbar.setProgress(progress);
		}else if(weight<weight3){
			personal_standard.setText(getString(R.string.act_personal_info_fat));
			progress =(int) (((((weight-weight2)*100)/((weight3-weight2))))/4+50);
			personal_seekbar.setProgress(progress);
		}else{
			personal_standard.setText(getString(R.string.act_personal_info_fatter));

			// The cast applies before the division, so the excess is cut to whole kilograms first:
			// 100 kg at 170 cm gives 19 / 5 = 3, shown as 79. An excess above 22 pins the bar at
			// 98.
			progress =(int) (weight-weight3)/5;

			if(progress>22){
				personal_seekbar.setProgress(98);
			}else{
				personal_seekbar.setProgress(progress+76);
			}
		}
		// With the 170 cm example the labels read "53.5", "69.4" and "80.9" followed by the kg
		// string.
		personal_weight1.setText(decimalFormat.format(weight1)+""+getString(R.string.dialog_weight_choice_kg));
		personal_weight2.setText(decimalFormat.format(weight2)+""+getString(R.string.dialog_weight_choice_kg));
		personal_weight3.setText(decimalFormat.format(weight3)+""+getString(R.string.dialog_weight_choice_kg));
	}

	/**
	 * Returns false only for an empty trimmed nickname, after a toast; otherwise it fills userInfo
	 * from the view texts, pushes it to the band if connected, stores it in AW600Info and the
	 * database, and returns true before the database callback has necessarily run.
	 */
	private boolean saveSetData() {
		boolean result = true;
		byte sexTemp = 0;
		String nikeName = name_et.getText().toString().trim();
		if(nikeName==null || nikeName.equals("")){
			CustomeToast.createToastConfig().showToast(mContext,getString(R.string.act_personal_info_is_null));
			return false;
		}else{
			// The nickname is stored in SharedPreferences under the user id as key, or under
			// "tempuserid" when no id is saved; the untrimmed text is stored.
			String userid = SharedPreferencesUtils.getSharedStringData(mContext, SharedPreferencesUtils.USERID);
			if(userid==null || "".equals(userid)){
				userid = "tempuserid";
			}
			
			SharedPreferencesUtils.setSharedStringData(mContext, userid, name_et.getText().toString());
			userInfo.setUserName(name_et.getText().toString());
		}

		// Only text equal to act_personal_info_boy counts as male (0); any other text gives 1.
		if(sex_tv.getText().toString().equals(getString(R.string.act_personal_info_boy))){
			sexTemp = 0;

		}else{
			sexTemp = 1;
		}
		userInfo.setGender(sexTemp);

		String temp = weight_tv.getText().toString();

		int w = Integer.parseInt(temp.substring(0, temp.length()-2));

		userInfo.setWeight(w);
		temp = height_tv.getText().toString();

		int h = Integer.parseInt(temp.substring(0, temp.length()-2));

		userInfo.setHeight((byte)h);

		String birthday = date_tv.getText().toString();
		userInfo.setUserAgeDate(birthday+"");


		// Age is derived from the birthday text; the mask and cast keep its low eight bits for the
		// byte field.
		int age = ConvertUtils.birthdayToage(birthday);

		userInfo.setAge((byte)(age & 0xFF));
		
		// 为手环设置个人信息
		if(bandServiceBinder!=null && bandServiceBinder.getConnectionState() == 3
			&& XUserManager.getInstance().getDeviceId() == 10000) {
			AW600Command.sendPernalInfoMessage((byte) h, (byte) w, (byte) age, sexTemp == 1 ? (byte) 0 : (byte) 1);
		}  
		
		if(AW600Info.getInstance() != null) {
			AW600Info.getInstance().setUserInfoData(userInfo);
		}
		// The callback shows the saved toast and, for a MainActivity caller, closes the screen, so
		// leaving happens only after the write reports back.
		UseInfoDB.getInstance(mContext).udapterData(userInfo, new DBListener<Long>() {
			@Override
			public void restult(Long result) {
				  LogUtil.i(TAG, "useInfoDB.udapterData-saveSetData-flag--->"+result);
				  CustomeToast.createToastConfig().showToast(mContext, getString(R.string.act_personal_save_info));
					
					if(isFromMainactivity){						
						finish();
					}
			}
		});

		return result;
	}
	
	/**
	 * Every click first hides the keyboard; dialog-opening rows are ignored when CommonUtils
	 * reports a fast double click.
	 */
	public void onViewClick(View v){
		hideKeyboard(v);
		int vid = v.getId();
		switch(vid){
		case R.id.act_personal_info_head_iv:
			if(!CommonUtils.isFastDoubleClick())
			{
				headImgDialog();
			}
			break;
		case R.id.act_personal_info_back_ib:
			// Back with unsaved edits asks for confirmation; with none it simply closes.
			if(isUpdataCheck(sourceUseInfoData))
			{
				openUpdataCheckDialog();
			}else
			{
				finish();
			}
			break;
		case R.id.act_personal_info_save_ib:
			// Save with no changes just closes. With changes the server request is made before
			// saveSetData, so it runs even if saveSetData then rejects an empty nickname.
			if(isUpdataCheck(sourceUseInfoData))
			{
				JumpToSeverRequest.getInstance().jumpToSetUser(PersonalInfoActivity.this);
				saveSetData();
			}else
			{
				finish();
			}
			break;
		case R.id.act_personal_info_name_lay:
			String temp = name_et.getText().toString();
			// An empty name gets a single space so the cursor has a place; the next isUpdataCheck
			// then sees a changed name.
			if(temp == null || "".equals(temp)){
				name_et.setText(" ");		
				temp = name_et.getText().toString();
				name_et.setSelection(temp.length());
			}else{
				if(temp.length() > 15){
					name_et.setSelection(15);
				}else{	
					name_et.setSelection(temp.length());
				}
			}
			name_et.setFocusable(true);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Toggles the soft keyboard, so a second tap on the row can hide it again.
			imm.toggleSoftInput(0, InputMethodManager .HIDE_NOT_ALWAYS);
			break;
		case R.id.act_personal_info_sex_ib:
		case R.id.act_personal_info_sex_tv:
			if(!CommonUtils.isFastDoubleClick())
			{
				sexChoiceDialog();
			}
			break;
		case R.id.act_personal_info_height_ib:
		case R.id.act_personal_info_height_tv:
			if(!CommonUtils.isFastDoubleClick())
			{
				heightChoiceDialog();
			}
			break;
		case R.id.act_personal_info_weight_ib:
		case R.id.act_personal_info_weight_tv:
			if(!CommonUtils.isFastDoubleClick())
			{
				weightChoiceDialog();
			}
			break;
		case R.id.act_personal_info_date_ib:
		case R.id.act_personal_info_date_tv:
			if(!CommonUtils.isFastDoubleClick())
			{
				dateChoiceDialog();
			}
			break;
		default:
			break;
		}
	}
	
	// 判断界面上的数据相对原始数据是否有改动
	private boolean isUpdataCheck(UseInfoData userInfo)
	{
		String username = "";
		String userNameDB = "";
		String birthday = "";
		String sex = "";
		int gender;
		int sexDB;
		int w;
		int weightDB;
		int h;
		int heightDB;
		String temp;
		
		boolean flag = true;

		if(userInfo == null)		//没有原始数据
			return flag;			//视为已更改
		
		username = name_et.getText().toString();					//获取活动中的用户名
		userNameDB = userInfo.getUserName();
		
		LogUtil.i(TAG, "username--->"+username);
		LogUtil.i(TAG, "userNameDB--->"+userNameDB);
		// The name is compared untrimmed, so "Tom " and "Tom" count as different.
		if(username != null && !username.equals(userNameDB)){		//比较用户名
			return flag;															
		}
				
		sex = sex_tv.getText().toString();					//获取界面性别
		sexDB = userInfo.getGender();
		gender = 0;
		// Only text equal to act_personal_info_girl maps to 1; any other text counts as 0.
		if(getString(R.string.act_personal_info_girl).equals(sex)) {
			gender = 1;
		}
		LogUtil.i(TAG, "gender--->"+gender);
		LogUtil.i(TAG, "sexDB--->"+sexDB);
		if(gender != sexDB){	//比较性别
			return flag;															
		}
				
		//weight
		temp = weight_tv.getText().toString();
		// Here the suffix length comes from the act_personal_info_kg string, while initBmi and
		// saveSetData drop exactly two characters.
		w = Integer.parseInt(temp.substring(0,temp.length()-getString(R.string.act_personal_info_kg).length()));
		weightDB = userInfo.getWeight();
		LogUtil.i(TAG, "w--->"+w);
		LogUtil.i(TAG, "weightDB--->"+weightDB);
		if(w != weightDB){//比较weight
			return flag;														
		}
				
		//height
		temp = height_tv.getText().toString();
		h = Integer.parseInt(temp.substring(0,temp.length()-getString(R.string.act_personal_info_cm).length()));
		// The stored byte height goes through getByteString and parseInt so it compares as the
		// same number the text shows.
		heightDB = Integer.parseInt(CommonUtils.getByteString(userInfo.getHeight()));
		LogUtil.i(TAG, "h--->"+h);
		LogUtil.i(TAG, "heightDB--->"+heightDB);
		if(h != heightDB){	//比较height
			return flag;															
		}
				
		birthday = date_tv.getText().toString();		//获取出生日期
		String birthdayDB = userInfo.getUserAgeDate();	
		LogUtil.i(TAG, "birthday--->"+birthday);
		LogUtil.i(TAG, "userInfo.getUserAgeDate()--->"+userInfo.getUserAgeDate());
		if(!birthday.equals(birthdayDB)){
			return flag;														
		}

        if(isUpdataHeadimg){
        	return flag;
        }
				
		return !flag;
	}
	
	/**
	 * Two-button prompt: the cancel button only closes the prompt and keeps the edits on screen;
	 * the give-up button closes it and finishes the activity without saving.
	 */
	private void openUpdataCheckDialog()
	{
		CustomDialog.Builder builder = new CustomDialog.Builder(this);

    	TextView textView = new TextView(this);
    	textView.setText(getString(R.string.act_personal_info_prompt));
    	textView.setTextColor(Color.BLACK);
    	// 20 dp converted to pixels for the padding on all four sides.
    	int dp20 = ConvertUtils.dip2px(this, 20);
    	textView.setPadding(dp20, dp20, dp20, dp20);
    	textView.setTextSize(15);

    	builder.setContentView(textView);
    	builder.setNegativeButton(getString(R.string.act_personal_info_prompt_cancel),
    			new android.content.DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog,int which){
    				dialog.dismiss();
    			}
    		}
    	);
    	builder.setPositiveButton(getString(R.string.act_personal_info_prompt_giveup),
    			new android.content.DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog,int which){
    					dialog.dismiss();
    					finish();
    			}
    		}
    	);
    	builder.create(false).show();
		
	}


	@SuppressLint("InflateParams")
	private void dateChoiceDialog(){
		LinearLayout layout= (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_date_choice_text, null);
		if(dialog!=null){
			dialog.dismiss();
		}
		dialog=new AlertDialog.Builder(this).create();
		// The layout is set on the window after show(), once the alert has installed its own
		// content, so it replaces that content.
		dialog.show();
		dialog.getWindow().setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		WheelView datePicker1 = (WheelView) layout.findViewById(R.id.dialog_date_choice_dp1);
		WheelView datePicker2 = (WheelView) layout.findViewById(R.id.dialog_date_choice_dp2);
		WheelView datePicker3 = (WheelView) layout.findViewById(R.id.dialog_date_choice_dp3);
		birthdayPicker = new WheelBirthdayPicker(datePicker1,datePicker2,datePicker3);
		String ageString = date_tv.getText().toString().trim();
		if(ageString.length()>10){
			birthdayPicker.initDateTimePicker(ageString.substring(0,4),ageString.substring(5,7),ageString.substring(8,10));
		}else if(ageString.length() == 10){
			birthdayPicker.initDateTimePicker(ageString.substring(0,4),ageString.substring(5,7),ageString.substring(8));
		}else{
			birthdayPicker.initDateTimePicker(ageString.substring(0,4),ageString.substring(4,6),ageString.substring(6));
		}
		Button btnOK = (Button)layout.findViewById(R.id.ok_bt);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only date_tv changes; nothing is saved until the save button.
				date_tv.setText(birthdayPicker.getTime());
				dialog.dismiss();
			}
		});
		Button btnClose = (Button)layout.findViewById(R.id.cancel_bt);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@SuppressLint("InflateParams")
	private void heightChoiceDialog(){
		LinearLayout layout= (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_height_choice, null);
		if(dialog!=null){
			dialog.dismiss();
		}
		dialog=new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		WheelView datePicker1 = (WheelView) layout.findViewById(R.id.dialog_height_choice_snp);
		heightPicker = new WheelHeightPicker(datePicker1);
		String temp = height_tv.getText().toString().trim();
		// Strips the act_personal_info_cm suffix so the picker receives only the number, e.g.
		// "170cm" gives "170".
		String h = temp.substring(0, temp.length()-getString(R.string.act_personal_info_cm).length());
		heightPicker.initDateTimePicker(h);

		Button btnOK = (Button)layout.findViewById(R.id.ok_bt);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The new height is written with the dialog's cm string and the BMI bar is
				// recomputed immediately from the texts.
				height_tv.setText(heightPicker.getValueString()+""+getString(R.string.dialog_height_choice_cm));
				initBmi();
				dialog.dismiss();
			}
		});

		Button btnClose = (Button)layout.findViewById(R.id.cancel_bt);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}	

	@SuppressLint("InflateParams")
	private void weightChoiceDialog(){
		LinearLayout layout= (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_weight_choice, null);
		if(dialog!=null){
			dialog.dismiss();
		}
		dialog=new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		WheelView datePicker1 = (WheelView) layout.findViewById(R.id.dialog_date_choice_dp1);
		weightPicker = new WheelWeightPicker(datePicker1);
		String temp = weight_tv.getText().toString().trim();
		// Strips the act_personal_info_kg suffix so the picker starts at the current weight.
		String w = temp.substring(0, temp.length()-getString(R.string.act_personal_info_kg).length());
		weightPicker.initDateTimePicker(w);
		Button btnOK = (Button)layout.findViewById(R.id.ok_bt);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Weight is written back with the act_personal_info_kg suffix, which isUpdataCheck
				// strips by that same string's length.
				weight_tv.setText(weightPicker.getValueString()+""+getString(R.string.act_personal_info_kg));
				initBmi();
				dialog.dismiss();
			}
		});
		Button btnClose = (Button)layout.findViewById(R.id.cancel_bt);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}	

	@SuppressLint("InflateParams")
	private void headImgDialog(){

		RelativeLayout layout= (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.act_select_head_img, null);
		if(dialog!=null){
			dialog.dismiss();
		}
		dialog=new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		Button btn_take_photo = (Button) layout.findViewById(R.id.btn_take_photo);
		
		Button btn_pick_photo = (Button) layout.findViewById(R.id.btn_pick_photo);
		btn_take_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				takePicture();
			}
		});
		btn_pick_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openGallery();
			}
		});
	}


	@SuppressLint("InflateParams")
	private void sexChoiceDialog(){
		LinearLayout layout= (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_sex_choice, null);
		if(dialog!=null){
			dialog.dismiss();
		}
		dialog=new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);

		final ImageButton boy_ib = (ImageButton)layout.findViewById(R.id.dialog_sex_choice_boy_ib);

		final ImageButton girl_ib = (ImageButton)layout.findViewById(R.id.dialog_sex_choice_girl_ib);

		final TextView boy_tv = (TextView)layout.findViewById(R.id.dialog_sex_choice_boy_tv);
		final TextView girl_tv = (TextView)layout.findViewById(R.id.dialog_sex_choice_girl_tv);

		if(sex_tv.getText().toString().equals(getString(R.string.act_personal_info_boy))){
			boy_ib.setImageResource(R.drawable.icon_mansel00);
			girl_ib.setImageResource(R.drawable.icon_waman00);
			boy_tv.setTextColor(Color.parseColor("#17AFC6"));
			girl_tv.setTextColor(Color.GRAY);
			
			tempSex = 0;
			choiceSexIsSign = 0;
		}else{
			girl_ib.setImageResource(R.drawable.icon_wamansel00);
			boy_ib.setImageResource(R.drawable.icon_man00);
			boy_tv.setTextColor(Color.GRAY);
			girl_tv.setTextColor(Color.parseColor("#17AFC6"));
			
			tempSex = 1;
			choiceSexIsSign = 1;
		}

		boy_ib.setOnClickListener(new View.OnClickListener(
				) {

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

		Button btnOK = (Button)layout.findViewById(R.id.ok_bt);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flagSex = true;
				dialog.dismiss();			
			}
		});

		Button btnClose = (Button)layout.findViewById(R.id.cancel_bt);
		btnClose.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface paramDialogInterface) {
				LogUtil.i(TAG, "sex-dialog-dismiss--->");
				
				if(flagSex){
					if(choiceSexIsSign==0){
						sex_tv.setText(getString(R.string.act_personal_info_boy));
						sexImageView.setBackgroundResource(R.drawable.personal_man_icon);
					}else{
						sex_tv.setText(getString(R.string.act_personal_info_girl));
						sexImageView.setBackgroundResource(R.drawable.personal_woman_icon);
					}
					flagSex = false;
				}else{
					choiceSexIsSign = tempSex;
				}		
			}
		});
	}


	// 调用系统相册-选择图片
	private void openGallery() {

		// The picked image arrives in onActivityResult under REQUEST_CODE_GALLERY and is copied
		// into mFileTemp.
		Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);

		openAlbumIntent.setType("image/*");

		startActivityForResult(openAlbumIntent, REQUEST_CODE_GALLERY);

	}

	// 调用系统相机-拍一张照片
	private void takePicture() {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用android自带的照相机

		try {
			Uri mImageCaptureUri;
			String state = Environment.getExternalStorageState();
			// A mounted card gets the photo written straight into mFileTemp; otherwise the output
			// goes to InternalStorageContentProvider's URI.
			if (Environment.MEDIA_MOUNTED.equals(state)) {
			    mImageCaptureUri = Uri.fromFile(mFileTemp);
			} else {
				mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT,mImageCaptureUri);
			intent.putExtra("return-data", true);

			startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);

		} catch (ActivityNotFoundException e) {
			// With no camera app the tap does nothing beyond this log line.
			LogUtils.d(TAG, "cannot take picture", e);
		}
	}

	/**
	 * 打开截图界面
	 */
	private void startCropImage() {
		Intent intent = new Intent(this, CropImage.class);
		// The crop screen reads mFileTemp, so the gallery copy or camera output must already be
		// there; aspect 3:3 asks for a square.
		intent.putExtra("image-path", mFileTemp.getPath());
		intent.putExtra("scale", true);

		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 3);

		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	// 两个IntputStream直接的数据传输
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {

		byte[] buffer = new byte[1024];
		int bytesRead;

		while ((bytesRead = input.read(buffer)) != -1) {

			output.write(buffer, 0, bytesRead);

		}

	}

	/**
	 * Creates temp.jpg in external storage when mounted; a failing createNewFile is only logged,
	 * and the parent directory is created if the file still does not exist. Returns null when no
	 * card is mounted.
	 */
	class GetTempUri {
		public Uri getTempUri() {
			File file = getTempFile();
			return file != null ? Uri.fromFile(file) : null;
		}

		private File getTempFile() {
			File file = null;
			if (isSDCARDMounted()) {
				String fileName = "temp.jpg";
				File f = new File(Environment.getExternalStorageDirectory(),
						fileName);
				try {
					f.createNewFile();
				} catch (IOException e) {
					LogUtils.e("getTempFile", e.getMessage(), e);
				}
				file = f;
				if (!file.exists()) {
					file.getParentFile().mkdirs();
				}
			}

			return file;
		}

		/** 检查SD卡是否存在 **/
		private boolean isSDCARDMounted() {
			return Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);

		}
	}


	/** 返回键监听处理 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/** 数据有改动时，单击返回键先弹出提示框 */
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if(isUpdataCheck(sourceUseInfoData))
			{
				openUpdataCheckDialog();
				return false;
			}
		}
			return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onDestroy() {
		if(headImgBitmapTemp != null){
			headImgBitmapTemp.recycle();
			headImgBitmapTemp = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap bitmap = null;
		// resultCode 0 is RESULT_CANCELED, so a cancelled pick, photo or crop does nothing.
		if(resultCode!=0){
		switch (requestCode) {
		case REQUEST_CODE_GALLERY:
			// Any failure opening or copying the picked image is swallowed and the crop screen is
			// not started.
			try {
				InputStream inputStream = getContentResolver().openInputStream(data.getData());
				try {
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
			// The camera has already written to mFileTemp, so cropping starts directly.
			startCropImage();
			break;
		case REQUEST_CODE_CROP_IMAGE:
			String path = data.getStringExtra("image-path");
			
			// Returns without reaching super.onActivityResult when the crop reports no path.
			if (path == null) {
				
				return;
			}			
			bitmap =PictureCrop.toRoundBitmap(path);

			// Both flags are set before the bitmap check, so a path that decodes to null still
			// counts as a photo change.
			BandApplication.isFromSelectHeadImgActivity = true;
			isUpdataHeadimg = true;

			if(bitmap!=null){
				if(userInfo != null){
					userInfo.setHeadImgBitmap(bitmap);
				}
				
				head_iv.setImageBitmap(bitmap);//显示头像圆边
				// The cropped file's path is uploaded to the server only when a bitmap was
				// produced.
				JumpToSeverRequest.getInstance().jumpToUploadHead(this,path);	// 与服务器交互

				LogUtils.e(TAG, "bitmap width = "+bitmap.getWidth() +"  height = "+bitmap.getHeight() );
			}
			if(dialog!=null){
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
	             *  隐藏软键盘（可用于Activity，Fragment）
	 *
	             *  @param tokenView 软键盘绑定的view
	 */
	public void hideKeyboard(View tokenView) {

	    // A null view falls back to the focused view; with no focus there is no window token and
	    // nothing is hidden.
	    if (tokenView == null) {

	        tokenView = getCurrentFocus();

	        if (tokenView == null)

	         return;

	     }
	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

	    imm.hideSoftInputFromWindow(tokenView.getWindowToken(),
	    InputMethodManager.HIDE_NOT_ALWAYS);

	}

}
