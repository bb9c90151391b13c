package com.gallavik.message.sms;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;

import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.message.MessageReceiverManager;

/**
 * Service to listen to new sms information
 */
public class SmsReceiveService extends Service {

    private final static String TAG = "SmsReceiveService";
    private final static boolean D = true;

    /**
     * Stays null until a bound client sets it; while it is null, detected messages are not
     * delivered.
     */
    private MessageReceiverManager.MessageCallBack mmeMessageCallBack = null;

    private int smsCount = -1;

    @Override
    public IBinder onBind(Intent intent) {
        if (D) {
            LogUtils.v(TAG, "++ onBind ++");
        }
        return new SmsBinder();
    }

    @Override
    public void onCreate() {
        if (D) {
            LogUtils.v(TAG, "++ onCreate ++");
        }
        // The baseline must be taken before the observer is registered, so that the first change
        // is compared against it.
        smsCount = getSmsCount();
        LogUtils.e(TAG, "++ onCreate ++smsCount = " + smsCount);
        registerObserver();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (D) {
            LogUtils.v(TAG, "++ onDestroy ++");
        }
        unregisterObserver();
        mmeMessageCallBack = null;
        super.onDestroy();
    }

    public void setMessageCallback(MessageReceiverManager.MessageCallBack messageCallBack) {
        if (D) {
            LogUtils.i(TAG, "++ setMessageCallback ++");
        }
        mmeMessageCallBack = messageCallBack;
    }

    /**
     * Binder
     */
    public class SmsBinder extends Binder {
        /**
         * get service instance
         */
        public SmsReceiveService getService() {
            if (D) {
                LogUtils.v(TAG, "++ getService ++");
            }
            return SmsReceiveService.this;
        }
    }


    /**
     * sms observer
     */
    private ContentObserver newMmsContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            int count = getSmsCount();
            LogUtils.e(TAG, "++ ContentObserver ++" + "onChange(boolean selfChange) = "+smsCount);
            /**
             *  read sms / delete sms / send sms / receive sms
             */
            if (smsCount == count) {
                LogUtils.d(TAG, "read sms");
                return;
            } else if (smsCount > count) {
                smsCount = count;
                LogUtils.d(TAG, "delete sms");
                return;
            }
            // From here the count grew, for example from 10 to 11.
            smsCount = count;
            /**
             * send sms / receive sms
             */
            if (!isLatestSmsInbox()) {
                LogUtils.d(TAG, "send sms");
            } else {
                LogUtils.d(TAG, "receive sms");
                // Returns null when no unread inbox row exists, and that null is still passed on.
                SMSInfo info = getLatestNewSms();
                LogUtils.e("SmsReceiver", "ContentObserver ----"
                        + "onChange(boolean selfChange) ");

                if (mmeMessageCallBack != null) {
                    mmeMessageCallBack.onSMSRecevice(info);
                }
            }
        }
    };

    /**
     * register the sms observer
     */
    private synchronized void registerObserver() {
        // Unregistering first keeps repeated calls from stacking registrations of the same
        // observer.
        unregisterObserver();
        if (D) {
            LogUtils.i(TAG, "++ registerObserver ++");
        }
        getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, newMmsContentObserver);
    }

    /**
     * unregister the sms observer
     */
    private synchronized void unregisterObserver() {
        if (D) {
            LogUtils.i(TAG, "++ unregisterObserver ++");
        }
        // Any exception is logged and swallowed so that onDestroy and registerObserver continue.
        try {
            if (null != newMmsContentObserver) {
                this.getContentResolver().unregisterContentObserver(newMmsContentObserver);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "unregisterObserver fail");
        }
    }

    /**
     * get latest unread new sms by sms database
     */
    private SMSInfo getLatestNewSms() {
        if (D) {
            LogUtils.i(TAG, "++ getLatestNewSms ++");
        }
        SMSInfo info = null;
        // Ordering by _id ascending makes the last row the newest unread inbox message.
        Cursor cursor = getContentResolver().query(
                Uri.parse("content://sms"),
                new String[]{
                        "address", "body"
                },
                // only get unread inbox sms
                "type = 1 and read = 0",
                null,
                "_id ASC");
        if (cursor != null && cursor.getCount() > 0) {
            int addressCloumn = cursor.getColumnIndex("address");
            int bodyCloumn = cursor.getColumnIndex("body");
            String number = "";
            String content = "";
            String name = "";
            try {
                // If reading fails, number and content keep their initial values but an SMSInfo is
                // still built; the name is never looked up.
                cursor.moveToLast();
                number = cursor.getString(addressCloumn);
                content = cursor.getString(bodyCloumn);
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            info = new SMSInfo(name, number, content);
        }
        return info;
    }

    /**
     * get whether latest sms is inbox sms
     */
    private boolean isLatestSmsInbox() {
        if (D) {
            LogUtils.i(TAG, "++ isLatestSmsInbox ++");
        }
        // One day in milliseconds: 24 * 3600 * 1000 = 86,400,000, which fits in an int before
        // being widened to long.
        final long DAY = 24 * 3600 * 1000;
        long start = System.currentTimeMillis() - DAY;
        Cursor cursor = this.getContentResolver().query(
                Uri.parse("content://sms"),
                new String[]{
                        "type"
                },
                // get sms created in the last 24 hours
                " date>" + start + " ",
                null,
                "_id ASC");
        if (cursor == null) {
            return false;
        }
        int typeColumn = cursor.getColumnIndex("type");
        // An empty result, meaning no message in the last 24 hours, counts as not inbox.
        if (!cursor.moveToLast()) {
            cursor.close();
            return false;
        }
        int type = cursor.getInt(typeColumn);
        cursor.close();
        return (type == 1);
    }

    /**
     * get sms count
     */
    private int getSmsCount() {
        if (D) {
            LogUtils.i(TAG, "++ isLatestSmsInbox ++");
        }
        int count = 0;
        try {
            Cursor cursor = this.getContentResolver().query(
                    Uri.parse("content://sms"),
                    new String[]{
                            "_id"
                    },
                    null,
                    null,
                    null);
            if (cursor == null) {
                return 0;
            }
            // Counts rows of every message type; on an exception the method returns 0.
            count = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
        }
        LogUtils.i(TAG, "sms count:" + count);
        return count;
    }

    /**
     * get the display name of conact
     *
     * @param context
     * @param inNumber
     */
    private String getContactDisplayName(Context context, String inNumber) {
        String outName = null;

        // PhoneLookup matches contacts by the URL-encoded number.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(inNumber));

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(
                uri,
                new String[]{
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                },
                null,
                null,
                null);

        if (cursor != null) {
            try {
                // Only the first match's display name is used; null is returned when nothing
                // matches.
                if ((cursor.getCount() > 0 && cursor.moveToNext())) {
                    outName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) cursor.close();
            }

        }

        if (cursor != null) cursor.close();
        return outName;
    }

}
