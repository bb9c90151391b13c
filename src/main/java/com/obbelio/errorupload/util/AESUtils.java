/*
 * Lets the error-upload code use the same AES/CBC zero-padded encryption as the user data upload,
 * by handing data straight to that helper.
 */
package com.obbelio.errorupload.util;

/**
 * 日志上传参数加密，与用户数据上传相同：AES/CBC/NoPadding，末尾补 0，结果为 Base64。
 */
public class AESUtils {

    private AESUtils() {
    }

    public static String TOKENAESCBCNoPaddingAddZero(byte[] data) throws Exception {
        return com.huawei.aw600.utils.AESUtils.AESCBCNoPaddingAddZero(data);
    }
}
