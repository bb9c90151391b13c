/*
 * Builds day-by-day health data from stored records. It loads sport, sleep, timeline, monthly and
 * UV data, then fills in the days that have no record and passes the results to listeners.
 * queryDatasFromDB chains six database queries, each started inside the previous listener, so
 * calculateSourceDatas runs only after the last one returns. The class is a single shared instance
 * whose fields hold the latest results. Other code reads those results through the getters;
 * refeashUV recomputes only the UV part, and clearAllData empties every list.
 */
package com.huawei.aw600.utils;

import com.gallavik.basecomm.util.DateConvertUtils;
import android.content.Context;

import com.aw600.bluetooth.utils.SynTimeUtils;
import com.health.baseadpter.entity.UVInfo;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.abs.CheckAllDataDB;
import com.huawei.aw600.db.abs.UVDB;
import com.huawei.aw600.db.imp.SleepAllDB;
import com.huawei.aw600.db.imp.SportAllDB;
import com.huawei.aw600.db.info.CheckAllInfo;
import com.huawei.aw600.db.info.SleepDayInfo;
import com.huawei.aw600.db.info.SleepInfo;
import com.huawei.aw600.db.info.SleepMonthInfo;
import com.huawei.aw600.db.info.SportDayInfo;
import com.huawei.aw600.db.info.SportMonthInfo;
import com.huawei.aw600.db.info.UVDayInfo;
import com.gallavik.basecomm.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HealthDatasManagerUtils {

	/**
	 * Log tag passed to every LogUtils call in this class.
	 */
	private final String TAG = "SleepSportDatasUtils";
	/**
	 * Created lazily by getInstance; every caller shares this one instance and the lists it holds.
	 */
	private static HealthDatasManagerUtils instance ;
	/**
	 * Day lists are sorted by day with gaps filled by empty placeholder entries; each
	 * recalculation usually assigns a new list, so a caller holding an old reference keeps the old
	 * contents.
	 */
	List<SleepDayInfo> sleepDatasDayInfos ;
	List<SportDayInfo> sportDatasDayInfos ;

	/**
	 * Month lists are stored as returned by the month queries in queryDatasFromDB; they are only
	 * cleared here, never rebuilt.
	 */
	List<SleepMonthInfo> sleepDatasMonthInfos ;
	List<SportMonthInfo> sportDatasMonthInfos ;
	/**
	 * Timeline entries are sorted newest start time first and filtered by calculateTimeLineDatas.
	 */
	List<CheckAllInfo>  timeLineDatas ;
	List<UVDayInfo> uvDayDatas ;
	/**
	 * Every UVInfo taken from uvDayDatas, flattened into one list with the newest first.
	 */
	List<UVInfo> uvListInfos ;

	/**
	 * Receives the filled day lists after a full query; any argument may be null if that list was
	 * never built.
	 */
	public interface ISleepSportDatasCallBack {
		public void onDatasQuerySuccesful(List<SportDayInfo> sportDayInfos,List<SleepDayInfo> sleepDayInfos,
				List<CheckAllInfo> timeLineInfos,List<UVDayInfo> uvListInfos);
	}
	public interface IUVDatasCallBack {
		public void onUVDatasCallBack ();
	}
	/**
	 * mCallBack is replaced on every queryDatasFromDB call, even with null.
	 */
	ISleepSportDatasCallBack mCallBack ;
	IUVDatasCallBack mUVCallBack ;
	Context mContext ;

	/**
	 * Second listener with the same arguments as ISleepSportDatasCallBack; it stays registered
	 * across queries until clearMainCallBack is called.
	 */
	public interface IMainFragSleepSportDatasCallBack {
		public void onMainFragDatasQuerySuccesful(List<SportDayInfo> sportDayInfos,List<SleepDayInfo> sleepDayInfos,
				List<CheckAllInfo> timeLineInfos,List<UVDayInfo> uvListInfos);
	}
	IMainFragSleepSportDatasCallBack mMainFragCallBack ;

	/**
	 * Creates the instance on first use and returns the same one afterwards.
	 */
	public static HealthDatasManagerUtils getInstance() {
		if (instance == null) {
			instance = new HealthDatasManagerUtils ();
		}
		return instance;
	}

	private HealthDatasManagerUtils () {

	}

	/**
	 * Runs the queries strictly one after another: sport days, sleep days, timeline, sport months,
	 * sleep months, UV days. Only the last listener calls calculateSourceDatas, with the day,
	 * timeline and UV results captured from the enclosing listeners. A null context returns before
	 * anything is stored or queried, so no callback fires.
	 */
	public void queryDatasFromDB (final Context context , ISleepSportDatasCallBack callBack,
			final IMainFragSleepSportDatasCallBack mainFragSleepSportDatasCallBack) {
		LogUtils.writeToSD(TAG,"0","","START queryDatasFromDB ",10000);

		if (context == null) {
			return ;
		} 
		mContext = context;
		mCallBack = callBack;
		// A null main-fragment listener keeps the one already registered rather than clearing it.
		if (mainFragSleepSportDatasCallBack != null) {
			mMainFragCallBack = mainFragSleepSportDatasCallBack;
		}
		new SportAllDB(context).selectSportDayData
		(new DBListener<List<SportDayInfo>>() {

			@Override
			public void restult(final List<SportDayInfo> sportDayInfo) {
				LogUtils.writeToSD(TAG,"0","" ," SportAllDB selectSportDayData successful"
						+ " and start Sleep",10000);

				new SleepAllDB(context).selectDayList
				(new DBListener<List<SleepDayInfo>>() {
					@Override
					public void restult(final List<SleepDayInfo> selectSleepDayList) {
						// Null results are only logged here; calculateSourceDatas handles null
						// lists itself.
						if (sportDayInfo != null) {
							LogUtils.writeToSD(TAG,"0","", "get selectSportDayData successful " +
									"and selectSportDayData.size = " + 
									sportDayInfo.size(),10000);
						} else {
							LogUtils.writeToSD(TAG,"0","", "get selectSportDayData successful " +
									"and selectSportDayData.size = 0",10000);
						}

						if (selectSleepDayList != null) {
							LogUtils.writeToSD(TAG,"0","", "get selectSleepDayList successful " +
									"and selectSleepDayList.size = " + 
									selectSleepDayList.size(),10000);
						} else {
							LogUtils.writeToSD(TAG,"0","", "get selectSleepDayList successful " +
									"and selectSleepDayList.size = 0",10000);
						}
						CheckAllDataDB.getInstance(context).selectTimeLineInfo
						(new DBListener<List<CheckAllInfo>>() {
							@Override
							public void restult(final List<CheckAllInfo> checkAllInfos) {
								LogUtils.writeToSD(TAG,"0","" ," CheckAllDataDB restult done",10000);
								new SportAllDB(context).selectSportMonthList (new DBListener<List<SportMonthInfo>>() {
									@Override
									public void restult(List<SportMonthInfo> monthSportDates) {
										if (monthSportDates != null) {
											LogUtils.writeToSD(TAG,"0","", "get selectSportMonthList successful " +
													"and monthSportDates.size = " + 
													monthSportDates.size(),10000);
											// Month lists are stored as they come; a null result
											// leaves the previous month list in the field.
											sportDatasMonthInfos = monthSportDates ;
										} else {
											LogUtils.writeToSD(TAG,"0","", "get selectSportMonthList successful " +
													"and monthSportDates.size = null",10000);
										}
										new SleepAllDB(context).selectMonthList
										(new DBListener<List<SleepMonthInfo>>() {
											@Override
											public void restult(List<SleepMonthInfo> monthSleepDatas) {
												if (monthSleepDatas != null) {
													LogUtils.writeToSD(TAG,"0","", "get selectSleepMonthList successful " +
															"and selectSleepMonthList.size = " + 
															monthSleepDatas.size(),10000);
													sleepDatasMonthInfos = monthSleepDatas ;
												} else {
													LogUtils.writeToSD(TAG,"0","", "get selectSleepMonthList successful " +
															"and selectSleepMonthList.size = null",10000);
												}
												//UVDayDatas
												UVDB.getIntance(context).quertUVDayInfo(new DBListener<List<UVDayInfo>>()  {
													@Override
													public void restult(final List<UVDayInfo> result) {
														LogUtils.writeToSD(TAG,"0","" ," UVDB restult done",10000);
														// The raw UV result is stored before processing, so
														// calculateUVDatas finds the field non-null and
														// builds a fresh list.
														uvDayDatas = result;
														calculateSourceDatas (sportDayInfo,selectSleepDayList,
																checkAllInfos,uvDayDatas) ;

													}
												});
											}
										});
									}
								});
							}
						});
					}
				});
			}
		});
	}


	/**
	 * Sorts each source list, rebuilds the matching fields or clears them when the source is null
	 * or empty, then notifies both listeners with the field values. Sport, sleep and UV lists are
	 * sorted oldest first by getTime; the timeline is sorted newest first by getStatTime. The
	 * sorts change the caller's lists in place.
	 */
	private void calculateSourceDatas (List<SportDayInfo> sportDatas,List<SleepDayInfo> sleepDatas,
			List<CheckAllInfo> checkAllInfos, List<UVDayInfo> uvDayInfos) {
		//sportDayInfo
		LogUtils.writeToSD(TAG,"0","" ," calculateSourceDatas 11",10000);
		if (sportDatas != null  && sportDatas.size() > 0) {
			Collections.sort(sportDatas, new Comparator<SportDayInfo>() {
				@Override
				public int compare(SportDayInfo lhs, SportDayInfo rhs) {
					return (lhs.getTime() > rhs.getTime() ? 1 : 
						(lhs.getTime() < rhs.getTime() ? -1 : 0));
				}
			});
			calculateSportDatas (sportDatas);
		}  else {
			if (sportDatasDayInfos != null) {
				sportDatasDayInfos.clear();
			}
			if (sportDatasMonthInfos != null) {
				sportDatasMonthInfos.clear();
			}
		}
		LogUtils.writeToSD(TAG,"0","" ," calculateSourceDatas 22",10000);
		//sleepDayInfo
		if (sleepDatas != null  && sleepDatas.size() > 0) {
			Collections.sort(sleepDatas, new Comparator<SleepDayInfo>() {
				@Override
				public int compare(SleepDayInfo lhs, SleepDayInfo rhs) {
					return (lhs.getTime() > rhs.getTime() ? 1 : 
						(lhs.getTime() < rhs.getTime() ? -1 : 0));
				}
			});
			calculateSleepDatas (sleepDatas);
		}  else {
			if (sleepDatasDayInfos != null) {
				sleepDatasDayInfos.clear();
			}
			if (sleepDatasMonthInfos != null) {
				sleepDatasMonthInfos.clear();
			}
		}
		LogUtils.writeToSD(TAG,"0","" ," calculateSourceDatas 33",10000);

		if (uvDayInfos != null  && uvDayInfos.size() > 0) {
			Collections.sort(uvDayInfos, new Comparator<UVDayInfo>() {
				@Override
				public int compare(UVDayInfo lhs, UVDayInfo rhs) {
					return (lhs.getTime() > rhs.getTime() ? 1 : 
						(lhs.getTime() < rhs.getTime() ? -1 : 0));
				}
			});
			calculateUVDatas (uvDayInfos);
		}  else {
			if (uvDayDatas != null) {
				uvDayDatas.clear();
			}
			if (uvListInfos != null) {
				uvListInfos.clear();
			}
		}
		LogUtils.writeToSD(TAG,"0","" ," calculateSourceDatas 44",10000);
		//CheckAllDB
		if (checkAllInfos != null  && checkAllInfos.size() > 0) {
			Collections.sort(checkAllInfos, new Comparator<CheckAllInfo>() {
				@Override
				public int compare(CheckAllInfo lhs, CheckAllInfo rhs) {
					// The comparator is reversed, so the most recent start time ends up at index
					// 0, where calculateTimeLineDatas looks for the latest entry.
					return (lhs.getStatTime() > rhs.getStatTime() ? -1 : 
						(lhs.getStatTime() < rhs.getStatTime() ? 1 : 0));
				}
			});
			calculateTimeLineDatas (checkAllInfos);
			LogUtils.e(TAG,"timeline datas size = " + (timeLineDatas == null ? 0 : timeLineDatas.size()));
		} else {
			if (timeLineDatas != null) {
				timeLineDatas.clear();
			}
		}

		// Both listeners receive the same field references, not copies.
		if (mCallBack != null) {
			LogUtils.writeToSD(TAG,"0","" ," calculateSourceDatas onDatasQuerySuccesful()",10000);
			mCallBack.onDatasQuerySuccesful(sportDatasDayInfos,
					sleepDatasDayInfos , timeLineDatas,uvDayDatas);
		} else {
			LogUtils.writeToSD(TAG,"0","" ," calculateSourceDatas mCallBack == null",10000);
		}
		if (mMainFragCallBack != null) {
			LogUtils.writeToSD(TAG,"0","" ,"mMainFragCallBack calculateSourceDatas onDatasQuerySuccesful()",10000);
			mMainFragCallBack.onMainFragDatasQuerySuccesful(sportDatasDayInfos,
					sleepDatasDayInfos , timeLineDatas,uvDayDatas);
		} else {
			LogUtils.writeToSD(TAG,"0","" ," calculateSourceDatas mMainFragCallBack == null",10000);
		}
	}

	/**
	 * Builds one entry per calendar day from the first non-zero record day up to today. Gaps
	 * between records, and between the last record and today, are filled with new SportDayInfo
	 * objects that carry only the day value. Day values are yyyyMMdd numbers and are converted to
	 * seconds for the comparisons. The input must already be sorted oldest first.
	 */
	private void calculateSportDatas (List<SportDayInfo> tempDatas) {

		List<SportDayInfo> sportDatas = new ArrayList<SportDayInfo>() ;
		int i ;
		for (i = 0 ; tempDatas != null && i <tempDatas.size() ; i++) {
			// Records with a zero day are dropped before anything else; an all-zero input reaches
			// the clearing branch below.
			if (tempDatas.get(i).getTime() != 0) {
				sportDatas.add(tempDatas.get(i));
			}
		}

		if (sportDatas != null  && sportDatas.size() > 0) {
			int minTime = sportDatas.get(0).getTime() ;
			minTime = (int) (DateConvertUtils.convertUserToUTCMill (minTime+"","yyyyMMdd")/1000) ;
			long currentTime = System.currentTimeMillis() ;
			String todayStr = DateConvertUtils.convertUTCToUser(currentTime,"yyyyMMdd") ;
			int todayTime = (int) (DateConvertUtils.convertUserToUTCMill (todayStr,"yyyyMMdd")/1000) ;
			// A negative span means the earliest record is after today, and everything is cleared.
			int span = com.gallavik.basecomm.util.DateConvertUtils.countDay (minTime*1000L, todayTime*1000L) ;
			// The ArrayList capacity is only used when the field is still null; otherwise a new
			// empty list replaces the old one.
			if (sportDatasDayInfos == null && span >= 0) {
				sportDatasDayInfos = new ArrayList<SportDayInfo>(span) ;
			} else if (span < 0){
				if (sportDatasDayInfos != null) {
					sportDatasDayInfos.clear();
				}
				if (sportDatasMonthInfos != null) {
					sportDatasMonthInfos.clear();
				}
				return ;
			} else {
				sportDatasDayInfos = new ArrayList<SportDayInfo>() ;
			}

			LogUtils.e(TAG,"before sportData.size = " + sportDatas.size());
			for (i = 0 ; i < sportDatas.size() ; i++) {
				LogUtils.e(TAG, " sportDatas.get(i).getTime() = " + sportDatas.get(i).getTime());

				int readlyTime = (int) (DateConvertUtils.convertUserToUTCMill(sportDatas.get(i).getTime()+""
						,"yyyyMMdd")/1000) ;
				LogUtils.e(TAG, " todayTime = " + todayTime + " readlyTime = " + readlyTime);
				// Sorted input means every later record is also after today, so the loop stops at
				// the first future day.
				if (todayTime < readlyTime) {
					break ;
				} else if (sportDatas.size() == 1 || sportDatas.size()-1 == i) {
					sportDatasDayInfos.add(sportDatas.get(i));
					int lastTime = readlyTime ;
					LogUtils.e(TAG, " span = " + (todayTime-lastTime));
					if (todayTime-lastTime >= 86400) {
						int tempSpan = (todayTime-lastTime)/86400 ;
						LogUtils.e(TAG, " tempSpan = " + (tempSpan));
						for (int j = 0 ; j < tempSpan ; j++) {
							SportDayInfo temp = new SportDayInfo () ;
							// getNextOrPreDay gives the day j+1 days after the record's day as a
							// yyyyMMdd string, which becomes the placeholder's day value.
							temp.setTime(Integer.valueOf(com.gallavik.basecomm.util.DateConvertUtils.getNextOrPreDay (sportDatas.get(i).getTime(), j+1)));
							sportDatasDayInfos.add(temp) ;
						}
					}
				} else { 
					int leftTime = (int) (com.gallavik.basecomm.util.DateConvertUtils.convertUserToUTCMill(sportDatas.get(i).getTime()+""
							,"yyyyMMdd")/1000) ;
					int rightTime = (int) (com.gallavik.basecomm.util.DateConvertUtils.convertUserToUTCMill(sportDatas.get(i+1).getTime()+""
							,"yyyyMMdd")/1000) ;
					LogUtils.e(TAG,"leftTime = " +sportDatas.get(i).getTime()+ " step = " +
							sportDatas.get(i).getDay_steps()+" rightTime"+
							sportDatas.get(i+1).getTime()+ " step = " +
							sportDatas.get(i+1).getDay_steps()
							+"  tempSpan = "+ (rightTime - leftTime) / 86400+" ");
					// Adjacent records one day apart need no filler; the record is added by
					// itself.
					if (rightTime - leftTime > 86400) {
						sportDatasDayInfos.add(sportDatas.get(i));
						// Half a day (43200 seconds) is added before dividing, so the day count
						// rounds to the nearest whole day. For example, a 71-hour gap (255600 s)
						// gives (255600+43200)/86400 = 3, the same as 72 hours. Three days gives
						// tempSpan 3, and the loop adds tempSpan-1 = 2 placeholders, one for each
						// missing day between the records.
						int tempSpan = (rightTime - leftTime + 43200) / 86400 ;
						for (int j = 0 ; j < tempSpan-1 ; j++) {
							SportDayInfo temp = new SportDayInfo () ;
							temp.setTime(Integer.valueOf(com.gallavik.basecomm.util.DateConvertUtils.getNextOrPreDay (sportDatas.get(i).getTime(),j+1)));
							sportDatasDayInfos.add(temp) ;
						}
					} else {
						sportDatasDayInfos.add(sportDatas.get(i));
					}

				}
			}
			if (sportDatasDayInfos != null) {
				LogUtils.e(TAG,"after sportDatasDayInfos.size = " + sportDatasDayInfos.size());
			}
		} else {
			if (sportDatasDayInfos != null) {
				sportDatasDayInfos.clear();
			}
			if (sportDatasMonthInfos != null) {
				sportDatasMonthInfos.clear();
			}
		}
	}

	/**
	 * Same day-filling steps as calculateSportDatas, applied to sleep records and writing
	 * sleepDatasDayInfos. The input must be sorted oldest first.
	 */
	private void calculateSleepDatas (List<SleepDayInfo> tempDatas) {

		List<SleepDayInfo> sleepDatas = new ArrayList<SleepDayInfo>() ;
		int i ;
		for (i = 0 ; tempDatas != null && i <tempDatas.size() ; i++) {
			if (tempDatas.get(i).getTime() != 0) {
				sleepDatas.add(tempDatas.get(i));
			}
		}

		if (sleepDatas != null  && sleepDatas.size() > 0) {
			int minTime = sleepDatas.get(0).getTime() ;
			minTime = (int) (DateConvertUtils.convertUserToUTCMill (minTime+"","yyyyMMdd")/1000) ;
			long currentTime = System.currentTimeMillis() ;
			String todayStr = DateConvertUtils.convertUTCToUser(currentTime,"yyyyMMdd") ;
			int todayTime = (int) (DateConvertUtils.convertUserToUTCMill (todayStr,"yyyyMMdd")/1000) ;
			int span = com.gallavik.basecomm.util.DateConvertUtils.countDay (minTime*1000L, todayTime*1000L) ;
			if (sleepDatasDayInfos == null && span >= 0) {
				sleepDatasDayInfos = new ArrayList<SleepDayInfo>(span) ;
			} else if (span < 0){
				if (sleepDatasDayInfos != null) {
					sleepDatasDayInfos.clear();
				}
				if (sleepDatasMonthInfos != null) {
					sleepDatasMonthInfos.clear();
				}
				return ;
			} else {
				sleepDatasDayInfos = new ArrayList<SleepDayInfo>() ;
			}

			LogUtils.e(TAG,"before sleepDatas.size = " + sleepDatas.size());
			for (i = 0 ; i < sleepDatas.size() ; i++) {
				int readlyTime = (int) (DateConvertUtils.convertUserToUTCMill(sleepDatas.get(i).getTime()+""
						,"yyyyMMdd")/1000) ;

				// Unlike the sport loop, a future day is skipped with continue, so the loop checks
				// every later record instead of stopping.
				if (todayTime < readlyTime) {
					continue ;
				} else if (sleepDatas.size() == 1 || sleepDatas.size()-1 == i) {
					sleepDatasDayInfos.add(sleepDatas.get(i));
					int lastTime = readlyTime ;
					if (todayTime-lastTime >= 86400) {
						int tempSpan = (todayTime-lastTime)/86400 ;
						for (int j = 0 ; j < tempSpan ; j++) {
							SleepDayInfo temp = new SleepDayInfo () ;
							temp.setTime(Integer.valueOf(com.gallavik.basecomm.util.DateConvertUtils.getNextOrPreDay (sleepDatas.get(i).getTime(), j+1)));
							sleepDatasDayInfos.add(temp) ;
						}
					}
				} else { 
					int leftTime = (int) (com.gallavik.basecomm.util.DateConvertUtils.convertUserToUTCMill(sleepDatas.get(i).getTime()+""
							,"yyyyMMdd")/1000) ;
					int rightTime = (int) (com.gallavik.basecomm.util.DateConvertUtils.convertUserToUTCMill(sleepDatas.get(i+1).getTime()+""
							,"yyyyMMdd")/1000) ;
					LogUtils.e(TAG,"leftTime = " +sleepDatas.get(i).getTime() +
							" rightTime"+sleepDatas.get(i+1).getTime()
							+" tempSpan = "+ (rightTime - leftTime) / 86400);
					if (rightTime - leftTime > 86400) {
						sleepDatasDayInfos.add(sleepDatas.get(i));
						// Rounded to the nearest day as in the sport loop: a three-day gap gives
						// tempSpan 3 and two placeholders.
						int tempSpan = (rightTime - leftTime + 43200) / 86400 ;
						LogUtils.e(TAG,"leftTime = " +leftTime+
								" rightTime"+rightTime+
								" tempSpan = "+ tempSpan);
						for (int j = 0 ; j < tempSpan-1 ; j++) {
							SleepDayInfo temp = new SleepDayInfo () ;
							temp.setTime(Integer.valueOf(com.gallavik.basecomm.util.DateConvertUtils.getNextOrPreDay (sleepDatas.get(i).getTime(),j+1)));
							sleepDatasDayInfos.add(temp) ;
						}
					} else {
						sleepDatasDayInfos.add(sleepDatas.get(i));
					}

				}
			}
			if (sleepDatasDayInfos != null) {
				LogUtils.e(TAG,"after sleepDatasDayInfos.size = " + sleepDatasDayInfos.size());
			}
		} else {
			if (sleepDatasDayInfos != null) {
				sleepDatasDayInfos.clear();
			}
			if (sleepDatasMonthInfos != null) {
				sleepDatasMonthInfos.clear();
			}
		}
	}

	/**
	 * Fills missing UV days the same way as the sport and sleep lists, but getTime is used
	 * directly as seconds, with no day-string conversion. Placeholders advance by 86400 seconds
	 * each. The input must be sorted oldest first. After the list is built, or when the input has
	 * no non-zero times, calculateUVListInfo rebuilds the flattened list.
	 */
	private void calculateUVDatas (List<UVDayInfo> tempUVDatas) {
		List<UVDayInfo> uvDatas = new ArrayList<UVDayInfo>() ;
		int i ;
		for (i = 0 ; tempUVDatas != null && i <tempUVDatas.size() ; i++) {
			if (tempUVDatas.get(i).getTime() != 0) {
				uvDatas.add(tempUVDatas.get(i));
			}
		}

		if (uvDatas != null  && uvDatas.size() > 0) {
			int minTime = uvDatas.get(0).getTime() ;
			long currentTime = System.currentTimeMillis() ;
			String todayStr = DateConvertUtils.convertUTCToUser(currentTime,"yyyyMMdd") ;
			int todayTime = (int) (DateConvertUtils.convertUserToUTCMill (todayStr,"yyyyMMdd")/1000) ;
			// Day span counted inclusively: a first time exactly two days before today gives
			// 172800/86400 + 1 = 3.
			int span = (todayTime-minTime) / 86400 + 1 ;
			if (uvDayDatas == null && span >= 0) {
				uvDayDatas = new ArrayList<UVDayInfo>(span) ;
			} else if (span < 0){
				uvDatas.clear();
				if (uvDayDatas != null) {
					uvDayDatas.clear();
				}
				if (uvListInfos != null) {
					uvListInfos.clear();
				}
				return ;
			} else {
				uvDayDatas = new ArrayList<UVDayInfo>() ;
			}

			LogUtils.e(TAG,"before sleepDatas.size = " + uvDatas.size());
			for (i = 0 ; i < uvDatas.size() ; i++) {
				// Times after today are skipped, and the loop carries on with the next record.
				if (todayTime < uvDatas.get(i).getTime()) {
					continue ;
				} else if (uvDatas.size() == 1 || uvDatas.size()-1 == i) {
					uvDayDatas.add(uvDatas.get(i));
					int lastTime = uvDatas.get(i).getTime() ;
					if (todayTime-lastTime >= 86400) {
						int tempSpan = (todayTime-lastTime)/86400 ;
						for (int j = 0 ; j < tempSpan ; j++) {
							UVDayInfo temp = new UVDayInfo() ;
							temp.setTime(uvDatas.get(i).getTime() + (j+1) * 86400) ;
							uvDayDatas.add(temp) ;
						}
					}
				} else { 
					int leftTime = uvDatas.get(i).getTime() ;
					int rightTime = uvDatas.get(i+1).getTime() ;
					if (rightTime - leftTime > 86400) {
						uvDayDatas.add(uvDatas.get(i));
						// No half-day rounding here: a 172800-second gap gives tempSpan 2 and one
						// placeholder, but a gap of 172799 seconds gives 1 and none.
						int tempSpan = (rightTime - leftTime) / 86400 ;
						LogUtils.e(TAG,"leftTime = " +leftTime+
								" rightTime"+rightTime+
								" tempSpan = "+ tempSpan);
						for (int j = 0 ; j < tempSpan-1 ; j++) {
							UVDayInfo temp = new UVDayInfo() ;
							temp.setTime(uvDatas.get(i).getTime() + (j+1) * 86400) ;
							uvDayDatas.add(temp) ;
						}
					} else {
						uvDayDatas.add(uvDatas.get(i));
					}

				}
			}
			if (uvDayDatas != null) {
				LogUtils.e(TAG,"after uvDayDatas.size = " + uvDayDatas.size());
			}
		} else {
			// With no usable input uvDayDatas keeps its current contents; only the flattened list
			// below is rebuilt from it.
			uvDatas.clear();
		}

		calculateUVListInfo () ;
	}

	/**
	 * Collects every UVInfo from every UV day into one new list and sorts it newest first. When
	 * uvDayDatas is null or empty the existing list is cleared instead of replaced.
	 */
	private void calculateUVListInfo () {
		if (uvDayDatas != null && uvDayDatas.size() > 0) {
			uvListInfos = new ArrayList<UVInfo> () ;

			if (uvDayDatas != null && uvDayDatas.size() > 0) {
				for (int i = 0 ; i < uvDayDatas.size() ; i++) {
					List<UVInfo> temp = uvDayDatas.get(i).getListInfos() ;
					if (temp != null && temp.size() >0) {
						uvListInfos.addAll(temp) ;
					}
				}
			}


			if (uvListInfos != null && uvListInfos.size() > 0) {
				Collections.sort(uvListInfos, new Comparator<UVInfo>() {
					@Override
					public int compare(UVInfo lhs, UVInfo rhs) {
						return (lhs.getTime() > rhs.getTime() ? -1 : 
							(lhs.getTime() < rhs.getTime() ? 1 : 0));
					}
				});
			}
		} else {
			if (uvListInfos != null) {
				uvListInfos.clear();
			}
		}
	}

	/**
	 * Keeps timeline entries with a non-zero getTime. Sleep entries are kept only if they last
	 * more than 1140 seconds or isMoonSleep accepts their start and end times. Other entries are
	 * kept, except that the one at index 0 (the newest, because of the descending sort) goes
	 * through checkLastTimeLineIsEnoughOneMinuter and may be shortened or dropped. If index 0 is a
	 * sleep entry, no entry is trimmed.
	 */
	private void calculateTimeLineDatas (List<CheckAllInfo>  timeLineData) {
		List<CheckAllInfo> tempDatas = new ArrayList<CheckAllInfo> () ;
		int i ;
		for (i = 0 ; timeLineData != null && i <timeLineData.size() ; i++) {
			if (timeLineData.get(i).getTime() != 0) {
				tempDatas.add(timeLineData.get(i));
			}
		}
		if (tempDatas != null && tempDatas.size() > 0) {
			// A new list is assigned on every run that has usable entries; only the empty case
			// clears the old list in place.
			timeLineDatas = new ArrayList<CheckAllInfo>() ;
			for (i = 0 ; tempDatas != null && i <tempDatas.size() ; i++) {
				if (tempDatas.get(i).getTime() != 0) {
					int startTime = tempDatas.get(i).getStatTime() ;
					int endTime = tempDatas.get(i).getEndTime() ;
					if (tempDatas.get(i).getDataType() == CheckAllInfo.ValueType.SLEEP &&
							(endTime - startTime > 1140
							||isMoonSleep (startTime,endTime))) {
						timeLineDatas.add(tempDatas.get(i));
					} else if (tempDatas.get(i).getDataType() != CheckAllInfo.ValueType.SLEEP) {
						if (i == 0) {
							CheckAllInfo temp =	checkLastTimeLineIsEnoughOneMinuter (tempDatas.get(0)) ;
							if (temp != null) {
								timeLineDatas.add(temp);
							}
						} else {
							timeLineDatas.add(tempDatas.get(i));
						}
					}
				} 
			}
		} else {
			if (timeLineDatas != null) {
				timeLineDatas.clear();
			}
		}
		LogUtils.e(TAG,">>> "+"timeLineDatas = "+(timeLineDatas == null ? 0 : timeLineDatas.size())) ;
	}

	/**
	 * Returns the entry shortened by one minute, or null, when SynTimeUtils reports a code equal
	 * to this entry's type code. In every other case, including a null context or an unmatched
	 * type, the entry comes back unchanged.
	 */
	private CheckAllInfo checkLastTimeLineIsEnoughOneMinuter (CheckAllInfo lastOne) {
		int timeLineType = 0 ; //0 represent origin,1 represent step.2 represent run,3 represent bike
		CheckAllInfo temp = lastOne ;
		if (mContext != null && lastOne != null) {
			switch (lastOne.getDataType()) {
			case BIKE: timeLineType = 3 ;break ;
			case RUN: timeLineType = 2 ;break ;
			case STEP: timeLineType = 1 ;break ;
			default: break ;
			}
			// Each case shortens the entry only when the reported code matches; for example, a RUN
			// entry (type 2) is shortened only when the result is 2.
			switch (SynTimeUtils.getInastance().whichTypeisNotEnoughoOneMinuter (mContext ,lastOne.getEndTime())) {
			case 1:
				if (timeLineType == 1) {
					temp = removeOneMinuterInThisTimeLine (lastOne) ;
				} else {
					temp = lastOne ;
				}
				break ;
			case 2:
				if (timeLineType == 2) {
					temp = removeOneMinuterInThisTimeLine (lastOne) ;
				} else {
					temp = lastOne ;
				}
				break ;
			case 3:
				if (timeLineType == 3) {
					temp = removeOneMinuterInThisTimeLine (lastOne) ;
				} else {
					temp = lastOne ;
				}
				break ;
			default:
				temp = lastOne ;
			}
		}
		return temp ;
	}

	/**
	 * Returns a copy whose end time is 60 seconds earlier, carrying over type, distance, kcal,
	 * start time, steps and day. The copy is made only when endTime - startTime + 60 > 300, that
	 * is, when the entry is longer than 240 seconds; otherwise it returns null, and
	 * calculateTimeLineDatas then leaves the entry out. For example, 200 seconds gives null, and
	 * 600 seconds gives a copy with 540 seconds.
	 */
	public CheckAllInfo removeOneMinuterInThisTimeLine (CheckAllInfo lastOne) {
		CheckAllInfo temp = null ;
		if (lastOne != null) {
			int startTime = lastOne.getStatTime() ;
			int endTime = lastOne.getEndTime() ;
			if (endTime -startTime + 60 > 300) {
				temp = new CheckAllInfo () ;
				temp.setDataType(lastOne.getDataType());
				temp.setDistanceValue(lastOne.getDistanceValue());
				temp.setEndTime(lastOne.getEndTime()-60);
				temp.setKcalValue(lastOne.getKcalValue());
				temp.setStatTime(lastOne.getStatTime());
				temp.setStepValue(lastOne.getStepValue());
				temp.setTime(lastOne.getTime());
			}
		}
		return temp ;
	}

	/**
	 * Re-queries only the UV days, stores the raw result, and rebuilds both UV fields. The
	 * listener gets no arguments, so it should read the results through getUVDayInfoList and
	 * getUVListInfos.
	 */
	public void refeashUV (Context context, final IUVDatasCallBack uvBack) {
		UVDB.getIntance(context).quertUVDayInfo(new DBListener<List<UVDayInfo>>()  {
			@Override
			public void restult(final List<UVDayInfo> result) {
				uvDayDatas = result;
				if (result != null  && result.size() > 0) {
					Collections.sort(result, new Comparator<UVDayInfo>() {
						@Override
						public int compare(UVDayInfo lhs, UVDayInfo rhs) {
							return (lhs.getTime() > rhs.getTime() ? 1 : 
								(lhs.getTime() < rhs.getTime() ? -1 : 0));
						}
					});
					calculateUVDatas (result) ;
				} else {
					if (uvDayDatas != null) {
						uvDayDatas.clear() ;
					}
					if (uvListInfos != null) {
						uvListInfos.clear() ;
					}
				}
				if (uvBack != null) {
					uvBack.onUVDatasCallBack() ;
				}
			}
		});
	}

	/**
	 * After this call, calculateSourceDatas notifies only mCallBack, until a later
	 * queryDatasFromDB passes a non-null main-fragment listener.
	 */
	public void clearMainCallBack () {
		mMainFragCallBack = null ;
	}

	public List<SportDayInfo> getSportDayInfoList () {
		return sportDatasDayInfos ;
	}

	public List<SleepDayInfo> getSleepDayInfoList () {
		return sleepDatasDayInfos ;
	}

	public List<SportMonthInfo> getSportDatasMonthInfos() {
		return sportDatasMonthInfos;
	}

	public List<SleepMonthInfo> getSleepDatasMonthInfos() {
		return sleepDatasMonthInfos;
	}

	public List<CheckAllInfo> getTimeLineInfos () {
		return timeLineDatas ;
	}
	public List<UVDayInfo> getUVDayInfoList () {
		return uvDayDatas ;
	}

	public List<UVInfo> getUVListInfos () {
		return uvListInfos ;
	}

	/**
	 * @param listSleep
	 * @return : awake minuter
	 */
	public int getAwakeSleepTime (List<SleepInfo> listSleep) {
		// Sums awake minutes from the gaps between consecutive sleep samples. The list must be in
		// time order and getTime must be in seconds. A gap counts only if it is over 60 seconds
		// and at most 1200 seconds.
		int awakeTime = 0 ;
		if (listSleep == null || listSleep.size() == 0) {
			return 0 ; 
		} 

		int tempRightTime ;
		int tempLeftTime ;
		final int MINUTER_SECONDES = 60 ;
		for (int j = 0 ; j < listSleep.size() ; j++) {
			if (j < listSleep.size()-1) {
				tempRightTime = listSleep.get(j+1).getTime() ;
				tempLeftTime = listSleep.get(j).getTime() ;
				if (tempRightTime - tempLeftTime > MINUTER_SECONDES 
						&& tempRightTime - tempLeftTime <= 1200) {
					// Gaps of up to two whole minutes lose one minute, and longer gaps lose two.
					// For example, 90 s gives 1-1 = 0, 150 s gives 2-1 = 1, and 600 s gives 10-2 =
					// 8.
					if ((tempRightTime - tempLeftTime)/60 <= 2) {
						awakeTime = awakeTime + (tempRightTime - tempLeftTime)/60 -1;
					} else {
						awakeTime = awakeTime + (tempRightTime - tempLeftTime)/60 -2;
					}
				} 
			} 
		}
		return awakeTime ;
	}

	/**
	 * Clears the lists in place, so any caller holding the same references also sees them empty.
	 */
	public void clearAllData (){

		if (sportDatasDayInfos != null) {
			sportDatasDayInfos.clear();
		}

		if (sleepDatasDayInfos != null) {
			sleepDatasDayInfos.clear();
		}

		if (sportDatasMonthInfos != null) {
			sportDatasMonthInfos.clear();
		}

		if (sleepDatasMonthInfos != null) {
			sleepDatasMonthInfos.clear();
		}

		if (timeLineDatas != null) {
			timeLineDatas.clear();
		}

		if (uvDayDatas != null) {
			uvDayDatas.clear();
		}

		if (uvListInfos != null) {
			uvListInfos.clear();
		}
	}

	/**
	 * True when the start or end hour of the day is 12 or 13. Any conversion or parse
	 * failure counts as false.
	 */
	public boolean isMoonSleep (int startTime,int endTime) {
		// Seconds are multiplied by 1000 for the millisecond conversion, and the two-digit hour
		// string is parsed as an int.
		try {
			int startHour = Integer.valueOf(DateConvertUtils.convertUTCToUser
					(startTime*1000L, "HH")).intValue();
			int endHour = Integer.valueOf(DateConvertUtils.convertUTCToUser
					(endTime*1000L, "HH")).intValue();
			if ((startHour >=12 && startHour <14) ||(endHour >=12 && endHour <14)) {
				return true ;
			} else {
				return false ;
			}
		} catch (Exception e) {
			return false ;
		}
	}
}
