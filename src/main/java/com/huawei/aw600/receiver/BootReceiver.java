/*
 * Starts BandService whenever it receives a non-null intent, without checking the intent's action.
 */
package com.huawei.aw600.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.aw600.service.BandService;

public class BootReceiver extends BroadcastReceiver {
	private final String TAG = BootReceiver.class.toString();
	@Override
	public void onReceive(Context context, Intent intent) {
		if (null != intent) {
			Intent phoneService=new Intent(context,BandService.class);
			context.startService(phoneService);

		}
	}

}
