/*
 * Stand-in for the account SDK's sign-in callback (com.huawei.cloudservice.LoginHandler), which no registry serves:
 * the members the app implements.
 */
package com.huawei.cloudservice;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

public interface LoginHandler {

    void onLogin(CloudAccount[] accounts, int index);

    void onLogout(CloudAccount[] accounts, int index);

    void onFinish(CloudAccount[] accounts);

    void onError(ErrorStatus error);
}
