/*
 * Shares a local image to Weibo through the Weibo app. share first checks that the app is
 * installed, then reads the kept token. With a valid session it sends an image-only message at
 * once. Otherwise it starts single sign-on, and once authorization succeeds it stores the new
 * token and sends the image with the preset text. The host Activity must forward onActivityResult
 * to activityResult so sign-on can finish, and its incoming intents to newIntent or creatWeibo so
 * share results reach the given response handler.
 */
package com.norvotix.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.huawei.gallery.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.exception.WeiboShareException;

/**
 * 新浪微博分享
 *
 */
public class SinaSharePlatform {

    private Activity mContext;
    
    private SsoHandler mSsoHandler;

    /** 微博分享接口实例 */
    private IWeiboShareAPI mWeiboShareAPI;

    /** 微博认证信息 */
    private AuthInfo mWeiboAuth;


    /** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能 */

    private Oauth2AccessToken mAccessToken;
    /**
     * Builds the auth info used by sign-on and registers the app with the share API once per
     * instance.
     */
    public SinaSharePlatform(Activity context) {
        mContext = context;
        // 创建微博认证信息
        mWeiboAuth = new AuthInfo(context, Constans.APP_KEY, Constans.REDIRECT_URL, Constans.SCOPE);
        // 创建微博分享接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context,
                Constans.APP_KEY);
        mWeiboShareAPI.registerApp();
        
    }

    /**
     * 创建图片对象.
     *
     * @param imagePath 图片路径
     * @return ImageObject
     */
    private ImageObject getImageObj(String imagePath) {

        ImageObject imageObject = new ImageObject();
        imageObject.imagePath = imagePath;
        return imageObject;
    }

    /**
     * 创建分享文字对象.
     *
     * @return TextObject
     */
    private TextObject geTextObj() {
        TextObject textObject = new TextObject();
        // The text comes from a string resource of the Activity, so it follows the device
        // language.
        textObject.text = mContext.getString(R.string.sina_share_data);
        return textObject;
    }

    /**
     * 分享.
     * @param imagePath 图片路径
     */
    public void share(String imagePath) {
        if (!mWeiboShareAPI.isWeiboAppInstalled()) {
            Toast.makeText(mContext, R.string.sina_app_installed, Toast.LENGTH_SHORT).show();
            return;
        } 
        // Read again on each share, so a token stored by an earlier sign-on is picked up here.
        mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
        
        if (mAccessToken.isSessionValid()){
            try {
                // When the installed app does not support the share API, nothing is sent and no
                // message is shown.
                if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
                    sendSingleMessage(imagePath);
                }
                

            } catch (WeiboShareException e) {
                // Shows the share exception's own message to the user.
                Toast.makeText(mContext, e.getMessage(),
                        Toast.LENGTH_LONG).show();
            }
        }else{
            mSsoHandler = new SsoHandler(mContext, mWeiboAuth);
            // The listener carries the image path so the share can resume after authorization.
            mSsoHandler.authorize(new AuthListener(imagePath));
        }
    }
    
    /**
     * Completes the deferred share: a valid token is saved and the image goes out with text, while
     * an invalid one shows a failed toast; cancel and errors end silently.
     */
    class AuthListener implements WeiboAuthListener {
        private String imagePath;
        
        public AuthListener(String imagePath){
            this.imagePath = imagePath;
        }

        @Override
        public void onComplete(Bundle values) {
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);

            if (mAccessToken.isSessionValid()) {
                // Saving first lets the next share skip sign-on while the session stays valid.
                AccessTokenKeeper.writeAccessToken(mContext,
                        mAccessToken);
                sendMultiMessage(imagePath);
            } else {
                String message = "failed";
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onWeiboException(WeiboException arg0) {

        }
    }
    
    /**
     * sina 微博分享.
     * @param imagePath 图片路径
     */
    private void sendWebMessage(String imagePath){
        AuthInfo authInfo = new AuthInfo(mContext, Constans.APP_KEY,
                Constans.REDIRECT_URL, Constans.SCOPE);
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
    
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.imageObject = getImageObj(imagePath);
        weiboMessage.textObject = geTextObj();
        request.multiMessage = weiboMessage;
        mWeiboShareAPI.sendRequest(mContext, request, authInfo, token, new WeiboAuthListener() {
            
            @Override
            public void onWeiboException(WeiboException arg0) {
                
            }
            
            @Override
            public void onComplete(Bundle bundle) {
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                AccessTokenKeeper.writeAccessToken(mContext, newToken);
            }
            
            @Override
            public void onCancel() {
                
            }
        });
    }

    /**
     * 发送单条微博（仅图片）.
     *
     * @param imagePath 图片路径
     */
    private void sendSingleMessage(String imagePath) {
        // 1. 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = getImageObj(imagePath);

        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        // The message holds only the image object; no text is sent on this path.
        request.message = weiboMessage;

        
        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(mContext, request);
    }

    /**
     * 发送多条消息（图片和文字）.
     *
     * @param imagePath 图片路径
     */
    private void sendMultiMessage(String imagePath) {

        // 1. 初始化微博的分享消息
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.imageObject = getImageObj(imagePath);
        weiboMessage.textObject = geTextObj();
        // Both image and text are attached here, unlike in sendSingleMessage.
        request.multiMessage = weiboMessage;

        // 2. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(mContext, request);
    }


    /**
     * @see {@link Activity#onNewIntent(Intent)}
     */
    public void newIntent(Intent intent, IWeiboHandler.Response response) {
        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据
        mWeiboShareAPI.handleWeiboResponse(intent, response);
    }
    
    /**
     * Reads the intent of the given Activity, not the stored one; the parameter shadows the field.
     */
    public void creatWeibo(Activity mContext, IWeiboHandler.Response response){
        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据
        mWeiboShareAPI.handleWeiboResponse(mContext.getIntent(), response);
    }
    
    public void activityResult(int requestCode, int resultCode, Intent data){
        // Nothing happens unless share has started sign-on, since only then does a handler exist.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
