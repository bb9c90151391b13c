package com.huawei.aw600.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallavik.basecomm.util.SharedPreferencesUtils;

/**
 * Registered by MainActivity for ACTION_CLOSE_SYSTEM_DIALOGS. A press of the home key marks the
 * app as gone to the background, so the main screen refreshes once when it comes back.
 */
public class HomeKeyReceiver extends BroadcastReceiver {
	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
			SharedPreferencesUtils.setSharedBooleanData(context, SharedPreferencesUtils.IS_GO_BACKGROUND, true);
		}
	}

}
