/*
 * Crops the image at the "image-path" extra to the largest centered area with the requested aspect
 * ratio, and shows the result. Save writes the JPEG back over the same path on a background thread
 * and then finishes with the path. Discard, or a file that cannot be decoded, ends the screen
 * without RESULT_OK.
 */
package com.huawei.aw600.utils.simplecropimage;

import java.io.FileOutputStream;
import java.io.IOException;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.huawei.aw600.R;
import com.gallavik.basecomm.util.LogUtils;

/**
 * 裁剪图片：取图片正中 aspectX:aspectY 的最大区域，保存时写回 "image-path" 并返回 RESULT_OK
 */
public class CropImage extends Activity implements View.OnClickListener {
	private static final String TAG = "CropImage";
	public static final String IMAGE_PATH = "image-path";
	public static final String ASPECT_X = "aspectX";
	public static final String ASPECT_Y = "aspectY";

	private String mImagePath;
	private Bitmap mCroppedBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropimage);
		Intent intent = getIntent();
		mImagePath = intent.getStringExtra(IMAGE_PATH);
		Bitmap bitmap = BitmapFactory.decodeFile(mImagePath);
		// Finishing without setResult gives the caller RESULT_CANCELED.
		if (bitmap == null) {
			LogUtils.e(TAG, "cannot decode " + mImagePath);
			finish();
			return;
		}
		// Missing aspect extras default to 1:1, a square.
		mCroppedBitmap = cropCenter(bitmap, intent.getIntExtra(ASPECT_X, 1), intent.getIntExtra(ASPECT_Y, 1));
		((ImageView) findViewById(R.id.image)).setImageBitmap(mCroppedBitmap);
		findViewById(R.id.discard).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
	}

	/**
	 * 图片正中宽高比为 aspectX:aspectY 的最大区域
	 */
	private static Bitmap cropCenter(Bitmap bitmap, int aspectX, int aspectY) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int cropWidth = width;
		// First tries the full width. For example, a 400x300 image at 1:1 asks for a height of
		// 400, which is more than 300, so the crop becomes 300x300.
		int cropHeight = width * aspectY / aspectX;
		if (cropHeight > height) {
			cropHeight = height;
			cropWidth = height * aspectX / aspectY;
		}
		// Halving the leftover space centers the crop. In the example the offsets are (50, 0).
		return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.discard) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (vid == R.id.save) {
			saveOutput();
		}
	}

	/**
	 * 在后台线程写回原路径，成功时返回 RESULT_OK 和路径
	 */
	private void saveOutput() {
		// The dialog is indeterminate and cannot be cancelled, so the user cannot act until the
		// save ends.
		final ProgressDialog dialog = ProgressDialog.show(this, null, getString(R.string.saving_image), true, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean saved = false;
				try {
					// Writes over the original image file.
					FileOutputStream out = new FileOutputStream(mImagePath);
					saved = mCroppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
				} catch (IOException e) {
					LogUtils.e(TAG, "cannot save " + mImagePath, e);
				}
				// A final copy is needed so the inner Runnable can read the outcome.
				final boolean ok = saved;
				// The dialog and the activity result must be handled on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						if (ok) {
							// On failure, finish runs without a result, so the caller receives
							// RESULT_CANCELED.
							setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, mImagePath));
						}
						finish();
					}
				});
			}
		}).start();
	}
}
