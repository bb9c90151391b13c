package com.huawei.aw600.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.gallavik.basecomm.util.LogUtils;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    /**
     * Create a checksum for the given block of data, using an MD5 algorithm.
     * Will throw an unchecked UnsupportedOperationException if no MD5 algorithm is available.
     *
     * @param data The input data
     * @return An MD5 checksum of the data
     */
    public static byte[] getDigest(byte[] data) {
        try {
            MessageDigest messageDigest = java.security.MessageDigest.getInstance("MD5");
            // With null data the digest is that of empty input.
            if (data != null) {
                messageDigest.update(data);
            }
            return messageDigest.digest();
        } catch (Exception e) {
            throw new UnsupportedOperationException("MD5 algorithm not available on this device.");
        }
    }

    /**
     * Reads the given stream to its end through a DigestInputStream and
     * returns its MD5 digest.
     * Will throw an unchecked UnsupportedOperationException if no MD5 algorithm is available.
     *
     * @param is An InputStream for the input data
     * @return The MD5 digest
     */
    public static byte[] getDigest(InputStream is) {
        return com.gallavik.basecomm.util.Utils.getDigest(is);
    }
    
    /**
    * Checks that the supplied MAC address matches the accepted MAC address patterns
    * Accepts MAC address of the form XX:XX:XX:XX:XX:XX, XX-XX-XX-XX-XX-XX or XXXX.XXXX.XXXX
    * @param mac MAC address as a string
    * @return Returns true if the MAC address is valid, otherwise returns false.
    */
    public static boolean validateMac(String mac) {
        boolean match = false;
        if (mac != null) {
            // Each separator is matched on its own, so a mix of ':' and '-' also passes. Hex
            // digits may be upper or lower case.
            Pattern pattern1 = Pattern.compile("^([a-fA-F0-9]{2}[:-]){5}[a-fA-F0-9]{2}$");
            Matcher matcher1 = pattern1.matcher(mac);

            Pattern pattern2 = Pattern.compile("^([a-fA-F0-9]{4}\\.){2}[a-fA-F0-9]{4}$");
            Matcher matcher2 = pattern2.matcher(mac);

            match = matcher1.find() || matcher2.find();
        }
        return match;
    }
    
     /**
     * Byte array to int.
     *
     * @param dataArray the data array
     * @param position  the position
     * @param length    the length
     * @return the int
     */
    public static int byteArraytoInt(byte[] dataArray, int position, int length) {
        int value = 0;

        for (int loop = 0; loop < length; loop++) {
            value |= (dataArray[position + loop] & 0xFF) << (loop * 8);
        }

        return value;
    }
    
   /**
    * Wait for the completion of the supplied Java Future within the specified timeout,
    * and return its result. Returns null if the future is null or if waiting fails;
    * see the log output for details.
    */
    public static <T> T retrieveFuture(Future<T> future, String tag, long timeout, TimeUnit timeUnit) {
        
        T result = null;

        if (future != null) {
            try {
                // Blocks the calling thread for up to the timeout. A cancelled future throws
                // CancellationException, which is not caught here and reaches the caller.
                result = future.get(timeout, timeUnit);
            } catch (InterruptedException ex) {

                LogUtils.d(tag, "Interrupted while waiting for response", ex);
                Thread.currentThread().interrupt();
                
            } catch (ExecutionException ex) {
                
                LogUtils.d(tag, "Caught execution exception, this should never happen", ex);

            } catch (TimeoutException ex) {

                LogUtils.d(tag,
                        "Timed out waiting for a response, device is probably uncontactable", ex);

            }
        }
        
        return result;
    }
    
    /**
     * birthdayStr must begin with a four-digit year, or substring or parseInt throws. The age is
     * the difference in calendar years only, so month and day are ignored.
     */
    public static String birthdayToage(String birthdayStr){
    	String birthday_Year = birthdayStr.substring(0, 4);
    	int NowYear = Calendar.getInstance().get(Calendar.YEAR);
    	return Integer.toString(NowYear - Integer.parseInt(birthday_Year));
    	
    }

    /**
     * Returns the current year minus the age, followed by "0101" (January 1). For example, age
     * "30" in year Y gives the digits of Y-30 then "0101". A non-numeric age throws
     * NumberFormatException.
     */
    public static String ageTobirthday(String ageStr){
    	int NowYear = Calendar.getInstance().get(Calendar.YEAR);
    	int birthday = NowYear - Integer.parseInt(ageStr);
    	return new StringBuilder(String.valueOf(birthday)).append("0101").toString();
    } 
    
    /**
     * Converts "H:mm" into minutes since midnight, e.g. "07:30" gives 7*60+30 = 450. Null input, a
     * missing colon or non-numeric parts are logged and return 0, which looks the same as "0:00".
     */
    public static int stringTimeToIntTime(String time){
    	int min = 0;
    	try{
    		String[] times = time.split(":");
    		min = Integer.parseInt(times[0])*60+Integer.parseInt(times[1]);
    	}catch(Exception e){
    		LogUtils.i("Utils", "e: "+e);
    	}
    	return min;
    }
    
    public static long getCurrentUTCTime(){
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTimeZone(TimeZone.getTimeZone("Etc/GMT+0"));
		return calendar.getTimeInMillis();
    }
    
    /**
	 * 是否安装某个apk
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isApkInstalled(Context context, String packageName){     
	    boolean installed =false;     
	    try{       
	         // Apps that were uninstalled but kept their data are not found.
	         // Only NameNotFoundException counts as not installed.
	         context.getPackageManager().getApplicationInfo(packageName,0);       
	         installed =true;     
	     }catch(PackageManager.NameNotFoundException e){       
	         installed =false;     
	    }     
	    return installed;
	}  
    
}
