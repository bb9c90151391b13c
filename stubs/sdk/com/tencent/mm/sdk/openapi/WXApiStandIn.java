/*
 * Stand-in for the WeChat app behind the WeChat open SDK's API: a sign-in completes with the openid and code given
 * in standin.SdkSettings.weChat (none: the user cancels); a share or an official-account jump keeps what it was given
 * in SdkSettings.shares. Sign-in and share results come back as WeChat sends them, through the app's
 * <package>.wxapi.WXEntryActivity, whose handleIntent turns them into the response.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;

import standin.SdkSettings;

/**
 * Answers the WeChat open SDK's calls from standin.SdkSettings and the device instead of from
 * WeChat. Unlike the SDK, registerApp answers true without registering the app id with WeChat.
 * handleIntent only turns this class's own sign-in and share results into responses, so it never
 * calls the handler's onReq and returns false for any other intent.
 */
class WXApiStandIn implements IWXAPI {

    private static final String EXTRA_TYPE = "standin_wx_type";
    private static final String EXTRA_ERR_CODE = "standin_wx_err_code";
    private static final String EXTRA_TRANSACTION = "standin_wx_transaction";
    private static final String EXTRA_OPEN_ID = "standin_wx_open_id";
    private static final String EXTRA_CODE = "standin_wx_code";
    private static final String EXTRA_STATE = "standin_wx_state";
    private static final int TYPE_AUTH = 1;
    private static final int TYPE_MESSAGE = 2;

    private final Context mContext;

    WXApiStandIn(Context context) {
        mContext = context;
    }

    @Override
    public boolean isWXAppInstalled() {
        return SdkSettings.isInstalled(mContext, "com.tencent.mm");
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!isWXAppInstalled()) {
            return false;
        }
        Intent resp = new Intent();
        resp.putExtra(EXTRA_TRANSACTION, req.transaction);
        if (req instanceof SendAuth.Req) {
            SdkSettings.ThirdAccount account = SdkSettings.weChat;
            resp.putExtra(EXTRA_TYPE, TYPE_AUTH);
            resp.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            if (account != null) {
                resp.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                resp.putExtra(EXTRA_OPEN_ID, account.account);
                resp.putExtra(EXTRA_CODE, account.token);
            } else {
                resp.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            }
        } else if (req instanceof SendMessageToWX.Req) {
            SendMessageToWX.Req message = (SendMessageToWX.Req) req;
            String imagePath = message.message.mediaObject instanceof WXImageObject
                    ? ((WXImageObject) message.message.mediaObject).imagePath : null;
            SdkSettings.shares.add(new SdkSettings.Share("wechat",
                    message.scene == SendMessageToWX.Req.WXSceneTimeline ? "timeline" : "session", imagePath, null));
            resp.putExtra(EXTRA_TYPE, TYPE_MESSAGE);
            resp.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        } else if (req instanceof JumpToBizProfile.Req) {
            SdkSettings.shares.add(new SdkSettings.Share("wechat", "biz_profile", null,
                    ((JumpToBizProfile.Req) req).extMsg));
            return true;
        } else {
            return false;
        }
        resp.setClassName(mContext.getPackageName(), mContext.getPackageName() + ".wxapi.WXEntryActivity");
        resp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(resp);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null) {
            return false;
        }
        BaseResp resp;
        switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
            case TYPE_AUTH:
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_CODE);
                auth.state = intent.getStringExtra(EXTRA_STATE);
                resp = auth;
                break;
            case TYPE_MESSAGE:
                resp = new SendMessageToWX.Resp();
                break;
            default:
                return false;
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        resp.openId = intent.getStringExtra(EXTRA_OPEN_ID);
        handler.onResp(resp);
        return true;
    }
}
