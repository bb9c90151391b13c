/*
 * Encrypts a byte array with AES in CBC mode after zero-padding it to a whole number of 16-byte
 * blocks. The result is returned as Base64 text.
 */
package com.huawei.aw600.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 上传参数加密：AES/CBC/NoPadding，明文以 0 补足 16 字节整数倍，结果 Base64 编码
 */
public class AESUtils {

	/**
	 * 与服务器约定的密钥与向量（16 字节），发布前替换
	 */
	private static final String KEY = "YOUR_AES_KEY_16B";
	private static final String IV = "YOUR_AES_IV_16BY";

	public static String AESCBCNoPaddingAddZero(byte[] data) throws Exception {
		// Rounds up to the next multiple of 16. For example, 20 bytes becomes 32 and 16 bytes
		// stays 16.
		int length = (data.length + 15) / 16 * 16;
		// Java zero-fills new arrays, so the bytes after the copied data are the zero padding.
		byte[] plain = new byte[length];
		System.arraycopy(data, 0, plain, 0, data.length);
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("utf-8"), "AES"),
				new IvParameterSpec(IV.getBytes("utf-8")));
		// Base64.DEFAULT wraps long output into lines and ends it with a newline.
		return Base64.encodeToString(cipher.doFinal(plain), Base64.DEFAULT);
	}
}
