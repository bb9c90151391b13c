/*
 * Abstract base for an alarm's settings: an id, a time string, a days-of-week byte, a switch byte
 * and an interval, each with a getter and setter. Subclasses turn these values into a byte array
 * through getBytes.
 */
package com.health.baseadpter.entity;

/**
 * 闹钟数据抽象类，子类实现 byte[] getBytes(){} 方法
 */
public abstract class IAlarmData {
    int mId;

    String stringTime;
    int repeat;
    int times;

    byte mDaysOfWeek;
    byte mAlarmSwitch;
    int mIntervalTime;
    int mTime;

    /**
     * The second byte argument is stored as the days-of-week value and the third as the switch
     * value, so callers must pass them in that order and read them back through getDaysOfWeek and
     * getAlarmSwitch.
     */
    public IAlarmData(int id, String stringTime, byte repeat, byte week, int interval) {

        this.mId = id;
        this.stringTime = stringTime;
        this.mDaysOfWeek = repeat;
        this.mAlarmSwitch = week;
        this.mIntervalTime = interval;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public int getId() {
        return mId;
    }

    public void setTime(String time) {
        this.stringTime = time;
    }

    public String getTime() {
        return stringTime;
    }

    public void setDaysOfWeek(byte daysOfWeek) {
        this.mDaysOfWeek = daysOfWeek;
    }

    public byte getDaysOfWeek() {
        return mDaysOfWeek;
    }

    public void setAlarmSwitch(byte alarmSwitch) {
        this.mAlarmSwitch = alarmSwitch;
    }

    public byte getAlarmSwitch() {
        return mAlarmSwitch;
    }

    public void setIntervalTime(int intervalTime) {
        this.mIntervalTime = intervalTime;
    }

    public int getIntervalTime() {
        return mIntervalTime;
    }


    /**
     * Each subclass decides the byte layout, because no encoding is done here.
     */
    public abstract byte[] getBytes();
}
