/*
 * Converts sport records between the per-minute SportInfo form and the JSON upload and download
 * formats. For upload, getAddSportDataInfos hands the list to a shared executor. There, runs of
 * consecutive same-type minutes are grouped into AddSportDataInfo segments with upload type codes
 * 5, 4 and 3. The result is posted through a Handler, so the stored listener runs on the thread
 * that built this object. For download, the static parsers read a "data" object whose values are
 * arrays of segments, expand each segment into one SportInfo per minute marked as uploaded, and
 * pass the list to the listener even after a JSON error.
 */
package com.huawei.aw600.net.json;

import android.os.Handler;
import android.os.Message;

import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.MyScheduledExecutorService;
import com.huawei.aw600.db.info.SportDayInfo;
import com.huawei.aw600.db.info.SportInfo;
import com.huawei.aw600.net.info.AddSportDataInfo;
import com.huawei.aw600.net.util.JsonInfoListener;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportDataJson {

	/**
	 * Log tag used by the static parsers.
	 */
	private static String tag = SportDataJson.class.getName();
	/**
	 * Set by each upload call and read only when the handler runs, so a result goes to the
	 * listener of the latest call.
	 */
	private DBListener<List<AddSportDataInfo>> addSportlistener;
	private final int code_sportInfo = 1;
	Handler mHandler;

	public SportDataJson() {
		// A Handler built without a Looper argument binds to the constructing thread's Looper, so
		// this object must be created on a thread that has one; results are delivered on that
		// thread.
		mHandler = new Handler() {

			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// msg.obj is null when the input list was null or empty.
					addSportlistener.restult((List<AddSportDataInfo>) msg.obj);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Returns at once; grouping runs on the shared executor and the result reaches the listener
	 * through mHandler as a message with what set to 1.
	 */
	public void getAddSportDataInfos(final List<SportInfo> infos, DBListener<List<AddSportDataInfo>> listener) {
		this.addSportlistener = listener;
		MyScheduledExecutorService.getService().submit(new Runnable() {

			@Override
			public void run() {
				List<AddSportDataInfo> addinfos = getAddSportDataInfos(infos);
				Message mag = new Message();
				mag.what = 1;
				mag.obj = addinfos;
				mHandler.sendMessage(mag);
			}
		});

	}

	/*
	 * 获取要上传数据封装冒的数据 1.步走超过一分钟，则这几分钟内的所有数据总和在一块 2.跑步超过一分钟，则这几分钟内的所有数据放在一块 3.骑行超过一分钟，则将这分钟所有数据放在一块 4.
	 * 若步走，跑步， 骑行一分钟以内则是单独的封装成步走，跑步 ， 骑行的对象放置到list集合当中
	 */
	private List<AddSportDataInfo> getAddSportDataInfos(List<SportInfo> infos) {
		List<AddSportDataInfo> addSportDataInfos = new ArrayList<AddSportDataInfo>();
		// Null or empty input returns null rather than an empty list.
		if (infos != null && infos.size() > 0) {
			List<SportInfo> wallk = new ArrayList<SportInfo>();
			List<SportInfo> run = new ArrayList<SportInfo>();
			List<SportInfo> bike = new ArrayList<SportInfo>();
			// Each inner list is one finished segment; wallk, run and bike hold the segment still
			// being built for input types 1, 2 and 3.
			List<List<SportInfo>> wllaks = new ArrayList<List<SportInfo>>();
			List<List<SportInfo>> runs = new ArrayList<List<SportInfo>>();
			List<List<SportInfo>> bikes = new ArrayList<List<SportInfo>>();
			int preType;
			int preTime;
			int nextType = 0;
			int nextTime = 0;
			for (int i = 0; i < infos.size(); i++) {
				preType = infos.get(i).getSportType();
				preTime = infos.get(i).getTime();

				if (i + 1 < infos.size()) {
					nextType = infos.get(i + 1).getSportType();
					nextTime = infos.get(i + 1).getTime();
				} else {
					// On the last record the type is forced to match, and preTime takes nextTime,
					// which the previous pass set to this record's own time. A nonzero time
					// therefore passes the same-time test below, and the record closes its segment
					// in the first branch. A one-record list keeps nextTime at 0, fails that test
					// and is closed in the else branch instead.
					nextType = preType;
					preTime = nextTime;
				}

				// A record extends the current segment when the next record has the same type and
				// starts exactly 60 s later or in the same nonzero second. Example: walk at 600
				// and 660, then run at 720. Walk [600, 660] is closed by the type change, then run
				// [720] is closed as the last record.
				if (nextType == preType && (nextTime - preTime == 60
						|| (nextTime == preTime && nextTime != 0 && preTime != 0))) {
					SportInfo info = new SportInfo();
					info.setSteps(infos.get(i).getSteps());
					info.setMeters(infos.get(i).getMeters());
					info.setkCalories(infos.get(i).getkCalories());
					info.setTime(infos.get(i).getTime());
					// Types other than 1, 2 and 3 are left out of every segment.
					if (preType == 1) {
						wallk.add(info);
					} else if (preType == 2) {
						run.add(info);
					} else if (preType == 3) {
						bike.add(info);
					}
					// The last record has no successor to close its segment, so it is stored here.
					if (i == infos.size() - 1) {
						if (preType == 1) {
							wllaks.add(wallk);
						} else if (preType == 2) {
							runs.add(run);
							run = new ArrayList<SportInfo>();
						} else if (preType == 3) {
							bikes.add(bike);
						}
					}
				} else {
					// The chain breaks after this record, so it is added, the segment is stored
					// and a fresh list starts.
					if (preType == 1) {
						SportInfo info = new SportInfo();
						info.setSteps(infos.get(i).getSteps());
						info.setMeters(infos.get(i).getMeters());
						info.setkCalories(infos.get(i).getkCalories());
						info.setTime(infos.get(i).getTime());
						wallk.add(info);
						wllaks.add(wallk);
						wallk = new ArrayList<SportInfo>();
					} else if (preType == 2) {
						SportInfo info = new SportInfo();
						info.setSteps(infos.get(i).getSteps());
						info.setMeters(infos.get(i).getMeters());
						info.setkCalories(infos.get(i).getkCalories());
						info.setTime(infos.get(i).getTime());
						run.add(info);
						runs.add(run);
						run = new ArrayList<SportInfo>();
					} else if (preType == 3) {
						SportInfo info = new SportInfo();
						info.setSteps(infos.get(i).getSteps());
						info.setMeters(infos.get(i).getMeters());
						info.setkCalories(infos.get(i).getkCalories());
						info.setTime(infos.get(i).getTime());
						bike.add(info);
						bikes.add(bike);
						bike = new ArrayList<SportInfo>();
					}

				}
			}
			// Input types 1, 2 and 3 become upload types 5, 4 and 3; the output lists all walk
			// segments, then run, then bike, not in time order.
			getStepInfo(5, wllaks, addSportDataInfos);
			getStepInfo(4, runs, addSportDataInfos);
			getStepInfo(3, bikes, addSportDataInfos);
			return addSportDataInfos;
		}
		return null;
	}

	/**
	 * Appends one AddSportDataInfo per non-empty segment to the given list and returns that same
	 * list.
	 */
	private List<AddSportDataInfo> getStepInfo(int sportType, List<List<SportInfo>> lists,
			List<AddSportDataInfo> addSportDataInfos) {
		List<SportInfo> infos;
		AddSportDataInfo stepInfo;
		for (int j = 0; j < lists.size(); j++) {
			infos = lists.get(j);
			stepInfo = getAddSportDataInfo(sportType, infos);
			if (stepInfo != null) {
				addSportDataInfos.add(stepInfo);
			}
		}
		return addSportDataInfos;
	}

	private AddSportDataInfo getAddSportDataInfo(int sportType, List<SportInfo> infos) {
		AddSportDataInfo stepInfo;
		SportInfo info;
		SportInfo[] sportInfos;
		if (infos != null && infos.size() != 0) {
			stepInfo = new AddSportDataInfo();
			stepInfo.setSportType(sportType);
			int statTime = infos.get(0).getTime();
			// Each record covers one minute, so the end is the last record's time plus 60; records
			// at 600 and 660 give a span from 600 to 720.
			int endTime = infos.get(infos.size() - 1).getTime() + 60;
			stepInfo.setStartTime(statTime);
			stepInfo.setEndTime(endTime);
			sportInfos = new SportInfo[infos.size()];
			for (int k = 0; k < infos.size(); k++) {
				// Copies carry steps, calories, meters and time but not the sport type, which the
				// segment holds instead.
				info = new SportInfo();
				info.setSteps(infos.get(k).getSteps());
				info.setkCalories(infos.get(k).getkCalories());
				info.setMeters(infos.get(k).getMeters());
				info.setTime(infos.get(k).getTime());
				sportInfos[k] = info;
			}
			stepInfo.setInfos(sportInfos);
			return stepInfo;
		}
		return null;
	}

	/**
	 * Splits each day total into three entries stamped with the day's time: walk as type 5, run as
	 * 4, and bike as 3 with steps 0, appended in that order.
	 */
	public List<SportInfo> addDaySport(List<SportDayInfo> dayInfos) {
		SportDayInfo dayInfo;
		SportInfo info1, info2, info3;
		List<SportInfo> infos = new ArrayList<SportInfo>();
		for (int i = 0; i < dayInfos.size(); i++) {
			dayInfo = dayInfos.get(i);
			info1 = new SportInfo();
			info1.setTime(dayInfo.getTime());
			info1.setSportType(5);
			info1.setSteps(dayInfo.getDaySteps_Step());
			info1.setkCalories(dayInfo.getStep_kCal());
			info1.setMeters(dayInfo.getStep_distance());
			info2 = new SportInfo();
			info2.setSportType(4);
			info2.setTime(dayInfo.getTime());
			info2.setSteps(dayInfo.getDaySteps_run());
			info2.setkCalories(dayInfo.getRun_kCal());
			info2.setMeters(dayInfo.getRun_distance());
			info3 = new SportInfo();
			info3.setSportType(3);
			info3.setSteps(0);
			info3.setTime(dayInfo.getTime());
			info3.setkCalories(dayInfo.getBike_kCal());
			info3.setMeters(dayInfo.getBike_distance());
			infos.add(info1);
			infos.add(info2);
			infos.add(info3);
		}
		return infos;
	}

	/**
	 * currentVersion is optional and stays 0 when absent, while "data" is required; the listener
	 * is called even after a JSON error, with whatever records were parsed before it.
	 */
	public static void getSportInfosByVersion(String json,JsonInfoListener<List<SportInfo>,Long> listener) {
		JSONObject jsonData;
		List<SportInfo> infos = new ArrayList<SportInfo>();
		long currentVersion = 0;
			try {
				jsonData = new JSONObject(json);
				if(jsonData.has("currentVersion")) {
					currentVersion = jsonData.getLong("currentVersion");
				}
				String data = jsonData.getString("data");
				getData(data,infos);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			listener.onPostExecute(infos, currentVersion);
	}

	
	/**
	 * Parses the same "data" layout as the version variant but without a version; the listener
	 * always receives the list, which may be empty.
	 */
	public static void getSportInfosByTime(String json,DBListener<List<SportInfo>> listener) {
		JSONObject jsonData;
		List<SportInfo> infos = new ArrayList<SportInfo>();
			try {
				jsonData = new JSONObject(json);
				String data = jsonData.getString("data");
				getData(data,infos);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LogUtils.e(tag, "list<SportInfo>:"+infos);
			listener.restult(infos);
	}

	/*
	 * Renames the keys of the data object to data1..dataN and parses the array under each of them.
	 */
	private static void getData(String data, List<SportInfo> infos) {
		try {
			JSONObject jsonData2;
				jsonData2 = new JSONObject(data);
				JSONArray jsonarray;
				Iterator<?> key = jsonData2.keys();
				int i = 0;
				String newKey = null;
				JSONObject jsonData21 = new JSONObject();
				while(key.hasNext()) {
					i++;
					String jsonKey = key.next().toString();
					newKey = "data";
					jsonData21.put(newKey+i, jsonData2.get(jsonKey));
				}
				// Keys are read back in the order keys() produced them. Each value must be a JSON
				// array; the first one that is not throws, is caught below and stops the remaining
				// keys, keeping records already added.
				for(int j=0;j<i;j++) {
					 jsonarray = jsonData21.getJSONArray(newKey+(j+1));
					 LogUtils.e(tag, "json"+j+":"+jsonarray);
					 newKeyDataJsonArray(infos, jsonarray);
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	private static void newKeyDataJsonArray(List<SportInfo> infos,
			JSONArray jsonarray) {
		try {
			JSONArray sportBasicInfosJson;
			JSONObject jsonarray1;
			for(int k=0;k<jsonarray.length();k++) {
				jsonarray1 = (JSONObject)jsonarray.get(k);
				 // Server times are milliseconds; dividing by 1000 and casting to int gives
				 // seconds, the unit used for SportInfo time.
				 int startTime = (int)(jsonarray1.getLong("startTime")/1000);
				 int endTime = (int)(jsonarray1.getLong("endTime")/1000);
				 int i = (endTime-startTime)/60+1;
				 int sportType = jsonarray1.getInt("sportType");
				 sportBasicInfosJson = jsonarray1.getJSONArray("sportBasicInfos");
				 // Each segment object needs startTime, endTime, sportType and sportBasicInfos; a
				 // missing one aborts the rest of this array.
				 sportBasicInfos(infos, sportBasicInfosJson, startTime,sportType);
				 
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	private static void sportBasicInfos(List<SportInfo> infos,
			JSONArray sportBasicInfosJson,int startTime,int sportType) {
		JSONObject infoJson;
		SportInfo sportInfo;
		try {
			for(int l=0;l<sportBasicInfosJson.length();l++) {
				infoJson = (JSONObject)sportBasicInfosJson.get(l);
				// Entry l is minute l of the segment: startTime 1000 gives times 1000, 1060 and
				// 1120 for the first three entries.
				sportInfo = getInfo(sportType,startTime+l*60, infoJson);
				// Records whose time is 0 are dropped.
				if(sportInfo!=null && sportInfo.getTime()!=0) {
					infos.add(sportInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Builds one minute record flagged as uploaded and maps upload types 5, 4 and 3 back to 1, 2
	 * and 3; any other type leaves the type unset. A missing key is caught, so fields after it
	 * stay unset and the partly filled object is still returned.
	 */
	private static SportInfo getInfo(int sportType,int time,JSONObject infoJson) {
		SportInfo info = new SportInfo();
		try {
			info.setSteps(infoJson.getInt("steps"));
			info.setTime(time);
			info.setIsisUpload(true);
			info.setMeters(infoJson.getInt("distance"));
			info.setkCalories(infoJson.getInt("calorie"));
			if(sportType==5) {
				info.setSportType(1);
			}else if(sportType==4) {
				info.setSportType(2);
			}else if(sportType==3) {
				info.setSportType(3);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
		
	}
	/**
	 * Reads the sportStat array; the listener receives the list both on success and after a JSON
	 * error.
	 */
	public static void getSportsDimenStatJson(String json,DBListener<List<SportInfo>> listener) {
		JSONArray array;
		List<SportInfo> infos = new ArrayList<SportInfo>();
		try {
			array = new JSONObject(json).getJSONArray("sportStat");
			for(int i=0;i<array.length();i++) {
				JSONObject json1 = array.getJSONObject(i);
				// recordDay is a yyyyMMdd string; the converted value is divided by 1000 to get
				// seconds.
				long refreshDay = DateConvertUtils.convertStringToTimeT(json1.getString("recordDay"), "yyyyMMdd")/1000;
				int sportType = json1.getInt("sportType");
				JSONObject sportBasicInfo = json1.getJSONObject("sportBasicInfo");
			}
			listener.restult(infos);
		} catch (JSONException e) {
			e.printStackTrace();
			listener.restult(infos);
		}
	}

	public static void getDaySportStat(String json,DBListener<List<SportInfo>> listener) {
		// Uses the same sportStat parser and listener handling.
		getSportsDimenStatJson(json, listener);
	}

}
