package com.huawei.aw600.wxapi;

import android.app.Activity;

import com.gallavik.basecomm.util.LogUtils;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信硬件公众号：把设备的二维码 ticket 交给微信，打开公众号的资料页。
 */
public class WeChatLoginManager {

    private static final String TAG = "WeChatLoginManager";

    /** 硬件公众号的原始 ID */
    private static final String HW_PUBLIC_USER_NAME = "YOUR_WECHAT_PUBLIC_ID";

    private IWXAPI mIwxapi;

    /**
     * Registers appId with WeChat; initCallback tells whether WeChat is there to take requests.
     */
    public WeChatLoginManager(Activity activity, IAuthorizeCallback callback, String appId) {
        mIwxapi = WXAPIFactory.createWXAPI(activity, appId, false);
        boolean registered = mIwxapi.registerApp(appId);
        if (callback != null) {
            callback.initCallback(registered && mIwxapi.isWXAppInstalled());
        }
    }

    /**
     * Opens the hardware public account's profile in WeChat with the ticket ("QR#userid#steps").
     */
    public void jumpToHwPublic(String ticket) {
        JumpToBizProfile.Req req = new JumpToBizProfile.Req();
        req.toUserName = HW_PUBLIC_USER_NAME;
        req.profileType = JumpToBizProfile.JUMP_TO_HARD_WARE_BIZ_PROFILE;
        req.extMsg = ticket;
        boolean sent = mIwxapi.sendReq(req);
        LogUtils.writeToSDForHwCloud(TAG, "0", null, "jumpToHwPublic sent = " + sent, 10000);
    }
}
