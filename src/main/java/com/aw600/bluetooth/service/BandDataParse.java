/*
 * Decodes fixed-size records from a band's BLE link into SportData and SleepData entries, and
 * converts raw UV sensor readings to an integer level. A 9-byte record holds a big-endian time in
 * seconds (truncated to the minute), a 4-bit type, a 12-bit value used as steps, a 16-bit distance
 * divided by 100 and a calorie byte. addHistoryData and addNewHistoryData rebuild such records
 * from 19- and 18-byte frames and feed them to addSingleData. Three synchronized entry points fill
 * separate list pairs: addSingleData the history lists, addActiveSingleData the single lists and
 * parseData the current lists, each with its own getter and reset method. All three pass sport
 * records through isNeedAdd, which shares one lastSportData across them, so the arrival order of
 * frames from any path decides which records are kept.
 */
package com.aw600.bluetooth.service;

import android.annotation.SuppressLint;
import android.content.Context;

import com.aw600.bluetooth.utils.DateConvertUtils;
import com.aw600.bluetooth.utils.SynTimeUtils;
import com.health.baseadpter.entity.SleepData;
import com.health.baseadpter.entity.SportData;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * @description 解析BLE得到的数据
 */
public class BandDataParse {
    private final String TAG = "BandDataParse";
    /**
     * Compared against the minute-truncated time in addSingleData, addActiveSingleData and
     * parseData, which drop any earlier record; parseSportData and parseSleepData apply no such
     * check.
     */
    private final int limitTime = 1363708800;// 早于此时间的数据视为无效
    /**
     * Categories returned by getType for the 4-bit type nibble; records whose nibble maps to
     * UNKNOW are not stored by any of the add or parse methods that fill lists.
     */
    private final int SPORT_TYPE = 1;// 运动
    private final int SLEEP_TYPE = 2;// 睡眠
    private final int UNKNOW = 0;// 未知

    /**
     * Latest sport record seen by isNeedAdd, shared by addSingleData, addActiveSingleData and
     * parseData. No reset method clears it, so it carries across list resets and still decides
     * whether a later record for the same minute is kept.
     */
    SportData lastSportData;

    /**
     * Static and overwritten by every getInstance call, so the most recent caller's Context is the
     * one used for shared preferences and SynTimeUtils.
     */
    private static Context mContext;
    /**
     * Values for the style argument of convertUVLevel and convertCF; only UV_WITH_DPU is tested,
     * so UV_WITHOUT_DPU and any other number take the second branch.
     */
    public static final int UV_WITH_DPU = 100;
    public static final int UV_WITHOUT_DPU = 101;
    private static BandDataParse instance;

    /**
     * History lists filled by addSingleData, directly or through the two history frame methods,
     * and cleared by resetParams; sleep entries are appended with no duplicate check.
     */
    List<SportData> listSportDatas = new ArrayList<SportData>();
    List<SleepData> listSleepDatas = new ArrayList<SleepData>();

    /**
     * Filled only by addActiveSingleData, which removes an entry for the same minute before
     * adding, so each list holds at most one entry per minute while only that method writes to it;
     * cleared by resetSingleParams.
     */
    List<SportData> singleSportDatas = new ArrayList<SportData>();
    List<SleepData> singleSleepDatas = new ArrayList<SleepData>();

    /**
     * Filled by parseData, which never removes entries, so a minute can appear more than once;
     * cleared by resetCurrentParams.
     */
    List<SportData> currentSportDatas = new ArrayList<SportData>();
    List<SleepData> currentSleepDatas = new ArrayList<SleepData>();

    /**
     * Replaces the decoded calorie byte whenever the parsed type is S_RIDING, in parseSportData
     * and in each method that stores sport records.
     */
    private final int RIDING_KCAL_VALUE = 89; // 骑行kCal
    /**
     * When false, isNeedAdd skips its file logging; the decisions isNeedAdd makes do not depend on
     * it.
     */
    boolean isDebug = false;

    private BandDataParse() {
        super();
    }

    /**
     * Creates the instance on the first call; every call, first or not, replaces the static
     * Context before returning the same object.
     */
    public static BandDataParse getInstance(Context context) {
        if (instance == null) {
            instance = new BandDataParse();
        }
        mContext = context;
        return instance;
    }

    public SportData getLastSportData() {
        // Returns the same object that isNeedAdd keeps overwriting field by field, not a snapshot
        // of it.
        return lastSportData;
    }

    public void setLastSportData(SportData lastSportData) {
        // A null argument is ignored, so this cannot clear the tracker. The passed object itself
        // is kept, and later isNeedAdd calls write new field values into it through its setters,
        // so the caller's reference changes along with it.
        if (lastSportData != null) {
            this.lastSportData = lastSportData;
        }
    }

    /**
     * Decides whether a sport record should be stored and advances lastSportData. Example with
     * lastSportData at 600 s and 50 steps: 600 s with 40 or 50 steps gives false; 600 s with 60
     * steps, or 660 s with any count, gives true and copies the new fields in; 540 s gives true
     * and leaves lastSportData unchanged.
     */
    private boolean isNeedAdd(SportData sportData) {
        boolean isNeed = true;
        if (sportData != null) {
            if (lastSportData != null) {
                if (lastSportData.getTime() == sportData.getTime()) {
                    // An equal count is treated as a duplicate as well, so a record resent for the
                    // same minute is refused.
                    if (lastSportData.getSteps() >= sportData.getSteps()) {
                        if (isDebug) {
                            LogUtils.writeToSD(TAG, "0", null, " isNeedAdd return false lastone :"
                                    + DateConvertUtils.convertUTCToUser(lastSportData.getTime() * 1000L,
                                    "yyyyMMdd HH:mm") + " step = " + lastSportData.getSteps()
                                    + " now :"
                                    + DateConvertUtils.convertUTCToUser(sportData.getTime() * 1000L,
                                    "yyyyMMdd HH:mm") + " step = "
                                    + sportData.getSteps(), 10000);
                        }
                        return false;
                    } else {
                        if (isDebug) {
                            LogUtils.writeToSD(
                                    TAG,
                                    "0",
                                    null,
                                    " lastSportData.getSteps() <= sportData.getSteps() lastone :"
                                            + DateConvertUtils.convertUTCToUser(lastSportData.getTime() * 1000L,
                                            "yyyyMMdd HH:mm") + " step = "
                                            + lastSportData.getSteps() + " now :"
                                            + DateConvertUtils.convertUTCToUser(sportData.getTime() * 1000L,
                                            "yyyyMMdd HH:mm") + " step = "
                                            + sportData.getSteps(), 10000);
                        }
                        // A higher count in the same minute replaces the stored one, but
                        // parseData still appends this record, so its list can hold two entries
                        // for one minute.
                        lastSportData.setDistance(sportData.getDistance());
                        lastSportData.setKCal(sportData.getKCal());
                        lastSportData.setSteps(sportData.getSteps());
                        lastSportData.setTime(sportData.getTime());
                        lastSportData.setType(sportData.getType());

                    }
                } else if (lastSportData.getTime() < sportData.getTime()) {
                    if (isDebug) {
                        LogUtils.writeToSD(TAG, "0", null, " isNeedAdd return true lastone :"
                                + DateConvertUtils.convertUTCToUser(lastSportData.getTime() * 1000L,
                                "yyyyMMdd HH:mm") + " step = " + lastSportData.getSteps()
                                + " now :"
                                + DateConvertUtils.convertUTCToUser(sportData.getTime() * 1000L,
                                "yyyyMMdd HH:mm") + " step = " + sportData.getSteps(),
                                10000);
                    }
                    // A later minute becomes the new reference; its fields are copied into the
                    // existing object rather than the reference being replaced.
                    lastSportData.setDistance(sportData.getDistance());
                    lastSportData.setKCal(sportData.getKCal());
                    lastSportData.setSteps(sportData.getSteps());
                    lastSportData.setTime(sportData.getTime());
                    lastSportData.setType(sportData.getType());

                }
            } else {
                // First record seen: a separate object is built from its fields, so later updates
                // to the tracker do not alter the caller's record.
                lastSportData = new SportData();
                lastSportData.setDistance(sportData.getDistance());
                lastSportData.setKCal(sportData.getKCal());
                lastSportData.setSteps(sportData.getSteps());
                lastSportData.setTime(sportData.getTime());
                lastSportData.setType(sportData.getType());
                if (isDebug) {
                    LogUtils.writeToSD(TAG, "0", null, " isNeedAdd null return true lastone :"
                            + DateConvertUtils.convertUTCToUser(lastSportData.getTime() * 1000L,
                            "yyyyMMdd HH:mm") + " step = " + lastSportData.getSteps()
                            + " now :"
                            + DateConvertUtils.convertUTCToUser(sportData.getTime() * 1000L,
                            "yyyyMMdd HH:mm") + " step = " + sportData.getSteps(),
                            10000);
                }
                isNeed = true;

            }
        } else {
            // A null record is refused without touching lastSportData.
            if (isDebug)
                LogUtils.e(TAG, " isNeedAdd lastSportData == null return false");
            isNeed = false;
        }

        // isNeed is set false only for a null record, so reaching here with a record means true;
        // this includes a record older than lastSportData, which is accepted without moving the
        // reference back.
        return isNeed;
    }

    /**
     * @param dataBytes 9字节数据
     * @return SportData
     * @Title: parseSportData
     * @Description: 解析运动数据
     */
    public SportData parseSportData(final byte[] dataBytes) {
        // Decodes one record with no side effects: no limitTime or value-range check, no
        // lastSportData update and nothing stored. Returns null for a frame that is not 9 bytes
        // long or whose type nibble is not a sport type.
        SportData sportData = null;
        if (dataBytes != null && dataBytes.length == 9) {
            // Big-endian seconds from bytes 0 to 3; a first byte of 0x80 or more overflows into a
            // negative int.
            int utcTime = ((dataBytes[0] & 0xFF) << 24) + ((dataBytes[1] & 0xFF) << 16)
                    + ((dataBytes[2] & 0xFF) << 8) + (dataBytes[3] & 0xFF);
            // Drops the seconds so records of one minute share a time key: 1500000059 becomes
            // 1500000000. Integer division truncates toward zero, so a negative time moves up
            // rather than down.
            utcTime = (utcTime / 60) * 60;
            // High nibble of byte 4 is the type, 0 to 15, classified by getType.
            int type = ((dataBytes[4] & 0xFF) >> 4) & 0xF;
            // The low nibble of byte 4 and all of byte 5 form a 12-bit value, 0 to 4095, used as
            // steps; bytes 0x41 0x2C give type 4 and value 300.
            int value = (((dataBytes[4] & 0xF) << 8) + (dataBytes[5] & 0xFF));
            // Bytes 6 and 7 as an unsigned 16-bit number, divided by 100 with truncation, so 0x03
            // 0xE7 (999) gives 9.
            int distance = (((dataBytes[6] & 0xFF) << 8) + (dataBytes[7] & 0xFF)) / 100;
            // Byte 8 read unsigned, 0 to 255.
            int cal = (dataBytes[8] & 0xFF);
            if (getType(type) == SPORT_TYPE) {
                sportData = new SportData();
                sportData.setDistance(distance);
                sportData.setKCal(cal);
                sportData.setSteps(value);
                sportData.setTime(utcTime);
                sportData.setType(SportData.SportDataType.parseByte((byte) type));
                if (sportData.getType() == SportData.SportDataType.S_RIDING) {
                    sportData.setKCal(RIDING_KCAL_VALUE);
                }
            }
        } else {
            LogUtils.e(TAG, " add Single data form is wrong");
        }
        return sportData;
    }

    /**
     * @param dataBytes 9字节数据
     * @return SleepData
     * @Title: parseSleepData
     * @Description: 解析睡眠数据
     */
    public SleepData parseSleepData(final byte[] dataBytes) {
        // Decodes the same layout as parseSportData but returns an entry for sleep types and also
        // for unknown types, passing the raw nibble to SleepDataType.parseByte. It returns null
        // only for a malformed frame or a sport type, applies no limitTime check and stores
        // nothing.
        SleepData sleepData = null;
        if (dataBytes != null && dataBytes.length == 9) {
            int utcTime = ((dataBytes[0] & 0xFF) << 24) + ((dataBytes[1] & 0xFF) << 16)
                    + ((dataBytes[2] & 0xFF) << 8) + (dataBytes[3] & 0xFF);
            utcTime = (utcTime / 60) * 60;
            int type = ((dataBytes[4] & 0xFF) >> 4) & 0xF;
            int value = (((dataBytes[4] & 0xF) << 8) + (dataBytes[5] & 0xFF));
            int distance = (((dataBytes[6] & 0xFF) << 8) + (dataBytes[7] & 0xFF)) / 100;
            int cal = (dataBytes[8] & 0xFF);
            // Sport nibbles (4 to 7 and 10) leave sleepData null.
            if (getType(type) == SPORT_TYPE) {
            } else if (getType(type) == SLEEP_TYPE) {
                sleepData = new SleepData();
                sleepData.setTime(utcTime);
                sleepData.setSleepDataType(SleepData.SleepDataType.parseByte((byte) type));

            } else {
                // Unknown nibbles such as 0 or 15 still produce a SleepData here, while the
                // storing methods ignore them.
                sleepData = new SleepData();
                sleepData.setTime(utcTime);
                sleepData.setSleepDataType(SleepData.SleepDataType.parseByte((byte) type));
            }
        } else {
            LogUtils.e(TAG, " add Single data form is wrong");
        }
        return sleepData;
    }

    /**
     * @param dataBytes 9字节数据
     * @Title: addSingleData
     * @Description: 添加单条数据, 添加后可通过 getListSportData / getListSleepDatas 获取
     */
    public synchronized void addSingleData(final byte[] dataBytes) {
        // Checks run in a fixed order: frame length, minute truncation and limitTime, the
        // per-device latest-time update, type decoding, then value filtering and dedup for sport
        // records. Any failed check returns without storing, and the caller gets no signal.
        if (dataBytes != null && dataBytes.length == 9) {
            int utcTime = ((dataBytes[0] & 0xFF) << 24) + ((dataBytes[1] & 0xFF) << 16)
                    + ((dataBytes[2] & 0xFF) << 8) + (dataBytes[3] & 0xFF);
            utcTime = (utcTime / 60) * 60;
            // Also rejects times whose 32-bit value overflowed to negative; for such a record not
            // even the stored latest time is updated.
            if (utcTime < limitTime) {
                LogUtils.e(TAG, " add Single data the utctime is wrong < 2015/11/1 0:0:0");
                return;
            } else {
                // The saved device address is the key for the latest record time; with no saved
                // address the update is skipped and parsing continues.
                String mac = SharedPreferencesUtils.getSharedStringData(mContext,
                        SharedPreferencesUtils.MAC);
                if (null != mac) {
                    int currentUTCTime = SharedPreferencesUtils.getSharedIntData(mContext, mac);
                    // The stored value only moves forward, so replaying older history does not
                    // lower it. This runs before the type and value checks, so a record later
                    // dropped for zero steps or an unknown type still advances it.
                    if (utcTime > currentUTCTime) {
                        SharedPreferencesUtils.setSharedIntData(mContext, mac, utcTime);
                    }

                }

            }
            int type = ((dataBytes[4] & 0xFF) >> 4) & 0xF;
            int value = (((dataBytes[4] & 0xF) << 8) + (dataBytes[5] & 0xFF));
            int distance = (((dataBytes[6] & 0xFF) << 8) + (dataBytes[7] & 0xFF)) / 100;
            int cal = (dataBytes[8] & 0xFF);
            // Unknown type nibbles match neither branch and are dropped silently, after the time
            // update above.
            if (getType(type) == SPORT_TYPE) {
                // Zero-step records are dropped unless the type is 10, the only sport type kept
                // with a zero value.
                if (value == 0 && type != 10) {
                    LogUtils.writeToSD(TAG, "0", null, " value = " + value + " type  =" + type, 10000);
                    return;
                } else {
                    // A 12-bit value can reach 4095; anything above 300 for one minute is
                    // rejected.
                    if (value > 300) {
                        LogUtils.writeToSD(TAG, "0", null, " value = " + value + " type  =" + type, 10000);
                        return;
                    } else {
                        SportData data = new SportData();
                        data.setDistance(distance);
                        data.setKCal(cal);
                        data.setSteps(value);
                        data.setTime(utcTime);
                        data.setType(SportData.SportDataType.parseByte((byte) type));
                        if (data.getType() == SportData.SportDataType.S_RIDING) {
                            data.setKCal(RIDING_KCAL_VALUE);
                        }

                        // Read before isNeedAdd runs, because isNeedAdd copies the new time into
                        // lastSportData, after which this comparison would also be true for every
                        // newer minute.
                        boolean isSameMinute = lastSportData != null && lastSportData.getTime() == data.getTime();
                        if (isNeedAdd(data)) {
                            // Searches from the end for the entry of this minute, removes the
                            // first one found, then appends the higher count. Example:
                            // lastSportData at 600 s with 50 steps and a new 600 s record with 60
                            // steps removes the stored 600 s entry and adds the new one. If
                            // lastSportData was set by another path, no entry may match and the
                            // record is simply appended.
                            for (int position = listSportDatas.size() - 1; isSameMinute && position >= 0; position--) {
                                if (listSportDatas.get(position).getTime() == data.getTime()) {
                                    listSportDatas.remove(position);
                                    break;
                                }
                            }
                            listSportDatas.add(data);
                        } else {
                            LogUtils.e(TAG, "no need to add the isNeedAdd reture false");
                        }
                    }
                }

            } else if (getType(type) == SLEEP_TYPE) {
                // Sleep records are appended with no duplicate check and do not touch
                // lastSportData.
                SleepData sleepData = new SleepData();
                sleepData.setTime(utcTime);
                sleepData.setSleepDataType(SleepData.SleepDataType.parseByte((byte) type));
                listSleepDatas.add(sleepData);
            }

        } else {
            LogUtils.e(TAG, " add Single data form is wrong");
        }
    }

    /**
     * @param dataBytes 19字节数据, 含三条连续分钟的数据
     * @Title: addHistoryData
     * @Description: 添加历史数据, 添加后可通过 getListSportData / getListSleepDatas 获取
     */
    @SuppressLint("NewApi")
    public synchronized void addHistoryData(final byte[] dataBytes) {
        // A 19-byte frame holds one start time in bytes 0 to 3 and three 5-byte payloads, for that
        // minute and the next two.
        if (dataBytes != null && dataBytes.length == 19) {
            int utcTime01 = ((dataBytes[0] & 0xFF) << 24) + ((dataBytes[1] & 0xFF) << 16)
                    + ((dataBytes[2] & 0xFF) << 8) + (dataBytes[3] & 0xFF);
            utcTime01 = (utcTime01 / 60) * 60;

            // Later times are whole minutes added to the truncated start: a start of 1500000030
            // gives 1500000000, 1500000060 and 1500000120.
            int utcTime02 = utcTime01 + 60;
            int utcTime03 = utcTime02 + 60;

            // Each buffer is 9 bytes so it passes the length check in addSingleData; ByteBuffer
            // writes big-endian, the same byte order the time is decoded in.
            ByteBuffer buffer01 = ByteBuffer.allocate(9);
            ByteBuffer buffer02 = ByteBuffer.allocate(9);
            ByteBuffer buffer03 = ByteBuffer.allocate(9);

            // copyOfRange excludes its end index, so the payloads are bytes 4 to 8, then 9 to 13,
            // then 14 to 18.
            byte[] dataByte = Arrays.copyOfRange(dataBytes, 4, 9);
            buffer01.putInt(utcTime01);
            buffer01.put(dataByte);

            // Records reach addSingleData in time order, so each is checked against lastSportData
            // after the one before it; the nested synchronized call reuses the lock this method
            // already holds.
            addSingleData(buffer01.array());

            dataByte = Arrays.copyOfRange(dataBytes, 9, 14);
            buffer02.putInt(utcTime02);
            buffer02.put(dataByte);

            addSingleData(buffer02.array());

            dataByte = Arrays.copyOfRange(dataBytes, 14, 19);
            buffer03.putInt(utcTime03);
            buffer03.put(dataByte);

            addSingleData(buffer03.array());

        } else {
            LogUtils.e(TAG, " add history data form is wrong");
        }
    }

    /**
     * @param dataBytes 18字节数据, 含两条带时间的数据
     * @Title: addNewHistoryData
     * @Description: 添加历史数据, 添加后可通过 getListSportData / getListSleepDatas 获取
     */
    @SuppressLint("NewApi")
    public synchronized void addNewHistoryData(final byte[] dataBytes) {
        // An 18-byte frame holds two complete 9-byte records, each with its own time at bytes 0 to
        // 3 and 9 to 12; unlike addHistoryData, the second time is read from the frame rather than
        // derived.
        if (dataBytes != null && dataBytes.length == 18) {
            int utcTime01 = ((dataBytes[0] & 0xFF) << 24) + ((dataBytes[1] & 0xFF) << 16)
                    + ((dataBytes[2] & 0xFF) << 8) + (dataBytes[3] & 0xFF);
            utcTime01 = (utcTime01 / 60) * 60;

            int utcTime02 = ((dataBytes[9] & 0xFF) << 24) + ((dataBytes[10] & 0xFF) << 16)
                    + ((dataBytes[11] & 0xFF) << 8) + (dataBytes[12] & 0xFF);
            utcTime02 = (utcTime02 / 60) * 60;

            ByteBuffer buffer01 = ByteBuffer.allocate(9);
            ByteBuffer buffer02 = ByteBuffer.allocate(9);

            // Payloads are bytes 4 to 8 and 13 to 17, rebuilt behind the truncated times and
            // passed to addSingleData in frame order.
            byte[] dataByte = Arrays.copyOfRange(dataBytes, 4, 9);
            buffer01.putInt(utcTime01);
            buffer01.put(dataByte);

            addSingleData(buffer01.array());

            dataByte = Arrays.copyOfRange(dataBytes, 13, 18);
            buffer02.putInt(utcTime02);
            buffer02.put(dataByte);

            addSingleData(buffer02.array());

        } else {
            LogUtils.e(TAG, " add history data form is wrong");
        }
    }

    /**
     * Empties only the history lists. lastSportData is kept, so a record for the last minute seen
     * before the reset can still be refused as a duplicate afterwards.
     */
    public synchronized void resetParams() {
        listSleepDatas.clear();
        listSportDatas.clear();
    }

    /**
     * Returns the list itself, not a copy: later adds and resetParams change what the caller
     * holds, and the caller's edits change this object's list.
     */
    public List<SportData> getListSportData() {
        return listSportDatas;
    }

    public List<SleepData> getListSleepDatas() {
        return listSleepDatas;
    }

    /**
     * @param dataBytes 9字节数据
     * @Title: addActiveSingleData
     * @Description: 添加主动同步的单条数据, 同一时间的旧数据会被替换, 可通过 getSingleSportDatas / getSingleSleepDatas 获取
     */
    public synchronized void addActiveSingleData(final byte[] dataBytes) {
        // Keeps one entry per minute: an earlier entry with the same time is removed when the
        // new one is stored. If isNeedAdd refuses the new sport record, the earlier entry is
        // kept. SynTimeUtils is notified even for malformed frames, because that
        // call comes before the length check.
        SynTimeUtils.getInastance().setEnoughOneMinuter(mContext);
        if (dataBytes != null && dataBytes.length == 9) {
            int utcTime = ((dataBytes[0] & 0xFF) << 24) + ((dataBytes[1] & 0xFF) << 16)
                    + ((dataBytes[2] & 0xFF) << 8) + (dataBytes[3] & 0xFF);
            LogUtils.e("SynTimeUtils", " addActiveSingleData() "
                    + DateConvertUtils.convertUTCToUser(utcTime * 1000L, "yyyyMMdd HH:mm:ss"));
            // The log line above shows the raw time; the time stored and compared from here on is
            // truncated to the minute.
            utcTime = (utcTime / 60) * 60;
            if (utcTime < limitTime) {
                LogUtils.e(TAG, " add Single data the utctime is wrong");
                return;
            } else {
                String mac = SharedPreferencesUtils.getSharedStringData(mContext,
                        SharedPreferencesUtils.MAC);
                if (null != mac) {
                    int currentUTCTime = SharedPreferencesUtils.getSharedIntData(mContext, mac);
                    if (utcTime > currentUTCTime) {
                        SharedPreferencesUtils.setSharedIntData(mContext, mac, utcTime);
                    }
                }
            }
            // Decoded exactly as in parseSportData.
            int type = ((dataBytes[4] & 0xFF) >> 4) & 0xF;
            int value = (((dataBytes[4] & 0xF) << 8) + (dataBytes[5] & 0xFF));
            int distance = (((dataBytes[6] & 0xFF) << 8) + (dataBytes[7] & 0xFF)) / 100;
            int cal = (dataBytes[8] & 0xFF);
            if (getType(type) == SPORT_TYPE) {
                if (value == 0 && type != 10) {
                    LogUtils.writeToSD(TAG, "0", null, "addActiveSingleData  value = " + value + " type  =" + type,
                            10000);
                    return;
                } else {
                    // Values from 1 to 300, or 0 for type 10, are stored; larger ones reach the
                    // else branch, are logged and dropped.
                    if (value <= 300) {
                        SportData data = new SportData();
                        data.setDistance(distance);
                        data.setKCal(cal);
                        data.setSteps(value);
                        data.setTime(utcTime);
                        data.setType(SportData.SportDataType.parseByte((byte) type));
                        if (data.getType() == SportData.SportDataType.S_RIDING) {
                            data.setKCal(RIDING_KCAL_VALUE);
                        }
                        int historyUTC = 0;
                        // Evaluated once, before the scan, because isNeedAdd updates
                        // lastSportData; a second call for the same record would refuse it as an
                        // equal-step duplicate.
                        boolean isNeed = isNeedAdd(data);
                        // The forward scan stops at the first match; one match is enough because
                        // every add here first removes the entry for its own minute.
                        for (int position = 0; isNeed && singleSportDatas != null && position < singleSportDatas.size(); position++) {
                            historyUTC = (int) singleSportDatas.get(position).getTime();
                            if (historyUTC == utcTime) {
                                singleSportDatas.remove(position);
                                break;
                            }
                        }
                        if (isNeed) {
                            singleSportDatas.add(data);
                        }
                    } else {
                        LogUtils.writeToSD(TAG, "0", null, "addActiveSingleData  value = " + value + " type  =" + type,
                                10000);
                    }
                }

            } else if (getType(type) == SLEEP_TYPE) {
                SleepData sleepData = new SleepData();
                sleepData.setTime(utcTime);
                sleepData.setSleepDataType(SleepData.SleepDataType.parseByte((byte) type));
                int historyUTC = 0;
                // Sleep entries are replaced by minute whatever their type, so a later record for
                // a minute overwrites an earlier one of a different sleep type.
                for (int position = 0; singleSleepDatas != null && position < singleSleepDatas.size(); position++) {
                    historyUTC = (int) singleSleepDatas.get(position).getTime();
                    if (historyUTC == utcTime) {
                        singleSleepDatas.remove(position);
                        break;
                    }
                }
                singleSleepDatas.add(sleepData);
            }
        } else {
            LogUtils.e(TAG, " add Single data form is wrong");
        }
    }

    /**
     * @param dataBytes 9字节数据
     * @Title: parseData
     * @Description: 解析单条数据并更新同步信息, 可通过 getCurrentSportDatas / getCurrentSleepDatas 获取
     */
    public synchronized void parseData(final byte[] dataBytes) {
        // Stores into the current lists and reports each stored record to SynTimeUtils. Unlike
        // addSingleData and addActiveSingleData, it does not update the per-device latest time in
        // shared preferences, and it never removes earlier entries.
        if (dataBytes != null && dataBytes.length == 9) {
            int utcTime = ((dataBytes[0] & 0xFF) << 24) + ((dataBytes[1] & 0xFF) << 16)
                    + ((dataBytes[2] & 0xFF) << 8) + (dataBytes[3] & 0xFF);
            LogUtils.e("SynTimeUtils",
                    " parseData() " + DateConvertUtils.convertUTCToUser(utcTime * 1000L, "yyyyMMdd HH:mm:ss"));
            utcTime = (utcTime / 60) * 60;
            // Same minute truncation and limitTime cutoff as the other storing methods.
            if (utcTime < limitTime) {
                LogUtils.e(TAG, " parseData the utctime is wrong");
                return;
            }

            int type = ((dataBytes[4] & 0xFF) >> 4) & 0xF;
            int value = (((dataBytes[4] & 0xF) << 8) + (dataBytes[5] & 0xFF));
            int distance = (((dataBytes[6] & 0xFF) << 8) + (dataBytes[7] & 0xFF)) / 100;
            int cal = (dataBytes[8] & 0xFF);
            // Filtering matches addSingleData: type 10 may carry zero steps, and values over 300
            // are dropped.
            if (getType(type) == SPORT_TYPE) {
                if (value == 0 && type != 10) {
                    LogUtils.writeToSD(TAG, "0", null, "parseData  value = " + value + " type  =" + type, 10000);
                    return;
                } else {
                    if (value > 300) {
                        LogUtils.writeToSD(TAG, "0", null, "parseData  value = " + value + " type  =" + type, 10000);
                        return;
                    } else {
                        SportData data = new SportData();
                        data.setDistance(distance);
                        data.setKCal(cal);
                        data.setSteps(value);
                        data.setTime(utcTime);
                        data.setType(SportData.SportDataType.parseByte((byte) type));
                        if (data.getType() == SportData.SportDataType.S_RIDING) {
                            data.setKCal(RIDING_KCAL_VALUE);
                        }

                        // SynTimeUtils hears only about records that isNeedAdd accepts; a refused
                        // same-minute duplicate is neither stored nor reported.
                        if (isNeedAdd(data)) {
                            currentSportDatas.add(data);
                            SynTimeUtils.getInastance().setSynInfo(mContext, data);
                        }
                    }
                }

            } else if (getType(type) == SLEEP_TYPE) {
                SleepData sleepData = new SleepData();
                sleepData.setTime(utcTime);
                sleepData.setSleepDataType(SleepData.SleepDataType.parseByte((byte) type));

                // Sleep records bypass isNeedAdd and are always stored and reported, even when the
                // same minute arrived before.
                currentSleepDatas.add(sleepData);
                SynTimeUtils.getInastance().setSynInfo(mContext, sleepData);
            }

        } else {
            LogUtils.e(TAG, " parseData  form is wrong");
        }
    }

    public List<SportData> getCurrentSportDatas() {
        // Returns the list itself, so resetCurrentParams empties what the caller already holds.
        return currentSportDatas;
    }

    public List<SleepData> getCurrentSleepDatas() {
        return currentSleepDatas;
    }

    /**
     * Clears only the current lists; lastSportData and the other list pairs stay as they are.
     */
    public synchronized void resetCurrentParams() {
        if (currentSleepDatas != null)
            currentSleepDatas.clear();
        if (currentSportDatas != null)
            currentSportDatas.clear();
    }

    public List<SportData> getSingleSportDatas() {
        // Returns the list itself, so resetSingleParams empties what the caller already holds.
        return singleSportDatas;
    }

    public List<SleepData> getSingleSleepDatas() {
        return singleSleepDatas;
    }

    /**
     * Clears only the single lists; lastSportData and the other list pairs stay as they are.
     */
    public synchronized void resetSingleParams() {
        if (singleSleepDatas != null)
            singleSleepDatas.clear();
        if (singleSportDatas != null)
            singleSportDatas.clear();
    }

    /**
     * Maps the 4-bit type nibble to a category: 4, 5, 6, 7 and 10 are sport; 11, 12 and 13 are
     * sleep; 0 to 3, 8, 9, 14 and 15 are UNKNOW.
     */
    private int getType(int type) {
        switch (type) {
            case 4:// 运动类数据
            case 5:
            case 6:
            case 7:
            case 10:
                return SPORT_TYPE;

            case 11: // 睡眠类数据
            case 12:
            case 13:
                return SLEEP_TYPE;

            default:
                return UNKNOW;
        }

    }

    /**
     * Reads the device's local hour and minute, converts the reading, and rounds half up to an
     * int. The float goes through its string form, so for example 2.5f becomes "2.5" and rounds to
     * 3. A NaN level, as with a zero rawUVValue and a zero convertRatio (no light on either
     * sensor), is level 0.
     */
    public int getUVLevelWithDPU(final float rawUVValue, final float convertRatio, final int style) {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minuter = cal.get(Calendar.MINUTE);
        LogUtils.e(TAG, "test time is = hour :" + hour + " minuter = " + minuter + " style = " + style);
        // style is passed straight through; convertUVLevel gives the same result for either style
        // value.
        float uvfloat = convertUVLevel(style, hour, minuter, rawUVValue, convertRatio);
        return Float.isNaN(uvfloat) ? 0 : new BigDecimal(uvfloat + "").setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * Maps a raw sensor reading to a UV level for a given local time. The reading is divided by a
     * time-dependent divisor times convertRatio, then adjusted by the band the quotient falls in:
     * some bands add a constant, some divide by a factor, some scale by 0.8 or less, and some
     * leave it unchanged. Only the top band of each window caps at 15, and nothing clamps from
     * below, so a negative reading gives a negative level.
     */
    public float convertUVLevel(int style, int hour, int minuter, float rawUVValue, float convertRatio) {
        float uvfloat = 0.0f;
        int currentCF = 0;
        // Both style branches contain the same windows, divisors and formulas.
        if (style == UV_WITH_DPU) {
            // 12:00 to 14:30 inclusive uses divisor 300; minute 30 of hour 14 lands here, not in
            // the later 14:30 branch.
            if (((hour >= 12 && hour < 14) || (hour == 14 && minuter <= 30))) {
                LogUtils.e(TAG, "(hour >= 12 && hour < 14 )||(hour == 14 && minuter <= 30)");
                currentCF = 300;
                // Example at 12:30 with rawUVValue 1200 and convertRatio 1: 1200 / 300 = 4, which
                // falls in the band below 5 and becomes 4 / 0.55, about 7.27, which
                // getUVLevelWithDPU rounds to 7.
                uvfloat = rawUVValue / (currentCF * convertRatio);
                // Empty bodies leave the quotient as it is: here for 0.5 or less, and for the band
                // from 8 up to 9.
                if (uvfloat <= 0.5) {
                } else if (uvfloat < 3) {
                    uvfloat += 3.5;
                } else if (uvfloat < 4) {
                    uvfloat = uvfloat / 0.45f;
                } else if (uvfloat < 5) {
                    uvfloat = uvfloat / 0.55f;
                } else if (uvfloat < 6) {
                    uvfloat = uvfloat / 0.65f;
                } else if (uvfloat < 7) {
                    uvfloat = uvfloat / 0.75f;
                } else if (uvfloat < 8) {
                    uvfloat = uvfloat / 0.85f;
                } else if (uvfloat < 9) {
                } else if (uvfloat < 11) {
                    uvfloat = (uvfloat + 2) * 0.8f;
                } else if (uvfloat < 13) {
                    uvfloat = (uvfloat + 1) * 0.8f;
                } else {
                    uvfloat *= 0.8f;
                    // An infinite quotient, as from a zero convertRatio with a positive reading,
                    // fails every lower band, reaches this one and becomes 15.
                    if (uvfloat > 15)
                        uvfloat = 15;
                }
            } else if ((hour >= 11 && hour < 12)) {
                // 11:00 to 11:59 uses divisor 300 with milder scaling than midday; for example 4.5
                // becomes 4.5 / 0.6 = 7.5.
                LogUtils.e(TAG, "(hour >= 11 && hour < 12)) ");
                currentCF = 300;
                uvfloat = rawUVValue / (currentCF * convertRatio);
                if (uvfloat <= 0.5) {
                } else if (uvfloat < 3) {
                    uvfloat += 3;
                } else if (uvfloat < 4) {
                    uvfloat += 2.5;
                } else if (uvfloat < 5) {
                    uvfloat = uvfloat / 0.6f;
                } else if (uvfloat < 6) {
                    uvfloat = uvfloat / 0.7f;
                } else if (uvfloat < 7) {
                    uvfloat = uvfloat / 0.8f;
                } else if (uvfloat < 8) {

                } else if (uvfloat < 9.5) {
                    uvfloat = (uvfloat + 1) * 0.8f;
                } else if (uvfloat < 11) {
                    uvfloat = uvfloat * 0.8f;
                } else {
                    uvfloat *= 0.7f;
                    if (uvfloat > 15)
                        uvfloat = 15;
                }
            } else if (hour == 14 && minuter >= 30) {
                // Because 14:30 is taken by the first window, this one covers 14:31 to 14:59.
                LogUtils.e(TAG, "(hour == 14 && minuter >= 30) ");
                currentCF = 300;
                uvfloat = rawUVValue / (currentCF * convertRatio);
                if (uvfloat <= 0.5) {
                } else if (uvfloat < 3) {
                    uvfloat += 3;
                } else if (uvfloat < 4) {
                    uvfloat += 2.5;
                } else if (uvfloat < 5) {
                    uvfloat = uvfloat / 0.65f;
                } else if (uvfloat < 6) {
                    uvfloat = uvfloat / 0.75f;
                } else if (uvfloat < 7) {
                    uvfloat = uvfloat / 0.85f;
                } else if (uvfloat < 8) {
                } else if (uvfloat < 9) {
                    uvfloat = (uvfloat + 1) * 0.8f;
                } else if (uvfloat < 10) {
                    uvfloat = uvfloat * 0.8f;
                } else if (uvfloat < 12) {
                    uvfloat = uvfloat * 0.7f;
                } else {
                    uvfloat *= 0.6f;
                    if (uvfloat > 15)
                        uvfloat = 15;
                }
            } else if ((hour >= 9 && hour < 10)) {
                // 9:00 to 9:59 uses divisor 500; quotients from 3 through 4.5 are left unchanged.
                LogUtils.e(TAG, "(hour >= 9 && hour < 10)");
                currentCF = 500;
                uvfloat = rawUVValue / (currentCF * convertRatio);
                if (uvfloat <= 0.5) {
                } else if (uvfloat < 2) {
                    uvfloat += 1.5;
                } else if (uvfloat < 3) {
                    uvfloat += 1;
                } else if (uvfloat <= 4.5) {
                } else if (uvfloat < 6) {
                    uvfloat = uvfloat * 0.8f;
                } else if (uvfloat < 7.5) {
                    uvfloat = (uvfloat - 1) * 0.8f;
                } else {
                    uvfloat = (uvfloat - 2) * 0.8f;
                    if (uvfloat > 15)
                        uvfloat = 15;
                }
            } else if ((hour >= 10 && hour < 11)) {
                // 10:00 to 10:59 uses divisor 400. Example: rawUVValue 800 with convertRatio 1
                // gives 2, which gains 2.5 to make 4.5, and this rounds half up to 5.
                LogUtils.e(TAG, "(hour >= 10 && hour < 11)");
                currentCF = 400;
                uvfloat = rawUVValue / (currentCF * convertRatio);
                if (uvfloat <= 0.5) {
                } else if (uvfloat < 3.5) {
                    uvfloat += 2.5;
                } else if (uvfloat < 4) {
                    uvfloat = uvfloat / 0.7f;
                } else if (uvfloat < 5) {
                    uvfloat = uvfloat / 0.8f;
                } else if (uvfloat < 6.5) {
                } else if (uvfloat < 7) {
                    uvfloat = uvfloat * 0.8f;
                } else if (uvfloat < 9) {
                    uvfloat = (uvfloat - 1) * 0.8f;
                } else {
                    uvfloat = (uvfloat - 2) * 0.8f;
                    if (uvfloat > 15)
                        uvfloat = 15;
                }
            } else if ((hour >= 15 && hour < 16)) {
                // 15:00 to 15:59 uses divisor 500; quotients from 3.5 through 6 are left
                // unchanged.
                LogUtils.e(TAG, "(hour >= 15 && hour < 16)");
                currentCF = 500;
                uvfloat = rawUVValue / (currentCF * convertRatio);
                if (uvfloat <= 0.5) {
                } else if (uvfloat < 2.5) {
                    uvfloat += 2;
                } else if (uvfloat < 3.5) {
                    uvfloat = uvfloat / 0.8f;
                } else if (uvfloat <= 6) {
                } else if (uvfloat < 7) {
                    uvfloat = uvfloat * 0.8f;
                } else if (uvfloat < 8) {
                    uvfloat = (uvfloat - 1) * 0.8f;
                } else {
                    uvfloat = (uvfloat - 2) * 0.8f;
                    if (uvfloat > 15)
                        uvfloat = 15;
                }
            } else if ((hour >= 16 && hour < 17)) {
                // 16:00 to 16:59 uses divisor 500; quotients from 2.5 up to, but not including, 4
                // are left unchanged.
                LogUtils.e(TAG, "(hour >= 16 && hour < 17)");
                currentCF = 500;
                uvfloat = rawUVValue / (currentCF * convertRatio);
                if (uvfloat <= 0.5) {
                } else if (uvfloat < 2.5) {
                    uvfloat += 1;
                } else if (uvfloat < 4) {
                } else if (uvfloat < 5) {
                    uvfloat = uvfloat * 0.8f;
                } else if (uvfloat < 6) {
                    uvfloat = (uvfloat - 1) * 0.8f;
                } else {
                    uvfloat = (uvfloat - 2) * 0.8f;
                    if (uvfloat > 15)
                        uvfloat = 15;
                }
            } else {
                // The remaining hours, before 9:00 and from 17:00 on, use divisor 600, and
                // quotients of 3 or less pass through with no adjustment.
                LogUtils.e(TAG, "else");
                currentCF = 600;
                uvfloat = rawUVValue / (currentCF * convertRatio);
                if (uvfloat <= 3) {
                } else if (uvfloat < 4) {
                    uvfloat = uvfloat * 0.8f;
                } else if (uvfloat < 5) {
                    uvfloat = (uvfloat - 1) * 0.8f;
                } else {
                    uvfloat = (uvfloat - 2) * 0.8f;
                    if (uvfloat > 15)
                        uvfloat = 15;
                }
            }
        } else {
            if (((hour >= 12 && hour < 14) || (hour == 14 && minuter <= 30))) {
                LogUtils.e(TAG, "(hour >= 12 && hour < 14 )||(hour == 14 && minuter <= 30)");
                currentCF = 300;
                uvfloat = rawUVValue / (currentCF * convertRatio);
                if (uvfloat <= 0.5) {
                } else if (uvfloat < 3) {
                    uvfloat += 3.5;
                } else if (uvfloat < 4) {
                    uvfloat = uvfloat / 0.45f;
                } else if (uvfloat < 5) {
                    uvfloat = uvfloat / 0.55f;
                } else if (uvfloat < 6) {
                    uvfloat = uvfloat / 0.65f;
                } else if (uvfloat < 7) {
                    uvfloat = uvfloat / 0.75f;
                } else if (uvfloat < 8) {
                    uvfloat = uvfloat / 0.85f;
                } else if (uvfloat < 9) {
                } else if (uvfloat < 11) {
                    uvfloat = (uvfloat + 2) * 0.8f;
                } else if (uvfloat < 13) {
                    uvfloat = (uvfloat + 1) * 0.8f;
                } else {
                    uvfloat *= 0.8f;
                    if (uvfloat > 15)
                        uvfloat = 15;
                }
            } else if ((hour >= 11 && hour < 12)) {
                LogUtils.e(TAG, "(hour >= 11 && hour < 12)) ");
                currentCF = 300;
                uvfloat = rawUVValue / (currentCF * convertRatio);
                if (uvfloat <= 0.5) {
                } else if (uvfloat < 3) {
                    uvfloat += 3;
                } else if (uvfloat < 4) {
                    uvfloat += 2.5;
                } else if (uvfloat < 5) {
                    uvfloat = uvfloat / 0.6f;
                } else if (uvfloat < 6) {
                    uvfloat = uvfloat / 0.7f;
                } else if (uvfloat < 7) {
                    uvfloat = uvfloat / 0.8f;
                } else if (uvfloat < 8) {

                } else if (uvfloat < 9.5) {
                    uvfloat = (uvfloat + 1) * 0.8f;
                } else if (uvfloat < 11) {
                    uvfloat = uvfloat * 0.8f;
                } else {
                    uvfloat *= 0.7f;
                    if (uvfloat > 15)
                        uvfloat = 15;
                }
            } else if (hour == 14 && minuter >= 30) {
                LogUtils.e(TAG, "(hour == 14 && minuter >= 30) ");
                currentCF = 300;
                uvfloat = rawUVValue / (currentCF * convertRatio);
                if (uvfloat <= 0.5) {
                } else if (uvfloat < 3) {
                    uvfloat += 3;
                } else if (uvfloat < 4) {
                    uvfloat += 2.5;
                } else if (uvfloat < 5) {
                    uvfloat = uvfloat / 0.65f;
                } else if (uvfloat < 6) {
                    uvfloat = uvfloat / 0.75f;
                } else if (uvfloat < 7) {
                    uvfloat = uvfloat / 0.85f;
                } else if (uvfloat < 8) {
                } else if (uvfloat < 9) {
                    uvfloat = (uvfloat + 1) * 0.8f;
                } else if (uvfloat < 10) {
                    uvfloat = uvfloat * 0.8f;
                } else if (uvfloat < 12) {
                    uvfloat = uvfloat * 0.7f;
                } else {
                    uvfloat *= 0.6f;
                    if (uvfloat > 15)
                        uvfloat = 15;
                }
            } else if ((hour >= 9 && hour < 10)) {
                LogUtils.e(TAG, "(hour >= 9 && hour < 10)");
                currentCF = 500;
                uvfloat = rawUVValue / (currentCF * convertRatio);
                if (uvfloat <= 0.5) {
                } else if (uvfloat < 2) {
                    uvfloat += 1.5;
                } else if (uvfloat < 3) {
                    uvfloat += 1;
                } else if (uvfloat <= 4.5) {
                } else if (uvfloat < 6) {
                    uvfloat = uvfloat * 0.8f;
                } else if (uvfloat < 7.5) {
                    uvfloat = (uvfloat - 1) * 0.8f;
                } else {
                    uvfloat = (uvfloat - 2) * 0.8f;
                    if (uvfloat > 15)
                        uvfloat = 15;
                }
            } else if ((hour >= 10 && hour < 11)) {
                LogUtils.e(TAG, "(hour >= 10 && hour < 11)");
                currentCF = 400;
                uvfloat = rawUVValue / (currentCF * convertRatio);
                if (uvfloat <= 0.5) {
                } else if (uvfloat < 3.5) {
                    uvfloat += 2.5;
                } else if (uvfloat < 4) {
                    uvfloat = uvfloat / 0.7f;
                } else if (uvfloat < 5) {
                    uvfloat = uvfloat / 0.8f;
                } else if (uvfloat < 6.5) {
                } else if (uvfloat < 7) {
                    uvfloat = uvfloat * 0.8f;
                } else if (uvfloat < 9) {
                    uvfloat = (uvfloat - 1) * 0.8f;
                } else {
                    uvfloat = (uvfloat - 2) * 0.8f;
                    if (uvfloat > 15)
                        uvfloat = 15;
                }
            } else if ((hour >= 15 && hour < 16)) {
                LogUtils.e(TAG, "(hour >= 15 && hour < 16)");
                currentCF = 500;
                uvfloat = rawUVValue / (currentCF * convertRatio);
                if (uvfloat <= 0.5) {
                } else if (uvfloat < 2.5) {
                    uvfloat += 2;
                } else if (uvfloat < 3.5) {
                    uvfloat = uvfloat / 0.8f;
                } else if (uvfloat <= 6) {
                } else if (uvfloat < 7) {
                    uvfloat = uvfloat * 0.8f;
                } else if (uvfloat < 8) {
                    uvfloat = (uvfloat - 1) * 0.8f;
                } else {
                    uvfloat = (uvfloat - 2) * 0.8f;
                    if (uvfloat > 15)
                        uvfloat = 15;
                }
            } else if ((hour >= 16 && hour < 17)) {
                LogUtils.e(TAG, "(hour >= 16 && hour < 17)");
                currentCF = 500;
                uvfloat = rawUVValue / (currentCF * convertRatio);
                if (uvfloat <= 0.5) {
                } else if (uvfloat < 2.5) {
                    uvfloat += 1;
                } else if (uvfloat < 4) {
                } else if (uvfloat < 5) {
                    uvfloat = uvfloat * 0.8f;
                } else if (uvfloat < 6) {
                    uvfloat = (uvfloat - 1) * 0.8f;
                } else {
                    uvfloat = (uvfloat - 2) * 0.8f;
                    if (uvfloat > 15)
                        uvfloat = 15;
                }
            } else {
                LogUtils.e(TAG, "else");
                currentCF = 600;
                uvfloat = rawUVValue / (currentCF * convertRatio);
                if (uvfloat <= 3) {
                } else if (uvfloat < 4) {
                    uvfloat = uvfloat * 0.8f;
                } else if (uvfloat < 5) {
                    uvfloat = (uvfloat - 1) * 0.8f;
                } else {
                    uvfloat = (uvfloat - 2) * 0.8f;
                    if (uvfloat > 15)
                        uvfloat = 15;
                }
            }
        }
        // A NaN quotient, as from a zero reading with a zero convertRatio, fails every comparison,
        // falls to the last band of its window and comes out here as NaN, which getUVLevelWithDPU
        // turns into 0.
        LogUtils.e(TAG, ">>>> hour =" + hour + " CF = " + currentCF + " uvLevel = " + uvfloat);
        return uvfloat;
    }

    /**
     * Returns just the divisor that convertUVLevel would use, chosen by hour alone: 500 for 9, 400
     * for 10, 300 for 11 to 14, 500 for 15 and 16, and 600 otherwise. The 14:30 split in
     * convertUVLevel makes no difference here, because both sides of it use 300. Both style
     * branches give the same values.
     */
    public float convertCF(int style, int hour) {
        int currentCF = 0;
        if (style == UV_WITH_DPU) {
            if ((hour >= 11 && hour < 15)) {
                currentCF = 300;
            } else if ((hour >= 11 && hour < 12)) {
                currentCF = 300;
            } else if ((hour >= 9 && hour < 10)) {
                currentCF = 500;
            } else if ((hour >= 10 && hour < 11)) {
                currentCF = 400;
            } else if ((hour >= 15 && hour < 16)) {
                currentCF = 500;
            } else if ((hour >= 16 && hour < 17)) {
                currentCF = 500;
            } else {
                currentCF = 600;
            }
        } else {
            if ((hour >= 11 && hour < 15)) {
                currentCF = 300;
            } else if ((hour >= 11 && hour < 12)) {
                currentCF = 300;
            } else if ((hour >= 9 && hour < 10)) {
                currentCF = 500;
            } else if ((hour >= 10 && hour < 11)) {
                currentCF = 400;
            } else if ((hour >= 15 && hour < 16)) {
                currentCF = 500;
            } else if ((hour >= 16 && hour < 17)) {
                currentCF = 500;
            } else {
                currentCF = 600;
            }
        }
        // The int divisor is widened to float on return, so 400 becomes 400.0f.
        return currentCF;

    }
}
