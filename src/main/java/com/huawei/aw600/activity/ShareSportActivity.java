/*
 * Shows one day's sport summary (date, steps, goal percentage, calories, distance, active time and
 * the user's profile) as a card that can be shared to social apps. onCreate builds the random
 * motto list, then init reads the day chosen by the "currentPage" extra from the shared sport list
 * and fills the views. init also creates the share helper and looks up the card views, which the
 * click handler and the Weibo lifecycle callbacks use afterwards. Before a share starts, the
 * buttons are hidden and the source label is shown so the captured card looks clean; onResume puts
 * them back.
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
import com.huawei.aw600.db.info.SportDayInfo;
import com.huawei.aw600.db.info.UseInfoData;
import com.gallavik.basecomm.util.CustomeToast;
import com.huawei.aw600.utils.FoodAndSleepQualityNoteUtils;
import com.huawei.aw600.utils.HealthDatasManagerUtils;
import com.huawei.aw600.utils.TextSpannableUtils;
import com.huawei.aw600.utils.Utils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.gallavik.basecomm.Config;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class ShareSportActivity extends BaseActivity implements IWeiboHandler.Response{

    private TextView shareSportNote;
    private TextView stepTime; 
    private TextView stepNote;
    private TextView stepFinish;
    private TextView qualityTofood;
    private TextView shareCurCal;
    private TextView shareCurDistance;
    private TextView shareCurTime;
    
    /**
     * Eight localized mottos, filled in onCreate before init reads the one at noteIndex.
     */
    private String[] sportNote = null;
    
    //滑动界面页数
    private int currentPage; 
    //随机显示界面中的每日一句的索引
    private int noteIndex;
    
    /**
     * Snapshot of the shared sport list taken in init; currentPage indexes into it.
     */
    private List<SportDayInfo> sportDayInfoList;
    
    /**
     * The day shown on the card, or null when the list is empty or currentPage is past its end,
     * which switches init to the all-zero display.
     */
    private SportDayInfo dayInfo;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.huawei.aw600.R.layout.act_detail_sport_share);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle != null){
            // Without extras currentPage keeps its default of 0, so the first entry of the list is
            // shown.
            currentPage = bundle.getInt("currentPage");
        }
        Random random = new Random();
        // nextInt(8) yields 0 to 7, matching the eight entries built just below, so
        // sportNote[noteIndex] stays in range.
        noteIndex = random.nextInt(8);
        sportNote = new String[]{getResources().getString(com.huawei.aw600.R.string.sport_note),
                                 getResources().getString(com.huawei.aw600.R.string.sport_note1),
                                 getResources().getString(com.huawei.aw600.R.string.sport_note2),
                                 getResources().getString(com.huawei.aw600.R.string.sport_note3),
                                 getResources().getString(com.huawei.aw600.R.string.sport_note4),
                                 getResources().getString(com.huawei.aw600.R.string.sport_note5),
                                 getResources().getString(com.huawei.aw600.R.string.sport_note6),
                                 getResources().getString(com.huawei.aw600.R.string.sport_note7)};
        // init must run after sportNote is set, since it reads it, and before creatWeibo, since
        // init is where shareSdkUtil is assigned.
        init();
        if(savedInstanceState != null){
            // Only when the activity is recreated from saved state is the Weibo handler rebuilt
            // here.
            shareSdkUtil.creatWeibo(this , this);
        }
        hideForCountry();
    }
    
	/**
	 * Hides the icon and label of both the weibo target and the wechatment target in overseas
	 * mode, leaving only the share_sport_wechat target.
	 */
	public void hideForCountry() {
		if (Config.isOverseasMode) {
			((ImageView) findViewById(R.id.share_sport_wechatment)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.share_sport_wetchatment_tv)).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.share_sport_weibo)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.share_sport_weibo_tv)).setVisibility(View.GONE);
		}
	}
    /**
     * Each share target checks that its app package is installed, hides the share and back
     * buttons, shows the source label, then passes a channel code and the content height to
     * sharedSimple: 2 for share_sport_wechat, 3 for share_sport_wechatment, 1 for
     * share_sport_weibo. Icon and label share one case so either can be tapped.
     */
    public void onViewClick(View vi){
        switch(vi.getId()){
            case R.id.share_sport_wechat:
            case R.id.share_sport_wechat_tv:
            	if(Utils.isApkInstalled(this, "com.tencent.mm")){
            		sportShare.setVisibility(View.GONE);
                    sportBack.setVisibility(View.GONE);
                    shareFrom.setVisibility(View.VISIBLE);
                    shareSdkUtil.sharedSimple(2, sportContentLayout.getHeight());
            	}else{
            		CustomeToast.createToastConfig().showToast(this, getString(R.string.weixin_show));
            	}                       
                break;
            case R.id.share_sport_wechatment:
            case R.id.share_sport_wetchatment_tv:
            	if(Utils.isApkInstalled(this, "com.tencent.mm")){
            		sportShare.setVisibility(View.GONE);
                    sportBack.setVisibility(View.GONE);
                    shareFrom.setVisibility(View.VISIBLE);
                    shareSdkUtil.sharedSimple(3, sportContentLayout.getHeight());
            	}else{
            		CustomeToast.createToastConfig().showToast(this, getString(R.string.weixin_show));
            	}                          
                break;
            case R.id.share_sport_weibo:
            case R.id.share_sport_weibo_tv:
            	if(Utils.isApkInstalled(this,"com.sina.weibo")){ 
            		sportShare.setVisibility(View.GONE);
                    sportBack.setVisibility(View.GONE);
                    shareFrom.setVisibility(View.VISIBLE);
                    shareSdkUtil.sharedSimple(1, sportContentLayout.getHeight());
            	}else{
            		CustomeToast.createToastConfig().showToast(this, getString(R.string.weibo_show));
            	}                   
                break;
            case R.id.act_personal_info_back:
                finish();
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume(); 
        // Undoes the button hiding done in onViewClick, so the controls reappear when the user
        // comes back from the share app.
        sportShare.setVisibility(View.VISIBLE);
        sportBack.setVisibility(View.VISIBLE);
        shareFrom.setVisibility(View.GONE);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    public void onPause () {
        super.onPause();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    public void onDestroy () {
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the share helper so the Weibo SDK can finish a share it started.
        shareSdkUtil.activityResultWeibo(requestCode,resultCode,data);
    }
    
    @Override
    public void onResponse(BaseResponse baseResp) {
        // Every error code falls to default, so share responses currently cause no visible
        // reaction.
        switch (baseResp.errCode) {
        default:
            break;
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The incoming intent's action is replaced with the SDK's request action before it is
        // passed to newIntentWeibo, along with this activity as the response handler.
        intent.setAction("com.sina.weibo.sdk.action.ACTION_SDK_OTHER_REQ_ACTIVITY");
        shareSdkUtil.newIntentWeibo(intent, this);
    }
    
    public String getTimeByCalendar() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1; the result has no zero padding, e.g.
        // 2024年3月5日.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        return new StringBuilder().append(year).append("年")
                .append(month).append("月").append(day).append("日")
                .toString();
    }
    
    public void init() {
        shareSportNote = (TextView)findViewById(R.id.share_sport_other_login);
        shareSportNote.setText(sportNote[noteIndex]);
        // Locale.US symbols force a '.' decimal separator whatever the device locale.
        DecimalFormat dfDecimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
        
        stepTime = (TextView)findViewById(R.id.step_time_txt);
        stepNote = (TextView)findViewById(R.id.step_note_txt);
        qualityTofood = (TextView)findViewById(R.id.quality_to_food_txt);
        shareCurCal = (TextView)findViewById(R.id.share_cur_cal_txt);
        shareCurDistance = (TextView)findViewById(R.id.share_cur_distance_txt);
        shareCurTime = (TextView)findViewById(R.id.share_cur_time_txt);
        stepFinish = (TextView)findViewById(R.id.step_finish);
        
        /************************************相关信息显示*********************************************/
        //获取用户信息
        infoName = (TextView) findViewById(R.id.act_personal_info_name_et);
        infoGender = (ImageView) findViewById(R.id.act_info_gender);
        infoHeadIV = (ImageView) findViewById(R.id.act_personal_info_head_iv);
        //获取运动信息列表
        sportDayInfoList = HealthDatasManagerUtils.getInstance().getSportDayInfoList();
        
        //通过滑动界面页索引获取sportInfo
        if ((null != sportDayInfoList) 
        		&& (0 != sportDayInfoList.size())
                && (currentPage <= (sportDayInfoList.size() - 1))) {
            dayInfo = sportDayInfoList.get(currentPage);
        } else {
        	dayInfo = null;
        }
        
        //通过获取到的sportInfo显示相关信息
        if(null != dayInfo) {
            
            // Parsed as a date string "yyyyMMdd" from getTime before conversion to milliseconds
            // for the date label.
            int day_steps = dayInfo.getDay_steps();
            
            //日期
            stepTime.setText(TextSpannableUtils.CreateDetailViewDateStringForm(ShareSportActivity.this, 
                    DateConvertUtils.convertUserToUTCMill(dayInfo.getTime() + "", "yyyyMMdd")));
            
            //步数描述
            stepNote.setText(day_steps+"");
            
            // 热量（千卡)
            qualityTofood.setText(FoodAndSleepQualityNoteUtils.covertFoodFromKcal(this, dayInfo.getDay_kCalories() / 10f));
            
            // 热量
            shareCurCal.setText(String.format(getString(R.string.share_cur_cal), dfDecimalFormat.format((dayInfo.getDay_kCalories()/10f))));
            
            // 目标达到百分比
            DecimalFormat dfDecimalFormat1 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
            int goalSteps = SharedPreferencesUtils.getSharedIntData(ShareSportActivity.this, SharedPreferencesUtils.SPORT_TARGET_STEP);
            // A missing or zero target is treated as 10000, which also keeps the divisions below
            // from dividing by zero.
            if(goalSteps == 0){
                goalSteps = 10000;
            }
            
            if(day_steps == 0){
                stepFinish.setText(getString(R.string.step_finish)+"0%");
            }else if(day_steps < goalSteps){
               // Integer division truncates small progress to 0, so it is shown as 1% instead: 50
               // steps of 10000 gives 5000/10000 = 0, displayed as 1%; 2500 steps gives 25%.
               if((int)((day_steps*100)/goalSteps) == 0){
                   stepFinish.setText(getString(R.string.step_finish)+"1%");
               }else{
                   stepFinish.setText(getString(R.string.step_finish) + ((day_steps * 100) / goalSteps) + "%");
               }
            }else{
                // Reaching or passing the target is capped at 100%.
                stepFinish.setText(getString(R.string.step_finish)+"100%");
            }
            
            // 公里
            int tempDistance = dayInfo.getDay_meters();
            // Under 1000 metres is shown in metres, e.g. 850; otherwise kilometres with two
            // decimals, so 2500 becomes 2.50.
            if (tempDistance < 1000) {
                shareCurDistance.setText(tempDistance + getString(R.string.unit_m));
            } else {
                shareCurDistance.setText(dfDecimalFormat1.format((float) tempDistance / 1000) + getString(R.string.unit_km));
            }
            
            // 时间
            String castTimeString = "";
            // Active time is the sum of bike, run and walk durations, treated as minutes below.
            int castTime = dayInfo.getBike_duration() + dayInfo.getRun_duration() + dayInfo.getStep_duration();
            if (castTime < 60) {
                castTimeString = castTime + getString(R.string.unit_mimuter);
            } else {
                // 135 minutes splits into 2 hours and 15 minutes.
                int hour = castTime / 60;
                int minute = castTime % 60;
                castTimeString = hour + getString(R.string.unit_hour) + minute + getString(R.string.unit_mimuter);
            }
            
            shareCurTime.setText(castTimeString);
            
        } else {
            // No data for this page: today's date and zero values fill every field so the card
            // never shows stale layout text.
            stepTime.setText(TextSpannableUtils.CreateDetailViewDateStringForm(ShareSportActivity.this, System.currentTimeMillis()));
            stepNote.setText("0");
            stepFinish.setText(getString(R.string.step_finish)+"0%");
            qualityTofood.setText(R.string.main_sport_quality_note);
            shareCurCal.setText(String.format(getString(R.string.share_cur_cal), 0D));
            shareCurDistance.setText(0 + getString(R.string.unit_m));
            shareCurTime.setText(0 + getString(R.string.unit_mimuter));
        }
        // Created after the data views are filled; onViewClick, onActivityResult and onNewIntent
        // depend on this instance.
        shareSdkUtil = ShareSdkUtil.getInstance(this);
        
        sportContentLayout = (LinearLayout)findViewById(R.id.share_sport_content_lly);
        
        shareFrom = findViewById(R.id.sport_share_from);
        
        sportShare = findViewById(R.id.sport_share);
        
        sportBack = findViewById(R.id.act_personal_info_back);
        
        // Profile is loaded through a callback; a null result leaves the name, head and gender
        // views as laid out.
        UseInfoDB.getInstance(this).quert(new DBListener<UseInfoData>() {
            @Override
            public void restult(UseInfoData useInfoData) {
                if(useInfoData !=null){
                    // Without a stored head image the layout's default picture stays.
                    if(useInfoData.getHeadImgBitmap() != null){
                        infoHeadIV.setImageBitmap(useInfoData.getHeadImgBitmap());
                    }
                    infoName.setText(useInfoData.getUserName());
                    
                    // Gender 0 selects the male icon; any other value selects the female icon.
                    if(useInfoData.getGender() == 0){
                        infoGender.setImageResource(R.drawable.share_sport_man);
                    }else{
                        infoGender.setImageResource(R.drawable.share_sport_woman);
                    }
                }
                
            }
        });
    }
    
    /**
     * Back finishes the activity and returns true to consume the event; other keys go to the base
     * class.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean conFlag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                conFlag = true;
        } else {
            conFlag = super.onKeyDown(keyCode, event);
        }
        return conFlag;
    }
    
    /**
     * Assigned in init; null until then, so anything calling it must run after init.
     */
    private ShareSdkUtil shareSdkUtil;
    
    
    /**
     * 用户头像
     */
    private ImageView infoHeadIV;
    /**
     * 用户名
     */
    private TextView infoName;
    /**
     * 用户性别
     */
    private ImageView infoGender;
    
   
    /**
     * Its height is passed to the share helper with each share request.
     */
    private LinearLayout sportContentLayout;
    /**
     * Label shown only while sharing, so it appears on the shared card.
     */
    private View shareFrom;
    /**
     * Share button row, hidden during a share and restored in onResume.
     */
    private View sportShare;
    /**
     * Back button, also hidden during a share and restored in onResume.
     */
    private View sportBack;
}
