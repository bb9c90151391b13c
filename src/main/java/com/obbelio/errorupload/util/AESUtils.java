package com.obbelio.errorupload.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/NoPadding 加密，数据末尾补 0 到 16 字节的整数倍，结果为 Base64。
 */
public class AESUtils {

    private static final String TOKEN_KEY = "YOUR_LOG_AES_KEY";

    private static final String TOKEN_IV = "YOUR_LOG_AES_IV_";

    private AESUtils() {
    }

    public static String TOKENAESCBCNoPaddingAddZero(byte[] data) throws Exception {
        byte[] padded = new byte[(data.length + 15) / 16 * 16];
        System.arraycopy(data, 0, padded, 0, data.length);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(TOKEN_KEY.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(TOKEN_IV.getBytes("UTF-8")));
        return Base64Utils.encode(cipher.doFinal(padded));
    }
}
