/*
 * Sends an auth request for a service type through the HwID service interface and reports the
 * result to the caller's LoginHandler, either as an account list or as an ErrorStatus. The result
 * code arrives on the callback's onSuccess. On code -1 the returned account bundle is completed
 * with device values wherever country, device, service-country or site fields are empty or the
 * literal "null". It is then saved to the AccountStore, and the handler gets the stored accounts
 * plus the new account's index. A cancelled flag from BaseTask makes late results be dropped, and
 * handleError turns a missing status into code 39.
 */
package com.huawei.hwid.api.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.IHwIDCallback;
import com.huawei.cloudservice.IHwIDInterface;
import com.huawei.cloudservice.LoginHandler;
import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.hwid.core.utils.DeviceUtil;
import com.huawei.hwid.core.utils.log.Logger;
import com.huawei.hwid.notify.LoginNotifier;
import com.huawei.hwid.store.AccountStore;

/**
 * Requests a login from the HwID service and reports the result to a LoginHandler.
 */
public class LoginTask extends BaseTask {

    private String serviceType;
    private Bundle extras;
    private LoginHandler loginHandler;
    private Context context;

    /**
     * Keeps the context for the base task and also for the service lookup, account store and
     * device queries made later on the binder callback.
     */
    public LoginTask(Context context, String serviceType, Bundle extras,
            LoginHandler loginHandler) {
        super(context);
        this.context = context;
        this.serviceType = serviceType;
        this.extras = extras;
        this.loginHandler = loginHandler;
    }

    @Override
    void login() {
        // If no connector is returned, no request is sent and this method never calls the handler.
        ServiceConnector mServiceConnector = ServiceConnector.getInstance(context);

        if (null != mServiceConnector) {
            IHwIDInterface mHwIDInterface = mServiceConnector.getService();
            try {
                // The result comes back asynchronously through the callback built here; a
                // RemoteException is only logged and the handler is not told.
                mHwIDInterface.requestAuth(serviceType, extras,
                    createCallback(loginHandler)
                );
            } catch (RemoteException e) {
                Logger.info("LoginTask", "login remote exception");
            }
        }
    }

    @Override
    void handleError(ErrorStatus errorStatus) {
        // A null status is replaced by code 39 with a timeout message, so the handler never
        // receives null.
        if (errorStatus == null) {
            errorStatus = new ErrorStatus(39,
                "login timeout. retry again");
        }
        loginHandler.onError(errorStatus);
    }

    private IHwIDCallback createCallback(final LoginHandler loginHandler){
        IHwIDCallback callback = new IHwIDCallback.Stub(){
            @Override
            public void onError(int errorCode) throws RemoteException {
            }

            @Override
            public void onIntentResult(int retCode, Intent intent)
                    throws RemoteException {
            }

            @Override
            public void onSuccess(int retCode, Bundle bundle)
                    throws RemoteException {
                // Checked first, so a result that arrives after the task was cancelled is logged
                // and dropped without reaching the handler.
                boolean mIsCancel = cancelled.get();
                if (mIsCancel) {
                    Logger.info("LoginTask", "has cancelled by timeout, return directly");
                    return;
                }
                Logger.info("LoginTask", "loginResult:retCode=" + retCode);
                // Runs for every accepted result code, success or error, before the handler is
                // called.
                cancelTimeout();
                // -1: login succeeded, fill in missing account data and report the accounts
                if (retCode == -1) {
                    HwAccount mAccount = new HwAccount().fromBundle(bundle);
                    String countryCode = mAccount.getIsoCountryCode();
                    // An empty value and the literal string "null" both count as missing; a null
                    // device value is stored as "" so the field is never left null.
                    if (TextUtils.isEmpty(countryCode)
                            || "null".equalsIgnoreCase(countryCode)) {
                        String mCountryCode = DeviceUtil.getIsoCountryCode(context);
                        mAccount.setIsoCountryCode((mCountryCode == null) ? "" : mCountryCode);
                    }
                    fillDeviceId(mAccount);
                    String serviceCountryCode = mAccount.getServiceCountryCode();
                    if (TextUtils.isEmpty(serviceCountryCode)
                            || "null".equalsIgnoreCase(serviceCountryCode)) {
                        // The service country is derived from the device's ISO country code,
                        // fetched again here instead of being read from the account.
                        mAccount.setServiceCountryCode(DeviceUtil.getServiceCountryCode(context,
                                DeviceUtil.getIsoCountryCode(context)));
                    }
                    fillSiteId(mAccount);
                    // Saving comes before the account list is read, so the index lookup below runs
                    // over a list read after this account was stored.
                    AccountStore.getInstance(context).saveAccount(mAccount);
                    CloudAccount[] accounts = AccountHelper.getAccounts(context);

                    // With an empty account name, the empty string is what indexOfAccount is asked
                    // to find.
                    String defaultAccount = "";
                    if (!TextUtils.isEmpty(mAccount.getAccountName())) {
                        defaultAccount = mAccount.getAccountName();
                    }

                    Logger.info("LoginTask", "loginResult");
                    int index = AccountHelper.indexOfAccount(accounts, defaultAccount);

                    loginHandler.onLogin(accounts, index);
                    LoginNotifier.getInstance(context).onLoginSuccess(context,
                                mAccount);

                } else if (retCode == 0) {
                    // Codes 0, 1 and 2 map to fixed errors; for example retCode 1 gives
                    // ErrorStatus 29 with "Signature invalid".
                    loginHandler.onError(new ErrorStatus(
                        31, "Account hasnot login"));
                } else if (retCode == 1) {
                    loginHandler.onError(new ErrorStatus(
                            29,
                            "Signature invalid"));
                } else if (retCode == 2) {
                    loginHandler.onError(new ErrorStatus(
                            30,
                            "serviceToken invalid"));
                } else {
                    // For an unknown code the handler gets that code back as an error.
                    Logger.info("LoginTask", "DONT KNOW RET_CODE:" + retCode);
                    loginHandler.onError(new ErrorStatus(retCode,
                            "unknown result code: " + retCode));
                }
            }

            @Override
            public void onComplete(int retCode, Bundle bundle)
                    throws RemoteException {
            }

        };
        return callback;
    }

    /**
     * Replaces only an empty or "null" device ID, and stores "" when the device lookup returns
     * null.
     */
    private void fillDeviceId(HwAccount account) {
        String deviceID = account.getDeviceId();
        if (TextUtils.isEmpty(deviceID) || "null".equalsIgnoreCase(deviceID)) {
            String deviceid = DeviceUtil
                    .getDeviceId(context);
            account.setDeviceId((deviceid == null) ? "" : deviceid);
        }
    }

    /**
     * Uses the same replacement rule as fillDeviceId, with 0 passed as the lookup's second
     * argument.
     */
    private void fillSiteId(HwAccount account) {
        String siteId = account.getSiteId();
        if (TextUtils.isEmpty(siteId) || "null".equalsIgnoreCase(siteId)) {
            String siteid = DeviceUtil.getSiteId(context,
                    0);
            account.setSiteId((siteid == null) ? "" : siteid);
        }
    }

    @Override
    public String toString() {
        // Shows only the service type; extras and the handler are left out.
        return "LoginTask{" +
                "mServiceType='" + serviceType + '\'' +
                '}';
    }
}
