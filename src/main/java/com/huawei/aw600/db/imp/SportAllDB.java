/*
 * Wraps the sport detail, daily-summary and monthly-summary tables behind one object. Most public
 * methods store a callback in a field kept for that kind of result, run the database work on the
 * shared scheduled executor, and hand the result back in a Message whose what code picks the
 * callback inside the handler. Inserts go through udpterSportList, which writes detail rows, then
 * rebuilds the day summaries of each touched day, then the month summaries of each touched month.
 * Each callback field holds one listener, so a second call of the same kind made before the first
 * result arrives sends both results to the newer listener. Some query methods run synchronously on
 * the caller's thread instead.
 */
package com.huawei.aw600.db.imp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.MyScheduledExecutorService;
import com.huawei.aw600.db.abs.SportDayDB;
import com.huawei.aw600.db.abs.SportInfoDB;
import com.huawei.aw600.db.abs.SportMonthDB;
import com.huawei.aw600.db.info.SportDayInfo;
import com.huawei.aw600.db.info.SportInfo;
import com.huawei.aw600.db.info.SportMonthInfo;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Instances normally come from getInstance; the public constructor builds a separate instance with
 * its own handler and listener fields, which never receives results posted by the shared instance.
 */
public class SportAllDB {
	private String TAG = SportAllDB.class.getSimpleName();
	private static SportAllDB instance;
	private SportDayDB dayDB;
	private SportInfoDB sportDB;

	/**
	 * Message what codes posted by the worker runnables. Several codes are posted by two public
	 * methods, and those methods then share one listener field as well.
	 */
	private final int INSERT_ALL = 2;
	private final int SELECET_SPORTINFO_LIST = 3;
	private final int SELECET_SPORTINFO_day = 4;
	private final int SELECET_SPORTDAY_DAYLIST = 5;
	private final int SELECET_SPORTMONT_LIST = 6;
	private final int SELECET_SPORT_DAYMONT = 7;
	private final int UPATER_DATA = 8;
	private final int INSERT_SINGLE = 9;
	private final int SELECET_UPLOAD = 10;
	private final int INSERT_SERVER_DATAS = 11;
	/**
	 * Listener slots, one per kind of result. Each is overwritten by its public method and read in
	 * handleMessage when the result arrives, not when the work was submitted.
	 */
	private DBListener<String> listener;
	private DBListener<String> singleListener;
	private DBListener<List<SportInfo>> infoDbListener;
	DBListener<List<SportInfo>> serverlistener;
	private DBListener<SportDayInfo> dayInfoListener;
	private DBListener<List<SportDayInfo>> dayListener;
	private DBListener<SportMonthInfo> monthListener;
	private DBListener<List<SportMonthInfo>> monthListenerSet;
	private DBListener<String> updaterListener;
	DBListener<String> serverInsertListener;
	private Context context;
	/**
	 * Shared by all workers and read by the handler to log how long a posted insert result waited,
	 * so overlapping jobs overwrite each other's start time.
	 */
	long lastStartMillis;

	public SportAllDB(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Built with the no-argument constructor during construction, so it binds to the Looper of the
	 * thread that creates the instance; that thread needs a Looper, and every listener is called
	 * on it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INSERT_ALL:
				// msg.obj is the status string from udpterSportList: either the empty-input text
				// or spotDay= followed by the value returned by the month-table update.
				String str0 = msg.obj.toString();
				LogUtils.d("testTime", "insert sportdata " + str0);
				if (listener != null) {
					listener.restult("运动明细插入：" + str0 + "---运动时间轴-result: " + str0);
					LogUtils.d("testTime", "运动明细插入：" + str0 + "---运动时间轴-result: " + str0);
				}
				long lsa = System.currentTimeMillis();
				LogUtils.d("testTime", "hand查明细表数据的耗时="
						+ (lsa - lastStartMillis));
				break;
			case SELECET_SPORTINFO_LIST: // selecetSportInfoList(DBListener<List<SportInfo>>)
				// Reached from both selectAllSportInfo and the asynchronous selecetSportInfoList,
				// which share infoDbListener; this case and the ones down to UPATER_DATA call
				// their listener directly, so the matching listener has to be set.
				infoDbListener.restult((List<SportInfo>) msg.obj);
				break;
			case SELECET_SPORTINFO_day:
				dayInfoListener.restult((SportDayInfo) msg.obj);
				break;
			case SELECET_SPORTDAY_DAYLIST: // selectSportDayData(DBListener<List<SportDayInfo>>)
				dayListener.restult((List<SportDayInfo>) msg.obj);
				break;
			case SELECET_SPORTMONT_LIST:
				monthListenerSet.restult((List<SportMonthInfo>) msg.obj);
				break;
			case SELECET_SPORT_DAYMONT:
				monthListener.restult((SportMonthInfo) msg.obj);
				break;
			case UPATER_DATA:
				// The worker boxes the long returned by the upload-flag update into msg.obj; here
				// it is unboxed and turned into its decimal string for the String-typed listener.
				updaterListener.restult(((Long) msg.obj).longValue() + "");
				break;
			case INSERT_SINGLE:
				String str1 = msg.obj.toString();
				if (singleListener != null) {
					singleListener.restult("运动单条明细插入：" + str1 + "---运动时间轴-result: "
							+ str1);
				}
				LogUtils.d("testTime", "运动明细插入：" + str1 + "---运动时间轴-result: "
						+ str1);
				long currentTime = System.currentTimeMillis();
				LogUtils.d("testTime", "hand单条明细表数据的耗时="
						+ (currentTime - lastStartMillis));
				break;
			case SELECET_UPLOAD:
				if (serverlistener != null) {
					serverlistener.restult((List<SportInfo>) msg.obj);
				}
				break;
			case INSERT_SERVER_DATAS:
				if (serverInsertListener != null) {
					serverInsertListener.restult((String) msg.obj);
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Lazily creates one shared instance and keeps only the context of the first call; later
	 * contexts are ignored. Synchronized so two threads cannot both see null and build two
	 * instances.
	 */
	public synchronized static SportAllDB getInstance(Context context) {
		if (instance == null) {
			instance = new SportAllDB(context);
		}
		return instance;
	}

	/* 插入服务器数据 */
	public synchronized void insertSportInfoListFromServer(
			final List<SportInfo> infos, DBListener<String> listener) {
		// Same insert-and-rebuild path as udpteSportSet, but with isFromServer true passed on to
		// the detail-table insert; the status string goes to serverInsertListener and is dropped
		// if that is null.
		this.serverInsertListener = listener;
		MyScheduledExecutorService.getService().submit(
				new Runnable() {
					@Override
					public void run() {
						String result = udpterSportList(infos, true);
						Message msg = new Message();
						msg.what = INSERT_SERVER_DATAS;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				});

	}

	/**
	 * 更新运动数据
	 */
	public synchronized void udpteSportSet(List<SportInfo> infos,
			DBListener<String> listener) {
		// The worker runs udpterSportList with isFromServer false and posts INSERT_ALL, which
		// passes the status string to this listener.
		this.listener = listener;
		// 统一调用 udpterSportList
		MyScheduledExecutorService.getService().submit(new SportListThread(infos));
	}

	public synchronized void udpteSingleSportSet(List<SportInfo> infos,
			DBListener<String> listener) {
		// Does the same work as udpteSportSet; only the message code and listener slot differ, so
		// single-record and batch callers get separate callbacks.
		this.singleListener = listener;
		MyScheduledExecutorService.getService().submit(new SingleSportThread(infos));

	}

	public synchronized void udpteSportAloneData(SportInfo info,
			DBListener<String> listener) {
		// Wraps one record in a list and reuses the batch path, so its result lands in the batch
		// listener slot and replaces any listener set by udpteSportSet.
		List<SportInfo> infos = new ArrayList<SportInfo>();
		infos.add(info);
		udpteSportSet(infos, listener);
	}

	public synchronized void selectSportDay(long time, int num,
			DBListener<SportDayInfo> listener) {
		// Posts SELECET_SPORTINFO_day with a day summary computed from detail rows over num local
		// days starting at the day of time, instead of reading the day table.
		this.dayInfoListener = listener;
		// 统一调用 private SportDayInfo selectSportData(long time , int num )
		MyScheduledExecutorService.getService().submit(
				new SportDayThread(time, num));
	}

	public synchronized void selectSportModeDay(long startTime, long endTime,
			DBListener<List<SportDayInfo>> listener) {
		// Reads stored day summaries for the range and posts SELECET_SPORTDAY_DAYLIST, the same
		// code and listener slot as the listener-only selectSportDayData.
		this.dayListener = listener;
		// 统一调用 private List<SportDayInfo> selectSportModeDay(long startTime, long
		// endTime)
		MyScheduledExecutorService.getService().submit(
				new SportModeDayThread(startTime, endTime));

	}

	/* 获取未上传的运动明细数据 */
	public synchronized void selectInfoListNeverUpload(
			DBListener<List<SportInfo>> listener) {
		this.serverlistener = listener;
		// sportDB is resolved here on the calling thread and then used by the worker; the result
		// is posted as SELECET_UPLOAD and dropped if the listener is null.
		sportDB = SportInfoDB.getInstance(context);
		MyScheduledExecutorService.getService().submit(new Runnable() {
			@Override
			public void run() {
				List<SportInfo> infos = sportDB.selectInfoListNeverUpload();
				Message msg = new Message();
				msg.what = SELECET_UPLOAD;
				msg.obj = infos;
				handler.sendMessage(msg);
			}

		});

	}

	/* 查询所有的运动明细数据 */
	public synchronized void selectAllSportInfo(
			DBListener<List<SportInfo>> listener) {
		infoDbListener = listener;
		MyScheduledExecutorService.getService().submit(new quertAllThread());
	}

	private List<SportInfo> quertSportData() {
		sportDB = SportInfoDB.getInstance(context);
		return sportDB.quertSportData();
	}

	public synchronized void selecetSportInfoList(long time, int num,
			DBListener<List<SportInfo>> dbListener) {
		infoDbListener = dbListener;
		MyScheduledExecutorService.getService().submit(
				new selectInfoListThread(time, num));
	}

	/**
	 * time is in UTC seconds. It is reduced to its local calendar day, and two UTC-second bounds
	 * are built: the start of that local day and the start of the local day num days later. With
	 * num 1 the range covers one local day, with num 7 a week. Both bounds are cast to int for the
	 * query.
	 */
	public synchronized List<SportInfo> selecetSportInfoList(long time, int num) {
		String userDate = DateConvertUtils.convertUTCToUser(1000 * time,
				"yyyyMMdd");
		long dayUTC = DateConvertUtils.convertUserToUTCMill(userDate,
				"yyyyMMdd") / 1000;
		long nextdayUTC = DateConvertUtils.convertUserToUTCMill(
				DateConvertUtils.getNextOrPreDay(Integer.parseInt(userDate),
						num), "yyyyMMdd") / 1000;
		sportDB = SportInfoDB.getInstance(context);
		List<SportInfo> infos = sportDB.selecetInfoList((int) dayUTC,
				(int) nextdayUTC, false);
		return infos;
	}

	private interface InsertListener {
		public void insertInfo(SportInfo sportInfo);

		public void insertDay(SportDayInfo dayInfo);

		public void insertMonth(SportMonthInfo monthInfo);
	};

	public synchronized List<SportDayInfo> selectSoprtDataIsUpdload(
			boolean falg) {
		dayDB = SportDayDB.getInstance(context);
		return dayDB.selectSoprtDataIsUpdload(falg);

	}

	/* 查询某一天的运动日报表数据 */
	public synchronized void selectSportDayData(long time,
			DBListener<SportDayInfo> listener) {
		// Reads the stored row from the day table, unlike selectSportDay, but posts on the same
		// code, so both share dayInfoListener.
		dayInfoListener = listener;
		// 查询某一天的运动日报表数据
		MyScheduledExecutorService.getService().submit(
				new selecetSportThread(time));
	}

	/* 获取本地所有运动日报表数据 */
	public synchronized void selectSportDayData(
			DBListener<List<SportDayInfo>> dbListener) {
		// Posts on SELECET_SPORTDAY_DAYLIST, sharing that code and dayListener with
		// selectSportModeDay.
		dayListener = dbListener;
		MyScheduledExecutorService.getService().submit(new dayThead());

	}

	/**
	 * monthNumber is a month key returned by the day-table update. Re-entering the monitor is
	 * allowed because the caller udpterSportList already holds it.
	 */
	private synchronized SportMonthInfo selecetMonthSportDay(int monthNumber) {
		dayDB = SportDayDB.getInstance(context);
		return dayDB.selecetMonthSportDay(monthNumber);
	}

	/* 获取本地所有运动月报表数据 */
	public synchronized void selectSportMonthList(
			DBListener<List<SportMonthInfo>> listener) {
		// Shares SELECET_SPORTMONT_LIST and monthListenerSet with selecetSportModeMonth.
		this.monthListenerSet = listener;
		MyScheduledExecutorService.getService().submit(new Runnable() {
			@Override
			public void run() {
				SportMonthDB monthDB = SportMonthDB.getInstance(context);
				List<SportMonthInfo> infos = monthDB.selectSportMonthList();
				Message msg = new Message();
				msg.what = SELECET_SPORTMONT_LIST;
				msg.obj = infos;
				handler.sendMessage(msg);

			}

		});

	}

	/* 获取某月的运动月报表数据 */
	public synchronized void selectSportMonthData(long time,
			DBListener<SportMonthInfo> listener) {
		// The month key and table instance are resolved on the calling thread; only the lookup
		// runs on the worker. A numeric yyyyMM key grows with time, so later months have larger
		// keys.
		this.monthListener = listener;
		// The month table is keyed by the local month of time (UTC seconds) as yyyyMM.
		long uesrUTC = Long.parseLong(DateConvertUtils.convertUTCToUser(time * 1000, "yyyyMM"));
		SportMonthDB monthDB = SportMonthDB.getInstance(context);
		MyScheduledExecutorService.getService().submit(new Runnable() {
			@Override
			public void run() {
				SportMonthInfo info = monthDB.selectSportMonthData(uesrUTC);
				Message msg = new Message();
				msg.what = SELECET_SPORT_DAYMONT;
				msg.obj = info;
				handler.sendMessage(msg);
			}

		});

	}

	/* 获取某段时间的运动月报表数据 */
	public synchronized void selecetSportModeMonth(final long startTime,
			final long endTime, DBListener<List<SportMonthInfo>> listener) {
		this.monthListenerSet = listener;
		final SportMonthDB monthDB = SportMonthDB.getInstance(context);
		MyScheduledExecutorService.getService().submit(new Runnable() {
			@Override
			public void run() {
				List<SportMonthInfo> infos = monthDB.selectSportModeMonth(
						startTime, endTime);
				Message msg = new Message();
				msg.what = SELECET_SPORTMONT_LIST;
				msg.obj = infos;
				handler.sendMessage(msg);
			}

		});

	}

	/* 获取本地所有运动日报表数据 */
	private synchronized List<SportDayInfo> selectSportDay() {
		dayDB = SportDayDB.getInstance(context);
		return dayDB.selectSportDayData();

	}

	private synchronized List<SportDayInfo> selectSportModeDay(long startTime,
			long endTime) {
		dayDB = SportDayDB.getInstance(context);
		return dayDB.selectSportDayAll(startTime, endTime);
	}

	/* 将数据插入到数据库中，并触发更新日报表和月报表数据 */
	private synchronized String udpterSportList(List<SportInfo> infos,
			boolean isFromServer) {
		// Null or empty input returns a status string without touching any table, and the caller
		// still receives it through the handler.
		if (infos == null || infos.size() == 0) {
			return "infos is null";
		}
		// The insert and both rebuilds run under this object's monitor. While a worker is here,
		// any synchronized method called from another thread, the UI thread included, waits until
		// it finishes.
		LogUtils.e(TAG, ">>udpterSportList(List<SportInfo> infos)");

		// Order matters: detail rows must be written before day summaries are recomputed from
		// them, and day rows updated before month summaries are read from the day table.
		sportDB = SportInfoDB.getInstance(context);
		// The set holds one timestamp per affected day, which selectSportData treats as UTC
		// seconds; being a Set, a day hit by many records is rebuilt once.
		Set<Long> set = sportDB.insertSportData(infos, isFromServer);
		LogUtils.d("setw", "set=" + set);

		dayDB = SportDayDB.getInstance(context);
		List<SportDayInfo> dayInfos = new ArrayList<SportDayInfo>();

		for (long day : set) { // 插入完成后，触发更新
			// num 1 limits the recompute to that single local day.
			SportDayInfo dayInfo = selectSportData(day, 1);
			// 日报表数据为空时跳过
			if (dayInfo != null) {
				dayInfos.add(dayInfo);
			}
		}
		// The returned Integer keys name the months whose day rows changed; each is rebuilt once
		// from the day table, and null results are skipped.
		Set<Integer> setday = dayDB.udapterSportDay(dayInfos);
		SportMonthDB monthDB = SportMonthDB.getInstance(context);
		List<SportMonthInfo> monthInfos = new ArrayList<SportMonthInfo>();
		for (int day : setday) {
			SportMonthInfo monthInfo = selecetMonthSportDay(day);
			if (monthInfo != null) {
				monthInfos.add(monthInfo);
			}
		}
		long spotDaymonth = monthDB.udapterMonth(monthInfos);
		return "spotDay=" + spotDaymonth;
	}

	/**
	 * 根据运动明细表数据查询某一天的运动日报表数据
	 * 
	 * @param time
	 *            开始日期
	 * @param num0
	 *            计算出开始日期和结束事件之间相差的天数
	 */
	private SportDayInfo selectSportData(long time, int num0) {
		sportDB = SportInfoDB.getInstance(context);

		String dayStartTime = DateConvertUtils.convertUTCToUser(time * 1000,
				"yyyyMMdd"); // time UTC时间
		long userstartUTC = DateConvertUtils.convertUserToUTCMill(dayStartTime,
				"yyyyMMdd") / 1000; // 根据time的年、月、日查询当前日期的起始UTC时间戳
		long userEndUTC = DateConvertUtils.convertUserToUTCMill(
				DateConvertUtils.getNextOrPreDay(Integer.parseInt(dayStartTime), num0),
				"yyyyMMdd") / 1000; // 根据time的年、月、日查询下一日期的起始UTC时间戳

		// Aggregates the detail rows in the range into one summary; a null result makes
		// udpterSportList skip that day, so days without data add no row.
		SportDayInfo dayInfo = sportDB.getSportDayInfo((int) userstartUTC,
				(int) userEndUTC);
		return dayInfo;
	}

	/**
	 * 拷贝20160522的数据用于打印测试
	 */
	private void copy20160522(Context context) {
		// Runs once: the tempPrint preference is set before the query, so later calls skip it. The
		// query covers one fixed local day and passes true as the last argument, where normal
		// lookups pass false.
		if (context != null) {
			boolean isTempPrint = SharedPreferencesUtils.getSharedBooleanData(
					context, "tempPrint");
			if (!isTempPrint) {
				SharedPreferencesUtils.setSharedBooleanData(context,
						"tempPrint", true);
				sportDB = SportInfoDB.getInstance(context);
				int userstartUTC = (int) (DateConvertUtils.convertUserToUTCMill(
						"20160522", "yyyyMMdd") / 1000);
				int userEndUTC = (int) (DateConvertUtils.convertUserToUTCMill(
						"20160523", "yyyyMMdd") / 1000);
				sportDB.selecetInfoList(userstartUTC, userEndUTC, true);
			}
		}

	}

	/**
	 * Synchronous and not synchronized; runs on the caller's thread and is also used by
	 * selecetSportThread on the worker.
	 */
	public SportDayInfo selectSportDayData(long time) {
		// The day table is keyed by the local day as yyyyMMdd.
		long uesrUTC = Long.parseLong(DateConvertUtils.convertUTCToUser(time * 1000, "yyyyMMdd"));
		dayDB = SportDayDB.getInstance(context);
		return dayDB.selectSportDayData((int) uesrUTC);

	}

	public void UpdaterSportInfoUload(final long time,
			DBListener<String> listener) {
		updaterListener = listener;

		// Not synchronized, unlike the other submitting methods. The worker posts the long
		// returned by UloadSportDataIsUpdload as UPATER_DATA.
		final SportInfoDB db = SportInfoDB.getInstance(context);
		MyScheduledExecutorService.getService().submit(new Runnable() {
			@Override
			public void run() {
				long ldb = db.UloadSportDataIsUpdload(time);
				Message msg = new Message();
				msg.what = UPATER_DATA;
				msg.obj = ldb;
				handler.sendMessage(msg);

			}

		});

	}

	/* 查询某一天的运动日报表数据的线程 */
	class selecetSportThread implements Runnable {

		private long time;

		public selecetSportThread(long time) {
			this.time = time;
		}

		@Override
		public void run() {
			// Uses the day-table lookup rather than selectSportData, so the result is the stored
			// summary.
			SportDayInfo dayInfo = selectSportDayData(time);
			Message msg = new Message();
			msg.what = SELECET_SPORTINFO_day;
			msg.obj = dayInfo;
			handler.sendMessage(msg);
		}

	}

	/**
	 * 查询本地所有运动日报表数据
	 */
	class dayThead implements Runnable {

		@Override
		public void run() {

			List<SportDayInfo> dayInfos = selectSportDay();

			Message msg = new Message();
			msg.what = SELECET_SPORTDAY_DAYLIST;
			msg.obj = dayInfos;
			handler.sendMessage(msg);
		}

	}

	class quertAllThread implements Runnable {
		@Override
		public void run() {
			// l1 and l2 time the query and the posting for the log.
			long l1 = System.currentTimeMillis();
			List<SportInfo> infos = quertSportData();
			Message msg = new Message();
			msg.what = SELECET_SPORTINFO_LIST;
			msg.obj = infos;
			lastStartMillis = System.currentTimeMillis();
			handler.sendMessage(msg);
			long l2 = System.currentTimeMillis();
			LogUtils.d("testTime", "quertAllThread查询明细表所有数据的耗时=" + (l2 - l1));
		}
	}

	class SportDayThread implements Runnable {
		private long time;
		private int num;

		public SportDayThread(long time, int num) {
			super();
			this.time = time;
			this.num = num;
		}

		@Override
		public void run() {
			// lastStartMillis is set before the query here, whereas the insert threads set it
			// after their work.
			lastStartMillis = System.currentTimeMillis();
			SportDayInfo dayInfo = selectSportData(time, num);
			Message msg = new Message();
			msg.what = SELECET_SPORTINFO_day;
			msg.obj = dayInfo;
			handler.sendMessage(msg);
		}

	}

	/* 更新运动明细表数据的线程 */
	class SportListThread implements Runnable {
		private List<SportInfo> infos;

		public SportListThread(List<SportInfo> infos) {
			this.infos = infos;
		}

		@Override
		public void run() {
			LogUtils.e(TAG, ">> SportListThread upterSportList");
			String mesg = udpterSportList(infos, false);
			Message mag = new Message();
			mag.what = INSERT_ALL;
			mag.obj = mesg;
			// Set after the insert, so the handler's logged gap covers only the wait in the
			// message queue.
			lastStartMillis = System.currentTimeMillis();
			handler.sendMessage(mag);
		}

	}

	class SingleSportThread implements Runnable {
		private List<SportInfo> infos;

		public SingleSportThread(List<SportInfo> infos) {
			this.infos = infos;
		}

		@Override
		public void run() {
			LogUtils.e(TAG, ">> SingleSportThread upterSportList");
			String mesg = udpterSportList(infos, false);
			Message mag = new Message();
			mag.what = INSERT_SINGLE;
			mag.obj = mesg;
			// Same timing point as SportListThread, so the INSERT_SINGLE log also measures only
			// the queue wait.
			lastStartMillis = System.currentTimeMillis();
			handler.sendMessage(mag);
		}

	}

	class SportModeDayThread implements Runnable {
		private long startTime;
		private long endTime;

		public SportModeDayThread(long startTime, long endTime) {
			super();
			this.startTime = startTime;
			this.endTime = endTime;
		}

		@Override
		public void run() {
			lastStartMillis = System.currentTimeMillis();
			List<SportDayInfo> dayInfos = selectSportModeDay(startTime, endTime);
			Message msg = new Message();
			msg.what = SELECET_SPORTDAY_DAYLIST;
			msg.obj = dayInfos;
			handler.sendMessage(msg);
		}

	}

	class selectInfoListThread implements Runnable {
		private long time;
		private int num;

		public selectInfoListThread(long time, int num) {
			this.time = time;
			this.num = num;
		}

		@Override
		public void run() {
			// Calls the synchronous selecetSportInfoList overload, which takes this object's
			// monitor and so waits for any running insert.
			List<SportInfo> infos = selecetSportInfoList(time, num);
			Message msg = new Message();
			msg.what = SELECET_SPORTINFO_LIST;
			msg.obj = infos;
			handler.sendMessage(msg);
		}

	}
}
