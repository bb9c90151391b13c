/*
 * Stand-in for the Weibo app behind the Weibo SDK's share API: a share keeps what it was given in
 * standin.SdkSettings.shares and, as the Weibo app does, starts the sharing activity again with the result, which
 * handleWeiboResponse hands to the activity's IWeiboHandler.Response: done while an account is given in
 * SdkSettings.weibo, cancelled when there is none.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import standin.SdkSettings;

/**
 * Answers the Weibo SDK's share calls from standin.SdkSettings and the device instead of from the
 * Weibo app. Unlike the SDK, registerApp answers true without registering anything with the Weibo
 * app, and isWeiboAppSupportAPI only checks that the app is installed, not which API level it
 * supports.
 */
class WeiboShareStandIn implements IWeiboShareAPI {

    private static final String ACTION_RESPONSE = "com.sina.weibo.sdk.action.ACTION_SDK_AND_REQ_ACTIVITY";
    private static final String EXTRA_ERR_CODE = "standin_weibo_err_code";
    private static final String EXTRA_TRANSACTION = "standin_weibo_transaction";
    private static final int ERR_OK = 0;
    private static final int ERR_CANCEL = 1;

    private final Context mContext;

    WeiboShareStandIn(Context context) {
        mContext = context;
    }

    @Override
    public boolean registerApp() {
        return true;
    }

    @Override
    public boolean isWeiboAppInstalled() {
        return SdkSettings.isInstalled(mContext, "com.sina.weibo");
    }

    @Override
    public boolean isWeiboAppSupportAPI() {
        return isWeiboAppInstalled();
    }

    @Override
    public boolean sendRequest(Activity activity, BaseRequest request) {
        if (!isWeiboAppInstalled()) {
            return false;
        }
        if (request instanceof SendMessageToWeiboRequest) {
            WeiboMessage message = ((SendMessageToWeiboRequest) request).message;
            SdkSettings.shares.add(new SdkSettings.Share("weibo", "single",
                    message.mediaObject instanceof ImageObject ? ((ImageObject) message.mediaObject).imagePath : null,
                    message.mediaObject instanceof TextObject ? ((TextObject) message.mediaObject).text : null));
        } else if (request instanceof SendMultiMessageToWeiboRequest) {
            WeiboMultiMessage message = ((SendMultiMessageToWeiboRequest) request).multiMessage;
            SdkSettings.shares.add(new SdkSettings.Share("weibo", "multi",
                    message.imageObject != null ? message.imageObject.imagePath : null,
                    message.textObject != null ? message.textObject.text : null));
        } else {
            return false;
        }
        Intent result = new Intent(activity, activity.getClass());
        result.setAction(ACTION_RESPONSE);
        result.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        result.putExtra(EXTRA_ERR_CODE, SdkSettings.weibo != null ? ERR_OK : ERR_CANCEL);
        result.putExtra(EXTRA_TRANSACTION, request.transaction);
        activity.startActivity(result);
        return true;
    }

    /** The token is the Weibo app's business here: the share goes as without one. */
    @Override
    public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
            WeiboAuthListener listener) {
        return sendRequest(activity, request);
    }

    @Override
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        BaseResponse baseResponse = new BaseResponse();
        baseResponse.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_OK);
        baseResponse.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        response.onResponse(baseResponse);
        return true;
    }
}
