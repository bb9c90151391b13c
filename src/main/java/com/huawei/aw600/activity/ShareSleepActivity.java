/*
 * Shows one day's sleep summary as a card and lets the user share it through social apps. onCreate
 * reads a page index from the intent and builds the random note arrays from string resources. init
 * then takes the matching SleepDayInfo from the list held by HealthDatasManagerUtils, fills the
 * views, picks notes by hour and sleep quality, and loads the user profile through a UseInfoDB
 * callback. Share clicks hide the share bar and back button, show the branding view and call
 * ShareSdkUtil; onResume reverses that, and the Weibo SDK results come back through
 * onActivityResult and onNewIntent.
 */
package com.huawei.aw600.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensatix.map.utils.ShareSdkUtil;
import com.huawei.aw600.R;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.abs.UseInfoDB;
import com.huawei.aw600.db.info.SleepDayInfo;
import com.huawei.aw600.db.info.UseInfoData;
import com.huawei.aw600.utils.CommonUtil;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.huawei.aw600.utils.FoodAndSleepQualityNoteUtils;
import com.huawei.aw600.utils.HealthDatasManagerUtils;
import com.huawei.aw600.utils.TextSpannableUtils;
import com.huawei.aw600.utils.Utils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.gallavik.basecomm.Config;
import com.gallavik.basecomm.util.CustomeToast;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * 分享睡眠界面
 */
public class ShareSleepActivity extends BaseActivity implements IWeiboHandler.Response{

	/**
	 * List shared with other screens through the HealthDatasManagerUtils singleton; currentPage
	 * indexes into it.
	 */
	private List<SleepDayInfo> sleepDayInfoList;
	private SleepDayInfo sleepDayInfo;
	/**
	 * Stays 0 when the intent carries no extras.
	 */
	private int currentPage;


	private TextView sleepTime;

	private TextView sleepQuality;
	private TextView deepSleep;
	private TextView lightSleep;
	private TextView awakeSleep;

	private TextView shareTime;
	private TextView sleepNote;

	/**
	 * The lengths of these arrays (6, 6, 4, 4, 2) must equal the bounds passed to Random.nextInt
	 * in init, or the lookup throws ArrayIndexOutOfBoundsException.
	 */
	private String[] sleepBadNote=null;
	private String[] sleepNormalNote=null;
	private String[] sleepNiceNote=null;
	private String[] sleepNoonNote=null;
	private String[] sleepNoonNote1=null;

	private TextView infoName;
	private ImageView infoGender;
	private ImageView infoHeadIV;

	private ShareSdkUtil shareSdkUtil;
	private LinearLayout sleepContentLayout;

	private View shareFrom;
	private View sleepShare;
	private View sleepBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_detail_sleep_share);
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		if (bundle!=null) {
			// If the key is missing, Bundle.getInt returns 0, so the first day in the list is
			// shown.
			currentPage=bundle.getInt("sleepcurrentPage");
		}
		sleepBadNote = new String[] {
				getResources().getString(R.string.main_sleep_quality_note_bad1),
				getResources().getString(R.string.main_sleep_quality_note_bad2),
				getResources().getString(R.string.main_sleep_quality_note_bad3),
				getResources().getString(R.string.main_sleep_quality_note_bad4),
				getResources().getString(R.string.main_sleep_quality_note_bad5),
				getResources().getString(R.string.main_sleep_quality_note_bad6)
				};
		sleepNormalNote = new String[] {
				getResources().getString(R.string.main_sleep_quality_note_normal1),
				getResources().getString(R.string.main_sleep_quality_note_normal2),
				getResources().getString(R.string.main_sleep_quality_note_normal3),
				getResources().getString(R.string.main_sleep_quality_note_normal4),
				getResources().getString(R.string.main_sleep_quality_note_normal5),
				getResources().getString(R.string.main_sleep_quality_note_normal6)
		};
		sleepNiceNote = new String[] {
				getResources().getString(R.string.main_sleep_quality_note_nice1),
				getResources().getString(R.string.main_sleep_quality_note_nice2),
				getResources().getString(R.string.main_sleep_quality_note_nice3),
				getResources().getString(R.string.main_sleep_quality_note_nice4)
		};
		sleepNoonNote = new String[] {
				getResources().getString(R.string.main_sleep_noon_note_1),
				getResources().getString(R.string.main_sleep_noon_note_2),
				getResources().getString(R.string.main_sleep_noon_note_3),
				getResources().getString(R.string.main_sleep_noon_note_4)
		};
		sleepNoonNote1 = new String[] {
				getResources().getString(R.string.main_sleep_noon_note_5),
				getResources().getString(R.string.main_sleep_noon_note_6)
		};
		// Must run after the note arrays are built, because init indexes into them right away.
		init();
		hideForCountry();
	}
	/**
	 * In overseas mode, hides the WeChat moments and Weibo icons and their labels; the plain
	 * WeChat button stays visible.
	 */
	private void hideForCountry(){
		if(Config.isOverseasMode){
			((ImageView)(findViewById(R.id.share_sleep_wechatment))).setVisibility(View.GONE);
			((TextView)(findViewById(R.id.share_sleep_wetchatment_tv))).setVisibility(View.GONE);
			((ImageView)(findViewById(R.id.share_sleep_weibo))).setVisibility(View.GONE);
			((TextView)(findViewById(R.id.share_sleep_weibo_tv))).setVisibility(View.GONE);		
		}
	}
	/**
	 * Each share case checks that the target app's package is installed, else shows a toast. If it
	 * is installed, it shows shareFrom, hides the share bar and back button, and calls
	 * sharedSimple with a per-button code and the content layout's current height.
	 */
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.act_personal_info_back:
			finish();
			break;
		case R.id.share_sleep_wechat:
		case R.id.share_sleep_wechat_tv:
			if (Utils.isApkInstalled(this, "com.tencent.mm")) {
				shareFrom.setVisibility(View.VISIBLE);
				sleepShare.setVisibility(View.GONE);
				sleepBack.setVisibility(View.GONE);
				// The height is read at click time, so the layout must already be measured;
				// onResume restores the hidden views when the user returns.
				shareSdkUtil.sharedSimple(2,sleepContentLayout.getHeight());

			} else {
				CustomeToast.createToastConfig().showToast(ShareSleepActivity.this, getString(R.string.weixin_show));
			}

			break;
		case R.id.share_sleep_wechatment:
		case R.id.share_sleep_wetchatment_tv:
			if (Utils.isApkInstalled(this, "com.tencent.mm")) {
				shareFrom.setVisibility(View.VISIBLE);
				sleepShare.setVisibility(View.GONE);
				sleepBack.setVisibility(View.GONE);
				shareSdkUtil.sharedSimple(3, sleepContentLayout.getHeight());
			} else {
				CustomeToast.createToastConfig().showToast(ShareSleepActivity.this, getString(R.string.weixin_show));
			}

			break;
		case R.id.share_sleep_weibo:
		case R.id.share_sleep_weibo_tv:
			if (Utils.isApkInstalled(this, "com.sina.weibo")) {
				shareFrom.setVisibility(View.VISIBLE);
				sleepShare.setVisibility(View.GONE);
				sleepBack.setVisibility(View.GONE);
				shareSdkUtil.sharedSimple(1,sleepContentLayout.getHeight());

			} else {
				CustomeToast.createToastConfig().showToast(ShareSleepActivity.this, getString(R.string.weibo_show));
			}
			break;
		}
	}

	/**
	 * 获取当前日期字符串
	 */
	public String getTimeByCalendar() {
		Calendar cal = Calendar.getInstance();
		// Calendar月份是从0月开始,所以month要加1
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
		// No zero padding, so a single-digit month or day stays one digit before its unit
		// character.
		return year + "年" + month + "月" + day + "日";
	}
	private void init() {
		shareTime=(TextView)findViewById(R.id.share_time_txt);
		sleepTime=(TextView)findViewById(R.id.share_sleep_time_txt);
		sleepQuality=(TextView)findViewById(R.id.share_sleep_quality);
		deepSleep=(TextView)findViewById(R.id.share_sleep_deep_time_txt);
		lightSleep=(TextView)findViewById(R.id.share_sleep_light_time_txt);
		awakeSleep=(TextView)findViewById(R.id.share_sleep_awake_time_txt);
		sleepNote=(TextView) findViewById(R.id.share_sleep_note);

		infoName = (TextView) findViewById(R.id.act_personal_info_name_et);
		infoGender = (ImageView) findViewById(R.id.act_info_gender);
		infoHeadIV = (ImageView) findViewById(R.id.act_personal_info_head_iv);


		sleepDayInfoList = HealthDatasManagerUtils.getInstance().getSleepDayInfoList();
		// A null or empty list, or an index past the end, falls back to the no-data view. For
		// example, with a list size of 3 and currentPage 3, the check 3 > 2 is true, so
		// sleepDayInfo is null.
		if (sleepDayInfoList==null||sleepDayInfoList.size()==0||currentPage>sleepDayInfoList.size()-1) {
			sleepDayInfo = null;
		}else {
			sleepDayInfo = sleepDayInfoList.get(currentPage);
		}
		// Current hour as 0–23 in the user's time zone, parsed from a two-digit "HH" string; it
		// selects the afternoon note branch below.
		int currentHour= Integer.valueOf(DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "HH"));

		if (sleepDayInfo!=null) {
			// getTime holds the day as a yyyyMMdd number; it is turned into milliseconds before
			// the date text is formatted.
			shareTime.setText(TextSpannableUtils.CreateDetailViewDateStringForm(ShareSleepActivity.this, DateConvertUtils.convertUserToUTCMill(sleepDayInfo.getTime()+"", "yyyyMMdd")));
			deepSleep.setText(TextSpannableUtils.CreateMainSleepDetailValueForm(ShareSleepActivity.this, sleepDayInfo.getDeepDuration()));
			lightSleep.setText(TextSpannableUtils.CreateMainSleepDetailValueForm(ShareSleepActivity.this, sleepDayInfo.getLightDuration()));
			awakeSleep.setText(TextSpannableUtils.CreateMainSleepDetailValueForm(ShareSleepActivity.this, sleepDayInfo.getAwakeTime()));
			sleepTime.setText(TextSpannableUtils.CreateDetailSleepCircleValueForm(ShareSleepActivity.this, sleepDayInfo.getDaySleeps()));
			// A total sleep of zero is treated like missing data for notes, though the zero
			// durations are still displayed.
			if (sleepDayInfo.getDaySleeps()!=0) {
				// Between 14:00 and 17:59 the quality label is hidden and the note comes from a
				// noon array. checkWhatTimeIsNow returning 1 picks from the four noon notes; any
				// other result picks from the two alternatives.
				if (currentHour>=14&&currentHour<18) {
					sleepQuality.setVisibility(View.GONE);
					if(CommonUtil.checkWhatTimeIsNow(sleepDayInfo)==1){
						Random random = new Random();
						// nextInt(4) yields 0..3, which covers exactly the four noon notes.
						int num=random.nextInt(4);
						sleepNote.setText(sleepNoonNote[num]);
					}else{
						Random random = new Random();
						int num=random.nextInt(2);
						sleepNote.setText(sleepNoonNote1[num]);
					}
				}else {
					sleepQuality.setVisibility(View.VISIBLE);
					sleepNote.setText(FoodAndSleepQualityNoteUtils.getSleepQualityNote(ShareSleepActivity.this,
							sleepDayInfo.getDeepDuration(), sleepDayInfo.getDaySleeps()));
					// The quality label is matched by comparing strings against resources. If it
					// equals none of the three, sleepQuality stays visible with whatever text it
					// already had.
					String sleepQualityStata=FoodAndSleepQualityNoteUtils.getSleepQuality(this,
							sleepDayInfo.getDeepDuration(), sleepDayInfo.getDaySleeps());
					if (sleepQualityStata.equals(getResources().getString(R.string.sleep_quality_bad))) {
						Random random = new Random();
						// nextInt(6) yields 0..5, matching the six bad-quality notes; the normal
						// branch uses the same bound for its six.
						int num=random.nextInt(6);
						sleepQuality.setText(sleepBadNote[num]);
					}else if (sleepQualityStata.equals(getResources().getString(R.string.sleep_quality_normal))) {
						Random random = new Random();
						int num=random.nextInt(6);
						sleepQuality.setText(sleepNormalNote[num]);
					}else if (sleepQualityStata.equals(getResources().getString(R.string.sleep_quality_nice))) {
						Random random = new Random();
						int num=random.nextInt(4);
						sleepQuality.setText(sleepNiceNote[num]);
					}
				}
			}else {
				// With zero sleep, the afternoon window still draws from the two-element noon
				// array; otherwise a fixed resource note is shown.
				if (currentHour>=14&&currentHour<18) {
					Random random = new Random();
					int num=random.nextInt(2);
					sleepNote.setText(sleepNoonNote1[num]);
				}else {
					sleepNote.setText(R.string.main_sport_quality_note);
				}
				sleepQuality.setVisibility(View.GONE);
			}

		}else {
			// With no record at all, the note is chosen the same way as for zero sleep, the date
			// shown is today, and every duration is rendered as 0.
			if (currentHour>=14&&currentHour<18) {
				Random random = new Random();
				int num=random.nextInt(2);
				sleepNote.setText(sleepNoonNote1[num]);
			}else {
				sleepNote.setText(R.string.main_sport_quality_note);
			}
			shareTime.setText(TextSpannableUtils.CreateDetailViewDateStringForm(ShareSleepActivity.this, System.currentTimeMillis()));
			deepSleep.setText(TextSpannableUtils.CreateMainSleepDetailValueForm(ShareSleepActivity.this, 0));
			lightSleep.setText(TextSpannableUtils.CreateMainSleepDetailValueForm(ShareSleepActivity.this, 0));
			awakeSleep.setText(TextSpannableUtils.CreateMainSleepDetailValueForm(ShareSleepActivity.this, 0));
			sleepTime.setText(TextSpannableUtils.CreateDetailSleepCircleValueForm(ShareSleepActivity.this, 0));
			sleepQuality.setVisibility(View.GONE);
		}
		// These references are set at the end of init. Because onCreate runs before onResume, they
		// are non-null by the time onResume changes their visibility.
		shareSdkUtil = ShareSdkUtil.getInstance(this);
		sleepContentLayout = (LinearLayout) findViewById(R.id.share_sleep_content_lly);
		shareFrom = (View) findViewById(R.id.sleep_share_from);
		sleepShare = (View) findViewById(R.id.sleep_share);
		sleepBack = (View) findViewById(R.id.act_personal_info_back);

		// 个人信息
		UseInfoDB.getInstance(ShareSleepActivity.this).quert(new DBListener<UseInfoData>() {
			@Override
			public void restult(UseInfoData result) {
				// A null result leaves the profile views unchanged; the head image is replaced
				// only when a bitmap exists.
				if (result != null) {
					if (result.getHeadImgBitmap() != null) {
						infoHeadIV.setImageBitmap(result.getHeadImgBitmap());
					}
					infoName.setText(result.getUserName());

					// Gender 0 shows the male icon; any other value shows the female icon.
					if (result.getGender() == 0) {
						infoGender.setImageResource(R.drawable.share_sport_man);
					} else {
						infoGender.setImageResource(R.drawable.share_sport_woman);
					}
				}
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Undoes the visibility swap made by a share click: the branding view is hidden and the
		// share bar and back button come back.
		shareFrom.setVisibility(View.GONE);
		sleepBack.setVisibility(View.VISIBLE);
		sleepShare.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every activity result to the share helper so the Weibo SDK can finish its flow.
		shareSdkUtil.activityResultWeibo(requestCode,resultCode,data);
	}
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Every response code falls through to default, so Weibo share results cause no UI change.
		switch (baseResp.errCode) {
			default:
				break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The action is overwritten before the intent goes to the Weibo handler, so that handler
		// always sees this action whatever the intent arrived with.
		intent.setAction("com.sina.weibo.sdk.action.ACTION_SDK_SHARESLEEP_REQ_ACTIVITY");
		shareSdkUtil.newIntentWeibo(intent,this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly and returns true to consume the event; other keys
		// get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
