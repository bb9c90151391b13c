/*
 * Drives the cloud-account SDK login and reports the result to one OnHwLoginListener.
 * login(context, listener) checks the has_login content provider on the main looper and sends the
 * AIDL request when the provider reports hasLogin 1, otherwise the plain request. The plain
 * handler's onLogin re-issues the AIDL request, so the listener only ever gets a success from
 * mAidlLoginHandle. That handler takes the main account, authenticates its service token, caches
 * the account in CloudAccountInfo, fetches user info, stores birth date and gender and calls the
 * listener. mContext and the listener are shared fields set by login or initial, so one of those
 * must run before any handler fires.
 */
package com.norvotix.huawei;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.CloudAccountManager;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.cloudservice.LoginHandler;
import com.huawei.hwid.core.datatype.UserInfo;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.util.List;

public class HwAccountManager {
  private final String TAG = "HuaweiLoginManager";
  private final boolean mDebug = true;
  /**
   * Refilled from mContext before each SDK call that needs the caller's package name.
   */
  private String strPackageName;
  /**
   * Set by login or initial; the private request helpers and every handler dereference it.
   */
  private Context mContext = null;
  /**
   * Each callback checks this for null, so after logout(Context) clears it, results are dropped
   * silently.
   */
  private OnHwLoginListener mOnHwLoginListner = null;
  /**
   * onReslutCallback gets false with null strings and a zero site on failure, and true with the
   * token and profile data on success; onHwLoginDone fires earlier, once a main account is picked
   * and before token authentication.
   */
  public interface OnHwLoginListener {
    public void onReslutCallback(boolean res, String accessToken, String userId, String userName,
        int siteId, String deviceId, String deviceSpec, String photoPath);

    void onHwLoginDone();
  }

  public void login(final Context context, OnHwLoginListener listner) {
    LogUtils.d(TAG, "handler login");
    if (context == null){
      LogUtils.d(TAG, "login() context == null");
    }
    mContext = context;
    mOnHwLoginListner = listner;
    // The provider check is posted to the main looper, so the query and the SDK request that
    // follows run on the UI thread wherever login is called from.
    new Handler(Looper.getMainLooper()).post(new Runnable(){
      @Override
      public void run() {
        ContentResolver reserver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.huawei.hwid.api.provider/has_login");
        Cursor cursor = null;
        try {
          cursor = reserver.query(uri, null, null, null, null);
          // When the cursor is null or empty, neither request is sent and the listener is never
          // called.
          if (cursor != null && cursor.moveToFirst()) {
            // A hasLogin value of 1 goes straight to the AIDL request; any other value goes
            // through the plain request, which then chains into it.
            int result = cursor.getInt(cursor.getColumnIndex("hasLogin"));
            if (1 == result) {
              aidlLogin();
            }else{
              login();
            }
          }
        } finally {
          // Closing in finally releases the cursor even if reading the row throws.
          if (cursor != null){
            cursor.close();
          }
        }
      }
    });
  }
  /**
   * Same request as aidlLogin except for the AIDL flag and the handler; mLoginHandle's onLogin
   * then calls aidlLogin.
   */
  private void login() {
    strPackageName = mContext.getPackageName();
    Bundle bundle = new Bundle();
    bundle.putInt("loginChannel", 7000000);
    bundle.putInt("reqClientType", 7);
    bundle.putBoolean("AIDL", false);
    bundle.putBoolean("needAuth", true);
    CloudAccountManager.getAccountsByType(mContext, strPackageName, bundle, mLoginHandle);
  }
  /**
   * Results go to mAidlLoginHandle, which does the authentication and reports to the listener.
   */
  private void aidlLogin() {
    strPackageName = mContext.getPackageName();
    Bundle bundle = new Bundle();
    bundle.putInt("loginChannel", 7000000);
    bundle.putInt("reqClientType", 7);
    bundle.putBoolean("AIDL", true);
    bundle.putBoolean("needAuth", true);
    CloudAccountManager.getAccountsByType(mContext, strPackageName, bundle, mAidlLoginHandle);
  }
  /**
   * Only logs; the class frees nothing here.
   */
  public void release() {
    LogUtils.d(TAG, "release()");
  }

  /**
   * The listener is dropped before the SDK data is cleared, so any callback still in flight
   * reports nothing; a null context skips the clear.
   */
  public void logout(Context context) {
    LogUtils.d(TAG, "handler logout");
    mOnHwLoginListner = null;
    if(context != null ){
        CloudAccountManager.clearAccountData(context);
    }
  }
  /**
   * Handler for the plain request: a successful login only triggers aidlLogin, logout and finish
   * are ignored, and errors are logged without telling the listener.
   */
  LoginHandler mLoginHandle = new LoginHandler() {
    @Override
    public void onLogin(final CloudAccount[] accounts,int mainAccountIndex) {
      aidlLogin();
    }
    @Override
    public void onLogout(final CloudAccount[] arg0, int arg1) {}
    @Override
    public void onFinish(final CloudAccount[] accounts) {}
    @Override
    public void onError(final ErrorStatus error) {
      if (error == null) {
        LogUtils.e(TAG, "onError() error=null!");
        return;
      }
      int errCode = error.getErrorCode();
      String reason = error.getErrorReason();
      LogUtils.e(TAG, "mLoginHandle onError() errCode=" + errCode + " reason=" + reason);
    }
  };
  /**
   * Turns a login result into the listener callback. A null or empty array, or index -1, yields a
   * failure at once. Otherwise the account at index goes through token authentication and a
   * user-info fetch. A rejected token or a user-info error also yields failure, and so does a
   * token-authentication error whose status is non-null.
   */
  LoginHandler mAidlLoginHandle = new LoginHandler() {
    @Override
    public void onLogin(final CloudAccount[] mAccounts,int index) {
      if (mAccounts == null || mAccounts.length <= 0) {
        LogUtils.e(TAG, "onLogin() (mAccounts == null || mAccounts.length <= 0");
        if (mOnHwLoginListner != null) {
          mOnHwLoginListner.onReslutCallback(false, null, null, null, 0, null, null, null);
        }
        return;
      }
      LogUtils.i(TAG, "onLogin() index=" + index);
      // -1 is treated as no main account, so a failure is reported instead of indexing the array.
      if (index == -1) {
        if (mOnHwLoginListner != null) {
          mOnHwLoginListner.onReslutCallback(false, null, null, null, 0, null, null, null);
        }
        return;
      }
      final CloudAccount mAccount = mAccounts[index];
      LogUtils.i(TAG, "onLogin() mAccount=" + mAccount);
      // onHwLoginDone fires before token authentication, so the listener hears that an account was
      // picked even if later steps fail.
      if (mOnHwLoginListner != null) {
        mOnHwLoginListner.onHwLoginDone();
      }
      LogUtils.i(TAG, "the accounts's length is : " + mAccounts.length);
      String strAccountName = mAccount.getAccountInfo().getString("accountName");
      LogUtils.i(TAG, "mAccountName:" + strAccountName);
      // These locals are final so the nested callbacks can capture them for the final result.
      final String strUserId = mAccount.getAccountInfo().getString("userId");
      final int siteId = mAccount.getAccountInfo().getInt("siteId");
      final String strDeviceId = mAccount.getAccountInfo().getString("deviceId");
      final String strDeviceType = mAccount.getAccountInfo().getString("deviceType");
      final String strServiceToken = mAccount.getServiceToken();

      // Two site values are kept: siteId from the info bundle is used for authentication, and
      // strSiteId from getSiteId goes to the listener.
      final int strSiteId = mAccount.getSiteId();
      final String loginUserName = mAccount.getLoginUserName();

      // tokens are left out of the log
      String info = "UserName=" + strAccountName + " siteId =" + siteId
          + " userId=" + strUserId + " deviceId=" + strDeviceId + " deviceType=" + strDeviceType
          + "loginUserName = "+loginUserName;
      LogUtils.e(TAG, "info = :" + info);
      strPackageName = mContext.getPackageName();
      // The service token is checked for this package and site before anything is cached or
      // reported; the outcome arrives in the nested handler.
      mAccount.serviceTokenAuth(mContext, strPackageName, strServiceToken, siteId,
          new CloudRequestHandler() {
            @Override
            public void onFinish(Bundle bundle) {
              boolean isSuccess = bundle.getBoolean("isSuccess");
              // When isSuccess is false, the listener receives a failure result.
              if (isSuccess) {
                // The account is cached only after authentication succeeds; logout(Context,
                // String) acts only when this cache is set.
                CloudAccountInfo.getInstance().setmCloudAccount(mAccount);
                // The success result waits for this second round trip, which fetches user info
                // with the "1000" argument.
                mAccount.getUserInfo(mContext, "1000", new CloudRequestHandler() {
                  @Override
                  public void onError(ErrorStatus errorstatus) {
                    // A user-info error is logged and reported to the listener as a failure result.
                    LogUtils.i(TAG, "UserInfoHandler onError errorCode:" + errorstatus.getErrorCode()
                      + ", errorReason:" + errorstatus.getErrorReason());
                    if (mOnHwLoginListner != null) {
                      mOnHwLoginListner.onReslutCallback(false, null, null, null, 0, null, null, null);
                    }
                  }

                  @Override
                  public void onFinish(Bundle mBundle) {
                    // Of the profile fields, only the head picture URL reaches the listener; birth
                    // date and gender are saved to shared preferences instead.
                    final UserInfo usrInfo = (UserInfo) mBundle.getParcelable("userInfo");
                    final String headPictureURL = usrInfo.getHeadPictureURL();
                    final String birthDate = usrInfo.getBirthDate();
                    final String gender = usrInfo.getGender();
                    SharedPreferencesUtils.setSharedStringData(mContext, SharedPreferencesUtils.ACCOUNT_BRITH, birthDate);
                    SharedPreferencesUtils.setSharedStringData(mContext, SharedPreferencesUtils.ACCOUNT_GENDER, gender);
                    LogUtils.i(TAG, "birthDate:" + birthDate + ", gender:" + gender);
                    if (mOnHwLoginListner != null) {
                      // Token, ids and names come from the outer scope, captured before the two
                      // nested calls.
                      mOnHwLoginListner.onReslutCallback(true, strServiceToken, strUserId,
                              loginUserName, strSiteId, strDeviceId, strDeviceType, headPictureURL);
                                }
                            }
                });
              } else if (mOnHwLoginListner != null) {
                mOnHwLoginListner.onReslutCallback(false, null, null, null, 0, null, null, null);
              }
            }

            @Override
            public void onError(ErrorStatus error) {
              // A null error status is only logged, and the listener then gets no result at all.
              if (error == null) {
                LogUtils.e(TAG, "onError() error=null!");
                return;
                }
              int errCode = error.getErrorCode();
                    String reason = error.getErrorReason();
              LogUtils.e(TAG, "serviceTokenAuth onError() errCode=" + errCode + " reason=" + reason);
                    if (mOnHwLoginListner != null) {
                        mOnHwLoginListner.onReslutCallback(false, null, null, null, 0, null, null, null);
                    }
            }
          });
    }

    @Override
    public void onError(final ErrorStatus error) {
      if (error == null) {
        LogUtils.e(TAG, "onError() error=null!");
        return;
      }
      int errCode = error.getErrorCode();
      String reason = error.getErrorReason();
      LogUtils.e(TAG, "mAidlLoginHandle onError() errCode=" + errCode + " reason=" + reason);
      // Error codes 30 and 31 retry through the plain request, whose onLogin calls aidlLogin
      // again; other codes are only logged and the listener gets nothing.
      if (errCode == 30 || errCode == 31) {
        login();
            }
    }
    @Override
    public void onFinish(final CloudAccount[] accounts) {}
    @Override
    public void onLogout(CloudAccount[] accs, int index) {
      // Invalid arguments are only logged; a valid logout changes nothing here.
      if (accs == null || index == -1 || accs.length <= index) {
        LogUtils.e(TAG, "have the invalid  params");
      }
    }
  };
  /**
   * CloudAccountManager initial.
   */
  public void initial(final Context context) {
    // Sets mContext, which the silent login below and later updateHwID calls rely on.
    mContext = context;
    Bundle bundle = new Bundle();
    bundle.putInt("requestcode", 1000);
    // After the SDK initialises, the has_login provider is checked on the main looper. A silent
    // plain login follows only when hasLogin is 1 and a USERID other than TMEP_USERID is stored.
    // Its result goes to whatever listener is currently set, if any.
    CloudAccountManager.initial(mContext, bundle, new CloudRequestHandler() {
      @Override
      public void onFinish(Bundle bundle) {
        if (bundle == null) {
          LogUtils.i(TAG, "onFinish bundle is null");
        } else {
          LogUtils.i(TAG, "initial onFinish");
          String versionName = bundle.getString("versionName");
          LogUtils.i(TAG, "versionName："+versionName);
          new Handler(Looper.getMainLooper()).post(new Runnable(){
            @Override
            public void run() {
              ContentResolver reserver = mContext.getContentResolver();
              Uri uri = Uri.parse("content://com.huawei.hwid.api.provider/has_login");
              Cursor cursor = null;
              try {
                cursor = reserver.query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                  int result = cursor.getInt(cursor.getColumnIndex("hasLogin"));
                  if (1 == result) {
                    String sharedStringData = SharedPreferencesUtils.getSharedStringData(mContext, SharedPreferencesUtils.USERID);
                    // A stored USERID that is null, or equal to TMEP_USERID, skips the silent
                    // login.
                    if (!SharedPreferencesUtils.TMEP_USERID.equals(sharedStringData) && sharedStringData!=null) {
                      login();
                    }
                  }
                }
              } finally {
                if (cursor != null){
                  cursor.close();
                }
              }
            }
          });
        }
      }
      @Override
      public void onError(ErrorStatus error) {
        // Error code 35 leads to updateHwID; any other initialisation error is ignored.
        if (error.getErrorCode() == 35) {
          updateHwID();
        }
      }
    });
  }
  /**
   * CloudAccountManager updateHwID.
   */
  public void updateHwID() {
    Bundle bundle = new Bundle();
    bundle.putInt("requestcode", 100);
    // Uses mContext from initial; success does nothing further and errors are only logged.
    CloudAccountManager.updateHwID(mContext, bundle, new CloudRequestHandler() {
      @Override
      public void onFinish(Bundle bundle) {}
      @Override
      public void onError(ErrorStatus error) {
        LogUtils.e(TAG, " updateHwIDonError, ErrorCode: " + error.getErrorCode()
            + ", ErrorReason: " + error.getErrorReason());
      }
    });
  }

    /**
     * Does nothing when the stored USERID equals TMEP_USERID, or when no account has been cached
     * by a successful token authentication.
     */
    public void logout(Context context, String useridString) {
        CloudAccount cloudAccount = CloudAccountInfo.getInstance().getmCloudAccount();
        if(cloudAccount != null && !SharedPreferencesUtils.TMEP_USERID.equals(SharedPreferencesUtils.getSharedStringData(context, SharedPreferencesUtils.USERID))) {

            // The logout uses the user id of the cached account.
            CloudAccountManager.logoutHwIDByUserID(context, cloudAccount.getUserId(), new
                                                           CloudRequestHandler() {
                                                               @Override
                                                               public void onFinish(Bundle bundle) {
                                                                   LogUtils.i("HuaweiLoginManager", "logout success");
                                                               }

                                                               @Override
                                                               public void onError(ErrorStatus
                                                                                           errorstatus) {
                                                                   // Error code 20 clears the cached account so later
                                                                   // calls do nothing; success and other errors keep it
                                                                   // cached.
                                                                   if (null != errorstatus) {
                                                                       int errorcode = errorstatus.getErrorCode();
                                                                       if (20 == errorcode) {
                                                                           CloudAccountInfo.getInstance().setmCloudAccount(null);
                                                                       }
                                                                   }
                                                               }
                                                           }, new Bundle());
        }
    }

  /**
   * HwAccountManager hasGetTokenInActivitys.
   * 
   * @param context
   * @return boolean
   */
  public boolean hasGetTokenInActivitys(Context context) {
    // Asks the package manager whether the com.huawei.hwid package has an activity for
    // GET_AUTH_TOKEN.
    PackageManager pm = context.getPackageManager();
    Intent intent = new Intent("com.huawei.hwid.GET_AUTH_TOKEN");
    intent.setPackage("com.huawei.hwid");
    List<ResolveInfo> resolveInfos = null;
    if (pm != null) {
      resolveInfos = pm.queryIntentActivities(intent, 0);
    }
    // A null package manager leaves resolveInfos null, which counts as false like an empty list;
    // only the null case is logged.
    boolean hasGetToken = (resolveInfos == null) ? false : (!resolveInfos.isEmpty());
    if (resolveInfos == null) {
      LogUtils.i(TAG, "action com.huawei.hwid.GET_AUTH_TOKEN in HwID is useless");
    }
    return hasGetToken;
  }
}
