/*
 * Wraps Android Base64 for strings and byte arrays. The string methods return null on null input.
 * getBASE64 encodes without line breaks, and getFromBASE64 decodes and reads the bytes as UTF-8.
 */
package com.obbelio.errorupload.util;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * base64加密、解密
 */
public class Base64Utils {
	
	private Base64Utils(){}
	private static final String TAG="Base64Utils";
	/**
	 * 加密
	 * @param str 需要加密的字符串
	 * @return 已加密的字符串,格式utf-8
	 */
	public static String getBASE64(String str) {   
		String result = null;
		if (str != null) {   
			try {  
				//调用base64转码算法对字节流转码
				byte[] transtr=Base64.encode(str.getBytes(), Base64.NO_WRAP);  
				
				result=new String(transtr,"utf-8");
				
			} catch (UnsupportedEncodingException e) {  
				
				Log.e(TAG,e.getMessage());
				
			}
		}
		return result;
	}

	/**
	 * 解密
	 * @param str 已加密的字符串
	 * @return 源字符串, 格式utf-8
	 */
	public static String getFromBASE64(String str) {
		String result = null;
		if (str != null) {
			//调用base64转码算法对字节流转码
			byte[] transtr=Base64.decode(str, Base64.DEFAULT);
			try {
				result=new String(transtr,"utf-8");
			} catch (UnsupportedEncodingException e) {
				
				Log.e(TAG,e.getMessage());
			}
		}
		return result;
	}

	
    public static byte[] decode(String base64) throws Exception {
        return Base64.decode(base64.getBytes(), Base64.DEFAULT);
    }

    public static String encode(byte[] bytes) throws Exception {
        // The DEFAULT flag inserts line breaks into long output, unlike the NO_WRAP output of
        // getBASE64.
        return new String(Base64.encode(bytes, Base64.DEFAULT));
    }
		
	}
