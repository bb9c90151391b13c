package com.health.baseadpter.provider;

import com.health.baseadpter.entity.SleepData;
import com.health.baseadpter.entity.SportData;

import java.util.List;

/**
 * 数据同步监听
 */
public interface IOnSyncDatasListener {
    /**
     * 同步结果回调
     * 返回所有同步内容
     *
     * @param sportDatas 运动数据
     * @param sleepDatas 睡眠数据
     */
    void onResultCallBack(List<SportData> sportDatas, List<SleepData> sleepDatas);

    /**
     * 实时同步结果回调
     *
     * @param sportDatas 运动数据
     * @param sleepDatas 睡眠数据
     */
    void onRealyResultCallBack(List<SportData> sportDatas, List<SleepData> sleepDatas);

    /**
     * 同步超时回调接口
     */
    void onTimeOut();
}
