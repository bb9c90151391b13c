/*
 * Signs a user in with Weibo single sign-on and revokes that sign-in later. login builds the auth
 * info and an SsoHandler and starts authorization, and the host Activity must forward its activity
 * results to authorizeCallBack so the handler can finish. A valid token is kept in this instance
 * and reported to the listener. logout uses that token to revoke the grant remotely and drops it
 * once the server confirms. The Activity is static and shared through the single instance.
 */
package com.norvotix.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaAccountManager {
    
    private static SinaAccountManager sinaAccountManager;
    
    public interface OnSinaLoginListener {
        /**
         * 回调.
         * @param isSuccessful boolean 是否登陆成功
         * @param token 登陆返回的token
         * @param userId 返回的用户Id
         * @param userName 返回的用户名
         */
        public void onReslutCallback(boolean isSuccessful, String token, String userId, String userName);
    }
    
    /** 是否登陆新浪微博*/
    private boolean isLoginSina = false;
    
    public boolean isLoginSina() {
        return isLoginSina;
    }

    public void setLoginSina(boolean isLoginSina) {
        this.isLoginSina = isLoginSina;
    }
    
    /** 登陆结果监听器. */
    private OnSinaLoginListener onSinaLoginListener;
    
    /**
     * Overwritten by every getSinaAccountManager call, so login and logout use the last Activity
     * passed in.
     */
    private static Activity mContext;
    
    /** 授权认证.*/
    private AuthInfo mAuthInfo;
    
    /** SSO 授权, 仅客户端*/
    private SsoHandler mSsoHandler;
    
    /*** 微博用户信息接口.*/
    private  UsersAPI userAPI;
    
    /*** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能 .*/
    private Oauth2AccessToken mAccessToken;
    
    /**
     * Lazily creates the one instance; later calls only swap the Activity.
     */
    public static SinaAccountManager getSinaAccountManager(Activity context){
        mContext = context;
        if (sinaAccountManager == null){
            sinaAccountManager = new SinaAccountManager();
        }
        return sinaAccountManager;
    }
    
    Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            
            }
        };
    };
    
    /**
     * login.
     * @param onSinaLoginListener 登陆结果监听器
     */
    public void login(OnSinaLoginListener onSinaLoginListener){
        // Each login builds a new AuthInfo and SsoHandler, replacing those from the previous
        // attempt.
        mAuthInfo = new AuthInfo(mContext, Constans.APP_KEY, Constans.REDIRECT_URL,
                Constans.SCOPE);
        mSsoHandler = new SsoHandler(mContext, mAuthInfo);
        mSsoHandler.authorize(new AuthListener());
        this.onSinaLoginListener = onSinaLoginListener;
        
    }
    
    /**
     * sina 授权回调.
     * @param requestCode int
     * @param resultCode int
     * @param data Intent
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data){
        // Ignored when login has not run yet, since there is no handler to pass the result to.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        } 
    }
    
    /**
     * sina 授权监听器.
     */
    private class AuthListener implements WeiboAuthListener{
        
        @Override
        public void onComplete(Bundle values) {
            // Only a parsed token with a valid session reaches the listener, reported with the
            // fixed user name sina. An invalid token, a cancel or an error produces no callback,
            // so this path never reports false.
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken != null && mAccessToken.isSessionValid()) {
                String strUserId = mAccessToken.getUid();
                String strAccessToken = mAccessToken.getToken();
                if (onSinaLoginListener != null){
                    onSinaLoginListener.onReslutCallback(true, strAccessToken, strUserId, "sina");
                }
                
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }
    } 
    
    /**
     * 注销.
     */
    public void logout(){
        // Without a valid token there is nothing to revoke, and no request is sent.
        if (mAccessToken != null && mAccessToken.isSessionValid()) {
            new LogoutAPI(mContext, Constans.APP_KEY, mAccessToken)
            .logout(new LogOutRequestListener());
        }
    }
    
    /** 注销时的监听器*/
    private class LogOutRequestListener implements RequestListener {
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // getString throws when the key is absent, which lands in the catch and leaves
                    // the token in place.
                    String value = obj.getString("result");

                    // Only a result of true, in any letter case, clears the kept token and forgets
                    // it here; any other value keeps both.
                    if ("true".equalsIgnoreCase(value)) {
                        AccessTokenKeeper.clear(mContext);
                        mAccessToken = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }
    }
    
    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                // 调用 User#parse 将JSON串解析成User对象
                User user = User.parse(response);
                if (user != null) {
                    if (onSinaLoginListener!=null) {
                        onSinaLoginListener.onReslutCallback(true, mAccessToken.getToken(),
                                mAccessToken.getUid(), user.screen_name);
                    }
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            
        }
    };
    
    

}
