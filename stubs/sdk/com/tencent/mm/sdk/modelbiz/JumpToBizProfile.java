/*
 * Stand-in for the WeChat open SDK's request that opens an official account's profile
 * (com.tencent.mm.sdk.modelbiz.JumpToBizProfile), which no registry serves in this package.
 */
package com.tencent.mm.sdk.modelbiz;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class JumpToBizProfile {

    public static final int JUMP_TO_NORMAL_BIZ_PROFILE = 0;
    public static final int JUMP_TO_HARD_WARE_BIZ_PROFILE = 1;

    private JumpToBizProfile() {
    }

    public static class Req extends BaseReq {
        /** The official account's id. */
        public String toUserName;
        /** For a hardware account: the device's ticket. */
        public String extMsg;
        public int profileType;
    }
}
