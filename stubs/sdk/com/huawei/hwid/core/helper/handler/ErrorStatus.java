/*
 * Stand-in for the account SDK's error (com.huawei.hwid.core.helper.handler.ErrorStatus), which no registry serves:
 * the members the app calls.
 */
package com.huawei.hwid.core.helper.handler;

public class ErrorStatus {

    private final int errorCode;
    private final String errorReason;

    public ErrorStatus(int errorCode, String errorReason) {
        this.errorCode = errorCode;
        this.errorReason = errorReason;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }
}
