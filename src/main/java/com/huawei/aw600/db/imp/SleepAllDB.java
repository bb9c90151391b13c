/*
 * Gives callers that hold a DBListener an asynchronous front end to three sleep tables: detailed
 * records, day summaries and month summaries. Each public method stores its listener in a field
 * and runs the database work on the shared MyScheduledExecutorService. The result comes back as a
 * Message whose what code picks, in the Handler, which listener field receives it. Inserts go
 * through insertSleepList, which writes the records, then rebuilds the affected day rows, and from
 * those the affected month rows, in that order. The fields are per instance, so with the shared
 * getInstance object a later call of the same kind replaces the stored listener.
 */
package com.huawei.aw600.db.imp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.MyScheduledExecutorService;
import com.huawei.aw600.db.abs.SleepDayDB;
import com.huawei.aw600.db.abs.SleepInfoDB;
import com.huawei.aw600.db.abs.SleepMonthDB;
import com.huawei.aw600.db.info.SleepDayInfo;
import com.huawei.aw600.db.info.SleepInfo;
import com.huawei.aw600.db.info.SleepMonthInfo;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 睡眠数据操作类
 */
public class SleepAllDB {

	private SleepInfoDB infoDB;
	private SleepDayDB dayDB;
	private static final String tag = "SleepAllDB";
	private SleepMonthDB monthDB;
	private Context context;
	/**
	 * Receives the summary string of insertSleepInfoData and insertSleepInfoList; each such call
	 * sets it anew.
	 */
	private DBListener<String> msgListener;

	/**
	 * Shared by selectInfoList, selectModeInfo and getSleepListUmknowUpload, since all three post
	 * SELECT_INFOALL_LIST.
	 */
	private DBListener<List<SleepInfo>> infoListener;// 查询详细的监听

	private DBListener<List<SleepInfo>> uploadObseverListener;// 监听上传服务器的数据监听

	private DBListener<List<SleepDayInfo>> dayInfosListener;
	private DBListener<SleepDayInfo> dayListener;
	private DBListener<SleepMonthInfo> monthListener;
	private DBListener<List<SleepMonthInfo>> monthListenerSet;

	private DBListener<String> singleListener;// 单点数据插入的监听
	/**
	 * Receives the summary from insertSleepInfoListFromServer; unlike the other listener fields it
	 * has package access.
	 */
	DBListener<String> serverListener;

	/**
	 * Message what codes: each one selects a Handler case and so the listener field that gets the
	 * result.
	 */
	private static final int INSERTINFO_MODE = 0;
	private static final int SELECT_INFODAY = 1;
	private static final int SELECT_INFOALL_LIST = 2;
	private static final int SELECT_day_LIST = 3;
	private static final int SELECT_DAY_MONTH = 4;
	private static final int SELECT_MONTH_LIST = 5;
	private static final int INSERT_SINGLE = 6;// 单点数据插入
	
	private static final int SELECT_UPLOAD_SLEEP_DATA = 7;
	private static final int INSERT_FROM_SERVER = 8;

	private static SleepAllDB instance;

	/**
	 * Public, so a caller may also build a separate instance with its own Handler and listener
	 * fields, apart from the shared one.
	 */
	public SleepAllDB(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized, so concurrent first calls create a single instance; the context of the first
	 * call is kept and later contexts are ignored.
	 */
	public static synchronized SleepAllDB getInstance(Context context) {
		if (instance == null) {
			instance = new SleepAllDB(context);
		}
		return instance;
	}

	/**
	 * Built without a Looper, so it binds to the looper of the thread that constructs this object,
	 * and listener callbacks run there, not on the executor thread. Each result goes to whatever
	 * listener the field holds when the message is handled, so if a second call of the same kind
	 * comes before delivery, both results reach the newer listener.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INSERTINFO_MODE:
				// msg.obj is the summary string from insertSleepList; the listener receives it
				// with "sleep data" put before this already prefixed text.
				String str = "insert sleep data" + msg.obj.toString();
				LogUtils.d(tag, "" + str);
				if (msgListener != null) {
					msgListener.restult("sleep data" + str);
				}
				break;
			// This case and the next four call the listener without a null check, so the matching
			// select method must have set it first.
			case SELECT_INFODAY:
				dayListener.restult((SleepDayInfo) msg.obj);
				break;
			case SELECT_INFOALL_LIST:
				infoListener.restult((List<SleepInfo>) msg.obj);
				break;
			case SELECT_day_LIST:
				dayInfosListener.restult((List<SleepDayInfo>) msg.obj);
				break;
			case SELECT_DAY_MONTH:
				monthListener.restult((SleepMonthInfo) msg.obj);
				break;
			case SELECT_MONTH_LIST:
				monthListenerSet.restult((List<SleepMonthInfo>) msg.obj);
				break;
			case INSERT_SINGLE:
				// The listener receives the "INSERT_SINGLE " prefix twice, once here and once
				// below.
				String strSingle = "INSERT_SINGLE " + msg.obj.toString();
				LogUtils.d(tag, "" + strSingle);
				if (singleListener != null) {
					singleListener.restult("INSERT_SINGLE " + strSingle);
				}
				break;
			case SELECT_UPLOAD_SLEEP_DATA:
				if (uploadObseverListener != null) {
					uploadObseverListener.restult((List<SleepInfo>) msg.obj);
				}
				break;
			case INSERT_FROM_SERVER:
				if (serverListener != null) {
					serverListener.restult((String) msg.obj);
				}
				break;
			default:
				break;
			}
		}
	};

	/***
	 * 插入数据
	 * 
	 * @param info
	 * @param listener
	 */
	public synchronized void insertSleepInfoData(final SleepInfo info,
			DBListener<String> listener) {
		// Wraps the record in a one-element list so it follows the list path, including the day
		// and month rebuild.
		List<SleepInfo> infos = new ArrayList<SleepInfo>();
		infos.add(info);
		insertSleepInfoList(infos, listener);
	}

	/***
	 * 插入数据列表
	 * 
	 * @param infos
	 * @param listener
	 */
	public synchronized void insertSleepInfoList(final List<SleepInfo> infos,
			DBListener<String> listener) {
		// Set before submitting, so it is in place when the executor's message reaches the
		// Handler.
		msgListener = listener;
		MyScheduledExecutorService.getService().submit(new Runnable() {
			@Override
			public void run() {
				// false is passed to insertListData as the from-server flag.
				String str = insertSleepList(infos,false);
				Message msg = new Message();
				msg.what = INSERTINFO_MODE;
				msg.obj = str;
				handler.sendMessage(msg);
			}
		});
	}
	
	/***
	 * 从服务器插入
	 * 
	 * @param infos
	 * @param listener
	 */
	public synchronized void insertSleepInfoListFromServer(final List<SleepInfo> infos,
			DBListener<String> listener) {
		serverListener = listener;
		MyScheduledExecutorService.getService().submit(new Runnable() {
			@Override
			public void run() {
				// true is passed as the from-server flag; the summary goes to serverListener
				// through INSERT_FROM_SERVER.
				String str = insertSleepList(infos,true);
				Message msg = new Message();
				msg.what = INSERT_FROM_SERVER;
				msg.obj = str;
				handler.sendMessage(msg);
			}
		});
	}

	/***
	 * 单点数据插入
	 * 
	 * @param infos
	 * @param listener
	 */
	public synchronized void insertSingleSleepInfoList(
			final List<SleepInfo> infos, DBListener<String> listener) {
		// Does the same work as insertSleepInfoList; only the what code and the listener field
		// differ.
		singleListener = listener;
		MyScheduledExecutorService.getService().submit(new Runnable() {
			@Override
			public void run() {
				String str = insertSleepList(infos,false);
				Message msg = new Message();
				msg.what = INSERT_SINGLE;
				msg.obj = str;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 插入数据,更新day和month
	 * 
	 * @param infos
	 * @param isFromServer
	 */
	private synchronized String insertSleepList(List<SleepInfo> infos,boolean isFromServer) {
		// Null or empty input returns the text "infos is null" without touching any table, and
		// callers receive it like any other summary. The method holds the instance lock for the
		// whole insert, so public synchronized calls on other threads wait until it ends.
		if (infos == null || infos.size() == 0) {
			return "infos is null";
		} else {
			infoDB = SleepInfoDB.getInstance(context);
			// Returns a set of times for the inserted records; each time is used below as the day
			// to recompute.
			Set<Long> longs = infoDB.insertListData(infos,isFromServer);
			List<SleepDayInfo> infosl = new ArrayList<SleepDayInfo>();
			dayDB = SleepDayDB.getInstance(context);
			for (Long time : longs) {
				// Rebuilds the day summary from the info table, which already holds the new rows;
				// num 1 gives a one-day window, and a null result is skipped.
				SleepDayInfo dayInfo = selectInfoDay(time, 1);
				if (dayInfo != null) {
					infosl.add(dayInfo);
				}
			}
			// Writes the day summaries and returns the months they touch; this must follow the
			// info insert, because the summaries were read from it.
			Set<Integer> monthSet = dayDB.udapterDayInfoData(infosl,true);
			monthDB = SleepMonthDB.getInsatance(context);
			List<SleepMonthInfo> monthInfos = new ArrayList<SleepMonthInfo>();
			for (Integer times : monthSet) {
				// Builds each month summary from the day table, so it sees the rows just written
				// by udapterDayInfoData.
				SleepMonthInfo monthInfo = selecetmonth(times);
				if (monthInfo != null) {
					monthInfos.add(monthInfo);
				}
			}
			long mb = monthDB.udapterMonthData(monthInfos);
			// Summary of the inserted times, the touched months and the month update's return
			// value, sent as msg.obj to the Handler.
			return "SleepInfoDB=" + longs + "\n dayDB:" + monthSet
					+ "\n monthDB:" + mb;
		}
	}

	/**
	 * 获取未上传的睡眠数据
	 * 
	 * @param listener
	 */
	public void getSleepListUmknowUpload(final DBListener<List<SleepInfo>> listener) {
		// Unlike the other public methods this one is not synchronized; its result reaches
		// infoListener, the field that selectInfoList and selectModeInfo also use.
		infoListener = listener;
		infoDB = SleepInfoDB.getInstance(context);
		MyScheduledExecutorService.getService().submit(new Runnable() {
			@Override
			public void run() {
				List<SleepInfo> infos = infoDB.selectSleepDataIsUpdload();
				Message msg = new Message();
				msg.what = SELECT_INFOALL_LIST;
				msg.obj = infos;
				handler.sendMessage(msg);
			}
		});
		
	}

	/**
	 * Queries detailed records from local midnight of startime's day to local midnight of the day
	 * after endTime's day, both in epoch seconds; no 4-hour shift is applied here.
	 */
	public synchronized void selectModeInfo(final long startime,
			final long endTime, final DBListener<List<SleepInfo>> listener) {
		infoListener = listener;
		infoDB = SleepInfoDB.getInstance(context);
		MyScheduledExecutorService.getService().submit(new Runnable() {
			@Override
			public void run() {
				// Rounds startime down to local midnight by formatting it as yyyyMMdd and parsing
				// it back, then turns milliseconds into seconds.
				long infoStartTime = DateConvertUtils.convertUserToUTCMill(DateConvertUtils.convertUTCToUser((startime*1000), "yyyyMMdd"), "yyyyMMdd")/1000;
				String end = DateConvertUtils.convertUTCToUser((endTime*1000),
						"yyyyMMdd");
				// The end day as a yyyyMMdd integer is moved one day ahead, so records on
				// endTime's own day fall inside the range.
				long ends = DateConvertUtils.convertUserToUTCMill(DateConvertUtils.getNextOrPreDay(Integer.parseInt(end), 1),"yyyyMMdd")/1000;
				List<SleepInfo> infos = infoDB.selectSleepday((int)infoStartTime,(int) ends);
				Message msg = new Message();
				msg.what = SELECT_INFOALL_LIST;
				msg.obj = infos;
				handler.sendMessage(msg);
			}
		});
	}

	/****
	 * 查询某一天的数据
	 * 
	 * @param time
	 * @param num
	 * @param listener
	 */
	public synchronized void selectInfoDay(final long time, final int num,
			DBListener<SleepDayInfo> listener) {
		dayListener = listener;
		MyScheduledExecutorService.getService().submit(new Runnable() {
			@Override
			public void run() {
					// Calls the private overload on the executor thread; a null result is still
					// posted and handed to dayListener.
					SleepDayInfo dayInfo = selectInfoDay(time, num);
					Message msg = new Message();
					msg.what = SELECT_INFODAY;
					msg.obj = dayInfo;
					handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 查询这一天的数据
	 * 
	 * @param time
	 * @param num
	 * @return
	 */
	private synchronized SleepDayInfo selectInfoDay(long time, int num) {
		infoDB = SleepInfoDB.getInstance(context);
		String infoTime = DateConvertUtils.convertUTCToUser((time*1000),
				"yyyyMMdd");
		// Local midnight of time's day, in epoch seconds.
		int infoStartTime = (int) (DateConvertUtils.convertUserToUTCMill(infoTime,"yyyyMMdd")/1000);
		// Local midnight num days later; with num 1 this is the following day.
		int endTime = (int) (DateConvertUtils.convertUserToUTCMill(
				DateConvertUtils.getNextOrPreDay(Integer.parseInt(infoTime), num),"yyyyMMdd")/1000);
		// Both ends move back 4*60*60 = 14400 seconds: with num 1 and a day starting at second S,
		// the query covers S-14400 up to the next midnight minus 14400, that is 20:00 to 20:00
		// local time on a 24-hour day.
		SleepDayInfo dayInfo = infoDB.getSleepdayData(infoStartTime-(4*60*60), endTime-(4*60*60));
		return dayInfo;
	}

	/***
	 * 查询详细数据
	 * 
	 * @param listener
	 */
	public synchronized void selectInfoList(DBListener<List<SleepInfo>> listener) {
		infoListener = listener;
		infoDB = SleepInfoDB.getInstance(context);
		MyScheduledExecutorService.getService().submit(new Runnable() {
			@Override
			public void run() {
				List<SleepInfo> infos = infoDB.selecetSleepList();
				Message msg = new Message();
				msg.what = SELECT_INFOALL_LIST;
				msg.obj = infos;
				handler.sendMessage(msg);
			}
		});
	}

	
	/***
	 * 查询全部未上传的数据集合
	 */
	public synchronized void selectInfoListNeverUpload(DBListener<List<SleepInfo>> listener) {
		// Uses its own listener field and what code, so it does not overwrite infoListener even
		// though getSleepListUmknowUpload runs the same query.
		uploadObseverListener = listener;
		infoDB = SleepInfoDB.getInstance(context);
		MyScheduledExecutorService.getService().submit(new Runnable() {
			@Override
			public void run() {
				List<SleepInfo> infos = infoDB.selectSleepDataIsUpdload();
				Message msg = new Message();
				msg.what = SELECT_UPLOAD_SLEEP_DATA;
				msg.obj = infos;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * 查询某一月的数据
	 * 
	 * @param startMonth
	 * @return
	 */
	private synchronized SleepMonthInfo selecetmonth(int startMonth) {
		dayDB = SleepDayDB.getInstance(context);
		// Reads from the day table, so month summaries are built from day rows rather than from
		// detailed records.
		return dayDB.selecetSelcetMonth(startMonth);
	}

	/**
	 * 查询所有数据 按日查询
	 * 
	 * @param dbListener
	 */
	public synchronized void selectDayList(DBListener<List<SleepDayInfo>> dbListener) {
		dayInfosListener = dbListener;
		dayDB = SleepDayDB.getInstance(context);
		MyScheduledExecutorService.getService().submit(new Runnable() {
			@Override
			public void run() {
				// The whole day table is returned; no range is applied.
				List<SleepDayInfo> dayInfos = dayDB.selectSleepDayList();
				Message msg = new Message();
				msg.what = SELECT_day_LIST;
				msg.obj = dayInfos;
				handler.sendMessage(msg);
			}
		});
	}

	/***
	 * 查询某一月的数据
	 * 
	 * @param time
	 * @param listener
	 */
	public synchronized void selectMonth(final long time, DBListener<SleepMonthInfo> listener) {
		monthListener = listener;
		// The local month of time as yyyyMM, the key of the month table.
		final long month = Long.parseLong(DateConvertUtils.convertUTCToUser((time*1000), "yyyyMM"));
		// The month key is computed on the caller's thread before submitting, so only the query
		// runs on the executor.
		monthDB = SleepMonthDB.getInsatance(context);
		MyScheduledExecutorService.getService().submit(new Runnable() {
			@Override
			public void run() {
				SleepMonthInfo monthInfo = monthDB.selectSleepMonthData((int)month);
				Message msg = new Message();
				msg.what = SELECT_DAY_MONTH;
				msg.obj = monthInfo;
				handler.sendMessage(msg);
			}
		});
	}

	/***
	 * 按月查询时间段内的数据
	 * 
	 * @param startTime
	 * @param endTime
	 * @param listener
	 */
	public synchronized void selectMonthList(final long startTime, final long endTime, DBListener<List<SleepMonthInfo>> listener) {
		// Shares monthListenerSet and SELECT_MONTH_LIST with the overload that takes no range;
		// startTime and endTime pass to selectMonthList unchanged.
		monthListenerSet = listener;
		monthDB = SleepMonthDB.getInsatance(context);
		MyScheduledExecutorService.getService().submit(new Runnable() {
			@Override
			public void run() {
				List<SleepMonthInfo> monthInfos = monthDB.selectMonthList(startTime, endTime);
				Message msg = new Message();
				msg.what = SELECT_MONTH_LIST;
				msg.obj = monthInfos;
				handler.sendMessage(msg);
			}
		});
	}

	/***
	 * 按月查询所有数据
	 * 
	 * @param listener
	 */
	public synchronized void selectMonthList(DBListener<List<SleepMonthInfo>> listener) {
		monthListenerSet = listener;
		monthDB = SleepMonthDB.getInsatance(context);
		MyScheduledExecutorService.getService().submit(new Runnable() {
			@Override
			public void run() {
				// Fetches every month row, with no time limits.
				List<SleepMonthInfo> monthInfos = monthDB.selectAllMonthList();
				Message msg = new Message();
				msg.what = SELECT_MONTH_LIST;
				msg.obj = monthInfos;
				handler.sendMessage(msg);
			}
		});
	}

}
