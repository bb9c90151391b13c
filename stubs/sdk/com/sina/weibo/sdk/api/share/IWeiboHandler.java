/*
 * Stand-in for the Weibo SDK's share result handler (com.sina.weibo.sdk.api.share.IWeiboHandler), which no registry
 * serves in this form.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
