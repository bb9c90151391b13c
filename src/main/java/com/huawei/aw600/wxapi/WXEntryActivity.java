/*
 * Receives WeChat's callback intents and hands each one to the SDK, which calls onReq or onResp
 * here. The activity then finishes without showing anything. Only sign-in responses are acted on.
 */
package com.huawei.aw600.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvotix.wechat.WechatAccountManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调的入口：微信登录的结果交给 WechatAccountManager.userLogin，随后关闭。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String APP_ID = "WECHAT_APP_ID_PLACEHOLDER";

    private IWXAPI mIwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onNewIntent reuses this mIwxapi, so it relies on onCreate having run first.
        mIwxapi = WXAPIFactory.createWXAPI(this, APP_ID, false);
        mIwxapi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mIwxapi.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * A sign-in's result: the code is the token and the openid the user id of the WeChat account.
     */
    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // Success means errCode is ERR_OK. A failed or cancelled sign-in still reaches
            // userLogin, with false.
            WechatAccountManager.userLogin(resp.errCode == BaseResp.ErrCode.ERR_OK, ((SendAuth.Resp) resp).code,
                    resp.openId, "wechat");
        }
    }
}
