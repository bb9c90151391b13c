package com.health.baseadpter.provider;

import com.health.baseadpter.entity.UVInfo;

/**
 * UV回调监听
 */

public interface IOnUVDatasListener {
    /**
     * UV强度回调
     *
     * @param code    状态码
     * @param uvInfos uv强度信息
     */
    void onResult(int code, UVInfo uvInfos);
}
