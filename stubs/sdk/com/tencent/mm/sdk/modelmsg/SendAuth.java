/*
 * Stand-in for the WeChat open SDK's sign-in request (com.tencent.mm.sdk.modelmsg.SendAuth), which no registry
 * serves in this package.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        /** The authorization code. */
        public String code;
        public String state;
    }
}
