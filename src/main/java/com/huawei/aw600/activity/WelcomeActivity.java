/*
 * Splash screen that decides which screen opens at startup. onCreate either starts a one-time
 * database upgrade for a logged-in user, or goes to jumpjump, which preloads health data for
 * logged-in users. Both end by running jumpRunnable, which finishes when the task was brought to
 * front or opened from a notification and otherwise calls jump to pick the agreement, login or
 * main screen from stored flags. jumpRunnable is posted with fallback delays so the screen moves
 * on even without a callback, and callbacks remove and repost it with shorter delays.
 */
package com.huawei.aw600.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.aw600.R;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.UpgradeTheStaticTableUtil;
import com.huawei.aw600.db.info.CheckAllInfo;
import com.huawei.aw600.db.info.SleepDayInfo;
import com.huawei.aw600.db.info.SportDayInfo;
import com.huawei.aw600.db.info.UVDayInfo;
import com.huawei.aw600.utils.HealthDatasManagerUtils;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.util.List;

/**
 * @description 欢迎界面，在这个界面升级数据库并加载数据，然后跳转到对应界面
 * 
 */
public class WelcomeActivity extends BaseActivity {
	String TAG = "WelcomeActivity";
    /**
     * The "from" extra, read only when no upgrade runs.
     */
    String from;
	/**
	 * Last screen started by startAct.
	 */
	Class<?> mClass;
	
	/**
	 * Removing its own pending posts first means only one jump happens even if it was posted more
	 * than once.
	 */
	private Runnable jumpRunnable = new Runnable() {
		public void run() {
			if (!isDestroyed()) {
				baseHandler.removeCallbacks(jumpRunnable);
				int flag = getIntent().getFlags();
				
				 // Brought to front means the app's task already exists, so the splash marks the
				 // app as backgrounded and closes instead of starting another screen.
				 if((flag & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
					 SharedPreferencesUtils.setSharedBooleanData(WelcomeActivity.this, SharedPreferencesUtils.IS_GO_BACKGROUND, true);
				     finish();
				 }else if(from != null && ("NotificationExtend").equals(from)){
					 SharedPreferencesUtils.setSharedBooleanData(WelcomeActivity.this, SharedPreferencesUtils.IS_GO_BACKGROUND, true);
				     finish();
				 }
				 
				 else {
					jump();
				 }
			}
		}
	};
	
	boolean clickFlag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//如果不是任务栈的根，且由启动器打开，则关闭欢迎界面，避免重复启动
		if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }

        }
		
		// 去除Activity的TitleBar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 去除Activity的状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 加载布局
		setContentView(R.layout.act_welcome);		
		
		//已登录且尚未升级过数据库时进行数据库升级
		boolean isUpgradeDb = SharedPreferencesUtils.getSharedBooleanData(this, SharedPreferencesUtils.IS_UPGRADE_DB);
		String userid = SharedPreferencesUtils.getSharedStringData(this, SharedPreferencesUtils.USERID);
		// The flag is set before the upgrade starts, so the upgrade is attempted only once even if
		// interrupted; the 40-second post moves on if it never reports back.
		if (!isUpgradeDb && userid != null) {
			SharedPreferencesUtils.setSharedBooleanData(this, SharedPreferencesUtils.IS_UPGRADE_DB, true);
			baseHandler.postDelayed(jumpRunnable, 40*1000);
			LogUtils.writeToSD(TAG, "0", null, ">>> UpgradeDB <<<", 10000);
			final long startTime = System.currentTimeMillis();
			new UpgradeTheStaticTableUtil(this).upgradeDayAndMonthDatas(new DBListener<String>() {
				@Override
				public void restult(String result) {
					if (!isDestroyed()) {
						// Elapsed time in whole seconds, for example 12500 ms logs as 12 s.
						LogUtils.writeToSD(TAG, "0", null, ">>> UpgradeDB <<< time = "+(System.currentTimeMillis() - startTime)/1000+" s", 10000);
						baseHandler.removeCallbacks(jumpRunnable);
						// After the upgrade, data is preloaded like a normal start.
						jumpjump();
					}
					
				}
			});
		}else {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
			     from = bundle.getString("from");
			}			
			if (from != null && ("NotificationExtend").equals(from)) {			     
				// Notification starts wait 1.5 s, then jumpRunnable finishes the splash.
				baseHandler.postDelayed(jumpRunnable, 1500);
			}else {
				jumpjump();
			}
		}
		
	}
	
	private void jumpjump() {
		// A null user id means nobody is logged in.
		if (SharedPreferencesUtils.getSharedStringData(WelcomeActivity.this, SharedPreferencesUtils.USERID) != null) {
			//从数据库中读取数据，读取完成后取消原来的Runnable，重新延时执行跳转
			HealthDatasManagerUtils.getInstance().queryDatasFromDB(WelcomeActivity.this, new HealthDatasManagerUtils.ISleepSportDatasCallBack() {
				
				@Override
				public void onDatasQuerySuccesful(List<SportDayInfo> sportDatas, List<SleepDayInfo> sleepDatas,
						List<CheckAllInfo> timeLineDatas, List<UVDayInfo> uvDayInfos) {
					
					// A finished query replaces the 10-second fallback with a 1-second delay.
					baseHandler.removeCallbacks(jumpRunnable);
					baseHandler.postDelayed(jumpRunnable, 1000);
					
				}
			}, null);
			baseHandler.postDelayed(jumpRunnable, 10*1000);
		}else {//如果没有登录，则直接延时跳转
			
			baseHandler.postDelayed(jumpRunnable, 4*1000);				
		}
			
	}
	
	private void jump() {
		// The agreement screen comes first until its flag is set.
		if (!SharedPreferencesUtils.getSharedBooleanData(this, SharedPreferencesUtils.IS_JUMP_AGREEMENT_ACTIVITY)) {
			startAct(AgreementActivity.class);
		}else {
			if (SharedPreferencesUtils.getSharedStringData(this, SharedPreferencesUtils.USERID) != null) {
				if (SharedPreferencesUtils.getSharedBooleanData(this, SharedPreferencesUtils.IS_BIND_BAND)) {
					startAct(MainActivity.class);
				}else {
					// The temporary user id with no bound band goes to login; any other user
					// reaches the main screen even without a band.
					if (SharedPreferencesUtils.TMEP_USERID.equals(SharedPreferencesUtils.getSharedStringData(this, SharedPreferencesUtils.USERID))) {
						startAct(LoginActivity.class);
					}else {
						startAct(MainActivity.class);
					}
				}
			}else {
				startAct(LoginActivity.class);
			}
		}

	}
	private void startAct(Class<?> cls) {
		mClass = cls;
		startActivity(new Intent(this, cls));
		// Finishing keeps Back from returning to the splash.
		finish();
	}
	
	
	@Override
	protected void onDestroy() {
		// Removing the runnable stops a delayed jump after the splash is gone.
		if (baseHandler != null &&jumpRunnable != null) {
			baseHandler.removeCallbacks(jumpRunnable);
		}
		super.onDestroy();
	}

}
