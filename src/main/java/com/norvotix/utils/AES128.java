/*
 * Encrypts strings with AES in ECB mode with PKCS5 padding, keyed once by the UTF-8 bytes of a
 * string.
 */
package com.norvotix.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 加密，密钥为 16 字节的字符串（AES/ECB/PKCS5Padding）。
 */
public class AES128 {

    private final SecretKeySpec mKey;

    public AES128(String key) {
        // Cipher.init rejects keys not 16, 24 or 32 bytes long; a 16-byte string gives AES-128.
        mKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }

    /**
     * Encrypts the UTF-8 bytes of data.
     */
    public byte[] encryptData(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, mKey);
        // PKCS5 pads to whole 16-byte blocks: 5 bytes of data give 16, and 16 give 32.
        return cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }
}
