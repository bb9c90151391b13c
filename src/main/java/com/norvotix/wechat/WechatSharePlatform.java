/*
 * Shares a local image file to WeChat, either to a chat or to the timeline, with a scaled
 * thumbnail attached. The WeChat API handle is static and built by the first instance, while each
 * instance keeps its own Activity for toasts.
 */
package com.norvotix.wechat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.huawei.gallery.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信SDK 调用.
 */
public class WechatSharePlatform {

    private static final String APP_ID = "WECHAT_APP_ID_PLACEHOLDER";

    private static IWXAPI api;

    private Activity mContext;

    public WechatSharePlatform(Activity context) {
        mContext = context;
        if (api == null) {
            // Later instances reuse the handle made with the first caller's application context.
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        }
    }

    /**
     * 分享到微信朋友圈 或者微信好友.
     *
     * @param ImagePath 图片路径.
     * @param isWetchat true 则分享到好友, false 则分享到朋友圈.
     */
    public void share(String ImagePath, boolean isWetchat) {

        if (!api.isWXAppInstalled()) {
            Toast.makeText(mContext, R.string.wechat_app_installed, Toast.LENGTH_SHORT).show();
            return;
        }
        api.registerApp(APP_ID);
        // 初始化一个WXImageObject对象
        WXImageObject imgObj = new WXImageObject();
        imgObj.imagePath = ImagePath;
        // 用WXImageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        try {
            // 设置缩略图
            Bitmap bmp = BitmapFactory.decodeFile(ImagePath);
            // The thumbnail is a fixed 75 by 100 pixels, and the full bitmap is recycled at once
            // to free its memory. If decoding fails, the exception is caught and the message goes
            // out without a thumbnail.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 75, 100, true);
            bmp.recycle();
            msg.setThumbImage(thumbBmp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds tags the request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // true sends to a chat session, false to the timeline.
        req.scene = isWetchat ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // 调用api接口发送数据到微信
        api.sendReq(req);
    }
    
    
}
