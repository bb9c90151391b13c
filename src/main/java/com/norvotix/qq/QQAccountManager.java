/*
 * Wraps Tencent SDK login and profile lookup behind one process-wide instance. getQQAccountManager
 * records the calling Activity and lazily creates both the manager and the shared Tencent object,
 * so it must run before login or getUser, which dereference that object. login either reports the
 * current session at once or starts SDK login, whose callback posts message 1 to mHandler; the
 * handler stores openid, token and expiry on the Tencent object and reports to OnQQLoginListener.
 * getUser's reply arrives as message 2 and reports the same token. clear logs out and drops both
 * statics so the next getQQAccountManager builds fresh ones.
 */
package com.norvotix.qq;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQAccountManager {
    // SDK初始化的参数
    private static String APP_ID = "YOUR_QQ_APP_ID";
    private static final String SCOPE = "all";
    // SDK的登录授权接口
    private static Tencent mTencent;
    private OnQQLoginListener onQQLoginListener;
    private UserInfo userInfo;
    private static QQAccountManager qqAccountManager;
    private boolean isLoginQQ = false;
    /**
     * Static and replaced on every getQQAccountManager call, so SDK calls always use the most
     * recently passed Activity.
     */
    private static Activity mContext;

    // SDK登录后，会有一系列的callback操作，他们都是IUiListener实现回调接口
    private IUiListener loginListener = new IUiListener() {
        // Errors and cancellations are reported to OnQQLoginListener as a failure with empty
        // strings.
        @Override
        public void onError(UiError arg0) {
            if (onQQLoginListener != null) {
                onQQLoginListener.onReslutCallback(false, "", "", "");
            }
        }

        @Override
        public void onComplete(Object arg0) {
            // A null result produces no callback at all, so the listener is neither told of
            // success nor of failure.
            if (arg0 == null) {
                return;
            }
            // Posting to mHandler moves the JSON handling onto the thread whose Looper the Handler
            // was bound to when the manager was created.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = arg0;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onCancel() {
            if (onQQLoginListener != null) {
                onQQLoginListener.onReslutCallback(false, "", "", "");
            }
        }
    };

    private IUiListener userInfoListener;

    /**
     * The no-argument Handler constructor binds to the creating thread's Looper, so
     * getQQAccountManager must first be called on a thread that has one.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                try {
                    // A result that is not a JSONObject, or lacks openid, access_token or
                    // expires_in, lands in the catch and is reported as a failure with empty
                    // strings.
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    String openid = jsonObject.getString("openid");
                    String accessToken = jsonObject.getString("access_token");
                    String expires = jsonObject.getString("expires_in");
                    mTencent.setOpenId(openid);
                    // Stored on the shared Tencent object so a later login can answer without a
                    // new sign-in and getUser can build its UserInfo from the token.
                    mTencent.setAccessToken(accessToken, expires);
                    LogUtil.e("QQAccountManager", "In my Handler openid = " + openid + " expires = " + expires);

                    if (onQQLoginListener != null) {
                        onQQLoginListener.onReslutCallback(true, mTencent.getAccessToken(), mTencent.getOpenId(),
                                "QQ");
                    }

                } catch (Exception e) {
                    if (onQQLoginListener != null) {
                        onQQLoginListener.onReslutCallback(false, "", "", "");
                    }
                }
                break;
            case 2:
                try {
                    JSONObject response = (JSONObject) msg.obj;
                    if (response != null) {
                        // The nickname is read but not kept; if it is missing the exception is
                        // swallowed and the listener gets no callback.
                        response.getString("nickname");
                        if (onQQLoginListener != null) {
                            onQQLoginListener.onReslutCallback(true, mTencent.getAccessToken(), mTencent.getOpenId(),
                                    "QQ");
                        }
                    } else {
                        if (onQQLoginListener != null) {
                            onQQLoginListener.onReslutCallback(true, mTencent.getAccessToken(), mTencent.getOpenId(),
                                    "QQ");
                        }
                    }
                } catch (Exception e) {
                }
                break;
            }
        }
    };

    /**
     * Failure calls pass empty strings for all three values; success calls pass the token, the
     * openid and the tag "QQ".
     */
    public interface OnQQLoginListener {
        void onReslutCallback(boolean isSuccess, String accessToken, String openId, String tag);
    }

    public boolean isLoginQQ() {
        return isLoginQQ;
    }

    public void setLoginQQ(boolean isLoginQQ) {
        this.isLoginQQ = isLoginQQ;
    }

    public IUiListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(IUiListener loginListener) {
        this.loginListener = loginListener;
    }

    public IUiListener getUserInfoListener() {
        return userInfoListener;
    }

    public void setUserInfoListener(IUiListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    /**
     * Private so instances come only from getQQAccountManager; the profile listener forwards
     * non-null results as message 2 and ignores errors and cancellation.
     */
    private QQAccountManager() {
        setLoginListener(loginListener);
        userInfoListener = new IUiListener() {
            @Override
            public void onError(UiError arg0) {
            }

            @Override
            public void onComplete(Object arg0) {
                if (arg0 != null) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = arg0;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onCancel() {
            }
        };
        setUserInfoListener(userInfoListener);
    }

    public static QQAccountManager getQQAccountManager(Activity context) {
        mContext = context;
        if (qqAccountManager == null) {
            qqAccountManager = new QQAccountManager();
        }
        if (mTencent == null) {
            mTencent = Tencent.createInstance(APP_ID, mContext);
        }
        return qqAccountManager;
    }

    /**
     * The listener is stored after the session check: an immediate answer goes to the argument
     * directly, while the stored reference receives the later asynchronous login and profile
     * results.
     */
    public void login(OnQQLoginListener onQQLoginListener) {
        // With a still-valid session no login starts, and the listener gets the current token at
        // once.
        if (!mTencent.isSessionValid()) {
            mTencent.login(mContext, SCOPE, loginListener);
        } else if (onQQLoginListener != null) {
            onQQLoginListener.onReslutCallback(true, mTencent.getAccessToken(), mTencent.getOpenId(), "QQ");
        }
        this.onQQLoginListener = onQQLoginListener;
    }

    /**
     * Does nothing without a token; the reply is reported to the listener saved by the last login
     * call.
     */
    public void getUser() {
        if (mTencent.getQQToken() != null) {
            userInfo = new UserInfo(mContext, mTencent.getQQToken());
            userInfo.getUserInfo(userInfoListener);
        }
    }

    /**
     * Nulling mTencent makes the next getQQAccountManager call create a new Tencent instance.
     */
    private void logout() {
        if (mTencent != null) {
            mTencent.logout(mContext);
            mTencent = null;
        }
    }

    public void clear() {
        logout();
        // After clear, getQQAccountManager must be called again before login or getUser.
        qqAccountManager = null;
    }

}
