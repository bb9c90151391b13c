/*
 * Holds one activity record: a timestamp in seconds, an activity type, steps, calories and
 * distance, set through the full constructor or the setters. toString renders the timestamp as
 * local date text and prints the calories divided by ten with two decimals. The nested enum
 * converts between device type bytes and activity types and falls back to S_UNKNOWN.
 */
package com.health.baseadpter.entity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SportData {
    private long time;//数据产生的UTC时间(单位s)
    private int steps;
    /**
     * Stored in units of ten calories, as the constructor doc states, so toString divides it by 10
     * before printing.
     */
    private float kCal;
    private int distance;
    private SportDataType type;

    public SportData() {
    }

    /***
     *
     * @param time
     * @param tyep
     * @param steps
     * @param kCal      单位为10卡路里
     * @param distance
     */
    public SportData(long time, SportDataType tyep, int steps, float kCal, int distance) {
        this.time = time;
        this.type = tyep;
        this.steps = steps;
        this.kCal = kCal;
        this.distance = distance;
    }

    public SportDataType getType() {
        return type;
    }

    public void setType(SportDataType type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getSteps() {
        return steps;
    }

    public void setKCal(float kCal) {
        this.kCal = kCal;
    }

    public float getKCal() {
        return kCal;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDistance() {
        return distance;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SportData");
        // Seconds times 1000 gives the milliseconds that convertUTCToUser expects. Because time is
        // a long, the product does not overflow an int.
        builder.append("--time: ").append(convertUTCToUser(time * 1000, "yyyyMMdd HH:mm:ss")).append(" ");
        builder.append("SportData--time: ").append(time);
        builder.append(", steps:: ").append(steps);
        // Locale.US forces a dot as the decimal separator whatever the device locale; for example,
        // a kCal of 125 prints as 12.50.
        DecimalFormat dfDecimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        builder.append(", kCal: ").append(dfDecimalFormat.format(kCal / 10.0f));
        builder.append(", distance: ").append(distance);
        return builder.toString();
    }

    /**
     * Takes milliseconds and formats them in the default time zone, building a fresh formatter on
     * every call.
     */
    public static String convertUTCToUser(long time, String format) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        String date = sDateFormat.format(calendar.getTime());
        return date;
    }

    public enum SportDataType {
        S_WALK_SLOW((byte) 0x04), //慢走
        S_WALK_FAST((byte) 0x05),//快走
        S_RUN_SLOW((byte) 0x06),//慢跑
        S_RUN_FAST((byte) 0x07),//快跑
        S_CLIMBING_MOUNT((byte) 0x09), //登山
        S_RIDING((byte) 0x0A),//骑行
        S_UNKNOWN((byte) 0x0F);//未知
        private byte value;

        SportDataType(byte b) {
            this.value = b;
        }


        public byte getByte() {
            return value;
        }

        /**
         * Bytes 0x01 to 0x03 and 0x08 have no matching type and map to S_UNKNOWN, the same as
         * 0x0F.
         */
        public static SportDataType parseByte(byte data) {
            for (SportDataType status : SportDataType.values()) {
                if (status.value == data) return status;
            }
            return S_UNKNOWN;
        }
    }
}
