/*
 * Provides static helpers for app files on external storage. They cover a configurable base folder
 * with an "image" subfolder; saving, loading, renaming and deleting bitmaps there; stream copying;
 * recursive folder deletion; bitmap scaling; a size formatter; and a set of appenders that write
 * sensor records and text logs under fixed folders. getImgFolderPath builds on getFolderPath,
 * which builds on the shared static mPath and creates directories through isExist before returning
 * a path ending in "/". Every log appender is static synchronized, so all of them lock the class
 * and their appends never run at the same time. Each appender opens its file in append mode,
 * closes it, then broadcasts a media-scan request for that file. initLocationFolder, when used,
 * has to run before any path getter so the folder helpers see the chosen folder.
 */
package com.huawei.aw600.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;

import com.aw600.bluetooth.utils.DateConvertUtils;
import com.huawei.aw600.test.db.SensorData;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 文件操作辅助类
 * */
public class FileUtils {
	/**
	 * Relative to the storage root; it is joined with the initial mPath to form PHOTO_PATH.
	 */
	public final static  String CAMERA_IMAGE_PATH="DCIM/Camera/";
    /**
     * This default is only stored here: mPath gets a folder name solely through
     * initLocationFolder, so without that call the base folder is the storage root itself.
     */
    private static String mfolderName= "xlab";
    /**
     * Shared base path read by getFolderPath and so by every image and saveFile helper; it starts
     * as the storage root plus a trailing "/".
     */
    private static String mPath= Environment.getExternalStorageDirectory()
            + "/";
    /**
     * Computed once at class initialization from the initial mPath, so later calls to
     * initLocationFolder do not change it.
     */
    public static String PHOTO_PATH = mPath + FileUtils.CAMERA_IMAGE_PATH;
    public static String TAG="";
    static{
        // Set to the simple class name in a static block; all the write methods use it as their
        // log tag.
        TAG =FileUtils.class.getSimpleName();
    }
    /**
     * Appends name to the current mPath rather than to the storage root, so each call extends the
     * previous result: calling with "a" and then "b" gives root "/ab". A single call made before
     * any path is requested gives root "/name".
     */
    public static void initLocationFolder(String name){
    	mfolderName=name;
    	mPath = mPath+mfolderName;
    }
    
    /**
     * Despite the name, returns nothing: it creates the directory and any missing parents when
     * path does not exist. The mkdirs result is ignored, so a failure only surfaces later, when a
     * file is opened there.
     */
    public static void  isExist(String path){
        File file = new File(path);
        if(!file.exists()){
           	// The lock covers only mkdirs, not the exists check, so two threads can both reach
           	// mkdirs; a second mkdirs on an existing directory just returns false.
           	synchronized (FileUtils.class) {
        		file.mkdirs();
			}
        }
    }
    
    /**
     * Returns the base folder with a trailing "/", creating it first; callers concatenate file
     * names directly onto the result.
     */
    public static String getFolderPath(){
    	String path=mPath;
        isExist(path);
        return path+"/";
    }

	/**
	 * Image subfolder under the base folder; both levels are created on demand because
	 * getFolderPath runs isExist before this method does.
	 */
	public static String getImgFolderPath(){
		String path=getFolderPath()+"image";
		isExist(path);
		return path+"/";
	}
    /**
     * Writes bitmap as JPEG into the image folder under filename, replacing any existing file. A
     * quality of 0 becomes the default 90; other values go to Bitmap.compress unchanged (range 0
     * to 100). Open or write errors are printed and not rethrown, so callers cannot tell whether
     * the file was written.
     */
    public  static void saveJPGImageToSDCard(Bitmap bitmap,String filename,int quality){
    	  String filePath=getImgFolderPath();
    	  if(quality==0){
    		  quality=90;
    	  }
          File file=new File(filePath,filename);
    	  FileOutputStream fos=null;
    	  try {
    	   fos=new FileOutputStream(file);
    	   if(fos!=null){
    	    try {
    		   bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
    	    fos.flush();
    	    } finally {
    	    fos.close();
    	    }
    	   }
    	  } catch (FileNotFoundException e) {
    	   e.printStackTrace();
    	  } catch (IOException e) {
    	   e.printStackTrace();
    	  }
    	 } 

    /**
     * Same flow as the JPEG saver but in PNG. PNG is lossless and Bitmap.compress ignores the
     * quality hint for it, so swapping 0 for 90 does not change the output.
     */
    public  static void savePNGImageToSDCard(Bitmap bitmap,String filename,int quality){
  	  String filePath=getImgFolderPath();
  	  if(quality==0){
  		  quality=90;
  	  }
        File file=new File(filePath,filename);
  	  FileOutputStream fos=null;
  	  try {
  	   fos=new FileOutputStream(file);
  	   if(fos!=null){
  	    try {
  		   bitmap.compress(Bitmap.CompressFormat.PNG, quality, fos);
  	    fos.flush();
  	    } finally {
  	    fos.close();
  	    }
  	   }
  	  } catch (FileNotFoundException e) {
  	   e.printStackTrace();
  	  } catch (IOException e) {
  	   e.printStackTrace();
  	  }
  	 } 

 
    /**
     * Returns null when the file is absent from the image folder; a file that exists but cannot be
     * decoded also yields null from BitmapFactory.decodeFile.
     */
    public  static Bitmap getImageFromSDCard(String fileName){
        String filepath=getImgFolderPath()+fileName;
        File file=new File(filepath);
        if(file.exists()){
            Bitmap image=BitmapFactory.decodeFile(filepath);
            return image;
        }
        return null;
     }
    
    /**
     * Copies the stream into a file in the app folder, then closes the stream.
     * @param filename
     * @param is
     */
    public static void saveFile(Context context,String filename,InputStream is){
    	// Either null argument ends the call without writing. With a null filename the stream is
    	// still closed, as the Javadoc says; with a null stream the close call on it throws and
    	// the empty catch absorbs that. The context argument is never read.
    	if(filename==null||is==null){
    		try {
				is.close();
			} catch (Exception e2) {
			}
    		return;
    	}
    	FileOutputStream fos = null;
    	BufferedInputStream bis=null;
    	try {
    		// A 1024-byte buffered wrapper feeds a 1024-byte copy array. read returns -1 only at
    		// end of stream, and each write uses exactly len bytes, so a short final read of, say,
    		// 300 bytes writes only those 300.
    		bis=new BufferedInputStream(is, 1024);
			// The target is the base folder plus filename, overwriting any existing file;
			// getFolderPath creates the folder first if needed.
			fos=new FileOutputStream(getFolderPath()+filename);
			byte[] data=new byte[1024];
			int len;
			while((len=bis.read(data))!=-1){
				fos.write(data, 0, len);
			}
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(is!=null){
				try {
					is.close();
				} catch (Exception e) {
				}
	    	}
	    	if(fos!=null){
	    		try {
	    			fos.close();
	    		} catch (Exception e) {
	    		}
	    	}
	    	if(bis!=null){
	    		try {
	    			bis.close();
	    		} catch (Exception e) {
	    		}
	    	}
		}
    }
 
    
    /**
     * delete image with the filename.
     * @param filename
     */
    public static void  deleteImageFile(String filename){
    	// Deletes only inside the image folder; the boolean result of delete is ignored, so a
    	// failed delete goes unreported.
    	File file=new File(getImgFolderPath()+filename);
    	if(file.exists()){
    		file.delete();
    	}
    }

    /**
     * delete file with the filename.
     * @param filename
     */
    public static void  deleteFile(String filename){
    	// Same as deleteImageFile but resolved against the base folder instead of the image
    	// subfolder.
    	File file=new File(getFolderPath()+filename);
    	if(file.exists()){
    		file.delete();
    	}
    }
    
    /**
     * delete the folder from phone.
     * @param folder
     */
    public static void  deleteDir(File folder){
    	// Works depth-first: subfolders are emptied recursively before the folder itself is
    	// deleted, because File.delete removes a directory only when it is empty. A null or
    	// missing folder does nothing.
    	if(folder==null||!folder.exists()){
    		return;
    	}
    	// listFiles returns null when folder is a plain file or cannot be read. The loop is then
    	// skipped, and the final delete removes the file itself.
    	if(folder.listFiles()!=null){
    		for(File file:folder.listFiles()){
    			if(file.isDirectory()){
    				deleteDir(file);
    			}else{
    				file.delete();
    			}
    		}
    	}
    	folder.delete();
    }
    
    /**
     * rename the file.
     * @param olderFileName
     * @param newFileName
     */
    public static void renameForImage(String olderFileName,String newFileName){
    	// Both names are resolved inside the image folder. renameTo's result is ignored, so a
    	// missing source or an existing target fails without notice.
    	String path=getImgFolderPath();
    	File file=new File(path+olderFileName);
    	File newFile=new File(path+newFileName);
    	file.renameTo(newFile);
    }
    

    /**
     * scale bitmap
     * @param bmap
     * @param w
     * @param h
     * @return
     */
    public static Bitmap  scaleBitmap(Bitmap bmap, int w, int h){
    	// Stretches to w by h without keeping the aspect ratio, because each axis gets its own
    	// factor. Example: scaling a 200x100 bitmap to 100x100 gives scaleWidth 0.5 and
    	// scaleHeight 1.0. A null bitmap returns null.
    	if(bmap==null){
    		return null;
    	}
	    int width = bmap.getWidth();  
	    int height = bmap.getHeight();  
	    float scaleWidth = (float) w / width;  
	    float scaleHeight = (float) h / height;  
	    Matrix matrix = new Matrix();  
	    matrix.postScale(scaleWidth, scaleHeight);  
	    
	    // The matrix is applied to the whole source area, and the true flag turns on filtering for
	    // smoother resampling. The source bitmap is left as it is.
	    Bitmap bitmap = Bitmap.createBitmap(bmap, 0, 0, width, height, matrix, true);  
	    return  bitmap;
    }
    

	/**
	 * 写一条或两条G-Sensor数据
	 */
	public static synchronized void writeSingleG_SensorToSDK(Context context,
			String fileName,SensorData data01,SensorData data02) {
		// Appends one or two G-sensor records, whichever are non-null, to
		// AW600_DataCollect/<fileName>.txt on external storage. If both records are null or the
		// context is missing, only a debug log is written. A null fileName defaults to "G_Sensor".
		if (context == null || (data01==null && data02 == null)) {
			LogUtils.d(TAG, "writeSingleG_SensorToSDK() context == null || datas == null || datas.size() == 0");
		} else {
			String LOG_FILE_PATH = Environment.getExternalStorageDirectory()
					+ "/AW600_DataCollect/";
			isExist(LOG_FILE_PATH);
			if (fileName == null) {
				fileName = "G_Sensor";
			}
			// ".txt" is always appended, so callers pass a name without an extension; "abc.txt"
			// would become "abc.txt.txt".
			fileName += ".txt";
			LOG_FILE_PATH += fileName;
			File file = new File(LOG_FILE_PATH);
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				// Append mode, so repeated calls add lines to the same file rather than replacing
				// it.
				FileOutputStream fos = new FileOutputStream(file, true);
				
				StringBuilder sbBuilder = new StringBuilder();
				// Each line holds dateString, utc, g_x, g_y and g_z, separated by " ," and ended
				// by a newline; data01 is written before data02.
				if(data01 != null){
					sbBuilder.append(data01.dateString + " ,");
					sbBuilder.append(data01.utc +" ,");
					sbBuilder.append(data01.g_x +" ,");
					sbBuilder.append(data01.g_y +" ,");
					sbBuilder.append(data01.g_z  +"\n"); 
				}
				if(data02 != null){
					sbBuilder.append(data02.dateString + " ,");
					sbBuilder.append(data02.utc +" ,");
					sbBuilder.append(data02.g_x +" ,");
					sbBuilder.append(data02.g_y +" ,");
					sbBuilder.append(data02.g_z  +"\n"); 
				}
				// getBytes uses the platform default charset, which is UTF-8 on Android.
				byte[] data = sbBuilder.toString().getBytes();

				try {
					fos.write(data);
					LogUtils.d(TAG, "writeG_SensorToSDK() fos.write");
				} finally {
					fos.close();
				}
				LogUtils.d(TAG, "writeG_SensorToSDK() write end");
				// Asks the media scanner to index the file so it becomes visible when device
				// storage is browsed externally; this runs only after a successful write.
				Uri datauri = Uri.parse("file://" + LOG_FILE_PATH);
				context.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, datauri));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 按utc排序后写G-Sensor数据
	 */
	public static synchronized void writeG_SensorToSDK(Context context,
			String fileName, final List<SensorData> datas) {
		// Sorts the list, then appends every record to AW600_DataCollect/<fileName>.txt; a null or
		// empty list writes nothing.
		if (context == null || datas == null || datas.size() == 0) {
			LogUtils.d(TAG, "writeG_SensorToSDK() context == null || datas == null || datas.size() == 0");
		} else {
			// 排序
			Collections.sort(datas, new Comparator<SensorData>() {
				@Override
				public int compare(SensorData lhs, SensorData rhs) {
					
					// Explicit comparisons return -1, 0 or 1 without the overflow that subtracting
					// two far-apart values could cause.
					return lhs.utc > rhs.utc?1:(lhs.utc < rhs.utc?-1:0);
				}
			});
			String LOG_FILE_PATH = Environment.getExternalStorageDirectory()
					+ "/AW600_DataCollect/";
			isExist(LOG_FILE_PATH);
			if (fileName == null) {
				fileName = "G_Sensor";
			}
			fileName += ".txt";
			LOG_FILE_PATH += fileName;
			File file = new File(LOG_FILE_PATH);
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file, true);
				try {
				// Each record gets its own write call. If a write fails partway, earlier lines
				// stay in the file and the finally still closes the stream.
				for (int i = 0; i < datas.size(); i++) {
					SensorData data = null;
					data = datas.get(i);
					String st = "";
					SensorData sensorData = data;
					st += sensorData.dateString + " ,";
					st += sensorData.utc +" ,";
					st += sensorData.g_x +" ,";
					st += sensorData.g_y +" ,";
					st += sensorData.g_z  +"\n"; 
					byte[] bytes  = st.getBytes();

					fos.write(bytes);
					LogUtils.d(TAG, "writeG_SensorToSDK() fos.write");
				}
				} finally {
					fos.close();
				}
				LogUtils.d(TAG, "writeG_SensorToSDK() write end");
				Uri datauri = Uri.parse("file://" + LOG_FILE_PATH);
				context.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, datauri));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 单个点写入G-Sensor数据，文件名为 fileName + yyyyMMdd.txt
	 */
	public static synchronized void writeSingleHealthG_SensorToSDK(Context context,
			String fileName,SensorData sensordata) {
		// Appends one record, including its index field, to
		// AW600/AW600_GSensor/<fileName><date>.txt. The date is the current time formatted by
		// DateConvertUtils with the pattern "yyyyMMdd", so records are split into one file per
		// formatted date.
		if (context == null || sensordata==null) {
			LogUtils.d(TAG, "writeG_SensorToSDK() context == null || datas == null || datas.size() == 0");
		} else {
			String LOG_FILE_PATH = Environment.getExternalStorageDirectory()+"/AW600/";
			isExist(LOG_FILE_PATH);
			// The path is rebuilt from the storage root rather than appended to; it ends in the
			// subfolder and "/" so the file name can be concatenated directly.
			LOG_FILE_PATH = Environment.getExternalStorageDirectory()+"/AW600/"+ "AW600_GSensor/";
			isExist(LOG_FILE_PATH);
			String date = "";
			date = DateConvertUtils.convertUTCToUser(
					System.currentTimeMillis(), "yyyyMMdd");
			if (fileName == null) {
				fileName = "G_Sensor";
			}
			// The date goes before ".txt", so with the default name the file is "G_Sensor", then
			// the formatted date, then ".txt".
			fileName = fileName + date + ".txt";
			LOG_FILE_PATH += fileName;
			File file = new File(LOG_FILE_PATH);
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file, true);

				String st = "";
				SensorData sensorData = sensordata;
				st += sensorData.dateString + " ,";
				st += sensorData.utc +" ,";
				st += sensorData.g_x +" ,";
				st += sensorData.g_y +" ,";
				// Same line format as the DataCollect writers, but with index appended as a sixth
				// field; the two file families therefore differ in column count.
				st += sensorData.g_z  +" ,";
				st += sensorData.index +"\n"; 
				byte[] bytes  = st.getBytes();

				try {
					fos.write(bytes);
					LogUtils.d(TAG, "writeG_SensorToSDK() fos.write");
				} finally {
					fos.close();
				}
				LogUtils.d(TAG, "writeG_SensorToSDK() write end");
				Uri datauri = Uri.parse("file://" + LOG_FILE_PATH);
				context.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, datauri));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 按utc排序后写G-Sensor数据，文件名为 fileName + yyyyMMdd.txt
	 */
	public static synchronized void writeHealthG_SensorToSDK(Context context,
			String fileName, final List<SensorData> datas) {
		// Batch form of writeSingleHealthG_SensorToSDK: it sorts by utc in place and then appends
		// every record in the six-field format. For the same name and date, single and batch
		// writes land in one shared file.
		if (context == null || datas == null || datas.size() == 0) {
			LogUtils.d(TAG, "writeG_SensorToSDK() context == null || datas == null || datas.size() == 0");
		} else {
			// 排序
			Collections.sort(datas, new Comparator<SensorData>() {
				@Override
				public int compare(SensorData lhs, SensorData rhs) {
					return lhs.utc > rhs.utc?1:(lhs.utc < rhs.utc?-1:0);
				}
			});
			
			String LOG_FILE_PATH = Environment.getExternalStorageDirectory()+"/AW600/";
			isExist(LOG_FILE_PATH);
			LOG_FILE_PATH = Environment.getExternalStorageDirectory()+"/AW600/"+ "AW600_GSensor/";
			isExist(LOG_FILE_PATH);
			String date = "";
			date = DateConvertUtils.convertUTCToUser(
					System.currentTimeMillis(), "yyyyMMdd");
			if (fileName == null) {
				fileName = "G_Sensor";
			}
			fileName = fileName + date + ".txt";
			LOG_FILE_PATH += fileName;
			File file = new File(LOG_FILE_PATH);
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file, true);
				try {
				// One write per record; the finally closes the stream even if a write throws
				// midway.
				for (int i = 0; i < datas.size(); i++) {
					SensorData data = null;
					data = datas.get(i);
					String st = "";
					SensorData sensorData = data;
					st += sensorData.dateString + " ,";
					st += sensorData.utc +" ,";
					st += sensorData.g_x +" ,";
					st += sensorData.g_y +" ,";
					st += sensorData.g_z  +" ,";
					st += sensorData.index +"\n"; 
					byte[] bytes  = st.getBytes();

					fos.write(bytes);
					LogUtils.d(TAG, "writeG_SensorToSDK() fos.write");
				}
				} finally {
					fos.close();
				}
				LogUtils.d(TAG, "writeG_SensorToSDK() write end");
				Uri datauri = Uri.parse("file://" + LOG_FILE_PATH);
				context.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, datauri));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * 写2012发送到蓝牙的400ms平均数据日志到SD卡
	 */
	public static synchronized void write2012ToBTAve400msLogToSD(Context context,
			String log) {
		// Appends log verbatim to AW600/AW600_2012_to_bt_ave_400ms_Log/<mac><date>.txt. No newline
		// is added, so the caller has to supply line breaks.
		if (context == null || log == null) {
			LogUtils.d(TAG, "writeHealthDataToSD() context == null || logs == null || logs.size() == 0");
		} else {
			// The device MAC is read from shared preferences and used unchanged, so any colons it
			// holds end up in the file name; a missing value becomes "tempLog".
			String mac = SharedPreferencesUtils.getSharedStringData(context,
					SharedPreferencesUtils.MAC);
			String LOG_FILE_PATH = Environment.getExternalStorageDirectory()+"/AW600/";
			isExist(LOG_FILE_PATH);
			LOG_FILE_PATH = Environment.getExternalStorageDirectory()+"/AW600/" + "AW600_2012_to_bt_ave_400ms_Log/";
			isExist(LOG_FILE_PATH);
			String date = "";
			date = DateConvertUtils.convertUTCToUser(
					System.currentTimeMillis(), "yyyyMMdd");
			if (mac == null) {
				mac = "tempLog";
			}
			String fileNmae = mac + date + ".txt";
			LOG_FILE_PATH += fileNmae;
			File file = new File(LOG_FILE_PATH);
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file, true);
				byte[] data = log.getBytes();
				try {
					fos.write(data);
				} finally {
					fos.close();
				}
				LogUtils.d(TAG, "writeLogToSD() write end");
				Uri datauri = Uri.parse("file://" + LOG_FILE_PATH);
				context.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, datauri));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 写单击日志到SD卡
	 */
	public static synchronized void writeSingleClickLogToSD(Context context,
			String log) {
		// Same append scheme with the folder AW600_single_click_log, but this method returns early
		// on null input and strips ":" from the MAC first. For example, AA:BB:CC gives the name
		// AABBCC followed by the date and ".txt".
		if (context == null || log == null) {
			LogUtils.d(TAG, "writeSingleClickLogToSD() context == null || logs == null || logs.size() == 0");
			return;
		}
		String mac = SharedPreferencesUtils.getSharedStringData(context,
				SharedPreferencesUtils.MAC);
		if (mac != null) {
			mac = mac.replace(":", "");
		}
		String LOG_FILE_PATH = Environment.getExternalStorageDirectory()+"/AW600/";
		isExist(LOG_FILE_PATH);
		LOG_FILE_PATH = Environment.getExternalStorageDirectory()+"/AW600/" + "AW600_single_click_log/";
		isExist(LOG_FILE_PATH);
		String date = "";
		date = DateConvertUtils.convertUTCToUser(
				System.currentTimeMillis(), "yyyyMMdd");
		if (mac == null) {
			mac = "tempLog";
		}
		String fileName = mac + date + ".txt";
		LOG_FILE_PATH += fileName;
		File file = new File(LOG_FILE_PATH);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file, true);
			byte[] data = log.getBytes();
			try {
				fos.write(data);
			} finally {
				fos.close();
			}
			LogUtils.d(TAG, "writeLogToSD() write end");
			Uri datauri = Uri.parse("file://" + LOG_FILE_PATH);
			context.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, datauri));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 写2012的回到SDK的状态信息
	 */
	public static synchronized void write2012StatusToSD(Context context,
			String log) {
		// Appends status text verbatim to AW600_2012_to_bt_status_Log/<mac><date>.txt, using the
		// unchanged MAC or "tempLog".
		if (context == null || log == null) {
			LogUtils.d(TAG, "writeHealthDataToSD() context == null || logs == null || logs.size() == 0");
		} else {
			String mac = SharedPreferencesUtils.getSharedStringData(context,
					SharedPreferencesUtils.MAC);
			String LOG_FILE_PATH = Environment.getExternalStorageDirectory()+"/AW600/";
			isExist(LOG_FILE_PATH);
			LOG_FILE_PATH = Environment.getExternalStorageDirectory()+"/AW600/" + "AW600_2012_to_bt_status_Log/";
			isExist(LOG_FILE_PATH);
			String date = "";
			date = DateConvertUtils.convertUTCToUser(
					System.currentTimeMillis(), "yyyyMMdd");
			if (mac == null) {
				mac = "tempLog";
			}
			String fileNmae = mac + date + ".txt";
			LOG_FILE_PATH += fileNmae;
			File file = new File(LOG_FILE_PATH);
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file, true);
				byte[] data = log.getBytes();
				try {
					fos.write(data);
				} finally {
					fos.close();
				}
				LogUtils.d(TAG, "writeLogToSD() write end");
				Uri datauri = Uri.parse("file://" + LOG_FILE_PATH);
				context.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, datauri));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 写健康数据到SD卡
	 */
	public static synchronized void writeHealthDataToSD(Context context,
			String log) {
		// Appends health-data text verbatim to AW600_Health_data_Log/<mac><date>.txt, with the
		// same naming, append and scan flow as the other per-MAC writers.
		if (context == null || log == null) {
			LogUtils.d(TAG, "writeHealthDataToSD() context == null || logs == null || logs.size() == 0");
		} else {
			String mac = SharedPreferencesUtils.getSharedStringData(context,
					SharedPreferencesUtils.MAC);
			String LOG_FILE_PATH = Environment.getExternalStorageDirectory()+"/AW600/";
			isExist(LOG_FILE_PATH);
			LOG_FILE_PATH = Environment.getExternalStorageDirectory()+"/AW600/" + "AW600_Health_data_Log/";
			isExist(LOG_FILE_PATH);
			String date = "";
			date = DateConvertUtils.convertUTCToUser(
					System.currentTimeMillis(), "yyyyMMdd");
			if (mac == null) {
				mac = "tempLog";
			}
			String fileNmae = mac + date + ".txt";
			LOG_FILE_PATH += fileNmae;
			File file = new File(LOG_FILE_PATH);
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file, true);
				byte[] data = log.getBytes();
				try {
					fos.write(data);
				} finally {
					fos.close();
				}
				LogUtils.d(TAG, "writeLogToSD() write end");
				Uri datauri = Uri.parse("file://" + LOG_FILE_PATH);
				context.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, datauri));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 写2012的回到SDK的日志信息
	 */
	public static synchronized void write2012LogToSD(Context context,
			List<String> logs) {
		// Writes each string in logs, in list order, to AW600_2012_Log/<mac><date>.txt with no
		// separator added, so entries run together unless they carry their own newlines. A null or
		// empty list writes nothing.
		if (context == null || logs == null || logs.size() == 0) {
			LogUtils.d(TAG, "writeLogToSD() context == null || logs == null || logs.size() == 0");
		} else {
			String mac = SharedPreferencesUtils.getSharedStringData(context,
					SharedPreferencesUtils.MAC);
			String LOG_FILE_PATH = Environment.getExternalStorageDirectory()+"/AW600/";
			isExist(LOG_FILE_PATH);
			LOG_FILE_PATH = Environment.getExternalStorageDirectory()+"/AW600/" + "AW600_2012_Log/";
			isExist(LOG_FILE_PATH);
			String date = "";
			date = DateConvertUtils.convertUTCToUser(
					System.currentTimeMillis(), "yyyyMMdd");
			if (mac == null) {
				mac = "tempLog";
			}
			String fileNmae = mac + date + ".txt";
			LOG_FILE_PATH += fileNmae;
			File file = new File(LOG_FILE_PATH);
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file, true);
				try {
				for (int i = 0; i < logs.size(); i++) {
					String st = logs.get(i);
					byte[] data  = st.getBytes();

					fos.write(data);
					LogUtils.d(TAG, "writeG_SensorToSDK() fos.write");
				}
				} finally {
					fos.close();
				}
				LogUtils.d(TAG, "writeLogToSD() write end");
				Uri datauri = Uri.parse("file://" + LOG_FILE_PATH);
				context.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, datauri));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 写2012发送到蓝牙的日志到SD卡
	 */
	public static synchronized void write2012ToBTLogToSD(Context context,
			String logs) {
		// Appends one string verbatim to AW600_2012_to_BT_Log/<mac><date>.txt; the null check
		// covers only context and logs.
		if (context == null || logs == null ) {
			LogUtils.d(TAG, "write2012ToBTLogToSD() context == null || logs == null || logs.size() == 0");
		} else {
			String mac = SharedPreferencesUtils.getSharedStringData(context,
					SharedPreferencesUtils.MAC);
			String LOG_FILE_PATH = Environment.getExternalStorageDirectory()+"/AW600/";
			isExist(LOG_FILE_PATH);
			LOG_FILE_PATH = Environment.getExternalStorageDirectory()+"/AW600/" + "AW600_2012_to_BT_Log/";
			isExist(LOG_FILE_PATH);
			String date = "";
			date = DateConvertUtils.convertUTCToUser(
					System.currentTimeMillis(), "yyyyMMdd");
			if (mac == null) {
				mac = "tempLog";
			}
			String fileNmae = mac + date + ".txt";
			LOG_FILE_PATH += fileNmae;
			File file = new File(LOG_FILE_PATH);
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file, true);
				byte[] data = logs.getBytes();
				try {
					fos.write(data);
				} finally {
					fos.close();
				}
				LogUtils.d(TAG, "writeLogToSD() write end");
				Uri datauri = Uri.parse("file://" + LOG_FILE_PATH);
				context.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, datauri));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 写UV日志到SD卡
	 */
	public static synchronized void writeUVToSD(Context context, int hour, float ccValue, int CF, float sourceLevel, float dsrLevel) {
		// Appends one tab-separated line holding the current time formatted as "yyyyMMdd
		// HH:mm:ss", sourceLevel, dsrLevel, CF and hour, ended by a newline. A null context
		// returns before anything is built.
		if (context == null) {
			LogUtils.d(TAG, "writeSingleClickLogToSD() context == null || logs == null || logs.size() == 0");
			return;
		}
		String currentTime = "";
		StringBuilder stringBuilder = new StringBuilder();
		currentTime = DateConvertUtils.convertUTCToUser(System.currentTimeMillis(),"yyyyMMdd HH:mm:ss");
		stringBuilder.append(currentTime).append("\t").append(sourceLevel).append("\t")
					 .append(dsrLevel).append("\t").append(CF).append("\t")
					 .append(hour).append("\n");
		
		// Colons are stripped, as in the single-click writer; with no stored MAC the name becomes
		// "UV_UV_DATA.txt".
		String deviceMac = SharedPreferencesUtils.getSharedStringData(context,SharedPreferencesUtils.MAC);
		if (deviceMac != null) {
			deviceMac = deviceMac.replace(":", "");
		}
		String LOG_FILE_PATH = Environment.getExternalStorageDirectory()+"/AW600/";
		isExist(LOG_FILE_PATH);
		LOG_FILE_PATH = Environment.getExternalStorageDirectory()+"/AW600/" + "AW600_UV/";
		isExist(LOG_FILE_PATH);
		if (deviceMac == null) {
			deviceMac = "UV_DATA";
		}
		// The file name has no date, so every day's lines build up in one file per device.
		String fileName = "UV_"+ deviceMac + ".txt";
		LOG_FILE_PATH += fileName;
		File file = new File(LOG_FILE_PATH);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file, true);
			byte[] data = stringBuilder.toString().getBytes();
			try {
				fos.write(data);
			} finally {
				fos.close();
			}
			LogUtils.d(TAG, "writeLogToSD() write end");
			Uri dataUri = Uri.parse("file://" + LOG_FILE_PATH);
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dataUri));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/** 
     * 转换文件大小 
     * @param fileS 文件的长度
     * @return B/KB/MB/GB形式的字节 
     */  
    public static String FormetFileSize(long fileS) {  
        // "#.00" always prints two decimals after the point, and the US symbols fix the separator
        // to "." whatever the device language.
        DecimalFormat df = new DecimalFormat("#.00",new DecimalFormatSymbols(Locale.US));
        String fileSizeString = "0B";  
        // Zero returns "0B" with no decimals, unlike other small sizes: 5 gives "5.00B".
        if (fileS == 0) {  
            return fileSizeString;  
        }  
        // The thresholds are powers of 1024: 1048576 is 1024² and 1073741824 is 1024³. Example:
        // 1536 is at least 1024 but below 1048576, so 1536/1024 = 1.5 formats as "1.50KB".
        // Negative input falls into this first branch, with a "B" suffix.
        if (fileS < 1024) {  
            fileSizeString = df.format((double) fileS) + "B";  
        } else if (fileS < 1048576) {  
            fileSizeString = df.format((double) fileS / 1024) + "KB";  
        } else if (fileS < 1073741824) {  
            fileSizeString = df.format((double) fileS / 1048576) + "MB";  
        } else {  
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";  
        }  
        return fileSizeString;  
    }
}
