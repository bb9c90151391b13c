/*
 * Shares a local image through the Tencent SDK from an Activity and shows a short toast for error,
 * completion or cancellation. Each instance creates its own Tencent object in the constructor,
 * after which share can be called any number of times.
 */
package com.norvotix.qq;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.huawei.gallery.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQSharePlatform {
    // SDK初始化的参数
    private String APP_ID = "YOUR_QQ_APP_ID";
    // SDK的登录授权接口
    private Tencent mTencent;
    private IUiListener shareToQQListener;
    private Activity mContext;

    public IUiListener getShareToQQListener() {
        return shareToQQListener;
    }

    public void setShareToQQListener(IUiListener shareToQQListener) {
        this.shareToQQListener = shareToQQListener;
    }

    public QQSharePlatform(Activity context) {
        mContext = context;
        mTencent = Tencent.createInstance(APP_ID, context);

        shareToQQListener = new IUiListener() {
            @Override
            public void onError(UiError arg0) {
                Toast.makeText(mContext, R.string.share_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Object arg0) {
                Toast.makeText(mContext, R.string.share_complete, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(mContext, R.string.share_cancel, Toast.LENGTH_SHORT).show();
            }
        };
        setShareToQQListener(shareToQQListener);
    }

    /**
     * The path is passed on unchanged, and whichever listener shareToQQListener holds at call time
     * receives the outcome, so one set through the setter before sharing replaces the toasts.
     */
    public void share(String ImagePath) {
        final Bundle params = new Bundle();

        // local image share, auto-opening the Qzone share dialog
        params.putString("imageLocalUrl", ImagePath);
        params.putInt("req_type", 5);
        params.putInt("cflag", 1);
        mTencent.shareToQQ(mContext, params, shareToQQListener);
    }

}
