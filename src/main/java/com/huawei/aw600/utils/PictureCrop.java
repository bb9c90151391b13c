/*
 * Decodes an image file and passes the bitmap to ImageUtils to make a round avatar.
 */
package com.huawei.aw600.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gallavik.basecomm.util.ImageUtils;

/**
 * 头像图片处理
 */
public class PictureCrop {

	/**
	 * 读取图片文件并裁成圆形头像
	 * @return 圆形图片，文件不可读时为 null
	 */
	public static Bitmap toRoundBitmap(String path) {
		return ImageUtils.getRoundedCornerBitmap(BitmapFactory.decodeFile(path));
	}
}
