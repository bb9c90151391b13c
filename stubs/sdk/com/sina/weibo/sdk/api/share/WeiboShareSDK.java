/*
 * Stand-in for the Weibo SDK's share factory (com.sina.weibo.sdk.api.share.WeiboShareSDK), which no registry serves
 * in this form.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new WeiboShareStandIn(context);
    }
}
