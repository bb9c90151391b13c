/*
 * Stand-in for the account SDK's request callback (com.huawei.cloudservice.CloudRequestHandler), which no registry
 * serves: the members the app calls.
 */
package com.huawei.cloudservice;

import android.os.Bundle;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

public interface CloudRequestHandler {

    void onFinish(Bundle bundle);

    void onError(ErrorStatus error);
}
