/*
 * Singleton that decides whether to upgrade the app and drives the download dialog.
 * showUpgradeDialog asks APPUpgradeManager whether strBandVersion is newer than localVersion; if
 * so it installs an APK already in the download folder when its MD5 matches the value stored in
 * shared preferences, otherwise deletes it, records the outcome in APK_LOADFLAG and passes that
 * flag to upgradeDialog. upgradeDialog checks free external space, shows a progress dialog and
 * starts APPUpgradeManager.downloadApk with a callback that updates the bar and a notification,
 * verifies the MD5 and installs or shows a failure note. isDownloading and isDownloadSuccess are
 * shared by the callback and the button, and persist across calls because the instance is reused.
 */
package com.huawei.aw600.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Environment;
import android.os.StatFs;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.aw600.R;
import com.huawei.aw600.notification.PushMessageUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.gallavik.basecomm.util.CustomeToast;
import com.gallavik.basecomm.util.FileUtils;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.MD5Util;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * Description: 更新界面
 */
public class UpgradeViewUtils {
	private Context mContext;
	private String TAG = "UpgradeViewUtils";
	/**
	 * Passed to downloadApk as the start flag (true starts); onStart flips it to false and
	 * onSuccess or onFailure flips it back to true, so a finished cycle leaves it true; the button
	 * also resets it to true when no success.
	 */
	private boolean isDownloading = true;
	/**
	 * True only after the downloaded file's MD5 matched; passed to cancelDownload when the button
	 * is pressed.
	 */
	private boolean isDownloadSuccess;
	private static UpgradeViewUtils instance = null;
	/**
	 * Kept as fields so the download callback can reach the views of the most recently shown
	 * dialog.
	 */
	ProgressBar progressBar;
	TextView progressValue;
	Button dialogButton;

	private UpgradeViewUtils() {
	}

	public static UpgradeViewUtils getInstance() {
		if (instance == null) {
			instance = new UpgradeViewUtils();
		}
		return instance;
	}

	/**
	 * 当更新版本响应时，开始下载APK并弹出下载进度对话框
	 * 
	 * @param strBandVersion
	 *            当前空间最新的版本号
	 * @param localVersion
	 *            当前本地的版本号
	 * @return 是否显示升级界面
	 */
	public boolean showUpgradeDialog(Context context, String strBandVersion,
			String localVersion) {
		// A null context returns false without checking versions.
		boolean isHasNewVersion = false;
		// 如果服务器端的版本号大于当前本地的版本号，提示用户升级
		if (context == null) {
			return isHasNewVersion;
		}
		mContext = context;
		isHasNewVersion = APPUpgradeManager.isHasNewAPPVersion(context,
				strBandVersion, localVersion);
		// 是否存在新版本
		if (isHasNewVersion) {
			File file = new File(FileUtils.getDownLoadPath() + "AW600.apk");
			 //判断sd卡apk文件是否存在，如果存在就直接安装apk
			if (file.exists()) {		
				String aftvalue = SharedPreferencesUtils.getSharedStringData(
						context, SharedPreferencesUtils.SERVICE_APP_MD5);
				String befvalue = null;
				try {
					befvalue = MD5Util.getFileMD5String(file);
					LogUtils.i(TAG, befvalue);
					LogUtils.i(TAG, aftvalue);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Case-insensitive match; a null hash from an IOException counts as a mismatch, so
				// the file is deleted.
				if (befvalue != null && befvalue.equalsIgnoreCase(aftvalue)) {	
					//说明MD5验证成功，apk文件已经存在
					SharedPreferencesUtils.setSharedBooleanData(context,SharedPreferencesUtils.APK_LOADFLAG,true);
					// Installs at once and returns true without showing the download dialog.
					APPUpgradeManager.installApk(file, context);
					return isHasNewVersion;
				} else {						
					//说明MD5验证有问题，apk文件有问题，把有问题的apk文件删除
					file.delete();
					SharedPreferencesUtils.setSharedBooleanData(context,SharedPreferencesUtils.APK_LOADFLAG, false);
				}
			}else{
				//说明apk文件不存在
				SharedPreferencesUtils.setSharedBooleanData(context, SharedPreferencesUtils.APK_LOADFLAG, false);
			}
			// On both paths reaching here the flag was just written as false, so upgradeDialog
			// takes its download branch.
			upgradeDialog(context,
					SharedPreferencesUtils.getSharedBooleanData(context,SharedPreferencesUtils.APK_LOADFLAG));
		}
		return isHasNewVersion;
	}

	// 显示剩余空间
	protected long showSize() {
		long size = 0;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(file.getPath());

			long blocSize = stat.getBlockSize();
			LogUtils.e(TAG, "blockSize" + blocSize);
			long totalBlocks = stat.getBlockCount();
			LogUtils.e(TAG, "totalBlock" + totalBlocks);
			long availableBlocks = stat.getAvailableBlocks();
			LogUtils.e(TAG, "availableBlock" + availableBlocks);
			size = (availableBlocks * blocSize / 1024 / 1024);

		}
		return size;
	}

	// 仅做显示用
	public String[] fileSize(long size) {
		String str = "";
		// Strictly greater than 1024, so exactly 1024 stays unitless; 3,145,728 becomes 3072 KB
		// and then 3 MB, giving {"3", "MB", null}, with integer division truncating.
		if (size > 1024) {
			str = "KB";
			size /= 1024;
			if (size > 1024) {
				str = "MB";
				size /= 1024;
			}
		}
		DecimalFormat df = new DecimalFormat();
		df.setGroupingSize(3);
		String[] strs = { df.format(size) + "", str, null };

		return strs;
	}

	/**
	 * Acts only when no verified APK is recorded; a true flag shows nothing.
	 */
	private void upgradeDialog(final Context context,boolean md5falginRecord) {
		// 安装包尚未下载
		if (!md5falginRecord) {
			// 剩余空间不足50MB时不下载
			if (showSize() < 50) {
				// mContext was set by showUpgradeDialog before this call.
				CustomeToast.createToastConfig().showToast(mContext,
						context.getString(R.string.updata_not_enough_space));
				return;
			}
			final Dialog dialog = new Dialog(context, R.style.dialog);
			dialog.setContentView(R.layout.upgrade_dialog);
			// Outside touches cannot close it, so the button is the only way out.
			dialog.setCanceledOnTouchOutside(false);
			progressBar = (ProgressBar) dialog.findViewById(R.id.progress_bar);
			progressValue = (TextView) dialog.findViewById(R.id.progress);
			TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
			title.setText(context.getString(R.string.act_upgrade_app_title));
			final TextView upgradeNote = (TextView) dialog
					.findViewById(R.id.dialog_note);
			upgradeNote.setVisibility(View.GONE);

			dialogButton = (Button) dialog.findViewById(R.id.dialog_ok);
			dialogButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancelling before success resets the start flag so the next dialog begins a
					// fresh download.
					if (!isDownloadSuccess) {
						isDownloading = true;
					}
					APPUpgradeManager.cancelDownload(isDownloadSuccess);
					PushMessageUtils.getInstance().cleanUpgradeNotify();
					dialog.dismiss();
				}
			});
			dialog.show();

			WindowManager windowManager = dialog.getWindow()
					.getWindowManager();
			Display display = windowManager.getDefaultDisplay();	
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();																											
			Point size = new Point();
	        display.getSize(size);
			// Dialog spans the screen width minus 40 pixels.
			lp.width = size.x - 40;

			lp.gravity = Gravity.CENTER;
			dialog.getWindow().setAttributes(lp);
			// 进入下载方法的类型是true为下载，false为停止
			APPUpgradeManager.downloadApk(context, isDownloading,
					SharedPreferencesUtils.getSharedStringData(context, SharedPreferencesUtils.SERVICE_APP_URL),
					new RequestCallBack<File>() {
						@Override
						public void onStart() {
							isDownloading = !isDownloading;
							isDownloadSuccess = false;
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							progressBar.setVisibility(ProgressBar.VISIBLE);
							progressValue.setVisibility(TextView.VISIBLE);
							// Computed in long before dividing: 500 of 2000 gives 50000 / 2000 =
							// 25.
							int progress = (int) ((current * 100) / total);

							if (progressBar != null) {
								progressBar.setProgress(progress);
								PushMessageUtils.getInstance().updateProgress(
										mContext,
										mContext.getString(R.string.notification_download_loading),
										progress, 3);

							}
							if (progressValue != null) {
								progressValue.setText(new StringBuilder().append(progress)
										.append(" %").toString());

							}
						}

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							isDownloading = !isDownloading;
							File apkFile = responseInfo.result;
							String expectedMd5 = SharedPreferencesUtils.getSharedStringData(
									context, SharedPreferencesUtils.SERVICE_APP_MD5);
							String fileMd5 = null;
							if (apkFile != null) {
								try {
									fileMd5 = MD5Util.getFileMD5String(apkFile);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							PushMessageUtils.getInstance().cleanUpgradeNotify();
							// The hash is compared with SERVICE_APP_MD5; a null hash or missing
							// file takes the failure branch.
							if (fileMd5 != null && fileMd5.equalsIgnoreCase(expectedMd5)) {
								isDownloadSuccess = true;
								dialog.dismiss();
								APPUpgradeManager.installApk(apkFile,
										context);
							} else {
								//MD5验证失败，删除下载的apk文件
								isDownloadSuccess = false;
								if (apkFile != null) {
									apkFile.delete();
								}
								// Turns the dialog into a failure notice: button text changes,
								// note shown, progress views hidden; onFailure does the same.
								dialogButton.setText(context.getString(R.string.btn_sure_text));
								upgradeNote
										.setText(mContext.getString(R.string.notification_download_failed));
								upgradeNote.setVisibility(View.VISIBLE);
								progressBar.setVisibility(ProgressBar.GONE);
								progressValue.setVisibility(TextView.GONE);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							isDownloading = !isDownloading;
							isDownloadSuccess = false;
							dialogButton.setText(context.getString(R.string.btn_sure_text));
							upgradeNote
									.setText(mContext.getString(R.string.notification_download_failed));

							upgradeNote.setVisibility(View.VISIBLE);
							progressBar.setVisibility(ProgressBar.GONE);
							progressValue.setVisibility(TextView.GONE);

							PushMessageUtils.getInstance().cleanUpgradeNotify();
						}
					});
		}
	}
}
