/*
 * Turns server sleep JSON into per-minute sleep records and groups local sleep records into runs.
 * Reply parsing goes from the detailInfos array through each samplePoints array down to single
 * segments. Each segment is expanded into one record per minute and appended to a list passed down
 * the call chain. Both static entry points hand that list to a listener even when parsing stops
 * early, with whatever was collected. The instance method works only on its own input, splitting a
 * record list into runs of deep or light sleep.
 */
package com.huawei.aw600.net.json;

import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.info.SleepInfo;
import com.huawei.aw600.net.util.JsonInfoListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SleepDataJson {

    /**
     * 通过需要上传数据的类型，将传入的数组所有数据，分成n个数组
     *
     * @param infoAll
     *            睡眠数据
     * @return 已组合好分段的数据
     */

    public List<List<SleepInfo>> getSleepInfoJson(List<SleepInfo> infoAll) {
        // Returns null for a null or empty list. type holds the sleep type of the open run, and
        // 100 means no run is open; only types 1 and 2 form runs.
        List<List<SleepInfo>> infoData = null;
        if (infoAll != null && infoAll.size() != 0) {
            infoData = new ArrayList<List<SleepInfo>>();
            int timeStart = 0;
            int type = 100;
            List<SleepInfo> sleepInfos = null;
            for (int i = 0; i < infoAll.size(); i++) {
                // Example with times in seconds: types 1, 1, 1, 2 at 0, 60, 120, 180 give runs [0,
                // 60, 120] and [180]. A gap over 60 between two records of the same type, or a
                // type change, also starts a new run.
                if (type == 100 && (infoAll.get(i).getSleepType() == 1 || infoAll.get(i).getSleepType() == 2)) {
                    sleepInfos = new ArrayList<SleepInfo>();
                    sleepInfos.add(infoAll.get(i));
                    timeStart = infoAll.get(i).getTime();
                    // Each branch checks for the last index because nothing after the loop adds
                    // the run that is still open.
                    if (infoAll.size() - 1 == i) {
                        infoData.add(sleepInfos);
                    }
                } else if (type == 1 && (infoAll.get(i).getSleepType() == 1 || infoAll.get(i).getSleepType() == 2)) {
                    if (infoAll.get(i).getTime() - timeStart <= 60 && infoAll.get(i).getSleepType() == type) {
                        timeStart = infoAll.get(i).getTime();
                        sleepInfos.add(infoAll.get(i));
                        if (infoAll.size() - 1 == i) {
                            infoData.add(sleepInfos);
                        }
                    } else {
                        infoData.add(sleepInfos);
                        sleepInfos = new ArrayList<SleepInfo>();
                        sleepInfos.add(infoAll.get(i));
                        timeStart = infoAll.get(i).getTime();
                        if (infoAll.size() - 1 == i) {
                            infoData.add(sleepInfos);
                        }
                    }
                } else if (type == 2 && (infoAll.get(i).getSleepType() == 1 || infoAll.get(i).getSleepType() == 2)) {
                    if (infoAll.get(i).getTime() - timeStart <= 60 && infoAll.get(i).getSleepType() == type) {
                        timeStart = infoAll.get(i).getTime();
                        sleepInfos.add(infoAll.get(i));
                        if (infoAll.size() - 1 == i) {
                            infoData.add(sleepInfos);
                        }
                    } else {
                        infoData.add(sleepInfos);
                        sleepInfos = new ArrayList<SleepInfo>();
                        sleepInfos.add(infoAll.get(i));
                        timeStart = infoAll.get(i).getTime();
                        if (infoAll.size() - 1 == i) {
                            infoData.add(sleepInfos);
                        }
                    }
                } else if (type != 100 && infoAll.get(i).getSleepType() != 1 && infoAll.get(i).getSleepType() != 2
                        && (type == 1 || type == 2)) {
                    type = 100;
                    if (sleepInfos != null && sleepInfos.size() != 0 && infoData != null) {
                        infoData.add(sleepInfos);
                    }
                }
                // Set after the branches so the checks above compare each record with the type of
                // the run before it.
                if (infoAll.get(i).getSleepType() == 1 || infoAll.get(i).getSleepType() == 2) {
                    type = infoAll.get(i).getSleepType();
                }
            }
        }
        return infoData;
    }

    /**
     * currentVersion defaults to 0 and detailInfos is optional. The listener is called even after
     * a JSON error, so it must not be null.
     */
    public static void getSleepInfosByverSion(String json,
            final JsonInfoListener<List<SleepInfo>, Long> listener) {
        List<SleepInfo> infos = new ArrayList<SleepInfo>();
        long currentVersion = 0;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("currentVersion")) {
                currentVersion = jsonObject.getLong("currentVersion");
            }
            if (jsonObject.has("detailInfos")) {
                String detailInfos = jsonObject.getString("detailInfos");
                getDetailInfos(detailInfos, infos);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.onPostExecute(infos, currentVersion);
    }

    /**
     * Here detailInfos is required: without it the JSON error is caught and the listener receives
     * an empty list.
     */
    public static void getSleepInfoDataJson(String json,
            DBListener<List<SleepInfo>> listener) {
        List<SleepInfo> infos = new ArrayList<SleepInfo>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            String detailInfos = jsonObject.getString("detailInfos");
            getDetailInfos(detailInfos, infos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.restult(infos);
    }

    /**
     * 解析睡眠数据中的detailInfo部分
     *
     * @param detailInfos
     * @param infos
     */
    private static void getDetailInfos(String detailInfos,
            List<SleepInfo> infos) {
        try {
            JSONArray arrayInfo = new JSONArray(detailInfos);
            for (int i = 0; i < arrayInfo.length(); i++) {
                JSONObject SamplePointsjosn = arrayInfo.getJSONObject(i);
                // Entries without samplePoints are skipped; a JSON error stops parsing the rest
                // but keeps records already added.
                if (SamplePointsjosn.has("samplePoints")) {
                    String samplePoints = SamplePointsjosn
                            .getString("samplePoints");
                    getSamplePoints(samplePoints, infos);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析睡眠数据中的SamplePoints部分
     *
     * @param SamplePointsjosn
     * @param infos
     */
    private static void getSamplePoints(String SamplePointsjosn,
            List<SleepInfo> infos) {
        try {
            JSONArray jsoninfoArray = new JSONArray(SamplePointsjosn);
            for (int i = 0; i < jsoninfoArray.length(); i++) {
                JSONObject jsoninfo = jsoninfoArray.getJSONObject(i);
                getInfoJson(jsoninfo, infos);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析睡眠数据中的infodata中的基本var
     *
     * @param jsoninfo
     * @param infos
     */
    private static void getInfoJson(JSONObject jsoninfo, List<SleepInfo> infos) {
        try {
            // Times arrive in milliseconds and become seconds, and the segment is expanded to one
            // record per minute with both ends included. Example: 0 to 180000 ms gives 4 records
            // at 0, 60, 120 and 180 s. A missing field throws and skips just this segment.
            long startTime = jsoninfo.getLong("startTime") / 1000;
            long endTime = jsoninfo.getLong("endTime") / 1000;
            String key = jsoninfo.getString("key");
            int index = (int) ((endTime - startTime) / 60 + 1);
            for (int i = 0; i < index; i++) {
                SleepInfo info = new SleepInfo();
                info.setTime((int) (startTime + i * 60));
                // 是否同步
                info.setIsisUpload(true);
                // 睡眠类型
                if (key.equals("SLEEP_DEEP")) {
                    info.setSleepType(1);
                } else if (key.equals("SLEEP_LIGHT")) {
                    info.setSleepType(2);
                } else if (key.equals("SLEEP_DURATION")) {
                    info.setSleepType(3);
                }
                info.setIsisUpload(true);
                // A record whose time is 0 is dropped.
                if (info != null && info.getTime() != 0) {
                    infos.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
