/*
 * Plain holder for one sport record: start and end times, a sport type code and its SportInfo
 * entries. ClientDataTojosn.detailInfoJson reads it, scaling both times by 1000 and turning each
 * entry into calorie, distance and step fields.
 */
package com.huawei.aw600.net.info;

import com.huawei.aw600.db.info.SportInfo;

import java.util.Arrays;

public class AddSportDataInfo {

    private int startTime;
    private int endTime;
    private int sportType;
    /**
     * The setter keeps the caller's array reference, so later edits to that array show here;
     * detailInfoJson reads its length, so it must not be null when sent.
     */
    private SportInfo[] infos;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public SportInfo[] getInfos() {
        return infos;
    }

    public void setInfos(SportInfo[] infos) {
        this.infos = infos;
    }

    @Override
    public String toString() {
        return "AddSportDataInfo [startTime=" + startTime + ", endTime="
                + endTime + ", sportType=" + sportType + ", infos="
                + Arrays.toString(infos) + "]";
    }

}
