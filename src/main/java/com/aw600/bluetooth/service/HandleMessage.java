/*
 * Decodes raw notification packets from the AW600 band and sends each one, by message type, to
 * registered callbacks, shared preferences, broadcasts, log files or reply commands.
 * handleBleMessage hands the bytes to handleSyncDataMessage, which splits a packet into a type and
 * an optional payload and switches on that type. History packets build up inside the BandDataParse
 * singleton until UPDATE_END, when the collected lists are converted and delivered and the band is
 * told to clear its history. Callbacks sit in plain fields set through the setters, and the OTA
 * response flag and the disconnect switch are static, so every instance shares them.
 */
package com.aw600.bluetooth.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.aw600.bluetooth.command.AW600Command;
import com.aw600.bluetooth.message.AW600MessageType;
import com.aw600.bluetooth.utils.DateConvertUtils;
import com.aw600.bluetooth.utils.LockUtils;
import com.aw600.bluetooth.utils.RidingDataBy2012Rule;
import com.aw600.bluetooth.utils.SleepDataBy2012Rule;
import com.health.baseadpter.entity.SleepData;
import com.health.baseadpter.entity.SportData;
import com.health.baseadpter.entity.UVInfo;
import com.health.baseadpter.provider.IBandVersionCallBack;
import com.health.baseadpter.provider.ICameraStatusCallBack;
import com.health.baseadpter.provider.IDevicePowerCallBack;
import com.health.baseadpter.provider.IFindPhoneCallBack;
import com.health.baseadpter.provider.IOnDeviceStateListener;
import com.health.baseadpter.provider.IOnSyncDatasListener;
import com.health.baseadpter.provider.IOnUVDatasListener;
import com.gallavik.basecomm.Constants;
import com.gallavik.basecomm.util.ConvertUtils;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Instances normally come from getInstance, but the constructor is public, so an instance built
 * directly keeps its own listener fields and gets none of the callbacks registered on the shared
 * one.
 */
public class HandleMessage {
    private static final String TAG = "HandleMessage";

    /**
     * Only gates the debug log that bytesToInt32 writes for a wrong-length input. It is a
     * compile-time constant.
     */
    private final static boolean mDebug = true;

    private IFindPhoneCallBack mIFindPhoneCallBack;
    private IOnSyncDatasListener mIOnSyncDatasListener;// 同步数据监听
    private IOnUVDatasListener mIonUvDatasListener;

    private IDevicePowerCallBack mIDevicePowerCallBack;
    private ICameraStatusCallBack mICameraStatusCallBack;
    private IBandVersionCallBack mIBandVersionCallBack;

    /**
     * Holds the shared instance that getInstance returns.
     */
    private static HandleMessage mInstance = null;
    private Context mContext;
    private int btVersionCount = 0;

    /**
     * Static and public, so any caller can stop the disconnect that SYSTEM_RECOVER would otherwise
     * trigger. SYSTEM_TRUN_OFF ignores it.
     */
    public static boolean isNeedDisconnect = true;

    public HandleMessage(Context context)
    {
        // The context is used for preference writes, broadcasts and every
        // BandDataParse.getInstance call below.
        mContext = context;
    }

    /**
     * Creates the instance on the first call and returns it afterwards. The context argument of
     * every later call is ignored, so the first caller's context is the one kept.
     */
    public static HandleMessage getInstance(Context context)
    {
        if(mInstance == null)
        {
            mInstance = new HandleMessage(context);
        }

        return mInstance;
    }


    /**
     * Each setter replaces the single listener of its kind. Passing null switches that callback
     * off, because every dispatch below checks for null first.
     */
    public void setOnDevicePowerListner(IDevicePowerCallBack deviceListner)
    {
        this.mIDevicePowerCallBack = deviceListner;
    }

    public void setOnCameraStatusCallBack(ICameraStatusCallBack cameraReceive)
    {
        this.mICameraStatusCallBack = cameraReceive;
    }

    public void setOnUVDataListener(IOnUVDatasListener listener)
    {
        this.mIonUvDatasListener = listener;
    }

    public void setOnVersionListener(IBandVersionCallBack deviceListner)
    {
        this.mIBandVersionCallBack = deviceListner;
    }

    public void setOnBandCallPhone(IFindPhoneCallBack findBandListner)
    {
        this.mIFindPhoneCallBack = findBandListner;
    }


    public void setOnSyncDatasListener(IOnSyncDatasListener listener)
    {
        this.mIOnSyncDatasListener = listener;
    }

    /**
     * @param lockState
     * @param responseDatas
     */
    public void handleBleMessage(IOnDeviceStateListener lockState,byte[] responseDatas)
    {
        // 通用数据处理方法
        handleSyncDataMessage(responseDatas);
    }

    /**
     * 解析手环返回的数据并分发处理
     *
     * @param responseDatas
     */
    @SuppressLint("NewApi")
    private boolean handleSyncDataMessage(byte[] responseDatas)
    {
        // Result of the dispatch. The early exit for an unknown one-byte packet returns false
        // directly instead of going through this flag.
        boolean handle_flag = false;
        // Null or empty input is logged and nothing is dispatched.
        if (responseDatas == null || responseDatas.length == 0)
        {
            LogUtils.e(TAG,"the data respone is null or len is 0");
            handle_flag = false;
        }
        else
        {
            // Stays null for frames that carry no payload, and several cases below test for that.
            byte[] datas = null;
            AW600MessageType type = null;

            // One-byte packets have no head or payload. Only the two single-byte types are
            // accepted, leaving datas null, and any other single byte returns at once.
            if(responseDatas.length == 1)
            {
                //有可能是UPDATE_END、GET_DISCONNECT_RESOURCE_DONE
                if(responseDatas[0] == AW600MessageType.UPDATE_END.getByte()
                        || responseDatas[0] == AW600MessageType.GET_DISCONNECT_RESOURCE_DONE.getByte())
                {
                    type = AW600MessageType.parseByte(responseDatas[0]);
                }else{
                    LogUtils.e(TAG,"responseDatas.length == 1 but the type out the profile limit");
                    return false;
                }
            }else if (responseDatas[0] == (byte) 0x44) // head + type + datas
            {
                // Head 0x44 frame: byte 1 is the type and bytes 2 onward are the payload, e.g.
                // {0x44, t, 0x05} gives payload {0x05}. A two-byte frame leaves datas null. The
                // length is at least 2 here because the one-byte case was handled above.
                type = AW600MessageType.parseByte(responseDatas[1]);
                if(responseDatas != null && responseDatas.length >2)
                {
                    datas = Arrays.copyOfRange(responseDatas, 2, responseDatas.length);
                }
            }
            else if (((responseDatas[0] & 0xFF) == 0xb2)
                    || ((responseDatas[0] & 0xFF) == 0xb1)
                    || ((responseDatas[0] & 0xFF) == 0xb4)
                    || ((responseDatas[0] & 0xFF) == 0x3C)
                    || ((responseDatas[0] & 0xFF) == 0xf9)
                    || ((responseDatas[0] & 0xFF) == 0xb8))
            {
                // For these head bytes the head itself is the type code and the payload starts at
                // byte 1. Any other head byte leaves type null.
                type = AW600MessageType.parseByte(responseDatas[0]);
                if(responseDatas != null && responseDatas.length >1)
                {
                    datas = Arrays.copyOfRange(responseDatas, 1, responseDatas.length);
                }
            }

            // Reached for a head byte outside both frame forms, or whenever parseByte yields null.
            if (type == null)
            {
                LogUtils.e(TAG,"responseDatas.length > 1 but the head is not 0x44 and the type == null || datas == null");
                handle_flag = false;
            }
            else
            {
                // Types with no case here are accepted silently: nothing happens and the flag
                // stays false.
                switch (type)
                {
                    // The three alert acknowledgements are only logged.
                    case ALERT_CALL_IDLE:
                        LogUtils.e(TAG,"band -> app callend respone");

                        break;
                    case ALERT_CALL_RINGING:
                        LogUtils.e(TAG,"band -> app callring respone");
                        break;
                    case ALERT_TEXT_MESSAGE:
                        LogUtils.e(TAG,"band -> app message respone");
                        break;


                    // Shutter press from the band; it is dropped when no camera callback is
                    // registered.
                    case CAMERA_SHUT:
                        if (mICameraStatusCallBack != null)
                        {
                            mICameraStatusCallBack.onShot();
                        }
                        break;

                    // the band's mute and reject of a ringing call, handled by PhoneCommandReceiver
                    case ALERT_MUTE:
                        // setPackage limits delivery to receivers inside this app's own package.
                        mContext.sendBroadcast(new Intent(Constants.PHONE_CALL_MUTE).setPackage(mContext.getPackageName()));
                        break;
                    case ALERT_REJECT:
                        mContext.sendBroadcast(new Intent(Constants.PHONE_CALL_REJECT).setPackage(mContext.getPackageName()));
                        break;

                    // The band asks the phone to make itself found. The request goes to the
                    // registered callback, if there is one.
                    case FIND_PHONE:
                        if (mIFindPhoneCallBack != null)
                        {
                            mIFindPhoneCallBack.onBandCallPhone();
                        }
                        break;

                    //app -> band information set respone
                    case APP_INFORMATION_SET:
                        LogUtils.e(TAG,"band -> app infomation set respone");
                        break;

                    // app -> band message respone SYSTEM_RECOVER
                    case SYSTEM_RECOVER:
                        LogUtils.e(TAG,"band -> app message respone SYSTEM_RECOVER");
                        // Disconnects only while the service exists and isNeedDisconnect is true,
                        // so a caller can keep the link alive across a recovery.
                        if(AW600Service.getServiceReference() != null && isNeedDisconnect)
                        {
                            AW600Service.getServiceReference().disconnect();
                        }
                        break;

                    // app -> band message respone SYSTEM_TRUN_OFF
                    case SYSTEM_TRUN_OFF:
                        LogUtils.e(TAG,"band -> app message respone SYSTEM_TRUN_OFF");
                        // Unlike SYSTEM_RECOVER, turning the band off disconnects whenever the
                        // service exists.
                        if(AW600Service.getServiceReference() != null)
                        {
                            AW600Service.getServiceReference().disconnect();
                        }
                        break;

                    // band -> app BAND_BATTERY_LEVEL
                    case BAND_BATTERY_LEVEL:
                        // IS_CHARGING is written as false for every battery packet and set true
                        // only when the second payload byte is 1. A one-byte packet, or a length
                        // other than 1, 2 or 4, therefore reads as not charging.
                        boolean isCharging = false;
                        SharedPreferencesUtils.setSharedBooleanData(mContext,SharedPreferencesUtils.IS_CHARGING, isCharging);
                        if(datas != null && datas.length ==1)
                        {
                            // One-byte payload holds only the level, read unsigned, so 0xFF
                            // becomes 255, not -1.
                            SharedPreferencesUtils.setSharedIntData(mContext, SharedPreferencesUtils.POWER, datas[0] & 0xFF);
                            if (mIDevicePowerCallBack != null)
                            {
                                mIDevicePowerCallBack.onDevicePowerReceived((int) (datas[0] & 0xFF), isCharging);
                            }
                        }else if (datas != null && datas.length == 2)
                        {// [4,1]
                            // Two-byte payload, e.g. {4, 1}: level 4 and charging flag 1, so
                            // listeners get (4, true).
                            if(datas[1] == 1 )
                            {
                                isCharging = true;
                                SharedPreferencesUtils.setSharedBooleanData(mContext, SharedPreferencesUtils.IS_CHARGING, isCharging);
                            }
                            SharedPreferencesUtils.setSharedIntData(mContext, SharedPreferencesUtils.POWER, datas[0] & 0xFF);
                            if (mIDevicePowerCallBack != null)
                            {
                                mIDevicePowerCallBack.onDevicePowerReceived((int) (datas[0] & 0xFF), isCharging);
                            }
                        }else if (datas != null && datas.length == 4) // power chargState ADCValue(2 bytes)
                        {// [4,1,1,100]
                            // Four-byte payload holds the level, the charging flag and a
                            // big-endian two-byte ADC reading. Only this form is also written to
                            // the power log file.
                            if(datas[1] == 1 )
                            {
                                isCharging = true;
                                SharedPreferencesUtils.setSharedBooleanData(mContext, SharedPreferencesUtils.IS_CHARGING, isCharging);
                            }
                            SharedPreferencesUtils.setSharedIntData(mContext, SharedPreferencesUtils.POWER,datas[0] & 0xFF);

                            if (mIDevicePowerCallBack != null)
                            {
                                mIDevicePowerCallBack.onDevicePowerReceived((int) (datas[0] & 0xFF), isCharging);
                            }
                            String tempCurrentTime = DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "yyyyMMdd HH:mm");
                            // High byte first: {80, 1, 0x01, 0x2C} gives adc 1*256 + 44 = 300 and
                            // a logged level of 80%.
                            int adcValue = (datas[2] & 0xFF) * 256 +(datas[3] & 0xFF);
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(tempCurrentTime).append("\t")
                                    .append(ConvertUtils.byteArrayTohexString(datas)).append("\t")
                                    .append(datas[0] & 0xFF).append("%").append("\t")
                                    .append(adcValue).append("\t")
                                    .append(isCharging).append("\n");
                            LogUtils.writeToSDForPower("HandleMessage", stringBuilder.toString());
                        }
                        break;


                    //real time data
                    case RESPONE_REALY_DATA:
                    // Real-time packet: parsed into the current buffers of BandDataParse, read
                    // back, converted by the 2012 rules and delivered. resetCurrentParams runs
                    // only after the listener returns, so the listener sees the lists first.
                    BandDataParse.getInstance(mContext).parseData(datas);
                    List<SportData> currentlistSport = BandDataParse.getInstance(mContext).getCurrentSportDatas();
                    List<SleepData> currentlistSleep = BandDataParse.getInstance(mContext).getCurrentSleepDatas();
                    currentlistSport  = new RidingDataBy2012Rule().convertSportDataBy2012Rule(currentlistSport);
                    currentlistSleep  = new SleepDataBy2012Rule().convertSleepDataBy2012Rule(currentlistSleep);
                    if (mIOnSyncDatasListener != null)
                    {
                        LogUtils.w_write(TAG, ">> \tRESPONE_REALY_DATA before onResult(0, listSport, listSleep)");
                        mIOnSyncDatasListener.onRealyResultCallBack(currentlistSport, currentlistSleep);
                        LogUtils.w_write(TAG, ">> \tRESPONE_REALY_DATA after onResult(0, listSport, listSleep);");
                    }
                    BandDataParse.getInstance(mContext).resetCurrentParams();
                    LockUtils.setSynEnable(true); //一次回调在没有sync end之前，还原，可以开始第二次回调
                    break;

                    // uv data
                    case RESPONE_UV_DATA:
                        // Only an exact eight-byte payload is decoded. Bytes 0-3 are a big-endian
                        // level read through bytesToInt32, followed by four single unsigned bytes
                        // for Ah, Al, Bh and Bl.
                        if (datas != null && datas.length == 8)
                        {
                            UVInfo uvInfo = new UVInfo();
                            uvInfo.setIsisUpload(false);
                            byte[] uvValue = Arrays.copyOfRange(datas, 0, 4);
                            uvInfo.setLevel(bytesToInt32(uvValue));
                            uvInfo.setAh(datas[4] & 0xFF);
                            uvInfo.setAl(datas[5] & 0xFF);
                            uvInfo.setBh(datas[6] & 0xFF);
                            uvInfo.setBl(datas[7] & 0xFF);
                            // The time stamp is the phone's receive time in whole seconds since
                            // the epoch, cast to int. The listener gets result code 1.
                            uvInfo.setTime((int) (System.currentTimeMillis() / 1000L));

                            if (mIonUvDatasListener != null)
                            {
                                mIonUvDatasListener.onResult(1, uvInfo);
                            }

                        }
                        else
                        {
                            LogUtils.e(TAG, "uv datas length is wrong or null");
                        }
                        break;

                    // band infomation respone
                    case RESPONE_BAND_INFO:
                        LogUtils.e(TAG,"band -> app get infomation respone");

                        // Requires more than eight payload bytes but reads only indexes 1, 3 and
                        // 5, joined by dots, e.g. {0, 1, 0, 5, 0, 9, ...} gives "1.5.9". Each byte
                        // is appended as a signed Java byte, so a value over 127 prints as
                        // negative.
                        if (datas != null && datas.length > 8) {
                            byte[] x = Arrays.copyOfRange(datas, 1, 2);
                            byte[] y = Arrays.copyOfRange(datas, 3, 4);
                            byte[] z = Arrays.copyOfRange(datas, 5, 6);
                            String version = "" + x[0] + "." + y[0] + "." + z[0];
                            // Saved under two keys. VERSION is read back by the
                            // RESPONE_BAND_SETTING case to choose the time command format.
                            SharedPreferencesUtils.setSharedStringData(mContext, SharedPreferencesUtils.VERSION, version);
                            SharedPreferencesUtils.setSharedStringData(mContext, SharedPreferencesUtils.DIALOG_BAND_VERSION, version);
                            LogUtils.e(TAG,"band soft version = " + version);
                            if (mIBandVersionCallBack != null)
                            {
                                mIBandVersionCallBack.onBandVersionCallBack(version);
                            }

                            // Local broadcast, so it reaches only receivers registered with this
                            // app's LocalBroadcastManager.
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.huawei.aw600.getbandverison"));
                        }
                        break;

                    // band setting time zoon respone
                    case RESPONE_BAND_SETTING:
                        // Only an eight-byte payload is used. Bytes 4-7 hold the band's clock as
                        // big-endian seconds, and bytes 0-3 are not read.
                        if (datas != null && datas.length == 8)
                        {
                            int utcTime = ((datas[4] & 0xFF) << 24) + ((datas[5] & 0xFF) << 16) + ((datas[6] & 0xFF) << 8) + ((datas[7] & 0xFF));
                            // Phone time in seconds. Comparing it with the band's value decides
                            // whether a time update is sent.
                            int myUTCTime = (int) (System.currentTimeMillis() / 1000L);
                            Date date = new Date();
                            date.setTime(System.currentTimeMillis());
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            // Total offset from UTC in milliseconds, daylight saving included,
                            // e.g. 28800000 for UTC+8 with no DST. It is compared with the offset
                            // stored after the previous settings packet.
                            int rawOffset = calendar.get(Calendar.ZONE_OFFSET);
                            int dstOffset = calendar.get(Calendar.DST_OFFSET);
                            int CurrentTotalOffSet = rawOffset + dstOffset;
                            int lastTimeZoneSet = SharedPreferencesUtils.getSharedIntData(mContext, SharedPreferencesUtils.DST_TIME_ZONE);

                            int version = 158; //version后面3位数
                            // The stored version string has V, v and dots removed and is parsed as
                            // an integer, e.g. "V1.5.9" becomes 159. If nothing containing a dot
                            // is stored, or parsing throws, the default above is kept.
                            try {
                                String versionStr = SharedPreferencesUtils.getSharedStringData(mContext, SharedPreferencesUtils.VERSION);
                                if (versionStr != null && versionStr.contains(".")) {
                                    version = Integer.valueOf(versionStr.replace("V", "").replace("v", "").replace(".", ""));
                                }
                            }catch(Exception e)
                            {
                                // 解析失败时沿用默认版本号
                            }

                            LogUtils.writeToSD("HandleMessage", "0", null,
                                    "current Time = " + DateConvertUtils.convertUTCToUser(myUTCTime * 1000L, "yyyyMMdd HH:mm:ss")
                                            + " bandTime  = " + DateConvertUtils.convertUTCToUser(utcTime * 1000L, "yyyyMMdd HH:mm:ss")
                                            + " CurrentTotalOffSet = " + CurrentTotalOffSet
                                            + " lastTimeZoneSet = " + lastTimeZoneSet
                                            + " version  = " + version,
                                    10000);
                            // Same offset as last time: resend only when the clocks differ by more
                            // than 5 seconds either way. For example, band 1000 with phone 1004 is
                            // left alone, while phone 1010 triggers an update. A changed offset
                            // triggers an update whatever the drift.
                            if (lastTimeZoneSet == CurrentTotalOffSet)
                            {
                                // 时间相差不超过5秒就不更新了
                                if (((utcTime - myUTCTime) <= 5) && ((myUTCTime - utcTime) <= 5))
                                {
                                    LogUtils.writeToSD("HandleMessage", "1", "",
                                            "no need to SendUTCTime bandUTC = " + DateConvertUtils.convertUTCToUser(utcTime * 1000L, "yyyyMMdd HH:mm:ss") +
                                                    " myUTCTime = " +DateConvertUtils.convertUTCToUser(myUTCTime * 1000L, "yyyyMMdd HH:mm:ss"),
                                            1000);
                                }
                                else
                                {
                                    // Version 159 and above gets the new-format UTC command and
                                    // older versions get the original one. The same choice repeats
                                    // in the offset-changed branch.
                                    if(version >= 159)
                                    {
                                        AW600Command.sendAppUTCMessageForNewVersion(myUTCTime);
                                    }
                                    else
                                    {
                                        AW600Command.sendAppUTCMessage(myUTCTime);
                                    }
                                }

                            }
                            else
                            {
                                if (CurrentTotalOffSet != lastTimeZoneSet)
                                {

                                    if(version >= 159)
                                    {
                                        AW600Command.sendAppUTCMessageForNewVersion(myUTCTime);
                                    }
                                    else
                                    {
                                        AW600Command.sendAppUTCMessage(myUTCTime);
                                    }

                                }
                            }
                            // The current offset is stored after every eight-byte settings packet.
                            // The next packet compares against it whether or not a command was
                            // sent.
                            SharedPreferencesUtils.setSharedIntData(mContext, SharedPreferencesUtils.DST_TIME_ZONE, CurrentTotalOffSet);
                        }
                        break;

                    case UPDATE_DATA_WHEN_WRISTBAND_CONNECTED:
                        // Single-record packet while connected: added to the single buffers,
                        // converted and delivered, with resetSingleParams running after delivery.
                        // The listener is skipped only when both converted lists are null.
                        BandDataParse.getInstance(mContext).addActiveSingleData(datas);
                        List<SportData> listSport = BandDataParse.getInstance(mContext).getSingleSportDatas();
                        List<SleepData> listSleep = BandDataParse.getInstance(mContext).getSingleSleepDatas();
                        listSport  = new RidingDataBy2012Rule().convertSportDataBy2012Rule(listSport);
                        listSleep  = new SleepDataBy2012Rule().convertSleepDataBy2012Rule(listSleep);
                        if (mIOnSyncDatasListener != null && (listSport != null || listSleep != null))
                        {
                            LogUtils.w_write(TAG, ">> UPDATE_DATA_WHEN_WRISTBAND_CONNECTED before onResult(0, listSport, listSleep)");
                            mIOnSyncDatasListener.onRealyResultCallBack(listSport, listSleep);
                            LogUtils.w_write(TAG, ">> UPDATE_DATA_WHEN_WRISTBAND_CONNECTED after onResult(0, listSport, listSleep);");
                        }
                        BandDataParse.getInstance(mContext).resetSingleParams();
                        break;

                    case UPDATE_HISTORE_DATA:

                        // Each history packet calls onDataActive before its bytes are appended to
                        // BandDataParse.
                        if(null != synDataTimeoutListener){
                            synDataTimeoutListener.onDataActive();
                        }

                        BandDataParse.getInstance(mContext).addHistoryData(datas);
                        break;
                    case UPDATE_NEW_HISTORE_DATA:

                        if(null != synDataTimeoutListener){
                            synDataTimeoutListener.onDataActive();
                        }
                        // Same as UPDATE_HISTORE_DATA, except the bytes are appended through
                        // addNewHistoryData instead of addHistoryData.
                        BandDataParse.getInstance(mContext).addNewHistoryData(datas);
                        break;
                    case UPDATE_END:
                        LogUtils.e(TAG,"band -> app UPDATE_END");

                        // End of history sync. The lists BandDataParse holds are converted and
                        // delivered through onResultCallBack, unlike the real-time cases, which
                        // use onRealyResultCallBack.
                        List<SportData> listSport02 = BandDataParse.getInstance(mContext).getListSportData();
                        List<SleepData> listSleep02 = BandDataParse.getInstance(mContext).getListSleepDatas();
                        listSport02 = new RidingDataBy2012Rule().convertSportDataBy2012Rule(listSport02);
                        listSleep02 = new SleepDataBy2012Rule().convertSleepDataBy2012Rule(listSleep02);
                        if (mIOnSyncDatasListener != null)
                        {
                            LogUtils.w_write(TAG, ">> UPDATE_END before onResult(0, listSport, listSleep)");
                            mIOnSyncDatasListener.onResultCallBack(listSport02, listSleep02);
                            LogUtils.w_write(TAG, ">> UPDATE_END after onResult(0, listSport, listSleep)");

                        }


                        // After delivery, the timeout listener learns that the sync ended, and the
                        // lock flags are restored.
                        if (null != synDataTimeoutListener) {
                            synDataTimeoutListener.onDataSynEnd();
                        }

                        LockUtils.setSynEnable(true);//关闭回调标志为真，可以进行数据通知。
                        LockUtils.setFirstTimeSyn(false);//第一次同步结束


                        // The clear-history command goes out last, after the data has reached the
                        // listener.
                        AW600Command.sendClearHistoryData();
                        break;

                    case OTA_RESPONE:
                        // Static flag read through isOTARespone. It stays true until
                        // setOTAResponeFlag changes it.
                        mOtaResponeFlag = true;
                        break;

                    case BAND_WARE_STATE:
                        // A four-byte payload is logged as wear-on count, wear-off count, current
                        // state and the 2012-state byte, each as a signed decimal. Other lengths
                        // are ignored.
                        if(null != datas && datas.length==4 ){
                            String tempCurrentTime = DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "yyyyMMdd HH:mm");
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(tempCurrentTime).append("\t")
                                    .append("wareOnCount").append("\t").append(datas[0]).append("\t")
                                    .append("wareOffCount").append("\t").append(datas[1]).append("\t")
                                    .append("currentWareState").append("\t").append(datas[2]).append("\t")
                                    .append("stateTo2012").append("\t").append(datas[3]).append("\t");
                            LogUtils.writeToSDForWare("HandleMessage",stringBuilder.toString());
                        }

                        break;

                    case GET_DISCONNECT_RESOURCE:
                        // Fifteen bytes form three five-byte records, each a big-endian UTC second
                        // count plus one value byte. A first byte of 0xFF marks a record as empty,
                        // and an empty first record rejects the whole payload.
                        if(null != datas && datas.length == 15 && (datas[0] & 0xFF) != 0xff  ){
                            LogUtils.e(TAG,  ">> GET_DISCONNECT_RESOURCE");
                            StringBuilder stringBuilder = new StringBuilder();

                            //第一个包
                            int utcTime1 = ((datas[0] & 0xFF) << 24) + ((datas[1] & 0xFF) << 16) + ((datas[2] & 0xFF) << 8) + ((datas[3] & 0xFF));

                            String utcString1 =  DateConvertUtils.convertUTCToUser(utcTime1 * 1000L, "yyyyMMdd HH:mm:ss");
                            // Every logged line carries the hex of the full fifteen-byte payload,
                            // not just its own record.
                            String profileData1 =  ConvertUtils.byteArrayTohexString(datas);
                            String rsi1 =  ConvertUtils.byteArrayTohexString(new byte[]{datas[4]});
                            stringBuilder.append(utcString1).append("\t").append(profileData1).append("\t").append(datas[4]).append("\n");

                            //第二个包
                            if(  (datas[5] & 0xFF) != 0xff  )
                            {
                                int utcTime = ((datas[5] & 0xFF) << 24) + ((datas[6] & 0xFF) << 16) + ((datas[7] & 0xFF) << 8) + ((datas[8] & 0xFF));
                                String utcString =  DateConvertUtils.convertUTCToUser(utcTime * 1000L, "yyyyMMdd HH:mm:ss");
                                String profileData =  ConvertUtils.byteArrayTohexString(datas);
                                String rsi =  ConvertUtils.byteArrayTohexString(new byte[]{datas[9]});
                                stringBuilder.append(utcString).append("\t").append(profileData).append("\t").append(datas[9]).append("\n");
                            }

                            //第三个包
                            if(  (datas[10] & 0xFF) != 0xff  )
                            {
                                int utcTime = ((datas[10] & 0xFF) << 24) + ((datas[11] & 0xFF) << 16) + ((datas[12] & 0xFF) << 8) + ((datas[13] & 0xFF));
                                String utcString =  DateConvertUtils.convertUTCToUser(utcTime * 1000L, "yyyyMMdd HH:mm:ss");
                                String profileData =  ConvertUtils.byteArrayTohexString(datas);
                                String rsi =  ConvertUtils.byteArrayTohexString(new byte[]{datas[14]});
                                stringBuilder.append(utcString).append("\t").append(profileData).append("\t").append(datas[14]).append("\n");
                            }
                            LogUtils.writeToSDForDisconnectNote("HandleMessage",stringBuilder.toString());
                        }else{
                            LogUtils.e(TAG,  ">> GET_DISCONNECT_RESOURCE WRONG DATA");
                        }


                        break;

                    case GET_DISCONNECT_RESOURCE_DONE:
                        LogUtils.e(TAG,  ">> GET_DISCONNECT_RESOURCE_DONE");
                        // Once the disconnect records are done, the phone answers with the single
                        // byte 0xFA.
                        AW600Command.sendCommand( new byte[] {(byte) 0xFA });

                        break;
                }
            }

        }
        return handle_flag;

    }

    // ota升级标记
    private static boolean mOtaResponeFlag = false;

    /**
     * Static, so the flag is shared by all instances regardless of which one received OTA_RESPONE.
     */
    public static void setOTAResponeFlag(boolean hasRespone)
    {
        mOtaResponeFlag = hasRespone;
    }

    public static boolean isOTARespone()
    {
        return mOtaResponeFlag;
    }


    /**
     * onDataActive fires once for each history packet, and onDataSynEnd fires once at UPDATE_END,
     * after the result callback.
     */
    public interface ISynDataTimeOutListener{

        public void onDataActive();

        public void onDataSynEnd();
    }

    /**
     * Package-private and nullable. Both history cases and UPDATE_END skip it when it is unset.
     */
    ISynDataTimeOutListener synDataTimeoutListener;

    public void setOnSynTimeOutListener(ISynDataTimeOutListener synDataListener){
        this.synDataTimeoutListener = synDataListener;
    }


    /**
     * 转换字节数组为int类型
     *
     * @param datas
     *            字节数组
     * @return int值
     */
    private int bytesToInt32(byte[] datas)
    {
        // Returns 0 for null or any length other than four, so bad input and a real zero look the
        // same.
        int value = 0;
        // 由高位到低位
        if (datas == null || datas.length != 4)
        {
            if (mDebug)
                LogUtils.d(TAG, "byte2ToInt() datas == null || datas.length != 2");
        } else
        {
            // Big-endian: {0, 0, 1, 2} gives 258. A first byte of 0x80 or more yields a negative
            // int.
            value = ((datas[0] & 0xFF) << 24) + ((datas[1] & 0xFF) << 16) + ((datas[2] & 0xFF) << 8) + ((datas[3] & 0xFF));
        }

        return value;
    }

}
