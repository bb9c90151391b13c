/*
 * Builds command frames as byte arrays and passes them to the AW600Service singleton for sending.
 * Each method fills a fixed array or a ByteBuffer with a leading command byte, then any fields
 * (ByteBuffer writes ints big-endian), and calls sendMessage through getService. The class keeps
 * no state of its own; only sendAlarms writes to shared preferences. Most failures, including the
 * not-connected case, are caught and printed, so callers see nothing unless the method returns a
 * boolean.
 */
package com.aw600.bluetooth.command;

import android.content.Context;

import com.aw600.bluetooth.message.AW600MessageType;
import com.aw600.bluetooth.service.AW600Service;
import com.health.baseadpter.XwConnection;
import com.gallavik.basecomm.util.ConvertUtils;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AW600Command {

    private static final String TAG = "AW600Command";

    /**
     * Acts as the connection gate for every sender: it throws a bare Exception when there is no
     * service instance or the connection state is not 3. Each caller catches that exception, so a
     * command issued while not connected is dropped after a stack trace.
     */
    private static AW600Service getService() throws Exception{
        if(AW600Service.getInstance(null)==null || XwConnection.getConnectionState()!= 3){
            throw new Exception();
        }else{

            return AW600Service.getInstance(null);
        }
    }
    public static void sendGetSensorData(){
        byte [] messageByte = new byte[]{(byte) 0xAA,0x01};
        try {
            getService().sendMessage(messageByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * With the leather preference set, it sends A2 00, because index 1 of the new array stays
     * zero; otherwise it sends A2 02. It returns whatever sendMessage reports, or false when
     * getService throws.
     */
    public static boolean sendStartUVTest(Context mContext){
        boolean mLeather = SharedPreferencesUtils.getSharedBooleanData(mContext,SharedPreferencesUtils.UVSTATE_LEATHER);
        boolean isConnected = false;
        byte [] startTest = new byte[]{(byte) 0xA2,0x02};
        byte [] leather = new byte[2];
        if(mLeather){
            leather[0] = (byte) 0xA2;
        }else{
            leather = startTest;
        }
        try {
            isConnected = getService().sendMessage(leather);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isConnected;
    }


    public static void sendStopUVTest(){
        byte [] messageByte = new byte[]{(byte) 0xA7};
        try {
            getService().sendMessage(messageByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendStopSensorData(){
        byte [] messageByte = new byte[]{(byte) 0xAA,0x02};
        try {
            getService().sendMessage(messageByte);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void sendCommand(byte[] messageByte) {
        try {
            getService().sendMessage(messageByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearRequestQueue() {
        try {
            getService().clearRequestQueue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true once sendMessage has been called without throwing. The boolean that sendMessage
     * returns is ignored.
     */
    public static boolean sendDFUMessage() {
        byte [] messageByte = new byte[]{(byte) 0xAA,0x07};
        boolean isConnected =false;
        try {
            getService().sendMessage(messageByte);
            isConnected = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isConnected;

    }

    /**
     * As in sendDFUMessage, true only means that a service was found and no exception was thrown.
     */
    public static boolean sendFindBandMessage() {
        byte [] messageByte = new byte[]{0x3F};
        boolean isConnected = false;
        try {
            getService().sendMessage(messageByte);
            isConnected = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isConnected;

    }

    public static void sendSetTheDefaultSetting(){
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.put((byte) 0xAA);
        buffer.put((byte) 0x14);
        try {
            getService().sendMessage(buffer.array());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The frame is 10 bytes: 0x37 followed by three 3-byte alarm slots. A null slot becomes FF FF
     * FF. A slot shorter than 3 bytes lets the next slot start early and leaves zero bytes at the
     * end. A slot longer than 3 bytes makes a later put overflow the buffer; that happens outside
     * the try, so the exception reaches the caller.
     */
    public static void sendAlarms(Context mContext, byte[] alarm_1,byte[] alarm_2,byte[] alarm_3){//alarm.length=3;
        byte [] alarm_01_default = new byte[]{(byte) 0xFF,(byte) 0xFF,(byte) 0xFF};
        alarm_1 = alarm_1 == null ? alarm_01_default:alarm_1;
        byte [] alarm_02_default = new byte[]{(byte) 0xFF,(byte) 0xFF,(byte) 0xFF};
        alarm_2 = alarm_2 == null ? alarm_02_default:alarm_2;
        byte [] alarm_03_default = new byte[]{(byte) 0xFF,(byte) 0xFF,(byte) 0xFF};
        alarm_3 = alarm_3 == null ? alarm_03_default:alarm_3;

        ByteBuffer buffer = ByteBuffer.allocate(10);
        buffer.put((byte) 0x37);
        buffer.put(alarm_1);
        buffer.put(alarm_2);
        buffer.put(alarm_3);

        // The hex form of the whole frame is stored before sending, so it is saved even when the
        // send is dropped because there is no connection.
        SharedPreferencesUtils.setSharedStringData(mContext,SharedPreferencesUtils.ALARM, ConvertUtils.byteArrayTohexString(buffer.array()));
        try {
            getService().sendMessage(buffer.array());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void sendAlarmMessage() {
    }

    public static void sendMessageRemindMessage() {
        ByteBuffer buffer = ByteBuffer.allocate(1);
        buffer.put((byte) 0x04);
        try {
            getService().sendMessage(buffer.array());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendPhoneCallRemindMessage() {
        ByteBuffer buffer = ByteBuffer.allocate(1);
        buffer.put((byte) 0x02);
        try {
            getService().sendMessage(buffer.array());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendPhoneCallEndMessage() {
        ByteBuffer buffer = ByteBuffer.allocate(1);
        buffer.put((byte) 0x01);
        try {
            getService().sendMessage(buffer.array());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public static void sendGetDataSynMessage(long utc) {
        ByteBuffer buffer = ByteBuffer.allocate(1);
        buffer.put((byte) 0x01);
        try {
            getService().sendMessage(buffer.array());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendOTAMessage() {
        ByteBuffer buffer = ByteBuffer.allocate(1);
        buffer.put((byte) 0xAA);
        try {
            getService().sendMessage(buffer.array());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendResotreBandMessage() {
        ByteBuffer buffer = ByteBuffer.allocate(1);
        buffer.put((byte) 0x34);
        try {
            getService().sendMessage(buffer.array());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendTrunOffMessage() {
        ByteBuffer buffer = ByteBuffer.allocate(1);
        buffer.put((byte) 0x38);
        try {
            getService().sendMessage(buffer.array());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendTurnToFatoryModeMessage() {
        ByteBuffer buffer = ByteBuffer.allocate(1);
        buffer.put((byte) 0x35);
        try {
            getService().sendMessage(buffer.array());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * The frame is 6 bytes: command byte, the caller's UTC seconds as a big-endian int, then one
     * zone byte.
     */
    public static void sendAppUTCMessage(int UTCtime) {
        ByteBuffer buffer = ByteBuffer.allocate(6);


        Date date = new Date();
        date.setTime(System.currentTimeMillis());
        Calendar cal = Calendar.getInstance();
        // 设置的时间
        cal.setTime(date);
        // Zone and daylight-saving offsets are in milliseconds and are added together, so the hour
        // value below includes summer time.
        int z = cal.get(Calendar.ZONE_OFFSET);
        int s = cal.get(Calendar.DST_OFFSET); 

        //Time zone offset in seconds
        int timeZoneOffSet = (z + s) / 1000;
        //Set the time difference to H (hours).
        timeZoneOffSet = timeZoneOffSet / 60 / 60; //Hours

        byte timezome;
        // West-of-UTC zones are sent as the magnitude with the top bit set. For example, -5 hours
        // becomes 5 | 0x80, which is 0x85.
        if (timeZoneOffSet < 0 ) {
            timezome = (byte) (Math.abs(timeZoneOffSet) | 0x80);
        }else{
            timezome = (byte) Math.abs(timeZoneOffSet);
        }
        buffer.put(AW600MessageType.SEND_BAND_UTC_TIME.getByte());
        buffer.putInt(UTCtime);
        buffer.put(timezome);
        try {
            getService().sendMessage(buffer.array());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Extends the 6-byte frame with 5 more bytes, giving 11 in all: a sign byte and the exact
     * offset in seconds.
     */
    public static void sendAppUTCMessageForNewVersion(int UTCtime) {
        ByteBuffer buffer = ByteBuffer.allocate(11);

        Date date = new Date();
        date.setTime(System.currentTimeMillis());
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int z = cal.get(Calendar.ZONE_OFFSET);
        int s = cal.get(Calendar.DST_OFFSET);

        //Time zone offset in seconds
        int timeZoneOffSet = (z + s) / 1000;
        //Set the time difference to H (hours).
        timeZoneOffSet = timeZoneOffSet / 60 / 60; //Hours

        byte timezome;
        byte timesize ;
        // The sign byte is 2 for a negative offset and 1 otherwise. A zero offset therefore sends
        // 1.
        if (timeZoneOffSet < 0 ) {
            timezome = (byte) (Math.abs(timeZoneOffSet) | 0x80);
            timesize = 2;
        }else{
            timezome = (byte) Math.abs(timeZoneOffSet);
            timesize = 1;
        }
        buffer.put(AW600MessageType.SEND_BAND_UTC_TIME.getByte());
        buffer.putInt(UTCtime);
        buffer.put(timezome);

        // This keeps the offset to the second, which the hour byte loses. For example, UTC+5:30
        // gives zone byte 5, sign byte 1 and value 19800. UTC-3:30 gives 0x83, 2 and 12600.
        int value = Math.abs((z + s) / 1000);
        buffer.put(timesize);
        buffer.putInt(value);

        try {
            getService().sendMessage(buffer.array());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendPernalInfoMessage(byte heigh, byte weight, byte age, byte gender) {
        LogUtils.e(TAG,"heigh = "+(heigh & 0xFF)+" weight = "+(weight & 0xFF)
                +" age = "+(age & 0xFF)+" gender = "+gender);
        // The buffer holds 20 bytes but only 11 are written, so the frame always ends in 9 zero
        // bytes. As in the UTC commands, the zone byte here includes daylight saving.
        ByteBuffer buffer = ByteBuffer.allocate(20);
        int UTCtime =(int) (System.currentTimeMillis() / 1000);
        // TimeZone.getOffset returns milliseconds. As in the UTC commands, dividing down to hours
        // truncates toward zero, so -3:30 becomes -3.
        int timeZoneOffSet = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000 /60 / 60;
        byte timezome;
        if (timeZoneOffSet < 0 ) {
            timezome = (byte) (Math.abs(timeZoneOffSet) | 0x80);
        }else{
            timezome = (byte) Math.abs(timeZoneOffSet);
        }
        // Frame layout: 0x31, a 4-byte big-endian current time in seconds, the zone byte, height,
        // weight, age, gender and a constant 1.
        buffer.put((byte) 0x31);
        buffer.putInt(UTCtime);
        buffer.put(timezome);
        // Height is read as unsigned (0–255). Any value under 50 is replaced with 0xAA, which is
        // 170.
        if( (heigh & 0xFF) < 50 ){
            heigh = (byte) (0xAA & 0xFF);
        }
        // Weight is also read as unsigned. Any value under 20 becomes 60.
        if( (weight & 0xFF) < 20 ){
            weight = (byte) (60 & 0xFF);
        }
        // Age is compared as a signed byte, so any value from 128 to 255 is negative and is
        // replaced as well. For example, a byte of 200 reads as -56, which is below 5, so 20 is
        // sent.
        if(age < 5){
            age = (byte) (20 & 0xFF);
        }
        buffer.put((byte) (heigh & 0xFF));
        buffer.put((byte)(weight & 0xFF));
        buffer.put(age);
        // Gender is passed through unchecked.
        buffer.put(gender);
        buffer.put((byte) 1);
        LogUtils.e(TAG,"send heigh = "+(heigh & 0xFF)+" weight = "+(weight & 0xFF)
                +" age = "+(age & 0xFF)+" gender = "+gender);

        try {
            getService().sendMessage(buffer.array());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendGetBandInfoMessage() {
        ByteBuffer buffer = ByteBuffer.allocate(1);
        buffer.put((byte) 0x61);
        try {
            getService().sendMessage(buffer.array());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendGetBandHistoryDatasMessage() {
        ByteBuffer buffer = ByteBuffer.allocate(1);
        buffer.put((byte) 0xA1);
        try {
            getService().sendMessage(buffer.array());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void sendClearHistoryData() {
        try {
            // Sends the single byte 0xB5, built inline rather than through a ByteBuffer as the
            // other one-byte commands are.
            getService().sendMessage(new byte[]{(byte) 0xB5});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
