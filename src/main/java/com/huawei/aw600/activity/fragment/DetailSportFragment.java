/*
 * Displays one day of activity data at a time: a step or calorie total, walking, running and
 * cycling figures, and an hourly bar chart built from per-minute arrays. The day list is read once
 * from HealthDatasManagerUtils when the activity is created, and currentPage indexes it, starting
 * at the last entry. The arrows, the step/calorie toggle and the today button change currentPage
 * or isStepShow and then rerun refreshData, either directly or through uIHandler. The arrows fade
 * out through arrowRunnable on arrowHandler, which restarts after each chart touch or arrow tap.
 * The bottom buttons open the share and month screens.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw600.bluetooth.utils.SynTimeUtils;
import com.huawei.aw600.R;
import com.huawei.aw600.activity.DetailMonthActivity;
import com.huawei.aw600.activity.ShareSportActivity;
import com.huawei.aw600.db.info.SportDayInfo;
import com.huawei.aw600.modle.SportPeriodData;
import com.huawei.aw600.utils.HealthDatasManagerUtils;
import com.huawei.aw600.utils.TextSpannableUtils;
import com.huawei.aw600.view.SportDayChartView;
import com.gallavik.basecomm.util.CustomeToast;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.LogUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the shared touch listener for the six bottom buttons (today, share, month, each as icon
 * and label) and reacts to the finger being lifted rather than to a click.
 */
public class DetailSportFragment extends Fragment  implements View.OnTouchListener {

	private static final String TAG = "DetailSportFragment";

	Activity act;
	View view;
	
	TextView sportZeroNoteTv;
	SportDayChartView sportDayChartView;
	TextView dateStringTv;
	ImageView sportsCalendarPre;
	ImageView sportsCalendarNext;
	
	TextView showCalTv;
	TextView showStepTv;
	
	TextView totalStepValueTv;
	TextView totalStepUnitTv;
	/**
	 * Day totals copied from the selected record on each refresh; calories are stored already
	 * divided by ten, so 1234 becomes 123.4. Without data they keep their last values, which start
	 * at 0.
	 */
	int totalStep = 0;
	float totalCals = 0;
	
	int walkTotalStep = 0;
	int walkTotalTime = 0;
	int walkTotalDistance = 0;
	float walkTotalCal = 0;
	
	int runTotalStep = 0;
	int runTotalTime = 0;
	int runTotalDistance = 0;
	float runTotalCal = 0;
	
	int clyingTotalTime = 0;
	float clyingTotalKcal = 0;
	
	TextView walk_stepsTv;
	TextView walk_timeTv;
	TextView walk_distanceTv;
	TextView walk_calsTv;
	
	TextView run_stepsTv;
	TextView run_timeTv;
	TextView run_distanceTv;
	TextView run_calsTv;
	
	TextView clying_timeTv;
	TextView clying_calsTv;
	
	ImageView sportsShare;
	
	/**
	 * Selects steps or calories for both the chart and the big total label; true means steps.
	 */
	boolean isStepShow = true;
	
	
	/**
	 * Index into sportDayList. The last index is the page shown on start and after the today
	 * button, and the previous arrow lowers it toward 0.
	 */
	int currentPage = 0;	


	/**
	 * "0.0" with US symbols always gives one decimal with a dot separator, whatever the device
	 * locale.
	 */
	DecimalFormat dfDecimalFormat = new DecimalFormat("0.0",new DecimalFormatSymbols(Locale.US));
	
	
	/**
	 * Set to the last list entry, or to null, just before the share screen is started.
	 */
	public SportDayInfo sportDayInfo;
	List<SportDayInfo> sportDayList;
	List<SportPeriodData> sportStepPeriodDataList;
	List<SportPeriodData> sportCalPeriodDataList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_detail_sport, container, false);	
		return view;
		
	}
	
	
    /**
     * Loads the day list and points currentPage at its last entry before initView runs, so the
     * first refresh in onResume shows the newest day. An empty or null list leaves currentPage at
     * 0.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
		// initView looks up views through the activity, so it needs the fragment's layout to be
		// attached already, which is true at this point in the lifecycle.
		act = getActivity();		
		sportDayList = HealthDatasManagerUtils.getInstance().getSportDayInfoList();
		if (sportDayList!=null && sportDayList.size()>0) {
			currentPage = sportDayList.size()-1;
			LogUtils.e(TAG, "get sportDayList successful, size() = "+sportDayList.size());
		}else {
			LogUtils.e(TAG, "get sportDayList successful , but is null or size is zero");
		}
		initView();
    }
    
	@Override
	public void onResume() {	
		super.onResume();
		// Runs after onActivityCreated, so every view field refreshData uses has already been
		// assigned.
		act = getActivity();		
		showPage();
		refreshData();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Cancels any pending fade step so the runnable does not keep touching the arrows after
		// the fragment stops.
		arrowHandler.removeCallbacks(arrowRunnable);
	}
	
	
	/**
	 * Starts the arrow fade timer through closeArrow; closePage does the opposite and leaves both
	 * arrows fully visible with no fade pending.
	 */
	public void showPage() {	
		closeArrow();
	}
	
	public void closePage() {	
		showArrow();
		arrowHandler.removeCallbacks(arrowRunnable);
	}
	
	
	/**
	 * Resets the fade counter before the null check so a later fade always starts from full
	 * opacity. It then cancels the fade and shows both arrows at alpha 255.
	 */
	private void showArrow(){
		alpaCount = 0;
		if ((sportsCalendarPre==null) || (sportsCalendarNext==null)) return ;
		arrowHandler.removeCallbacks(arrowRunnable);
		sportsCalendarPre.setVisibility(View.VISIBLE);
		sportsCalendarNext.setVisibility(View.VISIBLE);
		sportsCalendarNext.setImageAlpha(255);
		sportsCalendarPre.setImageAlpha(255);
	}
	
	/**
	 * Same as showArrow but also schedules arrowRunnable, so the arrows stay visible for 2000 ms
	 * before they begin to fade.
	 */
	private void closeArrow(){
		alpaCount = 0;
		if ((sportsCalendarPre==null) || (sportsCalendarNext==null)) return ;
		arrowHandler.removeCallbacks(arrowRunnable);
		sportsCalendarPre.setVisibility(View.VISIBLE);
		sportsCalendarNext.setVisibility(View.VISIBLE);
		sportsCalendarNext.setImageAlpha(255);
		sportsCalendarPre.setImageAlpha(255);
		arrowHandler.postDelayed(arrowRunnable, 2000);
	}
	
	
	private void initView() {
		
		sportZeroNoteTv = (TextView)act.findViewById(R.id.detail_sport_zero_sport_note);
		
		dateStringTv = (TextView)act.findViewById(R.id.detail_sport_date);
		
		
		sportDayChartView = (SportDayChartView)act.findViewById(R.id.detail_sport_chartview);
		// Touching the chart keeps the arrows visible while the finger is down and starts the fade
		// again on release or cancel. Returning false lets the chart still handle the touch
		// itself.
		sportDayChartView.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
                	case MotionEvent.ACTION_DOWN: 
                		showArrow();
                		break; 
                	case MotionEvent.ACTION_UP: 
                		closeArrow();
                		break; 
                	case MotionEvent.ACTION_CANCEL: 
                		closeArrow(); 
                		break; 
                	default:
                		break; 
                	} 
				return false;
			}
		});
		
		sportsCalendarPre = (ImageView)act.findViewById(R.id.detail_sports_calendar_pre);
		sportsCalendarNext = (ImageView)act.findViewById(R.id.detail_sports_calendar_next);
		
		// Moves to an earlier entry unless already at index 0; with no list or at the start it
		// shows a toast instead. The refresh is posted to uIHandler rather than called inline.
		sportsCalendarPre.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (sportDayList==null) {
					CustomeToast.createToastConfig().showToast(act, act.getString(R.string.detail_sport_no_data_in_next));
				}else {
					
					if ( currentPage!=0 ) {
						currentPage--;
						
						uIHandler.sendEmptyMessage( UPDATE_UI);
						
					}else {
						CustomeToast.createToastConfig().showToast(act, act.getString(R.string.detail_sport_no_data_in_next));
					}
				}
				closeArrow();
			}
		});
		
		// Moves to a later entry until the last index is reached, and shows a toast otherwise.
		// Both arrow listeners finish with closeArrow so the fade timer restarts after every tap.
		sportsCalendarNext.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (sportDayList==null) {
					CustomeToast.createToastConfig().showToast(act, act.getString(R.string.detail_sport_no_data_in_pre));
				}else {
					
					if (currentPage!=sportDayList.size()-1) {
						currentPage++;
						
						uIHandler.sendEmptyMessage( UPDATE_UI);
					}else {
						CustomeToast.createToastConfig().showToast(act, act.getString(R.string.detail_sport_no_data_in_pre));
					}

				}
				closeArrow();
			}
		});
		
		showCalTv = (TextView)act.findViewById(R.id.detail_sport_show_cal);
		// Switches the label colours and the chart to calories; the new data appears once
		// uIHandler runs refreshData.
		showCalTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCalTv.setTextColor(getResources().getColor(R.color.text_normal_white));
				showStepTv.setTextColor(getResources().getColor(R.color.text_no_chose_gray));
				
				totalStepValueTv.setTextColor(getResources().getColor(R.color.detail_day_text_cal));
				
				isStepShow = false;
				uIHandler.sendEmptyMessage( UPDATE_UI);
			}
		});
		
		showStepTv = (TextView)act.findViewById(R.id.detail_sport_show_step);
		showStepTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isStepShow = true;				
				uIHandler.sendEmptyMessage( UPDATE_UI);
				
				showStepTv.setTextColor(getResources().getColor(R.color.text_normal_white));
				showCalTv.setTextColor(getResources().getColor(R.color.text_no_chose_gray));
				
				totalStepValueTv.setTextColor(getResources().getColor(R.color.detail_day_text_step));
			}
		});
		
		
		totalStepValueTv = (TextView)act.findViewById(R.id.detail_total_value);
		totalStepUnitTv = (TextView)act.findViewById(R.id.detail_total_value_unit);

		// Placeholder values shown until the first refreshData fills in real figures; the chart
		// starts empty in step colours.
		totalStepValueTv.setText("0");
		totalStepUnitTv.setText(R.string.unit_step);
		
		
		walk_stepsTv = (TextView)act.findViewById(R.id.detail_walk_steps);
		walk_timeTv = (TextView)act.findViewById(R.id.detail_walk_time);
		walk_distanceTv = (TextView)act.findViewById(R.id.detail_walk_distance);
		walk_calsTv = (TextView)act.findViewById(R.id.detail_walk_cals);
		
		run_stepsTv = (TextView)act.findViewById(R.id.detail_run_steps);
		run_timeTv = (TextView)act.findViewById(R.id.detail_run_time);		
		run_distanceTv = (TextView)act.findViewById(R.id.detail_run_distance);
		run_calsTv = (TextView)act.findViewById(R.id.detail_run_cals);
		
		
		clying_timeTv = (TextView)act.findViewById(R.id.detail_cyling_time);
		clying_calsTv = (TextView)act.findViewById(R.id.detail_cyling_kcal);
		
		
		sports_todayIv = (ImageView)act.findViewById(R.id.detail_sports_bottom_btu_sports_today);
		sports_todayIv.setOnTouchListener(this);
		
		sports_shareIv = (ImageView)act.findViewById(R.id.detail_sports_bottom_btu_sports_share);
		sports_shareIv.setOnTouchListener(this);
		
		sports_monthIv = (ImageView)act.findViewById(R.id.detail_sports_bottom_btu_sports_month);
		sports_monthIv.setOnTouchListener(this);
			
		sports_todayTv = (TextView)act.findViewById(R.id.detail_sport_today);
		sports_todayTv.setOnTouchListener(this);
		
		sports_shareTv = (TextView)act.findViewById(R.id.detail_sport_share);
		sports_shareTv.setOnTouchListener(this);
		
		sports_monthTv = (TextView)act.findViewById(R.id.detail_sport_month);
		sports_monthTv.setOnTouchListener(this);
		
		walk_stepsTv.setText("0");
		walk_timeTv.setText(TextSpannableUtils.CreateDetailSportTimeValueForm(act, 0));
		walk_distanceTv.setText(TextSpannableUtils.createDetailValueForm(act, "0", getResources().getString(R.string.unit_m)));
		walk_calsTv.setText(TextSpannableUtils.createDetailValueForm(act, "0.0", getResources().getString(R.string.unit_cal)));
		
		run_stepsTv.setText("0");
		run_timeTv.setText(TextSpannableUtils.CreateDetailSportTimeValueForm(act, 0));
		run_distanceTv.setText(TextSpannableUtils.createDetailValueForm(act, "0", getResources().getString(R.string.unit_m)));
		run_calsTv.setText(TextSpannableUtils.createDetailValueForm(act, "0.0", getResources().getString(R.string.unit_cal)));
		
		clying_timeTv.setText(TextSpannableUtils.CreateDetailSportTimeValueForm(act, 0));
		clying_calsTv.setText(TextSpannableUtils.createDetailValueForm(act, "0.0", getResources().getString(R.string.unit_cal)));
		
		sportDayChartView.setSportPeriodDatas(null, SportDayChartView.RectColorType.STEP);
	
	}
	
	
	/**
	 * Reads the record at currentPage, copies its totals into the fields, fixes up the live-day
	 * durations, formats each text view and rebuilds the hourly chart. With a null or empty list
	 * it shows today's date from the clock and the last totals held in the fields.
	 */
	private void refreshData(){	
		
		if (sportDayList!=null && sportDayList.size()>0 ) {
			SportDayInfo tempDayInfo = sportDayList.get(currentPage);
			LogUtils.e(TAG, "size = "+sportDayList.size()+" currentPage = "+currentPage+" tempDate = "+tempDayInfo.getTime());
			// The record's time value is treated as yyyyMMdd digits and converted to milliseconds
			// before it is formatted for display.
			String tempDate = TextSpannableUtils.CreateDetailViewDateStringForm(act, DateConvertUtils.convertUserToUTCMill(""+tempDayInfo.getTime(), "yyyyMMdd"));
			dateStringTv.setText(""+tempDate);
			

			if (tempDayInfo!=null) {
				
				LogUtils.d(TAG, tempDayInfo.toString());
				
				totalStep = tempDayInfo.getDay_steps();
				totalCals = (float)tempDayInfo.getDay_kCalories()/10f;
				
				//walks
				walkTotalStep = tempDayInfo.getDaySteps_Step();
				walkTotalTime = tempDayInfo.getStep_duration();
				walkTotalDistance = tempDayInfo.getStep_distance();
				walkTotalCal = (float)tempDayInfo.getStep_kCal()/10f;
				
				//run
				runTotalStep = tempDayInfo.getDaySteps_run();
				runTotalTime = tempDayInfo.getRun_duration();
				runTotalDistance = tempDayInfo.getRun_distance();
				runTotalCal = (float)tempDayInfo.getRun_kCal()/10f;
				
				
				//cycling
				clyingTotalTime = tempDayInfo.getBike_duration();
				clyingTotalKcal = (float)tempDayInfo.getBike_kCal()/10f;
			
				
				// The adjustment applies only to the last entry, the live day. The helper returns
				// 1, 2 or 3 to take one unit off walking, running or cycling time; any other value
				// leaves all three unchanged.
				if (currentPage==sportDayList.size()-1) { //减去当前时间上，也加上的未满一分钟的数据
					int waitDeleteTimeType = SynTimeUtils.getInastance().whichTypeisNotEnoughoOneMinuter(act, (int)(System.currentTimeMillis()/1000));
					switch (waitDeleteTimeType) {
					case 1:
						walkTotalTime--;
						break;
					case 2:
						runTotalTime--;
						break;
					case 3:
						clyingTotalTime--;
						break;
					default:
						break;
					}
				}
				
		
				// The zero-activity note is shown only when both steps and calories are zero.
				if (totalCals==0&&totalStep==0) {
					sportZeroNoteTv.setVisibility(View.VISIBLE);
				}else {
					sportZeroNoteTv.setVisibility(View.GONE);
				}

				//----------walks
				walk_stepsTv.setText(""+walkTotalStep);	
				DecimalFormat dfDecimalFormat = new DecimalFormat("0.0",new DecimalFormatSymbols(Locale.US));	
				walk_timeTv.setText(TextSpannableUtils.CreateDetailSportTimeValueForm(act,walkTotalTime));	
				
				// Below 1000 the raw value is shown in metres. From 1000 up it is divided by 1000
				// and shown in kilometres with two decimals, so 2500 becomes "2.50".
				if (walkTotalDistance < 1000) {
					walk_distanceTv.setText(TextSpannableUtils.createDetailValueForm(act, walkTotalDistance+"", getResources().getString(R.string.unit_m)));
				}else {
					DecimalFormat dfDecimalFormatter = new DecimalFormat("0.00",new DecimalFormatSymbols(Locale.US));
					walk_distanceTv.setText(TextSpannableUtils.createDetailValueForm(act, dfDecimalFormatter.format(walkTotalDistance/1000f)+"", getResources().getString(R.string.unit_km)));
				}				
				walk_calsTv.setText(TextSpannableUtils.createDetailValueForm(act, dfDecimalFormat.format(walkTotalCal)+"", getResources().getString(R.string.unit_cal)));
				
				//-----------run
				run_stepsTv.setText(""+runTotalStep);	
				run_timeTv.setText(TextSpannableUtils.CreateDetailSportTimeValueForm(act,runTotalTime));
				
				if (runTotalDistance < 1000) {
					run_distanceTv.setText(TextSpannableUtils.createDetailValueForm(act, runTotalDistance+"", getResources().getString(R.string.unit_m)));
				}else {
					DecimalFormat dfDecimalFormatter = new DecimalFormat("0.00",new DecimalFormatSymbols(Locale.US));
					run_distanceTv.setText(TextSpannableUtils.createDetailValueForm(act, dfDecimalFormatter.format(runTotalDistance/1000f)+"", getResources().getString(R.string.unit_km)));
				}
				run_calsTv.setText(TextSpannableUtils.createDetailValueForm(act, dfDecimalFormat.format(runTotalCal)+"", getResources().getString(R.string.unit_cal)));
				
				//---------clying
				
				clying_timeTv.setText(TextSpannableUtils.CreateDetailSportTimeValueForm(act,clyingTotalTime));
				clying_calsTv.setText(TextSpannableUtils.createDetailValueForm(act, dfDecimalFormat.format(clyingTotalKcal)+"", getResources().getString(R.string.unit_cal)));	
		
				//set step by key from 0 to 24
				int[] stepTempDatas = tempDayInfo.getStepList();	
				int[] kcalTempDatas = tempDayInfo.getkCalList();
				
				// Midnight of the record's day in seconds, used as the base for each hourly bar's
				// start and end.
				int todayTime =  (int) (DateConvertUtils.convertUserToUTCMill(""+tempDayInfo.getTime(), "yyyyMMdd")/1000);

				if (stepTempDatas!=null) {
					// Twenty-four empty hourly buckets are made first so every hour exists in the
					// chart even when the minute array is short.
					SportPeriodData[] sportStepPeriodDataList = new SportPeriodData[24];
					SportPeriodData[] sportCalPeriodDataList = new SportPeriodData[24];
					for (int i = 0; i < 24; i++) {
						sportStepPeriodDataList[i] = new SportPeriodData();
						sportCalPeriodDataList[i] = new SportPeriodData();
					}								
					for (int i = 0; stepTempDatas != null && i < stepTempDatas.length; i++) {
						
						// Sixty array entries make one hour: i = 125 goes to bucket 2, covering
						// todayTime + 7200 to todayTime + 10800. Entries from 1440 on fall outside
						// the 24 buckets and are skipped.
						int index = i / 60;

						if (index < 24) {				
 
							sportStepPeriodDataList[index].addValue(stepTempDatas[i]);
							sportStepPeriodDataList[index].setStartTime(todayTime + index * 60*60);
							sportStepPeriodDataList[index].setEndTime(todayTime + (index + 1) * 60*60);
							
							// The calorie array is read at the same index as the step array, so it
							// must be at least as long.
							sportCalPeriodDataList[index].addValue(kcalTempDatas[i]);
							sportCalPeriodDataList[index].setStartTime(todayTime + index*60*60);
							sportCalPeriodDataList[index].setEndTime(todayTime + (index + 1) * 60*60);
							
						}
					}	
					
					if (isStepShow) {
						sportDayChartView.setSportPeriodDatas(sportStepPeriodDataList, SportDayChartView.RectColorType.STEP);
					}else {
						sportDayChartView.setSportPeriodDatas(sportCalPeriodDataList, SportDayChartView.RectColorType.Cal);
					}
					

				}else {
					
					if (isStepShow) {
						sportDayChartView.setSportPeriodDatas(null, SportDayChartView.RectColorType.STEP);
					}else {
						sportDayChartView.setSportPeriodDatas(null, SportDayChartView.RectColorType.Cal);
					}
					
				}
				
				// The total label follows the toggle: a whole step count, or calories with one
				// decimal such as "123.4".
				if (isStepShow) {
					totalStepValueTv.setText(""+totalStep);
					totalStepUnitTv.setText(R.string.unit_step);
				}else {
					DecimalFormat dfDecimalFormat1 = new DecimalFormat("0.0",new DecimalFormatSymbols(Locale.US));	
					totalStepValueTv.setText(dfDecimalFormat1.format(totalCals)+"");
					totalStepUnitTv.setText(R.string.unit_cal);
				}
				

			}

		}else {			
			sportZeroNoteTv.setVisibility(View.VISIBLE);		
			
			long currentTimeMillis = System.currentTimeMillis();
			
			String tempDate = TextSpannableUtils.CreateDetailViewDateStringForm(act, currentTimeMillis);
			dateStringTv.setText(""+tempDate);
			

			if (isStepShow) {
				totalStepValueTv.setText(totalStep+"");	
				totalStepUnitTv.setText(R.string.unit_step);
			}else {
				dfDecimalFormat = new DecimalFormat("0.0",new DecimalFormatSymbols(Locale.US));	
				totalStepValueTv.setText(dfDecimalFormat.format(totalCals)+"");	
				totalStepUnitTv.setText(R.string.unit_cal);
			}
		}
	}
	
	
	private ImageView sports_todayIv;
	private ImageView sports_shareIv;
	private ImageView sports_monthIv;
	
	private TextView sports_todayTv;
	private TextView sports_shareTv;
	private TextView sports_monthTv;
	


	public void onViewClick(View view) {
	}

	
	
	/**
	 * Returns true so each button receives the UP event after its DOWN event. DOWN shows the
	 * highlighted icon and colour, UP restores them and then runs the action; CANCEL leaves the
	 * highlight in place.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.detail_sports_bottom_btu_sports_today:
		case R.id.detail_sport_today:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				sports_todayIv.setImageResource(R.drawable.icon_todaysel);
				sports_todayTv.setTextColor(getResources().getColor(R.color.detail_sports_sel));
				break;
			case MotionEvent.ACTION_UP:
				sports_todayIv.setImageResource(R.drawable.icon_today);
				sports_todayTv.setTextColor(getResources().getColor(R.color.detail_sports));
				// Jumps to the newest entry and refreshes at once, without going through
				// uIHandler.
				if (sportDayList!=null && sportDayList.size()>0) {
					currentPage = sportDayList.size()-1;
				}			
				refreshData();
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			default:
				break;
			}
			break;
		case R.id.detail_sports_bottom_btu_sports_share:
		case R.id.detail_sport_share:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				sports_shareIv.setImageResource(R.drawable.icon_sharesel);
				sports_shareTv.setTextColor(getResources().getColor(R.color.detail_sports_sel));
				break;
			case MotionEvent.ACTION_UP:
				sports_shareIv.setImageResource(R.drawable.icon_share);
				sports_shareTv.setTextColor(getResources().getColor(R.color.detail_sports));
				if (act!=null) {
					Intent intent = new Intent(act, ShareSportActivity.class);
					// Only the current index is passed in the intent. The day kept in sportDayInfo
					// is always the last list entry, whatever page is shown.
					intent.putExtra("currentPage", currentPage);
					
					if (sportDayList!=null&&sportDayList.size()>0) {
						sportDayInfo = sportDayList.get(sportDayList.size() - 1);
					}else {
						sportDayInfo = null;
					}
					
					startActivity(intent);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			default:
				break;
			}
			break;
		case R.id.detail_sports_bottom_btu_sports_month:
		case R.id.detail_sport_month:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				sports_monthIv.setImageResource(R.drawable.icon_statisticssel);
				sports_monthTv.setTextColor(getResources().getColor(R.color.detail_sports_sel));
				break;
			case MotionEvent.ACTION_UP:
				sports_monthIv.setImageResource(R.drawable.icon_statistics);
				sports_monthTv.setTextColor(getResources().getColor(R.color.detail_sports));
				if (act!=null) {
					Intent detailIntent = new Intent(act, DetailMonthActivity.class);
					startActivity(detailIntent);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			default:
				break;
			}
			break;
		}
		return true;
	}
	
	
	
	private final int UPDATE_UI = 100;
	/**
	 * Clicks post UPDATE_UI here, so refreshData runs later on the looper of the thread that built
	 * the fragment instead of inside the listener.
	 */
	Handler uIHandler = new Handler(){		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_UI:
				refreshData();
				break;

			default:
				break;
			}
		}
	};
	
	//箭头消失的动画效果
	int alpaCount = 0;
    /**
     * Drives the fade: the first step comes 2000 ms after closeArrow, then one step every 100 ms.
     */
    Handler arrowHandler = new Handler();
    Runnable arrowRunnable = new Runnable() {   
        @Override   
        public void run() {   
        		// Each step raises alpaCount and lowers alpha by 12: step 1 gives 243 and step 19
        		// gives 27. On step 20, about 1900 ms after the first step, both arrows are
        		// hidden.
        		if ((sportsCalendarPre==null) || (sportsCalendarNext==null)) return ;
				alpaCount++;
				if (alpaCount < 20) {
					// Removing the pending copy before posting keeps at most one fade step queued.
					arrowHandler.removeCallbacks(arrowRunnable);
					arrowHandler.postDelayed(arrowRunnable, 100);
					sportsCalendarNext.setImageAlpha(255-alpaCount*12);
					sportsCalendarPre.setImageAlpha(255-alpaCount*12);
				}else {
					sportsCalendarPre.setVisibility(View.GONE);
					sportsCalendarNext.setVisibility(View.GONE);
				}
        }   
    };

}
