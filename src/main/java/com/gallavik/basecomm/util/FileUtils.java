/*
 * Keeps an app folder tree under external storage and saves, loads, renames and deletes files in
 * it, including JPEG and PNG bitmaps and size-capped log files. Each folder getter creates its
 * folders through isExist and returns a path ending in '/', and the file methods build on
 * getFolderPath or getImgFolderPath. The base path is the static mPath, to which
 * initLocationFolder appends a folder name. That call must come before any path is used, and only
 * once, because each call appends again. I/O errors are printed or swallowed, never thrown.
 */
package com.gallavik.basecomm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils
{
	public static final String CAMERA_IMAGE_PATH = "DCIM/Camera/";
	/**
	 * The default name is never added to mPath; only initLocationFolder puts a name there.
	 */
	private static String mfolderName = "xlab";
	// sdcard的路径
	private static String mPath = Environment.getExternalStorageDirectory() + "/";

	/**
	 * PHOTO_PATH is computed at class load, so initLocationFolder does not change it.
	 */
	public static String PHOTO_PATH = mPath + FileUtils.CAMERA_IMAGE_PATH;

	public static void initLocationFolder(String foldername)
	{
		mfolderName = foldername;
		// No separator is added because mPath already ends in '/'; a second call nests the name
		// again, e.g. root/ab becomes root/abab.
		mPath += mfolderName;
	}

	/**
	 * @Title: isExist
	 * @Description: 判断一个文件夹是否存在，如果不存在则将其创建
	 * @param path
	 *        文件路径
	 */
	public static void isExist(String path)
	{
		File file = new File(path);
		if (!file.exists())
		{
			synchronized (FileUtils.class)
			{
				// mkdirs also creates missing parents, so a single call builds a nested path.
				file.mkdirs();
			}
		}
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param path
	 *        文件路径
	 * @return 返回是否存在
	 */
	public static boolean isFileExist(String path)
	{
		File file = new File(path);
		return file.exists();
	}

	/**
	 * 获取应用文件夹路径
	 */
	public static String getFolderPath()
	{
		String path = mPath;
		isExist(path);
		// Callers append names straight onto the result, so the trailing slash is required.
		return path + "/";
	}

	/**
	 * 获取图片文件路径
	 */
	public static String getImgFolderPath()
	{
		String path = getFolderPath();
		path = path + "image";
		isExist(path);
		return path + "/";
	}

	/**
	 * 获取下载文件所在的路径
	 */
	public static String getDownLoadPath()
	{
		String path = getFolderPath();
		isExist(path);
		path = path + "AW600/";
		isExist(path);
		path = path + "download/";
		isExist(path);
		// The result is <app folder>/AW600/download/.
		return path;
	}

	/**
	 * 保存JPG格式图片到本地 进行过压缩,
	 * 
	 * @param bitmap
	 *        要保存的图片
	 * @param imgName
	 *        保存的图片名字
	 */
	public static void saveJPGImageToSDCard(Bitmap bitmap, String imgName, int quality)
	{
		String filePath = getImgFolderPath();
		// A quality of 0 counts as unset and becomes 90; any other value goes to compress
		// unchanged.
		quality = quality == 0 ? 90 : quality;
		File file = new File(filePath, imgName);
		try
		{
			FileOutputStream fos = new FileOutputStream(file);
			if (null != fos)
			{
				try
				{
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
					fos.flush();
				}
				finally
				{
					fos.close();
				}
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 保存PNG格式图片到本地，进行过压缩
	 * 
	 * @param bitmap
	 *        要保存的图片
	 * @param imgName
	 *        保存的图片名字
	 */
	public static void savePNGImageToSDCard(Bitmap bitmap, String imgName, int quality)
	{
		String filePath = getImgFolderPath();
		quality = (quality == 0) ? 90 : quality;
		File file = new File(filePath, imgName);
		try
		{
			FileOutputStream fos = new FileOutputStream(file);
			if (null != fos)
			{
				try
				{
					// PNG is lossless, so Android ignores the quality value here.
					bitmap.compress(Bitmap.CompressFormat.PNG, quality, fos);
					fos.flush();
				}
				finally
				{
					fos.close();
				}
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 从sdcard上加载图片
	 * 
	 * @param imgName
	 */
	public static Bitmap getImageFromSDCard(String imgName)
	{
		String filepath = getImgFolderPath() + imgName;
		File file = new File(filepath);
		if (file.exists())
		{
			// decodeFile can still return null if the file is not a decodable image.
			return BitmapFactory.decodeFile(filepath);
		}
		else
		{
			return null;
		}
	}

	/**
	 * 保存文件
	 * 
	 * @param fileName
	 *        保存的文件名称
	 * @param inputStream
	 *        输入流 获取到的文件数据流
	 */
	public static void saveFile(Context context, String fileName, InputStream inputStream)
	{
		// The passed stream is closed on every path, including this early return, so callers must
		// not reuse it.
		if((fileName == null) || (inputStream == null))
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (Exception e)
				{
				}
			}
			return;
		}
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		try
		{
			// Copies in 1024-byte chunks until read returns -1 into getFolderPath()+fileName,
			// which is created or truncated.
			bis = new BufferedInputStream(inputStream, 1024);
			String filePath = getFolderPath() + fileName;
			fos = new FileOutputStream(filePath);
			byte[] b = new byte[1024];
			int len = 0;
			while ((len = bis.read(b)) != -1)
			{
				fos.write(b, 0, len);
			}
			fos.flush();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A file opened and then left part-written is removed, so it does not stand as saved.
			if (fos != null)
			{
				new File(getFolderPath() + fileName).delete();
			}
		} finally {
			// Each stream is closed separately, and each close ignores its own exception, so one
			// failed close does not stop the others.
			if (inputStream != null)
			{
				try
			  {
					inputStream.close();
			  }
				catch (Exception e)
			  {
				}
		  }
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (Exception e)
				{
				}
			}
			if (bis != null)
			{
				try
				{
					bis.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param imgName
	 */
	public static void deleteImageFile(String imgName)
	{
		File file = new File(getImgFolderPath() + imgName);
		if (file.exists())
		{
			file.delete();
		}
	}
	
	/**
	 * 删除文件
	 * 
	 * @param fileName
	 */
	public static void deleteFile(String fileName)
	{
		File file = new File(getFolderPath() + fileName);
		if (file.exists())
		{
			file.delete();
		}
	}

	/**
	 * 递归删除文件夹及其下所有文件
	 * 
	 * @param files
	 */
	public static void deleteDir(File files)
	{
		if ((files == null) || !files.exists())
		{
			return;
		}
		else
		{
			// listFiles returns null for a non-directory or on an I/O error; in that case only
			// files itself is deleted.
			if (files.listFiles() != null)
			{
				for (File file : files.listFiles())
				{
					if (file.isDirectory())
					{
						deleteDir(file); // 递规的方式删除文件夹
					}
					else
					{
						file.delete(); // 删除文件
					}
				}
			}
			// The directory is deleted last, after it has been emptied, because File.delete fails
			// on a non-empty directory.
			files.delete();
		}
	}

	/**
	 * 文件改名
	 * 
	 * @param oldName
	 * @param newName
	 */
	public static void renameForImage(String oldName, String newName)
	{
		String path = getImgFolderPath();
		File file = new File(path + oldName);
		// The boolean from renameTo is ignored, so a failed rename leaves both names as they were,
		// without notice.
		file.renameTo(new File(path + newName));
	}

	/**
	 * 压缩bitmap
	 * 
	 * @param bmap
	 * @param newWidth
	 * @param newHeight
	 */
	public static Bitmap scaleBitmap(Bitmap bmap, int newWidth, int newHeight)
	{
		if (null == bmap)
			return null;

		int width = bmap.getWidth();
		int height = bmap.getHeight();
		// The x and y factors are separate, so the aspect ratio is not kept; 200x100 scaled to
		// 100x100 halves only the width.
		float scaleWidth = (float) newWidth / width;
		float scaleHeight = (float) newHeight / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bmap, 0, 0, width, height, matrix, true);
		return resizedBitmap;
	}

	/**
	 * 写文件
	 * 
	 * @param filename
	 * @param content
	 */
	public static void writeTOfileAndActiveClear(String filename, String content)
	{
		// Log files live in <app folder>/AW600/LogData/.
		String path = getFolderPath() + "AW600/";
		isExist(path);
		path += "LogData/";
		isExist(path);
		File file = new File(path + filename);

		try
		{
			if (!file.exists())
			{
				file.createNewFile();
			}
			FileInputStream fio = new FileInputStream(file);
			// For a local file, available() reports the bytes left to read, which here is the
			// whole file size.
			long size = fio.available();
			fio.close();
			// At 20,000,000 bytes or more the file is deleted and this content is dropped; the
			// next call starts a new file.
			if (size >= 20000000)
			{
				file.delete();
			}
			else
			{
				FileOutputStream stream = new FileOutputStream(file, true);
				content = content + "\n";
				// getBytes uses the platform default charset.
				byte[] buf = content.getBytes();
				try
				{
					stream.write(buf);
				}
				finally
				{
					stream.close();
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	// app log
	public static String getAPPLogFilePath()
	{
		String path = getFolderPath() + "AW600/";
		isExist(path);
		path += "LogData/";
		isExist(path);
		File file = new File(path + "Log.txt");

		// The path is returned only for an existing file under 50,000,000 bytes; creating a new
		// file or deleting an oversized one returns null, so the next call is the first to get the
		// path.
		if (!file.exists())
		{
			try
			{
				file.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			FileInputStream fio = null;
			try
			{
				fio = new FileInputStream(file);
				long size = fio.available();
				fio.close();
				if (size >= 50000000)
				{
					file.delete();
				}
				else
				{
					String filename = path + "Log.txt";
					return filename;
				}
			}
			catch (Exception e)
			{
			}
			finally
			{
				if (fio != null)
				{
					try
					{
						fio.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	// band log
	public static String getBandLogFilePath()
	{
		String path = getFolderPath() + "AW600/";
		isExist(path);
		path += "LogData/";
		isExist(path);
		File file = new File(path + "disconnectProfile.txt");

		if (!file.exists())
		{
			try
			{
				file.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			FileInputStream fio = null;
			try
			{
				fio = new FileInputStream(file);
				long size = fio.available();
				fio.close();
				// The path is returned only when the size is at least 5000 and below 5000000
				// bytes; smaller files give null, and larger ones are deleted.
				if (size >= 5000000)
				{
					file.delete();
				}
				else if(size >= 5000)
				{
					String filename = path + "disconnectProfile.txt";
					return filename;
				}
			}
			catch (Exception e)
			{
			}
			finally
			{
				if (fio != null)
				{
					try
					{
						fio.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}
	
	public static void deleteBandLogFile()
	{
		// Builds the same path as getBandLogFilePath but creates no folders.
		String path = getFolderPath() + "AW600/LogData/disconnectProfile.txt";
		File file = new File(path);
		if (!file.exists())
		{
			LogUtils.e("UpgradeService", "band file not exists");
		}
		else
		{
			LogUtils.e("UpgradeService", "delete band file");
			file.delete();
		}
	}
	
}
