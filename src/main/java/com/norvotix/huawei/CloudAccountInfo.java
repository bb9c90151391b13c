/*
 * Lazily created singleton that holds the CloudAccount cached after a successful token check, for
 * the logout path to read and clear.
 */
package com.norvotix.huawei;

import com.huawei.cloudservice.CloudAccount;

public class CloudAccountInfo {

    private static CloudAccountInfo instance;
    public CloudAccount mCloudAccount;

    public static CloudAccountInfo getInstance() {
        if (instance == null) {
            instance = new CloudAccountInfo();
        }
        return instance;
    }

    public CloudAccount getmCloudAccount() {
        return mCloudAccount;
    }

    public void setmCloudAccount(CloudAccount mCloudAccount) {
        this.mCloudAccount = mCloudAccount;
    }
}
