/*
 * Holds one sleep record: a timestamp in seconds plus either a raw int value or a sleep state,
 * depending on which constructor is used. The nested enum maps device bytes to sleep states, and
 * toString prints the time both as local date text and as raw seconds.
 */
package com.health.baseadpter.entity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SleepData {
    private long time;//数据产生的UTC时间(单位s)
    private int sleepData;
    private SleepDataType sleepDataType;//睡眠状态

    public SleepData() {
    }

    /**
     * This leaves sleepDataType null, so toString prints null for the state.
     */
    public SleepData(long time, int sleepData) {
        this.time = time;
        this.sleepData = sleepData;
    }

    public SleepData(long time, SleepDataType sleepDataType) {
        this.time = time;
        this.sleepDataType = sleepDataType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * 获取睡眠开始时间(s)
     */
    public long getTime() {
        return time;
    }

    public void setSleepData(int sleepData) {
        this.sleepData = sleepData;
    }


    public int getSleepData() {
        return sleepData;
    }

    public void setSleepDataType(SleepDataType sleepDataType) {
        this.sleepDataType = sleepDataType;
    }

    /**
     * 获取睡眠类型
     */
    public SleepDataType getSleepDataType() {
        return sleepDataType;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SleepData");
        // The time is in seconds and is multiplied by 1000 because Calendar expects milliseconds;
        // for example, 1 becomes 1000 ms.
        builder.append("--time: ").append(convertUTCToUser(time * 1000, "yyyyMMdd HH:mm:ss")).append("  ");
        builder.append("SleepData--time: ").append(time);
        builder.append(", sleepDataType: ").append(sleepDataType);
        return builder.toString();
    }

    /**
     * The input must be in milliseconds, and the result is formatted in the default time zone. A
     * new formatter is built on every call.
     */
    public static String convertUTCToUser(long time, String format) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        String date = sDateFormat.format(calendar.getTime());
        return date;
    }

    /**
     * 睡眠状态
     **/
    public enum SleepDataType {
        S_SLEEP_SHALLOW((byte) 0x0B),//浅睡
        S_SLEEP_DEEP((byte) 0x0C),//深睡
        S_SLEEP_Y_UP((byte) 0x0D),//是否醒了
        S_SLEEP_ADD((byte) 0x0E),//累计
        S_UNKNOWN((byte) 0x0F);//未知

        private byte value;

        SleepDataType(byte value) {
            this.value = value;
        }

        public byte getByte() {
            return value;
        }

        /**
         * Searches all states in turn for a matching byte. Any byte without a match, such as 0x01,
         * returns S_UNKNOWN, as does 0x0F itself.
         */
        public static SleepDataType parseByte(byte data) {
            for (SleepDataType status : SleepDataType.values()) {
                if (status.value == data) return status;
            }
            return S_UNKNOWN;
        }
    }
}
