/*
 * Runs a third-party account sign-in and hands the outcome to a login listener. userThirdAuth
 * stores the listener and starts a worker thread that asks UserInfoManager to authenticate,
 * passing UIHandler so the answer can be handled on the main thread as an AUTH_RESULT message. On
 * success the handler fetches user info with the returned user ID and service token before calling
 * the listener. The listener, site ID and context are instance fields shared by the calling
 * thread, the worker thread and the main-thread handler.
 */
package com.norvotix.huawei.thirdauth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norvotix.huawei.HwAccountManager;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

public class CommonApi {

    /**
     * Site ID given to the listener; it starts at 1 and keeps the last value parsed successfully,
     * so a missing or non-numeric siteID reuses the earlier value.
     */
    int siteIdInt = 1;

    public static final String TAG_METHOD = "method";
    public final static String METHOD_UPLOAD_HEAD_PIC = "upLoadPhoto";
    public final static String METHOD_UPDATE_USER_INFO = "updateUserInfo";

    /**
     * Only messages with this what value are processed; any other is just logged.
     */
    public static final int AUTH_RESULT = 100;

    /**
     * The base URL is set before any request can be made, and the context is kept for the
     * preference read and later requests.
     */
    public CommonApi(Context context) {
        HttpRequestBase.setBaseURL("https://setting.hicloud.com/AccountServer");
        mContext = context;
    }

    /**
     * 在主线程处理第三方认证结果的Handler
     */
    Handler UIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == AUTH_RESULT) {
                try {
                    Bundle bundle = (Bundle) msg.obj;
                    // A missing resultCode defaults to 1, so only an explicit 0 counts as success;
                    // a null bundle also takes the failure branch.
                    if (bundle != null && bundle.getInt("resultCode", 1) == 0) {
                        final String userid = bundle.getString("userID");
                        final String accessToken = bundle.getString("ServiceToken");
                        final String userName = bundle.getString("userName");
                        String siteidString = bundle.getString("siteID");
                        if (siteidString != null && siteidString.length() > 0) {
                            try {
                                // A parse failure is swallowed and siteIdInt keeps its prior
                                // value, e.g. "abc" on a first call leaves it at 1.
                                siteIdInt = Integer.valueOf(siteidString);
                            } catch (Exception e) {

                            }
                        }
                        // The stored session ID is sent with the token in the user-info request.
                        String sessionId = SharedPreferencesUtils.getSharedStringData(mContext, UserInfoManager.SESSION_ID_KEY);
                        new UserInfoManager().getUserInfoThirdPart(mContext, userid, accessToken, sessionId, "100", new UserInfoManager.CommonCallback() {
                            // Here bundle is the callback's own parameter, not the authentication
                            // result.
                            @Override
                            public void onSuccess(Bundle bundle) {
                                byte[] photo = null;
                                if (bundle != null) {
                                    photo = bundle.getByteArray(UserInfoManager.IMG_BYTE_KEY);
                                }
                                if (mHwLoginListener != null) {
                                    LogUtils.e("HW", "bundle != null && bundle.getInt(UserThirdAuthRequest.TAG_RESULT_CODE) == 0 ");
                                    mHwLoginListener.onReslutCallback(true, accessToken, userid, userName, siteIdInt, "0", "0", null);
                                } else {
                                    LogUtils.e("HW", "bundle != null && bundle.getInt(UserThirdAuthRequest.TAG_RESULT_CODE) == 0  mHwLoginListener == null " + bundle);
                                }
                            }

                            // A failed user-info lookup still reports success with the same
                            // credentials, so only the authentication result decides the outcome.
                            @Override
                            public void onFail(int code) {
                                if (mHwLoginListener != null) {
                                    mHwLoginListener.onReslutCallback(true, accessToken, userid, userName, siteIdInt, "0", "0", null);
                                }
                            }
                        });
                        LogUtils.e("HW", "bundle == " + bundle.keySet());
                    } else {
                        if (mHwLoginListener != null) {
                            LogUtils.e("HW", "else bundle != null && bundle.getInt(UserThirdAuthRequest.TAG_RESULT_CODE) == 0");
                            // Failure is reported with null credentials and site ID 0.
                            mHwLoginListener.onReslutCallback(false, null, null, null, 0, "0", "0", null);
                        } else {
                            LogUtils.e("HW", "else bundle != null && bundle.getInt(UserThirdAuthRequest.TAG_RESULT_CODE) == 0  mHwLoginListener == null");
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the bundle or starting the lookup is reported as
                    // the same failure; with no listener it is dropped silently.
                    if (mHwLoginListener != null) {
                        LogUtils.e("HW", "else bundle != null && bundle.getInt(UserThirdAuthRequest.TAG_RESULT_CODE) == 0");
                        mHwLoginListener.onReslutCallback(false, null, null, null, 0, "0", "0", null);
                    }

                }
            } else {
                LogUtils.e("HW", "(msg.what != AUTH_RESULT");
            }
        }
    };
    UserInfoManager mUserInfoManager;
    /**
     * Replaced on every userThirdAuth call, so a result that arrives after a newer call goes to
     * the newer listener.
     */
    HwAccountManager.OnHwLoginListener mHwLoginListener;
    private Context mContext;

    /**
     * Returns at once; the outcome arrives later through loginListener.
     */
    public void userThirdAuth(final String accountType, final String account, final String thirdToken, HwAccountManager.OnHwLoginListener loginListener) {
        mHwLoginListener = loginListener;
        // Created on first use and reused by later calls.
        if (mUserInfoManager == null) {
            mUserInfoManager = new UserInfoManager();
        }
        // Each call starts its own thread so the caller is not blocked by the request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtils.e("HW", " userThirdAuth ready to userThirdAuth ");
                mUserInfoManager.userThirdAuth(mContext, UIHandler, accountType, account, thirdToken);
            }
        }).start();
    }


}
