/*
 * Starts a WeChat authorization request and hands its result to a listener. The caller gets the
 * shared instance with an Activity and calls login. Later, the static userLogin forwards the
 * token, user id and name to the listener that login stored. The listener, the Activity and the
 * WeChat API handle are all static, so every caller shares them.
 */
package com.norvotix.wechat;

import android.app.Activity;
import android.widget.Toast;

import com.huawei.gallery.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WechatAccountManager {

    public interface OnWechatLoginListener {
        /**
         * 回调.
         * @param isSuccessful boolean 是否登陆成功
         * @param token 登陆返回的token
         * @param userId 返回的用户Id
         * @param userName 返回的用户名
         */
        public void onReslutCallback(boolean isSuccessful, String token, String userId, String userName);
    }

    /**
     * Only changed through setLoginWechat; login and userLogin leave it as it is.
     */
    private boolean isLoginWechat = false;

    public boolean isLoginWechat() {
        return isLoginWechat;
    }

    public void setLoginWechat(boolean isLoginWechat) {
        this.isLoginWechat = isLoginWechat;
    }

    private static final String APP_ID = "WECHAT_APP_ID_PLACEHOLDER";

    private static WechatAccountManager wechatAccountManager;

    private static OnWechatLoginListener onWechatLoginListener;

    private static Activity mContext;

    private static IWXAPI api;

    private WechatAccountManager() {

    }

    /**
     * Replaces the stored Activity on every call, even when the instance already exists, so login
     * shows its toast against the most recent one.
     */
    public static WechatAccountManager getWechatAccountManager(Activity context){
        mContext = context;
        if (wechatAccountManager == null){
            wechatAccountManager = new WechatAccountManager();
        }
        return wechatAccountManager;
    }

    /**
     * login with wechat account.
     * @param onWechatLoginListener OnWechatLoginListener
     */
    public void login(OnWechatLoginListener onWechatLoginListener){
        if (api == null) {
            // Created once, from the application context, and reused by later logins.
            api = WXAPIFactory.createWXAPI(mContext.getApplicationContext(), APP_ID, true);
        }
        if (!api.isWXAppInstalled()) {
            Toast.makeText(mContext, R.string.wechat_app_installed, Toast.LENGTH_SHORT).show();
        }else {
            api.registerApp(APP_ID);
            // The listener is kept only when WeChat is installed; otherwise the toast is the only
            // feedback and no callback follows.
            WechatAccountManager.onWechatLoginListener = onWechatLoginListener;
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "aw600_wx_login";
            api.sendReq(req);
        }
    }

    /**
     * callback.
     * @param isSuccessful boolean 是否登陆成功
     * @param token 登陆返回的token
     * @param useid 返回的用户Id
     * @param userName 返回的用户名
     */
    public static void userLogin(boolean isSuccessful, String token, String useid, String userName){
        // Does nothing until login has stored a listener; the listener is not cleared afterwards,
        // so each later call reaches it again.
        if (onWechatLoginListener != null){
            onWechatLoginListener.onReslutCallback(isSuccessful, token, useid, userName);
        }
    }

    public void logout(){

    }

}
