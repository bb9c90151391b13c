/*
 * Posts and cancels three kinds of status-bar notification: a persistent step-and-power summary, a
 * low-power alert the user can dismiss, and an upgrade progress view built from a RemoteViews
 * layout. Callers must call setActivity before showNotification or any cancel method, since each
 * of them does nothing while the weak reference is unset or cleared. The notification text comes
 * from fields set beforehand through setParam, updatePower and upgradeTitle, so a later call
 * reuses whatever was stored earlier. Each kind is posted under the same tag with its own id (529,
 * 528, 527), and each cancel method removes only its own id.
 */
package com.huawei.aw600.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.huawei.aw600.R;

import java.lang.ref.WeakReference;

@SuppressWarnings("deprecation")
public class NotificationExtend {
    /**
     * Values accepted by showNotification's notificationType; any other value builds the shared
     * objects but posts nothing.
     */
    public final static int STEP_AND_POWER_NOTIFICATION = 1;
    public final static int LOW_POWER = 2;
    public final static int UPGRADE = 3;
    private Context mContext;
    private WeakReference<Context> mContextReference;
    private final String TAG = "Show";
    /**
     * Title and text of the step notification; both start empty, and while steps is empty that
     * notification is never posted.
     */
    private String steps="";
    private String powers="";
    /**
     * Upgrade label, shown before the percentage in the progress view.
     */
    private String titles="";

    /**
     * Keeps the application context, so no activity is held. The guards check the weak reference,
     * while the builders use mContext.
     */
    public void setActivity(Context context) {
        if (mContextReference != null) {
            mContextReference.clear();
        }
        mContext = context.getApplicationContext();
        mContextReference = new WeakReference<Context>(mContext);
    }

    /**
     * Stores both lines at once; updatePower changes only the power line and keeps the step title
     * already stored.
     */
    public void setParam(String Step, String Power) {
        steps=Step;
        powers=Power;
    }
    
    public void updatePower(String Power){
    	powers=Power;
    }
    
    public void upgradeTitle(String upTitle){
    	titles=upTitle;
    }
    public Context getContext() {
        return mContextReference == null ? null : mContextReference.get();
    }

    @SuppressWarnings("deprecation")
    public void showNotification(int notificationType, int progress) {
        if (mContextReference != null) {
            if (!(mContextReference.get() == null)) {
                NotificationManager nm = (NotificationManager) mContextReference.get().getSystemService(
                        Context.NOTIFICATION_SERVICE);
                int icon = R.drawable.app_icon;
                String content= powers;
                long when = System.currentTimeMillis();
                // Tapping any of these notifications starts the app's launch activity;
                // FLAG_UPDATE_CURRENT with request code 0 makes repeated calls reuse one
                // PendingIntent and update its extras.
                Intent notificationIntent = mContextReference.get().getPackageManager()
                        .getLaunchIntentForPackage(mContextReference.get().getPackageName());
                PendingIntent contentIntent = PendingIntent.getActivity(mContextReference.get(), 0,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Notification notification = null;
                RemoteViews remoteViews = new RemoteViews(mContextReference.get().getPackageName(),
                        R.layout.view_progress);
                if (notificationType == STEP_AND_POWER_NOTIFICATION) {
                	
                	// Nothing is posted until setParam has stored a non-empty step title, so a
                	// power-only update before any setParam shows nothing.
                	if(steps!=null&&!steps.equals("")){

                		notification = new Notification.Builder(mContext)  
                    	.setContentTitle(steps)  
                    	.setContentText(powers)  
                    	.setSmallIcon(icon)  
                    	.setContentIntent(contentIntent)  
                    	.build();  
                    	// FLAG_NO_CLEAR keeps the user from swiping this summary away; it goes
                    	// away only through cancelStepNotification.
                    	notification.flags = Notification.FLAG_NO_CLEAR;
                    	nm.notify(TAG, 529, notification); 
                	}
                }
                else if (notificationType == LOW_POWER) {
                    notification = new Notification.Builder(mContext)  
                    .setContentTitle(mContext.getString(R.string.app_name))  
                    .setContentText(mContext.getString(R.string.notification_low_power))  
                    .setSmallIcon(icon)  
                    .setContentIntent(contentIntent) 
                    .build();  
                    // FLAG_AUTO_CANCEL removes the alert when the user taps it.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    nm.notify(TAG, 528, notification); 
                }
                else if (notificationType == UPGRADE) {

                    notification = new Notification.Builder(mContext)
                                        .setSmallIcon(icon) 
                                        .build();
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    // For 0 to 100 the title reads, for example, "label: 42%" with the bar at 42
                    // of 100; -1 shows the label alone and hides the bar; any other value posts
                    // the layout with neither set here.
                    if(progress<=100&&progress>=0){
                    	remoteViews.setTextViewText(R.id.tv_progress_title, titles+": " + progress + "%");
                        remoteViews.setProgressBar(R.id.progressbar, 100, progress, false);
                        remoteViews.setViewVisibility(R.id.progressbar, View.VISIBLE);
                    }
                    else if(progress==-1){
                    	remoteViews.setTextViewText(R.id.tv_progress_title,
                                titles);
                        remoteViews.setProgressBar(R.id.progressbar, 0, 0, false);
                        remoteViews.setViewVisibility(R.id.progressbar, View.GONE);
                    }
                    // The custom RemoteViews replaces the builder's standard content view, and the
                    // content intent is set directly on the notification.
                    notification.contentView = remoteViews;  
                    notification.contentIntent = contentIntent;  
                    nm.notify(TAG, 527, notification); 
                }
            }
        }
    }

    /**
     * Each cancel method removes only the notification posted under the same tag and id, and does
     * nothing before setActivity.
     */
    public void cancelStepNotification() {
        if (mContextReference != null) {
            if (!(mContextReference.get() == null)) {
                NotificationManager nm = (NotificationManager) mContextReference.get().getSystemService(
                        Context.NOTIFICATION_SERVICE);
                nm.cancel(TAG, 529);
            }
        }
    }

    public void cancelLowPowerNotification() {
        if (mContextReference != null) {
            if (!(mContextReference.get() == null)) {
                NotificationManager nm = (NotificationManager) mContextReference.get().getSystemService(
                        Context.NOTIFICATION_SERVICE);
                nm.cancel(TAG, 528);
            }
        }
    }
    
    public void cancelUpgradeNotification(){
        if (mContextReference != null) {
            if (!(mContextReference.get() == null)) {
                NotificationManager nm = (NotificationManager) mContextReference.get().getSystemService(
                        Context.NOTIFICATION_SERVICE);
                nm.cancel(TAG, 527);
            }
        }
    }
}
