/*
 * Exposes one fixed file in the app's internal files directory through a content URI, so another
 * app such as the camera can open it. openFile ignores the URI path. The query, insert, delete and
 * update methods do nothing and return null or 0.
 */
package com.huawei.aw600.utils;

import java.io.File;
import java.io.FileNotFoundException;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

/**
 * 外部存储不可用时，把应用 files 目录下的 temp_photo.jpg 交给相机写入
 */
public class InternalStorageContentProvider extends ContentProvider {
	public static final Uri CONTENT_URI = Uri.parse("content://com.huawei.aw600.utils.InternalStorageContentProvider/");
	private static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

	@Override
	public boolean onCreate() {
		// There is nothing to set up, and returning true marks the provider as loaded.
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Every URI maps to this same file.
		File file = new File(getContext().getFilesDir(), TEMP_PHOTO_FILE_NAME);
		// parseMode turns the caller's mode string into flags. A "w" mode creates or truncates the
		// file.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public String getType(Uri uri) {
		// Always reports JPEG, whatever the URI is.
		return "image/jpeg";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
