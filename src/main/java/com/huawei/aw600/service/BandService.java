/*
 * Runs a background Android service that owns one band health manager, forwards client calls to it
 * through a local binder, and pushes incoming call and SMS alerts to the band. onCreate builds the
 * manager through BandAdpterManager, hooks the band's find-phone request, and registers call, SMS
 * and power callbacks with MessageReceiverManager. A ringing call or an SMS starts a SettingNoteDB
 * lookup, and its callback checks the user's switch and daily time window before sending an AW600
 * remind command. The callState field links a sent call remind to the later call-ended command,
 * and onDestroy releases the receivers.
 */
package com.huawei.aw600.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.aw600.bluetooth.command.AW600Command;
import com.aw600.bluetooth.utils.DateConvertUtils;
import com.health.baseadpter.entity.DeviceInfo;
import com.health.baseadpter.provider.IBandVersionCallBack;
import com.health.baseadpter.provider.ICameraStatusCallBack;
import com.health.baseadpter.provider.IDevicePowerCallBack;
import com.health.baseadpter.provider.IFindPhoneCallBack;
import com.health.baseadpter.provider.IHealthManager;
import com.health.baseadpter.provider.IOnDeviceStateListener;
import com.health.baseadpter.provider.IOnSyncDatasListener;
import com.health.baseadpter.provider.IOnUVDatasListener;
import com.health.baseadpter.provider.IRSSICallBack;
import com.health.baseadpter.provider.IResponseStateCallback;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.abs.SettingNoteDB;
import com.huawei.aw600.db.info.SettingNoteInfo;
import com.huawei.aw600.utils.FuntionLockUtils;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;
import com.gallavik.message.MessageReceiverManager;
import com.gallavik.message.power.PowerInfo;
import com.gallavik.message.sms.SMSInfo;
import com.gallavik.message.telephone.ComingPhoneInfo;

public class BandService extends Service {

    private final String TAG = BandService.class.getSimpleName();

    public final String BAND_SERVICE_ACTION = "com.huawei.aw600.service";
    /**
     * 管理手环的操作类
     */
    private IHealthManager healthManager = null;

    /**
     * Created once with the service and handed out by every onBind, so all bound clients share the
     * same forwarder to healthManager.
     */
    private IBinder binder = new BandServiceBinder();

    /**
     * 当前手环的连接状态
     */
    public static boolean isDisconnect = false;

    @Override
    public void onCreate() {
        LogUtils.d(TAG, "---BandService onCreate()---");
        // Every binder method null-checks this field, so a call that finds it unset returns false,
        // null or 0 instead of throwing.
        healthManager = BandAdpterManager.getInstance().creatHealthManager(BandService.this);
        // The band's find-phone request reaches the ring interface only while the
        // IS_NEED_FIND_PHONE preference is true; otherwise it is just logged.
        healthManager.setOnBandCallPhone(new IFindPhoneCallBack() {
            @Override
            public void onBandCallPhone() {
                if (SharedPreferencesUtils.getSharedBooleanData(BandService.this, SharedPreferencesUtils.IS_NEED_FIND_PHONE)) {
                    FuntionLockUtils.getInstance().isFindPhoneActive();//查找手机的响铃接口
                } else {
                    LogUtils.e(TAG, "no need to respone find phone");
                }
            }
        });
        // SMS and a newly ringing call each start a settings lookup; each of the three call-ending
        // transitions closes a call that was reminded.
        MessageReceiverManager.getInstance().initMessageReceiver(this, new MessageReceiverManager.MessageCallBack() {
            @Override
            public void onSMSRecevice(SMSInfo smsInfo) {
                long currentTime = System.currentTimeMillis();
                // The second test fails only when the clock reads more than 5 s earlier than the
                // last SMS, so in effect an SMS within 5000 ms of the previous one is dropped.
                // Example: SMS at 0 s, 3 s and 7 s give one push, because 7 s is measured from the
                // dropped 3 s one; the next push needs a gap over 5 s, e.g. at 13 s.
                if (currentTime - smsLastTime <= 5000 && (smsLastTime - currentTime) <= 5000) {//5s之内多次推送只保留第一次的推送
                    LogUtils.e("SmsReceiver", "onSMSRecevice(SMSInfo smsInfo) is too short ");
                } else {
                    CheckPushSMSMessage();
                }
                // Updated on every SMS, dropped or not, so a steady stream with gaps of 5 s or
                // less keeps being dropped after the first.
                smsLastTime = currentTime;
            }

            // Each new ringing call runs the tel window check; callState becomes CALLING only if a
            // remind is actually sent.
            @Override
            public void onIdleToRing(ComingPhoneInfo comingPhoneInfo) {
                //只有在带有消息推送的功能的时候才需要推送消息
                CheckPushTelPhoneMessage();
            }

            @Override
            public void onRingToIdle() {
                LogUtils.e(TAG, "MessageReceiverManager onRingToIdle ");
                // The AW600 end command goes out only after a remind set CALLING; switching to
                // CALLEND means a second ending transition of the same call sends nothing.
                if (getCallState() == CALLING) {
                    if (XUserManager.getInstance().getDeviceId() == XUserManager.AW600) {
                        AW600Command.sendPhoneCallEndMessage();
                    }
                    setCallState(CALLEND);
                }
            }

            @Override
            public void onRingToOffhook() {
                LogUtils.e(TAG, "MessageReceiverManager onRingToOffhook ");
                if (getCallState() == CALLING) {
                    if (XUserManager.getInstance().getDeviceId() == XUserManager.AW600) {
                        AW600Command.sendPhoneCallEndMessage();
                    }
                    setCallState(CALLEND);
                }
            }

            @Override
            public void onOffhookToIdle() {
                LogUtils.e(TAG, "MessageReceiverManager onOffhookToIdle ");
                if (getCallState() == CALLING) {
                    if (XUserManager.getInstance().getDeviceId() == XUserManager.AW600) {
                        AW600Command.sendPhoneCallEndMessage();
                    }
                    setCallState(CALLEND);
                }
            }

            @Override
            public void onPowerRecervice(PowerInfo powerInfo) {
                if (powerInfo != null) {
                    LogUtils.e(TAG, "MessageReceiverManager onPowerRecervice " + powerInfo.toString());
                }
            }
        });
    }


    /**
     * callState starts at 0, which is neither constant, so no end command is sent until a call
     * remind has set CALLING.
     */
    private final int CALLING = 100;
    private final int CALLEND = 101;
    private int callState = 0;

    private void setCallState(int callState) {
        this.callState = callState;
    }

    private int getCallState() {
        return callState;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.e(TAG, "---onStartCommand---");
        if (intent != null && intent.getAction() != null) {
            if (binder == null) {

            }
        }
        // START_STICKY asks Android to recreate the service if its process is killed; the
        // recreated call may pass a null intent, which the check above tolerates.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.e(TAG, "---onBind---");
        // isDisconnect is public and static and is cleared on every bind, so onDestroy shuts the
        // manager down only if it has been set to true since the last bind.
        isDisconnect = false;
        // A plain Binder serves clients in the same process, which can cast the returned object to
        // IHealthManager.
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.e(TAG, "---onUnbind---");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        LogUtils.e(TAG, "---Service--destroy--");
        // The message receivers are released whether or not the health manager is destroyed below.
        MessageReceiverManager.getInstance().releaseMessageReceiver();
        // When isDisconnect is false the health manager is not told to shut down as the service
        // ends.
        if (null != healthManager && isDisconnect == true) {
            healthManager.onDestroy("---Service--destroy--");
        }
        super.onDestroy();
    }

    /**
     * 将调用转给healthManager的Binder
     */
    public class BandServiceBinder extends Binder implements IHealthManager {
        /**
         * Every method here follows one pattern: forward to healthManager when it is non-null,
         * otherwise do nothing or return the default false, null or 0.
         */
        @Override
        public void setOnDeviceStateListener(IOnDeviceStateListener callback) {
            if (null != healthManager) {
                healthManager.setOnDeviceStateListener(callback);
            }
        }

        @Override
        public boolean connect(BluetoothDevice device) {
            if (null != healthManager) {
                return healthManager.connect(device);
            }
            return false;
        }

        @Override
        public boolean disconnect() {
            boolean flag = false;
            if (null != healthManager) {
                flag = healthManager.disconnect();
            }
            return flag;
        }

        @Override
        public void onDestroy(String from) {
            if (null != healthManager) {
                healthManager.onDestroy(from);
            }
        }

        @Override
        public BluetoothDevice getConnectedDevice() {
            if (null != healthManager) {
                return healthManager.getConnectedDevice();
            }
            return null;
        }

        @Override
        public void sendCommand(byte[] command, IResponseStateCallback callback) {
            if (null != healthManager) {
                healthManager.sendCommand(command, callback);
            }
        }

        @Override
        public DeviceInfo getDeviceInfo() {
            if (null != healthManager) {
                return healthManager.getDeviceInfo();
            }
            return null;
        }

        @Override
        public int getConnectionState() {
            if (null != healthManager) {
                return healthManager.getConnectionState();
            }
            // Without a manager the reported connection state is 0.
            return 0;
        }

        @Override
        public void setOnSyncDataListener(IOnSyncDatasListener listener) {
            if (null != healthManager) {
                healthManager.setOnSyncDataListener(listener);
            }
        }

        @Override
        public void startSyncData() {
            if (null != healthManager) {
                healthManager.startSyncData();
            }
        }

        @Override
        public void getRssiFromDevice(IRSSICallBack iGetRSSICallBack) {
            if (null != healthManager) {
                healthManager.getRssiFromDevice(iGetRSSICallBack);
            }
        }

        @Override
        public void getDevicePower(IDevicePowerCallBack onDevicePowerCallBack) {
            if (null != healthManager) {
                healthManager.getDevicePower(onDevicePowerCallBack);
            }
        }

        @Override
        public boolean connect(String address) {
            if (null != healthManager) {
                return healthManager.connect(address);
            }
            return false;
        }

        @Override
        public BluetoothGatt getBluetoothGatt() {
            if (null != healthManager) {
                return healthManager.getBluetoothGatt();
            }
            return null;
        }

        @Override
        public void setOnCameraStatusCallBack(ICameraStatusCallBack cameraStatusCallBack) {
            if (null != healthManager) {
                healthManager.setOnCameraStatusCallBack(cameraStatusCallBack);
            }
        }

        @Override
        public void setOnBandCallPhone(IFindPhoneCallBack findPhoneCallBacks) {
            if (null != healthManager) {
                healthManager.setOnBandCallPhone(findPhoneCallBacks);
            }
        }

        @Override
        public void setOnUVDataListener(IOnUVDatasListener onUVDatasListener) {
            if (null != healthManager) {
                healthManager.setOnUVDataListener(onUVDatasListener);
            }
        }

        @Override
        public void setOnVersionListener(IBandVersionCallBack onBandVersionCallBack) {
            if (healthManager != null) {
                healthManager.setOnVersionListener(onBandVersionCallBack);
            }
        }
    }

    /**
     * Time of the last SMS event in ms since the epoch; starting at 0 means the first SMS always
     * passes the 5 s test.
     */
    long smsLastTime = 0;
    /**
     * Shared by both lookups; each callback overwrites it with its own result before reading it.
     */
    SettingNoteInfo settingNoteInfo;
    /**
     * Queries the note settings and, in the callback, sends a call remind to an AW600 band when
     * the tel switch is on and now falls in the tel window, or when no settings row exists; a sent
     * remind sets CALLING.
     */
    private void CheckPushTelPhoneMessage() {
        SettingNoteDB.getIntance(BandService.this).quert(new DBListener<SettingNoteInfo>() {
            @Override
            public void restult(SettingNoteInfo result) {
                settingNoteInfo = result;
                if (null != settingNoteInfo) {
                    int startTime = settingNoteInfo.getTelStartTime();
                    int endTime = settingNoteInfo.getTelEndTime();
                    boolean isNeedPush = settingNoteInfo.isTelSwitchType();
                    LogUtils.e(TAG, " from DB = startTIme = " + startTime + " endTime = " + endTime + " isNeedPush = " + isNeedPush);
                    // startString and endString are only logged; the comparisons below use the raw
                    // startTime and endTime values.
                    String startString = DateConvertUtils.convertUTCToUser(startTime, "yyyyMMddHHmm");
                    String endString = DateConvertUtils.convertUTCToUser(endTime, "yyyyMMddHHmm");
                    // Only the clock time of now is kept: formatted as HHmm and placed on
                    // 1970-01-01, then parsed back, so now is compared as a time of day on that
                    // reference day.
                    String nowTimeString = DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "HHmm");
                    nowTimeString = "19700101" + nowTimeString;
                    // Midnight that ends the reference day, used as the upper bound for windows
                    // that run past midnight.
                    long nextDayTime = DateConvertUtils.convertUserToUTCMill("197001020000", "yyyyMMddHHmm");
                    LogUtils.e(TAG, "currentTime = " + nowTimeString + " startTime = " + startString + " endtime = " + endString);
                    long currentTime = DateConvertUtils.convertUserToUTCMill(nowTimeString, "yyyyMMddHHmm");

                    // Equal start and end mean push at any time of day; otherwise a window with
                    // end at or after start must contain now. Example: start 08:00, end 22:00, now
                    // 12:30 gives a remind; now 23:00 fails here and the next test needs end
                    // before start, so nothing is sent.
                    if (isNeedPush && ((endTime >= startTime && currentTime >= startTime && currentTime <= endTime) || (endTime == startTime))) {
                        if (XUserManager.getInstance().getDeviceId() == XUserManager.AW600) {
                            setCallState(CALLING);
                            AW600Command.sendPhoneCallRemindMessage();
                        }
                    } else if (isNeedPush && endTime < startTime && ((currentTime >= startTime && currentTime <= nextDayTime) || (currentTime <= endTime && currentTime >= DateConvertUtils.convertUserToUTCMill("197001010000", "yyyyMMddHHmm")))) {
                        // Reached for a window that wraps past midnight (end before start): now
                        // must lie from start to the next midnight or from 00:00 to end, e.g.
                        // start 22:00, end 07:00 pushes at 23:30 and 06:00 but not at 12:00.
                        if (XUserManager.getInstance().getDeviceId() == XUserManager.AW600) {
                            setCallState(CALLING);
                            AW600Command.sendPhoneCallRemindMessage();
                        }
                    } else {
                        LogUtils.e(TAG, "no need to send phonecall");
                    }
                } else {
                    // With no saved settings row the call remind is always sent, for AW600 only,
                    // and CALLING is set.
                    if (XUserManager.getInstance().getDeviceId() == XUserManager.AW600) {
                        setCallState(CALLING);
                        AW600Command.sendPhoneCallRemindMessage();
                    }
                }
            }

        });
    }

    /**
     * Same window test as the call check, but with the note switch and times read as long, and it
     * sends a message remind without touching callState.
     */
    private void CheckPushSMSMessage() {
        SettingNoteDB.getIntance(BandService.this).quert(new DBListener<SettingNoteInfo>() {
            @Override
            public void restult(SettingNoteInfo result) {
                settingNoteInfo = result;
                if (null != settingNoteInfo) {
                    long startTime = settingNoteInfo.getNoteStartTime();
                    long endTime = settingNoteInfo.getNoteEndTime();
                    boolean isNeedPush = settingNoteInfo.isNoteSwitchType();
                    LogUtils.e(TAG, " isNeedPush = " + isNeedPush);
                    String startString = DateConvertUtils.convertUTCToUser(startTime, "yyyyMMddHHmm");
                    String endString = DateConvertUtils.convertUTCToUser(endTime, "yyyyMMddHHmm");
                    String nowTimeString = DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "HHmm");
                    nowTimeString = "19700101" + nowTimeString;
                    long nextDayTime = DateConvertUtils.convertUserToUTCMill("197001020000", "yyyyMMddHHmm");
                    LogUtils.e(TAG, "ifelse currentTime = " + nowTimeString + " startTime = " + startString + " endtime = " + endString);
                    long currentTime = DateConvertUtils.convertUserToUTCMill(nowTimeString, "yyyyMMddHHmm");

                    // Equal times push all day, end at or after start needs start <= now <= end,
                    // and end before start is tested next as a window wrapping past midnight.
                    if (isNeedPush && ((endTime >= startTime && currentTime >= startTime && currentTime <= endTime) || (endTime == startTime))) {
                        if (XUserManager.getInstance().getDeviceId() == XUserManager.AW600) {
                            AW600Command.sendMessageRemindMessage();
                        }
                    } else if (isNeedPush && endTime < startTime && ((currentTime >= startTime && currentTime <= nextDayTime) || (currentTime <= endTime &&currentTime >= DateConvertUtils.convertUserToUTCMill("197001010000", "yyyyMMddHHmm")))) {
                        if (XUserManager.getInstance().getDeviceId() == XUserManager.AW600) {
                            AW600Command.sendMessageRemindMessage();
                        }
                    } else {
                        LogUtils.e(TAG, "no need to send sms");
                    }
                } else {
                    // With no saved settings row the SMS remind is sent anyway.
                    if (XUserManager.getInstance().getDeviceId() == XUserManager.AW600) {
                        AW600Command.sendMessageRemindMessage();
                    }
                }
            }

        });

    }
}
