/*
 * Turns step counts, battery levels and upgrade progress into notification text and hands it to
 * one lazily created NotificationExtend shared across the process. Every show method passes the
 * caller's context to it again and then posts, while the clean methods cancel one kind each and do
 * nothing until some show method has created the helper. Because that helper persists, the step
 * title set by the four-argument setPushNotify stays in use for later power-only updates.
 */
package com.huawei.aw600.notification;

import android.content.Context;

import com.huawei.aw600.R;

public class PushMessageUtils {
	/**
	 * Sentinel power values that replace the percentage text with a charging or fully charged
	 * message; 0 likewise selects the no-battery text.
	 */
	public static final int CHARGING=200;
	public static final int CHARGING_FULL=300;
	private NotificationExtend mNotificationExtend;
	private static PushMessageUtils instance;
	
	private PushMessageUtils(){
		
	}
	

	/**
	 * Creates the single instance on the first call; later calls return that same object.
	 */
	public static PushMessageUtils getInstance(){
		if(instance==null){
			instance=new PushMessageUtils();
		}
		return instance;
	}
	
		public void setPushNotify(Context mContext,int step, int power, int type) {
		
			if (mNotificationExtend == null)
		    	mNotificationExtend = new NotificationExtend();	
			String ss=null;
		    
			   // The percentage text is built first and then overwritten by a fixed message for
			   // the three sentinel values: 57 gives the formatted notification_power string plus
			   // "%", while 200 gives the charging text.
			   String receiver=String.format(mContext.getString(R.string.notification_power), power)+"%";
		        if(power==0){
		        	receiver=mContext.getString(R.string.left_fragment_cannot_battery);
		        }else if(power==CHARGING){
		        	receiver=mContext.getString(R.string.left_fragment_charging);
		        }else if(power==CHARGING_FULL){
		        	receiver=mContext.getString(R.string.left_fragment_charging_full);
		        }
		        
		        ss=String.format(mContext.getString(R.string.notification_step),step)+mContext.getString(R.string.unit_step);
		        
		        mNotificationExtend.setActivity(mContext);
		        mNotificationExtend.setParam(ss,receiver);	
		        mNotificationExtend.showNotification(type,0);
			
		}
		
		/**
		 * Changes only the power line and posts with the given type, so the step title comes from
		 * an earlier four-argument call.
		 */
		public void setPushNotify(Context mContext,int power, int type) {
		
			if (mNotificationExtend == null)
		    	mNotificationExtend = new NotificationExtend();	
			 String receiver=String.format(mContext.getString(R.string.notification_power), power)+"%";
		        if(power==0){
		        	receiver=mContext.getString(R.string.left_fragment_cannot_battery);
		        }else if(power==CHARGING){
		        	receiver=mContext.getString(R.string.left_fragment_charging);
		        }else if(power==CHARGING_FULL){
		        	receiver=mContext.getString(R.string.left_fragment_charging_full);
		        }
		        
		        mNotificationExtend.setActivity(mContext);
		        mNotificationExtend.updatePower(receiver);		       
		        mNotificationExtend.showNotification(type,0);
			
		}
		
		public void updatePower(Context mContext,int power) {
		
			if (mNotificationExtend == null)
		    	mNotificationExtend = new NotificationExtend();	
			 String receiver=String.format(mContext.getString(R.string.notification_power), power)+"%";
		        if(power==0){
		        	receiver=mContext.getString(R.string.left_fragment_cannot_battery);
		        }else if(power==CHARGING){
		        	receiver=mContext.getString(R.string.left_fragment_charging);
		        }else if(power==CHARGING_FULL){
		        	receiver=mContext.getString(R.string.left_fragment_charging_full);
		        }
		        
		        mNotificationExtend.setActivity(mContext);
		        mNotificationExtend.updatePower(receiver);		       
		        // Always posts the step-and-power kind, which appears only once a step title has
		        // been stored.
		        mNotificationExtend.showNotification(NotificationExtend.STEP_AND_POWER_NOTIFICATION,0);
			
		}
		
		public void updateProgress(Context mContext,String upTite,int percent,int type){
			if (mNotificationExtend == null)
		    	mNotificationExtend = new NotificationExtend();	
			mNotificationExtend.setActivity(mContext);
			mNotificationExtend.upgradeTitle(upTite);
	        mNotificationExtend.showNotification(type,percent);
		}
		public void cleanStepNotify(){
			// Any exception while cancelling is swallowed, so callers never see it.
			try{
			if(mNotificationExtend != null){
				mNotificationExtend.cancelStepNotification();
				}
			}
			catch(Exception e){};
		}
		
		public void cleanLowPowerNotify(){
			if(mNotificationExtend != null){
				mNotificationExtend.cancelLowPowerNotification();
				}
		}
		
		public void cleanUpgradeNotify(){
			if(mNotificationExtend != null){
				mNotificationExtend.cancelUpgradeNotification();
				}
		}
		
	
}
