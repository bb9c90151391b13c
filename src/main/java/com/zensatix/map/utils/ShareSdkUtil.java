/*
 * Captures a picture for sharing, saves it to storage and hands its path to a Sina, WeChat or QQ
 * share object. A map snapshot merged with extra bitmaps, or a cut of the current view, is saved
 * into filePath. A delayed message to myHandler then calls share or shareSimple, which build the
 * chosen platform and close the loading dialog opened at the start. The static mContext and
 * filePath are shared by every step, so getInstance must get the current activity before sharing.
 */
package com.zensatix.map.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.norvotix.qq.QQSharePlatform;
import com.norvotix.wechat.WechatSharePlatform;
import com.norvotix.weibo.SinaSharePlatform;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.zensatix.map.R;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.gallavik.basecomm.util.AW600CustomeDialog;
import com.gallavik.basecomm.util.ImageUtils;

public class ShareSdkUtil {

    /**
     * Platform ids travel in Message.arg1 to share and shareSimple; UNKNOW matches none of their
     * cases, so it only closes the loading dialog.
     */
    public static final int SINA_PLATFORM = 1;
    public static final int WECHAT_PLATFORM = 2;
    public static final int WECHATMENT_PLATFORM = 3;
    public static final int QQ_PLATFORM = 4;
    public static final int UNKNOW = 10;

    private WechatSharePlatform wechatShare;
    /**
     * Kept after a Sina share so the Weibo callback methods below can forward to it; null until
     * the first Sina share.
     */
    private SinaSharePlatform sinaShare;
    private QQSharePlatform qqShare;
    private static ShareSdkUtil instance;

    private static Activity mContext;

    /**
     * Path of the last saved image, written before the share message is sent and read when it
     * arrives.
     */
    private String filePath;

    public static void init() {

    }

    public static ShareSdkUtil getInstance(Activity context) {
        if (instance == null) {
            instance = new ShareSdkUtil();
        }
        // The context is swapped even when the instance already exists; init has no body.
        mContext = context;
        init();
        return instance;
    }

    // 分享截图方法
    public void GetandSaveCurrentImage(final int platformId, MapView mMapView,
                                       final Bitmap... bmps) {
        // The snapshot arrives later in this callback; a what=1 message carries the platform id
        // after 3000 ms, or UNKNOW after 1000 ms when saving gives a null or empty path.
        mMapView.getMap().snapshot(new BaiduMap.SnapshotReadyCallback() {

            @Override
            public void onSnapshotReady(Bitmap arg0) {
                Bitmap Bmp = ImageUtils.mosaicImage(arg0, bmps);

                filePath = ImageUtils.saveBitmapToSD(Bmp);
                if (filePath == null || "".equals(filePath)) {
                    Message msg = myHandler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = UNKNOW;
                    myHandler.sendMessageDelayed(msg, 1000);
                } else {
                    Message msg = myHandler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = platformId;
                    myHandler.sendMessageDelayed(msg, 3000);
                }
            }
        });

    }

    public void shared(final int platformId, final MapView mMapView,
                       final Bitmap... bmps) {
        // The dialog stays open until share or shareSimple closes it, which happens for every id
        // including UNKNOW.
        AW600CustomeDialog.getInstance().showToastDialog(mContext,
                mContext.getResources().getString(R.string.loading),
                true);
        new Thread() {
            public void run() {
                super.run();
                GetandSaveCurrentImage(platformId, mMapView, bmps);
            }
        }.start();

    }

    public void sharedSimple(final int platformId, final int viewHeight) {
        AW600CustomeDialog.getInstance().showToastDialog(mContext,
                mContext.getResources().getString(R.string.loading),
                true);
        // After 2000 ms the bitmap from getCutView for 0 and viewHeight is saved; a what=2 message
        // follows after 3500 ms with the id, or after 1000 ms with UNKNOW when no bitmap comes
        // back.
        myHandler.postDelayed(new Runnable() {
            public void run() {
                Bitmap bitmap = ImageUtils.getCutView(mContext, 0,
                        viewHeight);
                if (bitmap != null) {
                    filePath = ImageUtils.saveBitmapToSD(bitmap);
                    Message msg = myHandler.obtainMessage();
                    msg.what = 2;
                    msg.arg1 = platformId;
                    myHandler.sendMessageDelayed(msg, 3500);
                } else {
                    Message msg = myHandler.obtainMessage();
                    msg.what = 2;
                    msg.arg1 = UNKNOW;
                    myHandler.sendMessageDelayed(msg, 1000);
                }
            }
        }, 2000);
    }

    /**
     * Builds a new platform object on each call and shares filePath; both WeChat ids use one class
     * and differ only in the boolean passed to share.
     */
    public void share(int platformId) {
        switch (platformId) {
            case SINA_PLATFORM:
                sinaShare = new SinaSharePlatform(mContext);
                sinaShare.share(filePath);
                break;
            case WECHAT_PLATFORM:
                wechatShare = new WechatSharePlatform(mContext);
                wechatShare.share(filePath, true);

                break;
            case WECHATMENT_PLATFORM:
                wechatShare = new WechatSharePlatform(mContext);
                wechatShare.share(filePath, false);
                break;
            case QQ_PLATFORM:
                qqShare = new QQSharePlatform(mContext);
                qqShare.share(filePath);
                break;
        }
        AW600CustomeDialog.getInstance().closeToastDialog();
    }

    /**
     * Same dispatch as share, reached through what=2 messages from sharedSimple.
     */
    public void shareSimple(int platformId) {
        switch (platformId) {
            case SINA_PLATFORM:
                sinaShare = new SinaSharePlatform(mContext);
                sinaShare.share(filePath);
                break;
            case WECHAT_PLATFORM:
                wechatShare = new WechatSharePlatform(mContext);
                wechatShare.share(filePath, true);
                break;
            case WECHATMENT_PLATFORM:
                wechatShare = new WechatSharePlatform(mContext);
                wechatShare.share(filePath, false);
                break;
            case QQ_PLATFORM:
                qqShare = new QQSharePlatform(mContext);
                qqShare.share(filePath);
                break;
        }
        AW600CustomeDialog.getInstance().closeToastDialog();
    }

    /**
     * These three forward Weibo callbacks to the last Sina object and do nothing if no Sina share
     * has run.
     */
    public void newIntentWeibo(Intent intent, IWeiboHandler.Response response) {
        if (sinaShare != null) {
            sinaShare.newIntent(intent, response);
        }
    }

    public void creatWeibo(Activity mContext, IWeiboHandler.Response response) {
        if (sinaShare != null) {
            sinaShare.creatWeibo(mContext, response);
        }
    }

    public void activityResultWeibo(int requestCode, int resultCode, Intent data) {
        if (sinaShare != null) {
            sinaShare.activityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Built with no Looper argument, it binds to the Looper of the thread of the first getInstance
     * call; what picks the capture path and arg1 the platform.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:// 快照
                    share(msg.arg1);
                    break;
                case 2:// 裁剪
                    shareSimple(msg.arg1);
                    break;
                default:
                    break;
            }
        }

    };

}
