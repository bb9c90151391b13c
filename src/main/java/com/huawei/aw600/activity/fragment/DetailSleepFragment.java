/*
 * Shows one day of sleep records at a time, taken from the list that HealthDatasManagerUtils
 * holds, and lets the user page through the days. onActivityCreated looks up the views and starts
 * at the list's last index. onResume, the arrow clicks (through uIHandler) and the today button
 * call refreshData, which fills the totals, picks a quality note by hour of day and builds chart
 * segments from the day's samples, with addAwakeDatas adding awake gaps. currentPage is the index
 * shared by all these paths, and the arrow icons fade out through a repeating Runnable once
 * touches stop.
 */
package com.huawei.aw600.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.aw600.R;
import com.huawei.aw600.activity.DetailMonthActivity;
import com.huawei.aw600.activity.ShareSleepActivity;
import com.huawei.aw600.db.info.SleepDayInfo;
import com.huawei.aw600.db.info.SleepInfo;
import com.huawei.aw600.modle.SleepChartViewData;
import com.huawei.aw600.utils.CommonUtil;
import com.gallavik.basecomm.util.CustomeToast;
import com.huawei.aw600.utils.FoodAndSleepQualityNoteUtils;
import com.huawei.aw600.utils.HealthDatasManagerUtils;
import com.huawei.aw600.utils.TextSpannableUtils;
import com.huawei.aw600.view.SleepDayChartView;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements OnTouchListener so that the six bottom-bar views share one handler that highlights on
 * press and acts on release.
 */
public class DetailSleepFragment extends Fragment implements OnTouchListener{
	private static final String TAG = "DetailSleepFragment";

	Activity act;
	
	TextView dateStringTv;

	TextView testTv;
	TextView detailSleepTimeTv;
	TextView deepSleepTimeTv;
	TextView lightSleepTimeTv;
	TextView wakeSleepTimesTv;
	TextView sleepQualityTv;
	TextView sleepZeroNote;
	SleepDayChartView sleepdayChartView;
	ImageView sleepsCalendarPre;
	ImageView sleepsCalendarNext;

	/**
	 * One entry per day; the today button and onActivityCreated both jump to its last index.
	 */
	List<SleepDayInfo> sleepDayList;

	private SleepDayInfo sleepDayInfo;
	private ImageView sleep_todayIv;
	private ImageView sleep_sharedIv;
	private ImageView sleep_monthIv;
	private TextView sleep_todayTv;
	private TextView sleep_sharedTv;
	private TextView sleep_monthTv;
	/**
	 * Four notes; refreshData picks one with nextInt(4), so the array length must stay 4.
	 */
	private String[] sleepNoonNote = null;
	/**
	 * Two notes, picked with nextInt(2) in three places in refreshData.
	 */
	private String[] sleepNoonNote1 = null;
	
	int pageCount = 0;
	/**
	 * Index into sleepDayList; the pre arrow lowers it to 0 and the next arrow raises it toward
	 * size - 1.
	 */
	int currentPage = 0;
	/**
	 * Fade ticks since the last reset; each tick lowers alpha by 12. After 19 ticks alpha is 255 -
	 * 228 = 27, and on tick 20 the arrows are hidden.
	 */
	int alpaCount = 0;
	Handler arrowHandler = new Handler();
	/**
	 * Runs first 2000 ms after closeArrow, then every 100 ms, so the arrows are gone about 3.9 s
	 * after the last touch. It does nothing if either arrow view is still null.
	 */
	Runnable arrowRunnable = new Runnable() {
		@Override
		public void run() {
			if(sleepsCalendarPre != null && sleepsCalendarNext != null) {
				alpaCount++;
				if(alpaCount<20){
					// Removing before posting keeps at most one fade callback pending.
					arrowHandler.removeCallbacks(arrowRunnable);
					arrowHandler.postDelayed(arrowRunnable,100);
					sleepsCalendarNext.setImageAlpha(255-alpaCount*12);
					sleepsCalendarPre.setImageAlpha(255-alpaCount*12);
				}else{
					sleepsCalendarPre.setVisibility(View.GONE);
					sleepsCalendarNext.setVisibility(View.GONE);
				}
			}
		}
	};
	/**
	 * Message code for uIHandler; the arrow clicks send it to have refreshData run.
	 */
	private final int UPDATE_UI = 100;

	/**
	 * Only inflates. Views are found later through the activity in initView, so the layout must be
	 * attached by onActivityCreated.
	 */
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_detail_sleep, container, false);

		return view;
	}

	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		act = getActivity();

		// initView reads act, so act has to be set first.
		initView();

		// Built after initView but before onResume, which is the earliest point refreshData can
		// read these arrays.
		sleepNoonNote =new String[]{act.getString(R.string.main_sleep_noon_note_1),
                act.getString(R.string.main_sleep_noon_note_2),
                act.getString(R.string.main_sleep_noon_note_3),
                act.getString(R.string.main_sleep_noon_note_4)};
        
        sleepNoonNote1 =new String[]{act.getString(R.string.main_sleep_noon_note_5),
                act.getString(R.string.main_sleep_noon_note_6)};

		// With an empty or null list currentPage stays 0 and refreshData takes its no-data branch.
		sleepDayList = HealthDatasManagerUtils.getInstance().getSleepDayInfoList();
		if(sleepDayList != null && sleepDayList.size() > 0){
			currentPage = sleepDayList.size() - 1;
			LogUtils.e(TAG, "sleepDayList, size() = " + sleepDayList.size());
		} else {
			LogUtils.e(TAG, "get sleepDayList, but is null or size is zero");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the arrows and starts their fade, then fills the page for currentPage.
		showPage();
		refreshData();
	}
	@Override
	public void onStop() {
		super.onStop();
		// Drops the pending fade so it cannot touch the views after the fragment stops.
		arrowHandler.removeCallbacks(arrowRunnable);
	}
	public void showPage(){
		closeArrow();
	}
	/**
	 * Leaves the arrows fully visible with no fade scheduled.
	 */
	public void closePage(){
		showArrow();
		arrowHandler.removeCallbacks(arrowRunnable);
	}
	/**
	 * Used on touch down so the arrows stay opaque while a finger is on the chart.
	 */
	private void showArrow(){
		alpaCount=0;
		if(sleepsCalendarPre != null && sleepsCalendarNext != null) {
			arrowHandler.removeCallbacks(arrowRunnable);
			sleepsCalendarPre.setVisibility(View.VISIBLE);
			sleepsCalendarNext.setVisibility(View.VISIBLE);
			sleepsCalendarNext.setImageAlpha(255);
			sleepsCalendarPre.setImageAlpha(255);
		}
	}
	/**
	 * Same reset as showArrow, but it restarts the 2000 ms countdown to the fade.
	 */
	private void closeArrow(){
		alpaCount=0;
		if(sleepsCalendarPre != null && sleepsCalendarNext != null) {
            arrowHandler.removeCallbacks(arrowRunnable);
			sleepsCalendarPre.setVisibility(View.VISIBLE);
			sleepsCalendarNext.setVisibility(View.VISIBLE);
			sleepsCalendarNext.setImageAlpha(255);
			sleepsCalendarPre.setImageAlpha(255);
            arrowHandler.postDelayed(arrowRunnable, 2000);
        }
	}

	private void initView() {
		dateStringTv = (TextView) act.findViewById(R.id.detail_sleep_date);
		sleepZeroNote = (TextView) act.findViewById(R.id.detail_sleep_zero_sleep_note);
		sleepQualityTv = (TextView) act.findViewById(R.id.detail_sleep_quality);
		sleepdayChartView = (SleepDayChartView) act.findViewById(R.id.detail_sleep_chartview);
		// Returning false leaves the event to the chart view's own handling; this listener only
		// controls the arrows.
		sleepdayChartView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						closeArrow();
						break;
					case MotionEvent.ACTION_DOWN:
						showArrow();
						break;
					case MotionEvent.ACTION_CANCEL:
						closeArrow();
						break;
				}
				return false;
			}
		});
		sleepsCalendarPre = (ImageView) act.findViewById(R.id.detail_sleep_calendar_pre);
		sleepsCalendarNext = (ImageView) act.findViewById(R.id.detail_sleep_calendar_next);
		
		// Moves one day back; at index 0 it shows a toast and the page is not changed.
		sleepsCalendarPre.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(sleepDayList == null){
					CustomeToast.createToastConfig().showToast(act,act.getString(R.string.detail_sleep_no_data_in_next));
				} else {
					if(currentPage != 0){
						currentPage -= 1;
						// refreshData runs when uIHandler handles the message, not within this
						// click.
						uIHandler.sendEmptyMessage(UPDATE_UI);
					} else {
						CustomeToast.createToastConfig().showToast(act,act.getString(R.string.detail_sleep_no_data_in_next));
					}
				}
            	// Any tap on an arrow restarts the fade countdown.
            	closeArrow();
			}
		});
		
		sleepsCalendarNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sleepDayList == null){
					CustomeToast.createToastConfig().showToast(act,act.getString(R.string.detail_sport_no_data_in_pre));
				} else {
					// Moves one day forward until the last index.
					if(currentPage != sleepDayList.size() - 1){
						currentPage += 1;
						uIHandler.sendEmptyMessage(UPDATE_UI);
					} else {
						CustomeToast.createToastConfig().showToast(act,act.getString(R.string.detail_sport_no_data_in_pre));
					}
				}
            	closeArrow();

			}
		});

		detailSleepTimeTv = (TextView) act.findViewById(R.id.detail_total_sleep_value);
		deepSleepTimeTv = (TextView) act.findViewById(R.id.detail_deep_sleep_value);
		lightSleepTimeTv = (TextView) act.findViewById(R.id.detail_light_sleep_value);
		wakeSleepTimesTv = (TextView) act.findViewById(R.id.detail_wake_sleep_value);
		
		sleep_todayIv=(ImageView) act.findViewById(R.id.detail_sleep_bottom_btu_sleep_today);
		// All six bottom views route to this fragment's onTouch.
		sleep_todayIv.setOnTouchListener(this);
		sleep_sharedIv=(ImageView) act.findViewById(R.id.detail_sleep_bottom_btu_sleep_share);
		sleep_sharedIv.setOnTouchListener(this);
		sleep_monthIv=(ImageView) act.findViewById(R.id.detail_sleep_bottom_btu_sleep_month);
		sleep_monthIv.setOnTouchListener(this);
		sleep_todayTv=(TextView) act.findViewById(R.id.detail_sleep_today);
		sleep_todayTv.setOnTouchListener(this);
		sleep_sharedTv=(TextView) act.findViewById(R.id.detail_sleep_share);
		sleep_sharedTv.setOnTouchListener(this);
		sleep_monthTv=(TextView) act.findViewById(R.id.detail_sleep_month);
		sleep_monthTv.setOnTouchListener(this);
		
		// Zero placeholders shown until refreshData fills real values.
		detailSleepTimeTv.setText(TextSpannableUtils.CreateDetailSleepCircleValueForm(act,0));
		deepSleepTimeTv.setText(TextSpannableUtils.CreateMainSleepDetailValueForm(act,0));
		lightSleepTimeTv.setText(TextSpannableUtils.CreateMainSleepDetailValueForm(act,0));
		wakeSleepTimesTv.setText(TextSpannableUtils.CreateMainSleepDetailValueForm(act,0));

		sleepdayChartView.setSleepData(null);
	}

	private void refreshData() {
		// Hour 0 to 23 in user time; the note rules below test 14 <= hour < 18.
		int currentHour = Integer.valueOf(DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "HH"));
		if(sleepDayList != null && sleepDayList.size() > 0){
			// Depends on currentPage being a valid index, which the arrow and today handlers
			// maintain.
			SleepDayInfo sleepDayInfo = sleepDayList.get(currentPage);
			LogUtils.e(TAG, "size = "+ sleepDayList.size() + " currentPage = " + currentPage + " tempDate = "+sleepDayInfo.getTime());
			// getTime() is parsed as a yyyyMMdd value and turned into milliseconds for the date
			// text.
			String tempDate =TextSpannableUtils.CreateDetailViewDateStringForm(act,DateConvertUtils.convertUserToUTCMill(sleepDayInfo.getTime()+"", "yyyyMMdd"));
			dateStringTv.setText(tempDate +  "");
			

			if(sleepDayInfo != null){
				LogUtils.d(TAG, sleepDayInfo.toString());

			// The zero-sleep note is shown only when the day's total is 0.
			if(sleepDayInfo.getDaySleeps() == 0){
					sleepZeroNote.setVisibility(View.VISIBLE);
				} else {
					sleepZeroNote.setVisibility(View.GONE);
				}

				detailSleepTimeTv.setText(TextSpannableUtils.CreateDetailSleepCircleValueForm(act,sleepDayInfo.getDaySleeps()));
				deepSleepTimeTv.setText(TextSpannableUtils.CreateMainSleepDetailValueForm(act, sleepDayInfo.getDeepDuration()));
				lightSleepTimeTv.setText(TextSpannableUtils.CreateMainSleepDetailValueForm(act, sleepDayInfo.getLightDuration()));
				wakeSleepTimesTv.setText(TextSpannableUtils.CreateMainSleepDetailValueForm(act, sleepDayInfo.getAwakeTime()));
                
				if(sleepDayInfo.getDaySleeps() != 0){ //当天睡眠值不为0，分开下午和凌晨算法显示
					// For example, at 15:30 currentHour is 15 and the afternoon notes are used; at
					// 18:00 the check fails.
					if((currentHour>=14)&&(currentHour <18))//中午
					{
						// A result of 1 selects the four-note set; any other result selects the
						// two-note set.
						if(CommonUtil.checkWhatTimeIsNow(sleepDayInfo) == 1)  //今天
						{	
							//下午14点到18点之间，如果睡眠数据为非0，那么随机显示日落区间的文本信息
							int index= new Random().nextInt(4);
							sleepQualityTv.setVisibility(View.VISIBLE);
	    					sleepQualityTv.setText(sleepNoonNote[index]);
						}
		    			else
		    			{ 
		    				//不是今天的话，随机显示日出区间的文本信息
		    				int index= new Random().nextInt(2);
		    				sleepQualityTv.setVisibility(View.VISIBLE);
		    				sleepQualityTv.setText(sleepNoonNote1[index]);
		    			}  
					}
					else
					{   //如果当前时间不在下午14点到18点之间，以获取数据为准去显示昨晚的睡眠情况
						sleepQualityTv.setVisibility(View.VISIBLE);
						// Outside the afternoon window the note is derived from deep sleep and
						// total sleep.
						sleepQualityTv.setText(FoodAndSleepQualityNoteUtils.getSleepQualityNote(act, sleepDayInfo.getDeepDuration(), sleepDayInfo.getDaySleeps()));
					}
				}else{
					//当天的睡眠时间为0分钟，分开下午和凌晨显示情况
					if ((currentHour>=14)&&(currentHour <18)) {
						//下午2点到6点之间，随机显示一段文本					
						int index= new Random().nextInt(2);
						sleepQualityTv.setVisibility(View.VISIBLE);
						sleepQualityTv.setText(sleepNoonNote1[index]);
					}else{
						//如果当前时间不在下午14点到18点之间，则文本框隐藏
						sleepQualityTv.setVisibility(View.GONE);
					}
				}
				// 获取当前时间区间的所有睡眠信息
				List<SleepInfo> sleepList = sleepDayInfo.getListInfos();
				List<SleepChartViewData> sleepDatas = new ArrayList<SleepChartViewData>();
				if (sleepList != null) {
					// Type of the previous sleep sample: 100 means no segment is open, 1 or 2 is
					// the type of the open one.
					int unkownSleep = 100;
					// Time of the newest sample in the open segment; it becomes the segment's end
					// when the segment closes.
					int lastTime = 0;				
					SleepChartViewData sleepData = null;
					// Samples (time, type) (0,1),(60,1),(120,2),(300,0),(360,2) give: open at 0;
					// 60 extends it; 120 differs in type, so [0,60] type 1 closes and a new
					// segment opens at 120; 300 is not sleep, so [120,120] type 2 closes and the
					// state returns to 100; 360 opens a segment and, as the last sample, closes as
					// [360,360] type 2.
					for (int i = 0; sleepList != null && i < sleepList.size(); i++) {												   
					
						// Opens a segment at the first sleep sample seen while none is open. It is
						// only added here when this sample is the last one in the list.
						if(unkownSleep==100 && (sleepList.get(i).getSleepType()==1 || sleepList.get(i).getSleepType()==2))  //第一次
						{
							sleepData=new SleepChartViewData();
							sleepData.setStartTime(sleepList.get(i).getTime());
							lastTime=sleepList.get(i).getTime();
							
							if(sleepList.size()-1==i)  //如果是最后一条数据
							{
								sleepData.setEndTime(sleepList.get(i).getTime());
								sleepData.setType(sleepList.get(i).getSleepType());
								sleepDatas.add(sleepData);
							}
						}
						else if(unkownSleep==1 && (sleepList.get(i).getSleepType()==1 || sleepList.get(i).getSleepType()==2))
						{
							// A sample stays in the segment only if it follows within 60 of the
							// last one and has the same type.
							if(sleepList.get(i).getTime()-lastTime<=60 && sleepList.get(i).getSleepType()==unkownSleep)  //在同一区间		
							{
							    lastTime=sleepList.get(i).getTime();
							    
							    if(sleepList.size()-1==i)  //如果是最后一条数据
							    {
							    	sleepData.setEndTime(sleepList.get(i).getTime());
	                                sleepData.setType(sleepList.get(i).getSleepType());
	                                sleepDatas.add(sleepData);
							    }
							    	    
							}else{
								sleepData.setEndTime(lastTime);
								// unkownSleep is 1 or 2 in this branch, so the type written equals
								// unkownSleep.
								sleepData.setType((unkownSleep==1 ? 1 : 2));
								sleepDatas.add(sleepData);	
								
								sleepData=new SleepChartViewData();
								sleepData.setStartTime(sleepList.get(i).getTime());
								lastTime=sleepList.get(i).getTime();
							
								if(sleepList.size()-1==i)  //如果是最后一条数据
								{
									sleepData.setEndTime(sleepList.get(i).getTime());
		                            sleepData.setType(sleepList.get(i).getSleepType());
		                            sleepDatas.add(sleepData);
								}
							}
							
						}
						else if(unkownSleep==2 && (sleepList.get(i).getSleepType()==1 || sleepList.get(i).getSleepType()==2))
						{
							if(sleepList.get(i).getTime()-lastTime<=60 && sleepList.get(i).getSleepType()==unkownSleep)  //在同一区间
							{  																							
								lastTime=sleepList.get(i).getTime();
								
								if(sleepList.size()-1==i)  //如果是最后一条数据
								{
									sleepData.setEndTime(sleepList.get(i).getTime());
	                                sleepData.setType(sleepList.get(i).getSleepType());
	                                sleepDatas.add(sleepData);
								}
								
							}else{
								sleepData.setEndTime(lastTime);
								sleepData.setType((unkownSleep==1 ? 1 : 2));
								sleepDatas.add(sleepData);
								
								sleepData=new SleepChartViewData();
								sleepData.setStartTime(sleepList.get(i).getTime());
								lastTime=sleepList.get(i).getTime();
								
								if(sleepList.size()-1==i)  //如果是最后一条数据
								{
									sleepData.setEndTime(sleepList.get(i).getTime());
		                            sleepData.setType(sleepList.get(i).getSleepType());
		                            sleepDatas.add(sleepData);
								}
							}
							
						}						
						else if(unkownSleep!=100 && sleepList.get(i).getSleepType()!=1 && sleepList.get(i).getSleepType()!=2 && (unkownSleep==1 || unkownSleep==2))       //唤醒状态
							{                               
								sleepData.setEndTime(lastTime);
								sleepData.setType((unkownSleep==1 ? 1 : 2));
								sleepDatas.add(sleepData);
								unkownSleep=100;        							
							}					
												
					// Updated after the branches above, so each branch compares the current sample
					// with the previous sleep sample.
					if(sleepList.get(i).getSleepType()==1 || sleepList.get(i).getSleepType()==2)
					{
						 unkownSleep=sleepList.get(i).getSleepType();
					}					
				}
					
					// 在相邻睡眠段之间的间隔中添加唤醒数据
					sleepDatas=addAwakeDatas(sleepDatas);
					sleepdayChartView.setSleepData(sleepDatas);
				} else {
					// No sample list means an empty chart.
					sleepdayChartView.setSleepData(null);
				}
			}

		} else {
			// With no days at all, the note follows the same hour window as a zero-sleep day.
			if((currentHour>=14)&&(currentHour <18)){
				int index= new Random().nextInt(2);
				sleepQualityTv.setVisibility(View.VISIBLE);
				sleepQualityTv.setText(sleepNoonNote1[index]);
			}else{
				sleepQualityTv.setVisibility(View.GONE);
			}
				
				sleepZeroNote.setVisibility(View.VISIBLE);
				// With nothing to show, the date falls back to the current time.
				String tempDate =TextSpannableUtils.CreateDetailViewDateStringForm(act,System.currentTimeMillis());
				dateStringTv.setText(tempDate +  "");
		}
	}
	
	/**
	 * Longest gap, in minutes, that still gets an awake segment; MINUTER_SECONDS converts it to
	 * the time units of the segments.
	 */
	int AWAKE_MAX_TIME = 20;
	int MINUTER_SECONDS = 60;
	
	/**
	 * 在睡眠数据的间隔中添加唤醒数据
	 */
	private List<SleepChartViewData> addAwakeDatas(
			List<SleepChartViewData> sourceDatas) {
		// Lists with fewer than two segments are returned as the same list. Otherwise each segment
		// is copied in order, and a type 3 segment is placed after any segment whose gap to the
		// next is over 120 and at most 1200. A gap of exactly 120 or one of 1260 adds nothing.
		if (sourceDatas != null && sourceDatas.size() > 1) {
			List<SleepChartViewData> datas = new ArrayList<SleepChartViewData>();
			int size = sourceDatas.size();
			for (int i = 0; i < size; i++) {
				datas.add(sourceDatas.get(i));
				if (i < (size - 1)) {
					int rightTime = sourceDatas.get(i + 1).getStartTime();
					int leftTime = sourceDatas.get(i).getEndTime();
					// 如果间隔大于120秒且不超过1200秒
					if (rightTime
							- leftTime > 2 * MINUTER_SECONDS
							&& rightTime
									- leftTime <= AWAKE_MAX_TIME
											* MINUTER_SECONDS) {
						SleepChartViewData sleepData = new SleepChartViewData();
						// The awake segment is trimmed by 60 at each end, so a 240 gap from 120 to
						// 360 yields [180,300].
						leftTime+=60;
						rightTime-=60;
						sleepData.setStartTime(leftTime);
						sleepData.setEndTime(rightTime);
						sleepData.setType(3);
						datas.add(sleepData);
					}

				}

			}
			return datas;
		}
		return sourceDatas;
	}
	public void onViewClick(final View view) {

	}
	/**
	 * Acts only on UPDATE_UI; other message codes are ignored.
	 */
	Handler uIHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case UPDATE_UI:
				refreshData();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int viewId=view.getId();
		switch (viewId) {
		
		case R.id.detail_sleep_bottom_btu_sleep_today: case R.id.detail_sleep_today:
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				sleep_todayIv.setImageResource(R.drawable.icon_todaysel);
				sleep_todayTv.setTextColor(getResources().getColor(R.color.detail_sports_sel));
				break;
			case MotionEvent.ACTION_UP:
				sleep_todayIv.setImageResource(R.drawable.icon_today);
				sleep_todayTv.setTextColor(getResources().getColor(R.color.detail_sports));

				if (sleepDayList != null && sleepDayList.size() > 0) {
					// Jumps to the last day and refreshes at once, without going through
					// uIHandler.
					currentPage = sleepDayList.size() - 1;
				}
				refreshData();
				break;
			default:
				break;
			}
			break;
		case R.id.detail_sleep_bottom_btu_sleep_share: case R.id.detail_sleep_share:
			Intent detailIntent=null;
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				sleep_sharedIv.setImageResource(R.drawable.icon_sharesel);
				sleep_sharedTv.setTextColor(getResources().getColor(R.color.detail_sports_sel));
				break;
			case MotionEvent.ACTION_UP:
				sleep_sharedIv.setImageResource(R.drawable.icon_share);
				sleep_sharedTv.setTextColor(getResources().getColor(R.color.detail_sports));
				if (act != null) {
					detailIntent = new Intent(act, ShareSleepActivity.class);
	                // Passes the shown day's index to the share screen under the key
	                // "sleepcurrentPage".
	                detailIntent.putExtra("sleepcurrentPage", currentPage);
	                
	                if (sleepDayList != null && sleepDayList.size()>0) {
	                	sleepDayInfo  = sleepDayList.get(sleepDayList.size() - 1);		
					}else{
						sleepDayInfo = null;
					}
					startActivity(detailIntent);
				}
				break;
			default:
				break;
			}
			break;
		case R.id.detail_sleep_bottom_btu_sleep_month: case R.id.detail_sleep_month:
			Intent detailIntentMonth=null;
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				sleep_monthIv.setImageResource(R.drawable.icon_statisticssel);
				sleep_monthTv.setTextColor(getResources().getColor(R.color.detail_sports_sel));
				break;
			case MotionEvent.ACTION_UP:
				sleep_monthIv.setImageResource(R.drawable.icon_statistics);
				sleep_monthTv.setTextColor(getResources().getColor(R.color.detail_sports));
				if (act != null) {
					// Opens the month view; no state from this fragment is passed along.
					detailIntentMonth = new Intent(act, DetailMonthActivity.class);
					startActivity(detailIntentMonth);
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		// Consuming every event keeps the following ACTION_UP coming to this listener after
		// ACTION_DOWN.
		return true;
	}
	
}
