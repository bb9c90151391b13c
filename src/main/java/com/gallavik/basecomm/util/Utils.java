package com.gallavik.basecomm.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    
    
    private static final String MD5_ALGORITHM = "MD5";
    
    /**
     * A null array is treated as no data, so the result is the MD5 of zero bytes. Any failure is
     * rethrown as UnsupportedOperationException.
     */
    public static byte[] getDigest(byte[] fileBytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance(MD5_ALGORITHM);
            if (fileBytes != null) {
                digest.update(fileBytes);
            }
            return digest.digest();
        } catch (Exception e) {
            throw new UnsupportedOperationException("MD5 algorithm not available on this device.");
        }
    }
    
    public static byte[] getDigest(InputStream is) {
        try {
            MessageDigest sm = MessageDigest.getInstance(MD5_ALGORITHM);
            DigestInputStream digestInput = new DigestInputStream(is, sm);
            byte[] buffer = new byte[8192];
            while (digestInput.read(buffer) != -1) {
                // reading updates the digest
            }
            return sm.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new UnsupportedOperationException("MD5 algorithm not available on this device.");
        } catch (IOException e) {
            throw new IllegalStateException("Failed to read stream.", e);
        }
    }
    /**
     * 判断字符串是否是一个合法的mac地址
     * @param mac :字符串mac地址
     * @return true:合法
     *         false:非法
     */
    public static boolean validateMac(String mac) {
        boolean flag = false;
        if(mac != null) {
            // Six groups of two hex digits. Each separator is chosen on its own, so
            // "00:1a-2B:3c-4D:5e" also matches.
            Pattern p1 = Pattern.compile("^([a-fA-F0-9]{2}[:-]){5}[a-fA-F0-9]{2}$");  
            Matcher m1 = p1.matcher(mac);
            //support mac resolver formate: 0029.4f2b.5ee8  format
            Pattern p2 = Pattern.compile("^([a-fA-F0-9]{4}\\.){2}[a-fA-F0-9]{4}$");  
            Matcher m2 = p2.matcher(mac);
            if(m1.find() || m2.find()) { 
                flag = true;  
            }  
        }
        return flag;
    }
    /**
     * Each byte is read unsigned, shifted left by 8 bits per index and ORed in, so the first byte
     * is the lowest. For example, bytes {1, 1} give 1 | 256 = 257.
     */
    public static int byteArraytoInt(byte[] mArr, int mOffset, int mSize) {
        int data = 0;

        for (int i = 0; i < mSize; i++) {
            data |= (mArr[mOffset + i] & 0xFF) << (8 * i);
        }
        return data;
    }
    /**
     *
     * Tries to get the result from an asynchronous request
     *
     * @param future the Future that represents the asynchronous request
     * @param tag tag for printing debug log messages
     * @param timeout how long to wait for a response
     * @param timeUnit the unit of the timeout
     * @return the result of the request if it succeeds, null if it fails
     *         or the future is null.
     */
    public static <T> T retrieveFuture(Future<T> future, String tag, long timeout, TimeUnit timeUnit) {
        // All three checked exceptions are logged and swallowed. A null return can therefore mean
        // a timeout, an interrupt, a failed task or a genuine null result.
        if (future == null) {
            return null;
        }
        T result = null;
        try {
            result = future.get(timeout, timeUnit);
        } catch (InterruptedException ex) {
            LogUtils.d(tag, "Interrupted while waiting for response", ex);
            Thread.currentThread().interrupt();
        } catch (ExecutionException ex) {
            LogUtils.d(tag, "Caught execution exception, this should never happen", ex);
        } catch (TimeoutException ex) {
            LogUtils.d(tag, "Timed out waiting for a response, device is probably uncontactable", ex);
        }

        return result;
    }
    /**
     * Only the first four characters are read, as the birth year; month and day are ignored. Input
     * shorter than four characters or not numeric throws.
     */
    public static String birthdayToage(String Birthday){
    	String Birthday_Year = Birthday.substring(0, 4);//获得出生年
		int NowYear = Calendar.getInstance().get(Calendar.YEAR);
		return Integer.toString(NowYear-Integer.parseInt(Birthday_Year));
    }
    
    /**
     * The result is the birth year followed by "0101". For age "30" it is the current year minus
     * 30, then "0101".
     */
    public static String ageTobirthday(String age){
    	 int NowYear = Calendar.getInstance().get(Calendar.YEAR);
    	 int birthday= NowYear-Integer.parseInt(age);
    	 return birthday+"0101";
    }
    /**
     * "HH:mm" becomes minutes since midnight, so "07:30" gives 450. Malformed input is logged and
     * gives 0, the same as "00:00".
     */
    public static int stringTimeToIntTime(String time){
    	 int minute= 0;
    	 try {
    		 String[] times=time.split(":");
    		 minute=(Integer.parseInt(times[0])*60)+Integer.parseInt(times[1]);
		} catch (Exception e) {
			LogUtils.i("Utils", "e: "+e);
		}
    	 
    	 return minute;
    }
    
    
    /**
     * getTimeInMillis counts from the epoch whatever the zone, so setting the zone does not change
     * the value.
     */
    public static long getCurrentUTCTime(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("Etc/GMT+0"));
        return calendar.getTimeInMillis();
    }

    /***
     * 检测某个APK是否已经安装
     */
    public static boolean isApkInstalled(Context context, String packageName){
        boolean installed = false;
        try {
            // Packages that were removed but kept their data do not match.
            // Only NameNotFoundException means false.
            context.getPackageManager().getApplicationInfo(packageName,
                    0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
