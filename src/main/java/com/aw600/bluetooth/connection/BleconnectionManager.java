/*
 * Manages one Bluetooth Low Energy GATT link to a device on Android. It opens the connection,
 * discovers the device's services, enables notifications on a characteristic, sends characteristic
 * writes one at a time, and hands each received notification to Handlers. Progress is kept in
 * mBlueStatus and copied to XwConnection by setConnectionState, which tells the
 * ConnectionStateListener of each real change: 1 connecting, 5 services discovered, 3 ready, and 0
 * or 2 lost. The normal order is connect, a connected callback, a posted discoverServices call,
 * onServicesDiscovered, a notification request whose descriptor write ends in onDescriptorWrite,
 * and then sendMessage. Timeouts and failures close the GATT and may start the ReConnectTask;
 * repeated failures turn the adapter off and on again, and while LockUtils reports OTA mode most
 * GATT callbacks go to DialogOTABluetoothStateCallback.
 */
package com.aw600.bluetooth.connection;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;

import com.aw600.bluetooth.gattattributes.GattCharacteristic;
import com.aw600.bluetooth.gattattributes.GattDescriptor;
import com.aw600.bluetooth.gattattributes.GattService;
import com.aw600.bluetooth.ota.DialogOTABluetoothStateCallback;
import com.aw600.bluetooth.utils.AW600SDKConfig;
import com.aw600.bluetooth.utils.CommUtil;
import com.aw600.bluetooth.utils.LockUtils;
import com.gallavik.basecomm.util.ConvertUtils;
import com.aw600.bluetooth.utils.Statics;
import com.health.baseadpter.XwConnection;
import com.health.baseadpter.provider.IRSSICallBack;
import com.gallavik.basecomm.util.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Public methods run on the caller's thread, while GATT callbacks arrive on a thread the Bluetooth
 * stack picks. For that reason connect, close and setConnectionState are synchronized on the
 * instance.
 */
public class BleconnectionManager implements ConnectionManager {

    private final static String TAG = "BluetoothGatt";

    /**
     * Gates only the debug logs in the constructor and in connectWithMac; every other log is
     * written unconditionally.
     */
    private static final boolean mDebug = true;
    
    /**
     * Ble tag name.
     */
    public static final String EXTRA_REQUEST_ID = "REQUESTID";
    public static final String EXTRA_CLIENT_REQUEST_ID = "CLIENTREQUESTID";
    public static final String EXTRA_APPEARANCE_NAME = "APPEARNAME";
    public static final String EXTRA_APPEARANCE_ICON = "APPEARICON";
    public static final String EXTRA_APPEARANCE_KEY = "APPEARKEY";
    public static final String EXTRA_SCAN_RECORD = "SCANRECORD";
    public static final String EXTRA_DESCRIPTOR_UUID = "DESCUUID";
    public static final String EXTRA_CHARACTERISTIC_UUID = "CHARUUID";
    public static final String EXTRA_SERVICE_UUID = "SERVUUID";
    /**
     * Key of the raw byte[] value in every Message bundle this class sends. The service and
     * characteristic UUIDs travel beside it as ParcelUuid under EXTRA_SERVICE_UUID and
     * EXTRA_CHARACTERISTIC_UUID.
     */
    public static final String EXTRA_VALUE = "CVALUE";
    
    public static final String EXTRA_RSSI = "RSSI";
    
    /**
     * Handler message types.
     */
    public static final int MESSAGE_SCAN_RESULT = 0x01;

    public static final int MESSAGE_CONNECTED = 0x02;

    /**
     * Message type posted to the Handler passed to enableNordicTxNotification or
     * enableDialogOTANotificaiton, once for every notification received outside OTA mode.
     */
    public static final int MESSAGE_CHARACTERISTIC_VALUE = 0x03;

    public static final int MESSAGE_DISCONNECTED = 0x04;

    public static final int MESSAGE_REQUEST_FAILED = 0x05;

    /**
     * Used for the copy of each notification that goes to mainRightFragmentHandler, not for
     * characteristic reads.
     */
    public static final int MESSAGE_CHARACTERISTIC_READ = 0x06;

    /**
     * Posted to mainRightFragmentHandler after each completed characteristic write, carrying the
     * bytes that were written.
     */
    public static final int MESSAGE_CHARACTERISTIC_WRITE = 0x07;

    public static final int MESSAGE_DESCRIPTOR_READ = 0x08;

    public static final int MESSAGE_DESCRIPTOR_WRITE = 0x09;

    public static final int MESSAGE_DESCRIPTOR_VALUE = 0x0A;
    
    public static final int MESSAGE_RSSI = 0x0B;
    
    private static final boolean isBluetoothSwitchFuntion = true;

    /**
     * For test withMonKey.
     */
    private static final boolean isMonkeyTest = false;
    
    /**
     * DFU test mode flag.
     */
    public static boolean isDFUTest = false;

    private static final boolean isWrite = true;
    
    
    private BluetoothManager mBluetoothManager;

    private BluetoothAdapter mBluetoothAdapter;

    private BluetoothGatt mBluetoothGatt;
    /**
     * Status 133 failures handled by the quiet retry path since the counter was last cleared. The
     * retry runs while the count is 2 or less, so at most three times in a row. The count is
     * cleared on reaching state 3, on a clean disconnect and on the general failure path.
     */
    private int countWithState133 = 0;
    /**
     * Every GATT that reached the connected state, kept so that close and disconnect also close
     * stale client objects. Each pass drops only the oldest entry, and only when three or more are
     * held.
     */
    private List<BluetoothGatt> mArrayListBluetoothGatts = new LinkedList<BluetoothGatt>();

    /**
     * FIFO of requests that wait while mCurrentBleRequest is in flight. processNextRequest takes
     * them out one at a time.
     */
    private BlockingQueue<BleRequest> mBleRequests = new LinkedBlockingQueue<BleRequest>();

    /**
     * Request currently in flight, or null when the channel is idle. While it is set, new requests
     * are queued instead of performed, and processNextRequest sets it back to null once the queue
     * is empty.
     */
    private BleRequest mCurrentBleRequest;

    private ConnectionStateListener mConnectionStateListener;

    private Context mContext;

    private BluetoothDevice currentDevice;

    private Handler mHandler;
    private static Handler mainRightFragmentHandler;

    /**
     * Request id attached to every write made by sendMessage.
     */
    private int mRequestId = 0;

    /**
     * Characteristic found by the latest notification request. Each request, enabling or
     * disabling, overwrites it.
     */
    private BluetoothGattCharacteristic mBluetoothGattCharacteristic = null;

    /**
     * Connection state as seen by this class: 0 idle or lost, 1 connecting, 5 services discovered,
     * 3 notifications enabled and ready, 4 a busy mark set when connect is called during an
     * attempt. setConnectionState compares with this old value before overwriting it, to decide
     * whether the listener must be told.
     */
    private int mBlueStatus = 0;
    
    /**
     * Whether close starts the reconnect task. It becomes true when a notification descriptor
     * write succeeds or through disconnect(true, ..). connectWithMac, preventReconnect and a
     * throwing connectGatt clear it.
     */
    public boolean AUTO_RECONNECT = false;

    /**
     * Set by preventReconnect and never cleared in this class. While it is set, close refreshes
     * the device's service cache before closing the GATT.
     */
    private boolean isDFUFlag = false;

    /**
     * True from the connected callback until onServicesDiscovered arrives, that is, while a
     * discovery answer is still awaited.
     */
    private boolean isDiscoverNoCallBack = false;
    /**
     * Timeouts and odd state changes seen while discovery was awaited. Reaching 2 in
     * onConnectTimeOut or 5 in onConnectionStateChange turns the adapter off and clears the count.
     */
    private int disconvertNoCallBackCount = 0;

    /**
     * Set when this class turns the adapter off itself. The off broadcast then turns it back on
     * after 5 s and the on broadcast restarts reconnection, instead of reporting a lost link.
     */
    private boolean isHumanCloseBT = false;

    /**
     * Connect attempts since the last successful notification setup or adapter reset. It is
     * counted before connect's checks, so rejected calls count too.
     */
    private int reConnectCount = 0;

	/**
	 * A failed notification descriptor write resets the adapter once reConnectCount exceeds this
	 * value, which with 5 means from the sixth attempt on.
	 */
	private int MAX_RECONNECT_COUNT = 5;

	private int MAX_NOTIFICATION_IS_NULL = 2;

	/**
	 * Notification requests in a row that found no service or characteristic. Reaching
	 * MAX_NOTIFICATION_IS_NULL, which is 2, resets the adapter, and finding the characteristic
	 * sets the count back to 0.
	 */
	private int notificationServiceOrCharIsNull = 0;

	/**
	 * The reconnect logic code.
	 */
	ReConnectTask reConnectTask;

	/**
	 * The inner framework bluetooth state.
	 */
	private static final int GATT_CONN_STATE_IDLE = 0, GATT_CONN_STATE_CONNECTING = 1,
			GATT_CONN_STATE_CONNECTED = 2, GATT_CONN_STATE_DISCONNECTING = 3,
			GATT_CONN_STATE_CLOSED = 4;

	/**
	 * Starts the service discovery when a DISCOVER_FLAG message arrives.
	 */
	Handler connectHandle = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == DISCOVER_FLAG) {
				boolean discoverEable = false;
				// A false result means the discovery request was not started. It is only logged,
				// and isDiscoverNoCallBack stays true, so later timeouts count toward an adapter
				// reset.
				if (null != mBluetoothGatt)
					discoverEable = mBluetoothGatt.discoverServices();
				LogUtils.e(TAG, " discoverEable = " + discoverEable);
			}

		}
	};
	final int DISCOVER_FLAG = 100;

	/**
	 * Reacts to adapter power changes reported by BluetoothSwitchStateReceiver, which the
	 * constructor registers for ACTION_STATE_CHANGED.
	 */
	BluetoothSwitchStateReceiver.IBluetoothSwitchStateListener iBluetoothSwitchStateListener = new BluetoothSwitchStateReceiver.IBluetoothSwitchStateListener() {

		/**
		 * If the blueTooth is on, check the reconnect task status .
		 */
		@Override
		public void onTurnOn() {
			LogUtils.e(TAG, "onTurnOn callBack isHumanCloseBT = " + isHumanCloseBT);

			// Reconnection resumes on power-on only when this class powered the adapter down
			// itself. A user's own toggle only clears the flag.
			if (null != reConnectTask && isHumanCloseBT) {

				LogUtils.writeToSD(TAG, " startReconnectTask BluetoothAdapter.STATE_ON");

				isHumanCloseBT = false;
				reConnectTask.startReconnectTask();

			} else {
				LogUtils.e(TAG, "onTurnOn callBack reConnectTask == null");
				isHumanCloseBT = false;
			}

		}

		/**
		 * If the blueTooth is off, remove the reconnect logic task.
		 */
		@Override
		public void onTrunOff() {
			
			// Counters start again at zero so the next session is judged afresh.
			reConnectCount = 0;
			disconvertNoCallBackCount = 0;

			if (null != reConnectTask)
				reConnectTask.removeCallBack("msg = off");

			// An adapter turned off by reSetBluetooth is turned on again 5 s later on a Timer
			// thread, and onTurnOn then restarts reconnection.
			if (isHumanCloseBT) {
				LogUtils.writeToSD(TAG, " isHumanCloseBT BluetoothAdapter.STATE_OFF");

				// if the bluetooth is reset, reopen the blueTooth.
				Timer single_timer = new Timer();
				single_timer.schedule(new TimerTask() {

					@Override
					public void run() {
						LogUtils.writeToSD(TAG, "  mBluetoothAdapter.enable()");
						mBluetoothAdapter.enable();

					}
				}, 1000 * 5L);

			} else {
				// A user's switch-off is reported as a lost link directly, without going through
				// setConnectionState, so the listener hears of it even when the state was already
				// 0.
				XwConnection.setConnectionState(0);
				mBlueStatus = 0;
				if (isConnectionStateListenerValid()) {
					mConnectionStateListener.onConnectionLost();
				}
			}
		}
	};

	/**
	 * The ble reconnect callBack logic.
	 */
	ReConnectTask.ConnectTimerCallBack connectTimerCallBack = new ReConnectTask.ConnectTimerCallBack() {

		@Override
		public void onReConnectEvent() {
			// Reconnects only when the shared state is 0. connect returns false for a null
			// currentDevice, so nothing happens before a first connection.
			if (XwConnection.getConnectionState() == 0) {

				LogUtils.writeToSD(TAG, "0", "", "alarmBroadcastReceiver()>> receive the  BLE_RECONNECT_ACTION ", 10000);

				// if the ble is disconnected, then reconnect bluetooth.
				connect(currentDevice);
			}
		}

		@Override
		public void onConnectTimeOut() {
			// The hidden connection state of the GATT is read here for the log only.
			int gattFlag = getGattStatus(mBluetoothGatt);
			LogUtils.e(TAG, "gattFlag in timeOut = " + gattFlag);
			
			/**
			 * add reset bluetooth when the disconvert not callback.
			 */
			if (isDiscoverNoCallBack) {
				disconvertNoCallBackCount++;
				LogUtils.writeToSD(TAG, "onConnectTimeOut()" + " disconvert not callback and disconvertNoCallBackCount  = "
						+ disconvertNoCallBackCount);
			}

			if (disconvertNoCallBackCount >= 2) {
				LogUtils.writeToSD(TAG, "onConnectTimeOut()" + " disconvert not callback count is > 2");

				disconvertNoCallBackCount = 0;
				if (null != mBluetoothAdapter) {
					LogUtils.writeToSD(TAG, "onConnectTimeOut()" + " reSetBluetooth disconvertNoCallBackCount >= 2");
					reSetBluetooth();
				}
			}

			// State 3 means notifications are already set up, so this timeout needs no action.
			if (XwConnection.getConnectionState() == 3) {

				LogUtils.writeToSD(TAG, "0", "", "alarmBroadcastReceiver()>> ble has connected, so don't need to reconnect", 10000);

			} else if (XwConnection.getConnectionState() != 3) {
				if (mBluetoothGatt != null) {
					LogUtils.writeToSD(TAG, "0", "", "alarmBroadcastReceiver()>> receive the  BLE_CONNECT_TIMEOUT_ACTION", 10000);

					// close reports state 0 and starts the reconnect task again when
					// AUTO_RECONNECT is true.
					synchronized (this) {
						close("onConnectTimeOut()");
					}
				} else {
					LogUtils.writeToSD(TAG, "0", "", "alarmBroadcastReceiver()>> BLE_CONNECT_TIMEOUT_ACTION but Gatt is null", 10000);
					// With no GATT to close, the state is reset here and the task is restarted by
					// hand. reConnectTask is non-null because this callback is registered only
					// with it.
					setConnectionState(0, true, 110);
					if (AUTO_RECONNECT)
						reConnectTask.startReconnectTask();
				}
			}
		}
	};

	
    /**
     * Returns early, leaving the adapter, the reconnect task and the switch receiver unset, when
     * the context, the BluetoothManager or the adapter is missing. The reconnect task is created
     * only when AW600SDKConfig.isNeedAutoReconnect is true, which is why every use below checks
     * reConnectTask for null.
     */
    @SuppressLint("NewApi")
	public BleconnectionManager(Context context) {
    	
        if (null == context) {
        	
			LogUtils.d(TAG, "BleconnectionManager(Context context) null == context");
        	
        	return;
        }
        
        mContext = context;

        mBluetoothManager = (BluetoothManager) mContext
                .getSystemService(Context.BLUETOOTH_SERVICE);
        
        if (null == mBluetoothManager) {
            if (mDebug)
                LogUtils.d(TAG, "Unable to initialize BluetoothManager.");

            return;
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();

        if (null == mBluetoothAdapter) {
            if (mDebug)
                LogUtils.d(TAG, "Unable to obtain BluetoothAdapter.");
            
            return;
        }

        //Register the bluetooth on and off receiver.
		if (AW600SDKConfig.isNeedAutoReconnect) {
			reConnectTask = new ReConnectTask();
			reConnectTask.setConnectTimerCallBack(connectTimerCallBack);
		}

		BluetoothSwitchStateReceiver.setBluetoothSwitchStateListener(iBluetoothSwitchStateListener);
		// Registered on the application context so the receiver does not depend on the context
		// passed in. Each manager created registers one more receiver.
		mContext.getApplicationContext().registerReceiver(new BluetoothSwitchStateReceiver(), new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

		XwConnection.setAutoCounntFlag(AUTO_RECONNECT);

    }
    
    public BluetoothGatt getBluetoothGatt(){
    	return mBluetoothGatt;
    }
	
	public BluetoothDevice getBluetoothDevice() {
		return currentDevice;
	}
	
    /***
     * Reset the bluetooth switch.
     */
    @SuppressLint("NewApi")
	private void reSetBluetooth() {

        isHumanCloseBT = true;

        reConnectCount = 0;
        if (null != reConnectTask)
            reConnectTask.removeCallBack("reSetBluetooth");
        setConnectionState(0, true, 11);
        
        if (null != mBluetoothGatt) {

            try {
                mBluetoothGatt.close();
            } catch (Exception e) {
            }

        }

        try {
            Thread.sleep(500);
        } catch (Exception e) {
        }

        mBluetoothAdapter.disable();
        LogUtils.writeToSD(TAG, " isHumanCloseBT BluetoothAdapter.STATE_OFF");
    }

    
    /**
     * The field is static, so every instance shares this handler. It receives a copy of each
     * notification and of each write confirmation.
     */
    public static void mainRightFragmentHandler(final Handler handler) {
        mainRightFragmentHandler = handler;
    }

	/**
	 * Reset all relate ble logic.
	 */
	public void onDestroy(String from) {

		LogUtils.writeToSD(TAG, "0", "", "onDestroy()  from = " + from, 10000);

		if (null != reConnectTask)
			reConnectTask.onDestroy();

		/**
		 * Add the disConnect when the UI destroy.
		 */
		disconnect(false, "onDestroy()");
	}

    public void setConnectionStateListener(
            final ConnectionStateListener connectionStateListener) {
        mConnectionStateListener = connectionStateListener;
    }
    
    
    /**
     * Returns false without connecting when Bluetooth is off or no listener is set. An invalid
     * address makes getRemoteDevice throw before connect is reached. Auto-reconnect is cleared so
     * that close starts no reconnect task until onDescriptorWrite succeeds.
     */
    public boolean connectWithMac(final String mac) {
        if (!mBluetoothAdapter.isEnabled()) {
            if (mDebug)
                LogUtils.d(TAG, "Bluetooth doesn't open.");
            
            return false;
        }

        if (null == mConnectionStateListener) {
            if (mDebug)
                LogUtils.d(TAG, "null == mConnectionStateListener");

            return false;
        }
        
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mac);
        
        LogUtils.writeToSD(TAG, "0", "null", "from  connectWithMac = " + mac, 1000);
        /** set the always reconnect flag , ture is need reconn false is not.*/
        AUTO_RECONNECT = false;
        
        synchronized (this) {
        	return connect(device);
        }
    }

	/**
	 * It must keep the method is connect() only at one time.
	 * 
	 * @see android.bluetooth.BluetoothDevice#connectGatt(android.content.Context, boolean, android.bluetooth.BluetoothGattCallback)
	 */
    @SuppressLint("NewApi")
	@Override
    synchronized
    public boolean connect(final BluetoothDevice device) {

    	// Firstly, reset the notify connect flag.
    	// is need notify the connectionStateListener connected.
    	isDiscoverNoCallBack = false;
    	
    	// Counted before any check, so even a rejected call moves reConnectCount toward
    	// MAX_RECONNECT_COUNT.
    	reConnectCount++;
    	
        if (null == device) {
			LogUtils.e(TAG, "connect(BluetoothDevice device) null == device");
        
            return false;
        }

        if (!mBluetoothAdapter.isEnabled()) {
        	LogUtils.e(TAG, "connect(BluetoothDevice device) Bluetooth doesn't open");
        
            return false;
        }

        if (null == mConnectionStateListener) {
				LogUtils.e(TAG, "connect(BluetoothDevice device) null == mConnectionStateListener");
            return false;
        }
        
        // Without a GATT the previous state no longer applies, so both copies of the state restart
        // at idle without telling the listener.
        if (mBluetoothGatt == null) {
			mBlueStatus = GATT_CONN_STATE_IDLE;
			XwConnection.setConnectionState(GATT_CONN_STATE_IDLE);
        }
        
        // State 3 means connected with notifications on, so a second connect is refused.
        if (mBlueStatus == 3) {
			LogUtils.e(TAG, "connect(BluetoothDevice device) mBlueStatus == XwConnection.STATE_CONNECTED");
			return false;
        }
        
        LogUtils.writeToSD(TAG, "0", "", "connect(BluetoothDevice device)", 10000);

        // A call during an attempt (1), after discovery (5) or while already marked busy (4) is
        // refused and leaves state 4. setConnectionState makes no listener call for 4, and
        // onDescriptorWrite treats 4 like 5, so the attempt already under way can still finish.
        if (mBlueStatus == 1
        		|| mBlueStatus == 5
        		|| mBlueStatus == 4) {
        	
        	setConnectionState(4, true, 0);
        	LogUtils.writeToSD(TAG, "0", "", "connect(BluetoothDevice device) busy " + device.getAddress(), 10000);
            return false;
        }
        // The state cannot already be 1 here, so the listener always gets onConnecting.
        setConnectionState(GATT_CONN_STATE_CONNECTING, true, 0);

		currentDevice = device;

		try {
				// The previous GATT is closed before a new one is made, so only one client object
				// is kept in mBluetoothGatt. With autoConnect false this is a direct attempt, and
				// the timeout task bounds how long it can last.
				if (null != mBluetoothGatt) {
					mBluetoothGatt.close();
				}
				mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
			if (null != mBluetoothGatt) {
				if (null != reConnectTask) {
					reConnectTask.startTimeOutTask();
				}
				LogUtils.writeToSD(TAG, "0", "", "connect(BluetoothDevice device) " + "Trying to create a new connection "
							+ device.getAddress() + " hashCode = " + mBluetoothGatt.hashCode(), 10000);
			} else {
				LogUtils.writeToSD(TAG, "0", "", "connect(BluetoothDevice device) " 
							+ "mBluetoothGatt == null", 10000);
				return false;

			}
        } catch (IllegalArgumentException e1) {
            // When connectGatt throws IllegalArgumentException, auto-reconnect and the device are
            // both dropped and state 0 is reported, so no later reconnect aims at this device.
            LogUtils.writeToSD(TAG, "0", "", "connect(BluetoothDevice device) " + "Trying to create a new connection but failed "
                    + device.getAddress(), 10002);
            e1.printStackTrace ();
            AUTO_RECONNECT = false;
            
            XwConnection.setAutoCounntFlag(AUTO_RECONNECT);
            
            currentDevice = null;
            setConnectionState(0, true, 1);
            return false;
        }

        return true;
    }
    /**
     * Prevent the reconnect logic.
     */
    public void preventReconnect() {
        // Stops reconnection and sets isDFUFlag, which nothing here clears, so every later close
        // also refreshes the device's service cache.
        AUTO_RECONNECT = false;

        XwConnection.setAutoCounntFlag(AUTO_RECONNECT);

        isDFUFlag = true;

        if (null != reConnectTask)
            reConnectTask.removeCallBack("preventReconnect()");
    }

    @SuppressLint("NewApi")
	@Override
    public boolean disconnect(final boolean isNeedConect, String from) {

        LogUtils.writeToSD(TAG, "0", "", "disconnect() isNeedConect = " + isNeedConect + "  from = " + from, 10000);
        
        AUTO_RECONNECT = isNeedConect;
        XwConnection.setAutoCounntFlag(AUTO_RECONNECT);
        
        synchronized (this) {
            // Closes every recorded GATT, then drops the oldest one when three or more are held,
            // so [a, b, c] becomes [b, c]. close repeats this loop later, but with two entries
            // left it removes nothing.
            if (mArrayListBluetoothGatts != null) {
                for (int i = 0; i < mArrayListBluetoothGatts.size(); i++) {
                    LogUtils.writeToSD(TAG, "0", "", "close() tempGatt HashCode = " + mArrayListBluetoothGatts.get(i).hashCode(), 10000);
                    mArrayListBluetoothGatts.get(i).close();
                }

                if (mArrayListBluetoothGatts.size() >= 3) {
                    mArrayListBluetoothGatts.remove(0);
                }
            }
        }

        // The listener hears of the loss here, before the GATT itself is touched.
        setConnectionState(0, true, 10);
        // Pending reconnect timers are removed now. close may start the task again when
        // isNeedConect was true.
        if (null != reConnectTask)
            reConnectTask.removeCallBack("disconnect()");
        
        if (null == mBluetoothGatt) {
                LogUtils.writeToSD(TAG, "0", "", "disconnect() null == mBluetoothGatt  from = " + from, 10000);
            
            return false;
        }

        try {
            LogUtils.writeToSD(TAG, "0", "", "disconnect() mBluetoothGatt.hashCode  = " + mBluetoothGatt.hashCode(), 10000);
            
            mBluetoothGatt.disconnect();

            
            if (isDFUTest) {
            	
                // In DFU test mode the service cache is refreshed before close releases the GATT.
                refreshDeviceCache(mBluetoothGatt);
            }

        } catch (Exception e) {
                LogUtils.writeToSD(TAG, "0", "", " disconnect(boolean isNeedReconnect) disconnect is null " +
                		e.toString(), 10002);
        }
        synchronized (this) {
        	close("disconnect() close()");
        }

        return true;
    }

    @SuppressLint("NewApi")
	private synchronized void close(String from) {

        if (mArrayListBluetoothGatts != null) {
            for (int i = 0; i < mArrayListBluetoothGatts.size(); i++) {
                LogUtils.writeToSD(TAG, "0", "", "close() tempGatt HashCode = " + mArrayListBluetoothGatts.get(i).hashCode(), 10000);
                mArrayListBluetoothGatts.get(i).close();
            }

            if (mArrayListBluetoothGatts.size() >= 3) {
                mArrayListBluetoothGatts.remove(0);
            }
        }

        // State 0 is reported even when mBluetoothGatt is already null. setConnectionState then
        // tells the listener only if the state was not 0 before.
        setConnectionState(0, true, 4);

        if (null == mBluetoothGatt) {
                LogUtils.writeToSD(TAG, "0", "", "close() mBluetoothGatt == null from = " + from, 10000);
            
            return;
        } else {
                LogUtils.writeToSD(TAG, "0", "", "close() mBluetoothGatt != null from = " + from + " hashCode = " + mBluetoothGatt.hashCode(), 10000);
            
        }

        if (null != mBluetoothGatt) {
        	try {
        		// The refresh must happen before close, while the GATT object can still be used.
        		if (isDFUFlag) {
        			refreshDeviceCache(mBluetoothGatt);
				}
        		mBluetoothGatt.close();
            	// The reference is cleared only when close did not throw.
            	mBluetoothGatt = null;
            	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        

        LogUtils.writeToSD(TAG, "0", "", "  AUTO_RECONNECT = " + AUTO_RECONNECT, 10000);

        // Reconnection starts only when the SDK config allows it and AUTO_RECONNECT is set. In
        // every other case pending reconnect work is cancelled.
        if (AW600SDKConfig.isNeedAutoReconnect && AUTO_RECONNECT
				&& null != reConnectTask) {
			reConnectTask.startReconnectTask();
        } else if (null != reConnectTask) {
			reConnectTask.removeCallBack("close()");
		}

    }
    
    @Override
    public boolean isConnected() {
		// Reads the shared XwConnection state, not mBlueStatus. Because 3 is set only after
		// notifications are enabled, a link whose services are discovered but whose notifications
		// are not yet on counts as not connected.
		return (XwConnection.getConnectionState() == 3);
    }
    
    /**
     * Reads the remote RSSI value.
     * @param iRSSICallBack receives the RSSI value once.
     */
    @SuppressLint("NewApi")
	public void readRssiValue(IRSSICallBack iRSSICallBack) {
    	
    	// Stored before the read so onReadRemoteRssi can deliver the value. A second call before
    	// the reply replaces the first callback, and with no GATT the callback stays stored until
    	// a later read succeeds.
    	this.iRSSICallBack = iRSSICallBack;
    	
    	if (null != mBluetoothGatt) {
    		mBluetoothGatt.readRemoteRssi();
		}
    }
    
    
    /**
     * Refresh device cache by reflecting in case of changed Services.
     */
    private void refreshDeviceCache(BluetoothGatt gatt) {
		try {
			if (null != gatt) {
				
				// refresh is a hidden BluetoothGatt method reached by reflection. getMethod throws
				// rather than returning null when the method is missing, so that case ends in the
				// catch.
				@SuppressWarnings("rawtypes")
                Method refresh = gatt.getClass().getMethod("refresh");
				if (null != refresh) {
					boolean success = (Boolean) refresh.invoke(gatt);
					LogUtils.e(TAG, "Refreshing result: " + success);
				} else {
					LogUtils.e(TAG, "refresh failed");
				}
			} else {
				LogUtils.e(TAG, "refresh failed because gatt == null");
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "An exception occured while refreshing device"
					+ e.toString());
		}
		
	}
    
    
    /**
     * Reads the hidden mConnState field of the gatt by reflection, 0 if it can't be read.
     */
    private int getGattStatus(BluetoothGatt gatt) {
    	
    	int mStaus = 0;
    	
		if (gatt == null) {
			LogUtils.e(TAG,"getStatusWhileUnhandledExceptionInCallback is failed because gatt == null ");
		} else {
			try {
				// getDeclaredField looks only at the runtime class itself, so when the field
				// cannot be found the result stays 0.
				Field connStateField = gatt.getClass().getDeclaredField("mConnState");
				if (connStateField != null) {
					connStateField.setAccessible(true);
					mStaus = connStateField.getInt(gatt);
				}
			} catch (Exception ex) {
				LogUtils.e(TAG, "An exception occured while " +
						"getStatusWhileUnhandledExceptionInCallback" + ex.toString());
			}
		}
		return mStaus;
		
	}

    /**
     * Returns true when the write was started or queued, not when the device received it. In OTA
     * mode it returns false and changes no state.
     */
    public boolean sendMessage(final byte[] data) {
    	
    	boolean result = false;
    
    	if (LockUtils.isInOTAMode()) {
    		return result;
        }
    	
        if (isConnected() && null != mBluetoothGatt) {

            // Writes go to BLUETOOTH_TX with no handler, so their completion is seen only in
            // onCharacteristicWrite.
            requestCharacteristicWrite(mRequestId, GattService.BLUETOOTH_SERVICE,
                    GattCharacteristic.BLUETOOTH_TX, data,
                    null);

            LogUtils.d(TAG, "Send a ble message: " + ConvertUtils.byteArrayTohexString(data));

            result = true;
        } else {

        	// A send without a connection marks the link lost, unless a connection attempt is
        	// under way. The listener hears of it only if the state was not already 0.
        	if (mBlueStatus != 1 && mBlueStatus != 5 && mBlueStatus != 4) {
        		setConnectionState(0, true, 20);
        	}
        	LogUtils.writeToSD(TAG, "0", "", "sendMessage(byte[] data) " 
					+ "The ble connection is disconnected or BluetoothGatt is null!", 10000);
        
        }
        
        return result;
    }

    /**
     * Replaces mHandler, which from then on gets every notification as
     * MESSAGE_CHARACTERISTIC_VALUE. When no request is in flight the request runs at once, which
     * needs mBluetoothGatt to be set and discovery to be done.
     */
    public void enableNordicTxNotification(final Handler handler) {
        mHandler = handler;

        LogUtils.writeToSD(TAG, "0", "", "enableNordicTxNotification()", 10000);

        requestCharacteristicNotification(0, GattService.BLUETOOTH_SERVICE,
                GattCharacteristic.BLUETOOTH_RX, handler);
    }

    
    /**
     * Same flow for the SPOTA status characteristic. In OTA mode the descriptor write result goes
     * to DialogOTABluetoothStateCallback instead of moving the state to 3.
     */
    public void enableDialogOTANotificaiton(final Handler handler) {
        mHandler = handler;

        LogUtils.writeToSD(TAG, "0", "", "enableDialogOTANotificaiton()", 10000);

        requestCharacteristicNotification(0, Statics.SPOTA_SERVICE_UUID,
        		Statics.SPOTA_SERV_STATUS_UUID, handler);
    }
    
    private IRSSICallBack iRSSICallBack;

	boolean isNeedConnect = true;

    /**
     * Request notifications of a characteristic.
     * @param requestId request Id from BleRequest.
     * @param serviceUuid UUID of the service.
     * @param characteristicUuid UUID of the characteristic.
     */    
    private void requestCharacteristicNotification(final int requestId,
            final UUID serviceUuid, 
            final UUID characteristicUuid, 
            final Handler notifyHandler) {

        // Runs at once when the channel is idle; otherwise a copy that keeps the handler waits
        // behind the request in flight.
        if (null == mCurrentBleRequest) {
	
        	LogUtils.writeToSD(TAG, "0", "", "requestCharacteristicNotification()" 
					+ " will do the performCharNotificationRequest()", 10000);
        
            performCharNotificationRequest(requestId, serviceUuid, characteristicUuid, notifyHandler);

        } else {
             LogUtils.e(TAG,  ">> out performCharNotificationRequest null != mCurrentBleRequest");
            mBleRequests.add(new BleRequest(
                    BleRequest.RequestType.CHARACTERISTIC_NOTIFICATION,
                    serviceUuid,
                    characteristicUuid,
                    null,
                    null,
                    requestId,
                    notifyHandler));
        }
    }
    

    
    /**
     * Request a characteristic to write data.
     * @param requestId request Id from BleRequest.
     * @param serviceUuid UUID of the service.
     * @param characteristicUuid UUID of the characteristic.
     * @param data write date.
     */
    private void requestCharacteristicWrite(final int requestId,
            final UUID serviceUuid,
            final UUID characteristicUuid, 
            final byte[] data,
            final Handler handler) {

        // Same rule for writes: start at once when idle, otherwise queue with the data so
        // processNextRequest can start the write later.
        if (null == mCurrentBleRequest) {
            
            performCharWriteRequest(requestId, serviceUuid, characteristicUuid, data, handler);
        } else {
            mBleRequests.add(new BleRequest(BleRequest.RequestType.WRITE_CHARACTERISTIC, 
            		serviceUuid, 
                    characteristicUuid, 
                    null,                       
    				data, requestId, handler));
        }        
    }
    
    /**
     * Processes all requests from the queue
     */
    private void processNextRequest() {
        if (mBleRequests.isEmpty()) {
            mCurrentBleRequest = null;

			LogUtils.d(TAG, ">>>> mBleRequests.isEmpty()()");
        } else {
			LogUtils.d(TAG, ">>>> processNextRequest()");

            // remove takes the oldest entry, so requests run in the order they were made.
            BleRequest bleRequest = mBleRequests.remove();
            
            switch (bleRequest.mRequestType) {
            case CHARACTERISTIC_NOTIFICATION:
                performCharNotificationRequest(bleRequest.mRequestId,
                		bleRequest.mServiceUuid,
                        bleRequest.mCharacteristicUuid,
                        bleRequest.mNotifyHandler);
                break;
            case WRITE_CHARACTERISTIC:
    			LogUtils.d(TAG, "---------------------case WRITE_CHARACTERISTIC");
                
                 performCharWriteRequest(bleRequest.mRequestId,
                		 bleRequest.mServiceUuid, 
                		 bleRequest.mCharacteristicUuid, 
                		 bleRequest.mData,                         
                		 bleRequest.mNotifyHandler);
                break;
            default:
                break;
            }
        }
    }
    
    @SuppressLint("NewApi")
	private void performCharNotificationRequest(final int requestId, 
            final UUID service, 
            final UUID characteristic,
            final Handler handler) { 
    	
        LogUtils.writeToSD(TAG, "0", "", "performCharNotificationRequest()" 
				+ "  service = " + service.toString() + " characteristic =" + characteristic.toString()
				, 10000);   	
        
        // The request is marked in flight before any GATT call, so requests made in the meantime
        // are queued.
        mCurrentBleRequest = new BleRequest(
        		BleRequest.RequestType.CHARACTERISTIC_NOTIFICATION, 
                service, 
                characteristic, 
                null,
                null,
                requestId, 
                handler);
        
        // Logs every discovered service and characteristic. Before discovery has finished the list
        // is empty and the lookup below finds no service.
        List<BluetoothGattService> services = mBluetoothGatt.getServices();
        for (BluetoothGattService temp : services) {
        	List<BluetoothGattCharacteristic> characteristics = temp.getCharacteristics();
        	for (BluetoothGattCharacteristic tempcharacteristic : characteristics) {
				LogUtils.writeToSD(TAG, "0", "", "performCharNotificationRequest()" + " BluetoothGattService = " 
							+ temp.getUuid().toString() + " characteristics = " 
							+ tempcharacteristic.getUuid().toString() + "\n", 10000);
        		
			}
			
		}

		BluetoothGattService gattService = mBluetoothGatt.getService(service);
		if (gattService != null) {
			LogUtils.e(TAG, "null != gattService");

			mBluetoothGattCharacteristic = gattService.getCharacteristic(characteristic);
			if (null != mBluetoothGattCharacteristic) {

				// A found characteristic ends any run of misses.
				notificationServiceOrCharIsNull = 0;
				
				LogUtils.e(TAG, "null != mBluetoothGattCharacteristic");

				final BluetoothGattCharacteristic gattCharacteristic = mBluetoothGattCharacteristic;

				LogUtils.writeToSD(TAG, "0", "", "performCharNotificationRequest()" 
							+ " mBluetoothGatt enable", 10000);
				
				// The queue advances here only when the descriptor write is refused. Otherwise
				// onDescriptorWrite advances it when the write is reported.
				if (!enableClientNotification(true, gattCharacteristic)) {
					LogUtils.writeToSD(TAG, "0", "", "performCharNotificationRequest()" 
								+ " mBluetoothGatt enableClientNotification failed."
								, 10001);

					processNextRequest();

				} else {
					LogUtils.writeToSD(TAG, "0", "", "performCharNotificationRequest()" 
								+ " mBluetoothGatt enableClientNotification succesful."
								, 10000);
				}

			} else {

				// A missing characteristic closes the link, which reports state 0 and may
				// reconnect, and counts as a miss. The second miss in a row, the count going 1
				// then 2, resets the adapter.
				synchronized (this) {
					close("null == mBluetoothGattCharacteristic");
				}

				LogUtils.writeToSD(TAG, "0", "", "performCharNotificationRequest()" 
							+ " null == mBluetoothGattCharacteristic", 10000);

				notificationServiceOrCharIsNull += 1;
				
				if (notificationServiceOrCharIsNull >= MAX_NOTIFICATION_IS_NULL) {

					LogUtils.writeToSD(TAG, "performCharNotificationRequest()" 
								+ " null == mBluetoothGattCharacteristic the resetBluetooth");
					
					this.reSetBluetooth();
				}
			}
		} else {
			LogUtils.writeToSD(TAG, "0", "", "performCharNotificationRequest()" 
						+ " null == gattService", 10000);
			
			// Same handling when the service itself is missing; misses of either kind share one
			// counter.
			synchronized (this) {
				close("null !=== gattServic");
			}
			notificationServiceOrCharIsNull += 1;
			if (notificationServiceOrCharIsNull >= MAX_NOTIFICATION_IS_NULL) {

				LogUtils.writeToSD(TAG, "performCharNotificationRequest()" 
							+ " null == gattServic the resetBluetooth");
				this.reSetBluetooth();
			}
		}

    }

    @SuppressLint("NewApi")
	private boolean disEnableNotification(UUID service, UUID characteristic) {
    	LogUtils.e(TAG, "1");
    	
    	if (null != mBluetoothGatt) {
    		
    		LogUtils.e(TAG, "3");
    		
            LogUtils.writeToSD(TAG, "0", "", "disEnableNotification() UUID service = " 
					+ service.toString() + " UUID characteristic = " + characteristic.toString() + "\n", 10000);
          
            BluetoothGattService gattService = mBluetoothGatt.getService(service);
            
            List<BluetoothGattService> services = mBluetoothGatt.getServices();
            for (BluetoothGattService temp : services) {
            	List<BluetoothGattCharacteristic> characteristics = temp.getCharacteristics();
            	for (BluetoothGattCharacteristic tempcharacteristic : characteristics) {
    				LogUtils.writeToSD(TAG, "0", "", "disEnableNotification()" + " BluetoothGattService = " 
							+ temp.getUuid().toString() + " characteristics = " 
							+ tempcharacteristic.getUuid().toString() + "\n", 10000);
            		
    			}
    			
    		}
            
            if (gattService != null) {
            	
            	LogUtils.e(TAG, "4");
            	
                mBluetoothGattCharacteristic = gattService.getCharacteristic(characteristic);
                
                if (null != mBluetoothGattCharacteristic) {
                	
                	LogUtils.e(TAG, "5");
                	
                	final BluetoothGattCharacteristic gattCharacteristic = mBluetoothGattCharacteristic;
                    return enableClientNotification(false, gattCharacteristic);
                }
            }
            
            LogUtils.e(TAG, "6");
            
            return false;
        }
    	
    	LogUtils.e(TAG, "2");
        return false;
	}

    @SuppressLint("NewApi")
	private void performCharWriteRequest(
            final int requestId,
            final UUID service, 
            final UUID characteristic,
            final byte[] data,            
            final Handler handler) {
    
        mCurrentBleRequest = new BleRequest(
        		BleRequest.RequestType.WRITE_CHARACTERISTIC, 
                service, 
                characteristic,
                null,
                data, 
                requestId,
                handler);
        
        BluetoothGattService gattService = mBluetoothGatt.getService(service);
        if (gattService != null) {
            BluetoothGattCharacteristic gattCharacteristic = 
                    gattService.getCharacteristic(characteristic);
            
            if (gattCharacteristic != null && (! gattCharacteristic.setValue(data)
                    || ! mBluetoothGatt.writeCharacteristic(gattCharacteristic))) {
                    processNextRequest();                                    
            }
        }

    }

    @SuppressLint("NewApi")
	private boolean enableClientNotification(boolean enable, BluetoothGattCharacteristic gattCharacteristic) {
        if (null == mBluetoothGatt) {
            throw new NullPointerException("BluetoothGatt not start.");
        }
        
        boolean written = false;
        
        if (!mBluetoothGatt.setCharacteristicNotification(gattCharacteristic, enable)) {
                LogUtils.writeToSD(TAG, "0", "", "enableClientNotification() Set Notification failed.", 10001);
        } else {
            
            BluetoothGattDescriptor gattDescriptor = gattCharacteristic.getDescriptor(
                    GattDescriptor.CLIENT_CHARACTERISTIC_CONFIGURATION);
            
            if (gattDescriptor == null) {
                LogUtils.writeToSD(TAG, "0", "", "enableClientNotification()" 
                		+ "null == gattDescriptor.", 10001);              
            } else {
                if (enable) {
                	gattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                } else {
                	gattDescriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                }
                written = mBluetoothGatt.writeDescriptor(gattDescriptor);
            }
        }
        return written;
    }
    
    /**
     * Writes the shared XwConnection state first and mBlueStatus last, so each case compares with
     * the old mBlueStatus and the listener hears only of real changes. For example, going from 5
     * to 3 clears the 133 counter and calls onConnectionEstablished, while 3 to 3 only logs.
     * Status 4 and unknown values change the state silently, as does isNeedCallBack false; where
     * only identifies the caller in the log.
     */
    private synchronized void setConnectionState(int status, 
    		boolean isNeedCallBack, int where) {
    	
    	XwConnection.setConnectionState(status);
    	
    	if (isNeedCallBack) {
    		switch (status) {
			case 0:
				
				if (mBlueStatus != 0) {
					LogUtils.writeToSD(TAG, "0", "", "setConnectionState()" + " " +
							" mBlueStatus != XwConnection.STATE_UNKNOWN status = " 
							+ status + "  oldstatus = " + mBlueStatus + "  where = " + where, 10000);

					if (isConnectionStateListenerValid()) {
						mConnectionStateListener.onConnectionLost();
					}
				} else {
					LogUtils.writeToSD(TAG, "0", "", "setConnectionState()" + " " +
							" mBlueStatus == XwConnection.STATE_UNKNOWN status = " 
							+ status + "  oldstatus = " + mBlueStatus + "  where = " + where, 10000);
				}
				
				break;
				
			case 1:
				
				if (mBlueStatus != 1) {
					LogUtils.writeToSD(TAG, "0", "", "setConnectionState()" + " " +
							" mBlueStatus != XwConnection.STATE_CONNECTING status = " 
							+ status + "  oldstatus = " + mBlueStatus + "  where = " + where, 10000);

					if (isConnectionStateListenerValid()) {
						mConnectionStateListener.onConnecting();
					}
				} else {
					LogUtils.writeToSD(TAG, "0", "", "setConnectionState()"  + " " +
							" mBlueStatus == XwConnection.STATE_CONNECTING status = " 
							+ status + "  oldstatus = " + mBlueStatus + "  where = " + where, 10000);
				}

				break;
				
			// State 2 is also reported to the listener as a lost connection.
			case 2:
				
				if (mBlueStatus != 2) {
					
					LogUtils.writeToSD(TAG, "0", "", "setConnectionState()" + " " +
							" mBlueStatus != XwConnection.STATE_DISCONNECTED status = " 
							+ status + "  oldstatus = " + mBlueStatus + "  where = " + where, 10000);

					if (isConnectionStateListenerValid()) {
						mConnectionStateListener.onConnectionLost();
					}
				} else {
					LogUtils.writeToSD(TAG, "0", "", "setConnectionState()" + " " +
							" mBlueStatus == XwConnection.STATE_DISCONNECTED status = " +
							status + "  oldstatus = " + mBlueStatus + "  where = " + where, 10000);
				}

				break;
				
			case 3:

				if (mBlueStatus != 3) {
					LogUtils.writeToSD(TAG, "0", "", "setConnectionState()" + " " +
							" mBlueStatus != XwConnection.STATE_CONNECTED status = " 
							+ status + "  oldstatus = " + mBlueStatus + "  where = " + where, 10000);

					// Reaching the ready state ends any run of 133 failures.
					clearCountWithState133();
					
					if (isConnectionStateListenerValid()) {
						mConnectionStateListener.onConnectionEstablished(currentDevice);
					}
				} else {
					LogUtils.writeToSD(TAG, "0", "", "setConnectionState()" + " " +
							" mBlueStatus == XwConnection.STATE_CONNECTED status = " 
							+ status + "  oldstatus = " + mBlueStatus + "  where = " + where, 10000);
				}
				
				break;
				
			case 5:

				if (mBlueStatus != 5) {
					LogUtils.writeToSD(TAG, "0", "", "setConnectionState()" + " " +
							" mBlueStatus != XwConnection.STATE_DISCOVERED status = " 
							+ status + "  oldstatus = " + mBlueStatus + "  where = " + where, 10000);

					// The listener is told through onNotifycationEnable that services are
					// discovered and notifications can now be set up.
					if (isConnectionStateListenerValid()) {
						mConnectionStateListener.onNotifycationEnable();
					}
				} else {
					LogUtils.writeToSD(TAG, "0", "", "setConnectionState()" + " " +
							" mBlueStatus == XwConnection.STATE_DISCOVERED status = " 
							+ status + "  oldstatus = " + mBlueStatus + "  where = " + where, 10000);
				}
				
				break;
			default:
				break;
			}
    	}

    	mBlueStatus = status;
    }
    
    public void setConnectStatus(int status) {
    }
    
    /**
     * Writes a log line on every call, which means every listener notification also logs.
     */
    public boolean isConnectionStateListenerValid() {
        if (null != mConnectionStateListener) {
				LogUtils.writeToSD(TAG, "0", "", "mConnectionStateListener != null", 10000);
            return true;
        }
        
			LogUtils.e(TAG, " mConnectionStateListener == null ");

        return false;
    }
    
    /**
     * Drops queued requests and marks the channel idle. It runs on every successful connection
     * state change, so requests from an earlier link are not replayed on a new one.
     */
    public void clearRequestQueue() {
    	if (null != mBleRequests) {
    		
			mBleRequests.clear();
		}
		
		mCurrentBleRequest = null;
    }

    /**
     *  Implements the callback methods for GATT events that the app cares about. For example,
     *  connection change and services discovered
     */
    @SuppressLint("NewApi")
	private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
    

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

			// Read for the log only.
			int mStaus = getGattStatus(gatt);

			if (null != mBluetoothGatt)
				LogUtils.writeToSD(TAG, "0", "", "onConnectionStateChange() mBluetoothGatt.hashCode = " + mBluetoothGatt.hashCode(), status);

			LogUtils.e(TAG, " mStatus = " + mStaus);

			// In OTA mode the event is passed on, and the handling below still runs.
			if (LockUtils.isInOTAMode()) {
				DialogOTABluetoothStateCallback.getInstance().onConnectionStateChange(gatt, status, newState);
			}

			if (status == BluetoothGatt.GATT_SUCCESS) {
				clearRequestQueue();

				// On connect, the GATT is recorded for later closing, discovery is marked pending,
				// and discovery is posted to connectHandle instead of being started on this
				// thread.
				if (BluetoothProfile.STATE_CONNECTED == newState
						&& null != mBluetoothGatt) {

					synchronized (BleconnectionManager.this) {
						if (null != mArrayListBluetoothGatts
								&& !mArrayListBluetoothGatts.contains(gatt)) {
							mArrayListBluetoothGatts.add(gatt);
						}
					}

					LogUtils.writeToSD(TAG, "0", "", "onConnectionStateChange()" + 
							" BluetoothProfile.STATE_CONNECTED", status);
					
					isDiscoverNoCallBack = true;
					
					if (gatt.getDevice().getBondState() == BluetoothDevice.BOND_BONDED) {
						try {
							// For a bonded device this thread waits up to 1600 ms before discovery
							// is requested. Here this is the callback object, so the wait holds no
							// lock on the manager.
							synchronized (this) {
								LogUtils.e(TAG, "Waiting 1600 ms for a possible Service Changed indication...");
								wait(1600);
							}
						} catch (InterruptedException e) {
							// Do nothing
						}
					}
					if (null != connectHandle)
						connectHandle.sendEmptyMessage(DISCOVER_FLAG);

				} else if (BluetoothProfile.STATE_DISCONNECTED == newState) {

					LogUtils.writeToSD(TAG, "0", "", "onConnectionStateChange()" + 
							" BluetoothProfile.STATE_DISCONNECTED", status);
					
					// A clean disconnect ends any run of 133 failures. close then reports state 0
					// and may start reconnection.
					clearCountWithState133();
					
					synchronized (this) {
						close("BluetoothProfile.STATE_DISCONNECTED == newState");
					}
				} else {
					/**
					 * add the action when the disContert is no GATT_FAILED
					 */
					if (isDiscoverNoCallBack) {
						// Any other new state, such as connecting or disconnecting, counts as a
						// missed discovery only while discovery is pending.
						disconvertNoCallBackCount++;
						LogUtils.writeToSD(TAG,
								"BluetoothGatt.GATT_SUCCESS == status() but failed disconvertNoCallBackCount  = "
                                                                + disconvertNoCallBackCount);

					}

					// This path resets the adapter at 5, while onConnectTimeOut resets at 2; both
					// use the same counter. The link is closed below in either case.
					if (disconvertNoCallBackCount >= 5) {

						LogUtils.writeToSD(TAG, "onConnectTimeOut()"
                                                        + " disconvert not callback count is > 2");

						disconvertNoCallBackCount = 0;

						if (null != mBluetoothAdapter) {

							LogUtils.writeToSD(TAG, "onConnectTimeOut()"
                                                                + " reSetBluetooth disconvertNoCallBackCount >= 2");

							reSetBluetooth();
						}
					}

					if (gatt == null) {
						LogUtils.writeToSD(TAG, "0", "", "11 onConnectionStateChange()" + 
								" gatt == null", status);
					}

					if (mBluetoothGatt == null) {
						LogUtils.writeToSD(TAG, "0", "", "onConnectionStateChange()" + 
								" mBluetoothGatt == null", status);
					}
					
					LogUtils.writeToSD(TAG, "0", "", "onConnectionStateChange()" + 
							" not BluetoothProfile.STATE_DISCONNECTED and BluetoothProfile.STATE_CONNECTED  ", status);
					
					synchronized (this) {
						close("onConnectionStateChange() not BluetoothProfile.STATE_DISCONNECTED and BluetoothProfile.STATE_CONNECTED");
					}
				}

			} else {

				LogUtils.writeToSD(TAG, "0", "", "onConnectionStateChange()" + 
						" BluetoothGatt.GATT_FAILED", status);
				
				// Missed discoveries counted earlier can trigger the reset on a failure too. close
				// is not called on this path; reSetBluetooth closes the GATT itself.
				if (disconvertNoCallBackCount >= 5) {
					LogUtils.writeToSD(
									TAG,
									"onConnectionStateChange() BluetoothGatt.GATT_FAILED"
                                                                                + " disconvert not callback count is >= 5");

					disconvertNoCallBackCount = 0;

					if (null != mBluetoothAdapter) {
						LogUtils.writeToSD(TAG, "onConnectTimeOut()"
                                                                + " reSetBluetooth disconvertNoCallBackCount >= 2");
						reSetBluetooth();
					}
				} else if (status == 133
						&& countWithState133 <= 2 && currentDevice != null && !AUTO_RECONNECT && !isDFUTest) {
					// During an attempt the state drops to 0 with no listener call, the GATT is
					// closed and forgotten, and the reconnect task is started. The caller
					// therefore still sees the attempt as under way.
					if (mBlueStatus == 1
							|| mBlueStatus == 5
							|| mBlueStatus == 4) {
						LogUtils.writeToSD(TAG, "0", "", "onConnectionStateChange()" + 
								" BluetoothGatt.GATT_FAILED reConnectTask", status);
						XwConnection.setConnectionState(0);
						countWithState133++;
						mBlueStatus = 0;
						if (null != mBluetoothGatt) {
							mBluetoothGatt.close();
							mBluetoothGatt = null;
						}
						if (null != reConnectTask)
							reConnectTask.startReconnectTask();
					} else {
						LogUtils.writeToSD(TAG, "0", "", "onConnectionStateChange()" + 
								" BluetoothGatt.GATT_FAILED ", status);
						// A 133 outside an attempt simply closes the link and keeps the counter.
						synchronized (this) {
							close("onConnectionStateChange() else");
						}
					}
					
				} else {
					// Any other failure, including a fourth 133 in a row, clears the counter and
					// closes the link.
					clearCountWithState133();
					synchronized (this) {
						close("onConnectionStateChange() not BluetoothProfile.STATE_DISCONNECTED and BluetoothProfile.STATE_CONNECTED");
					}
				}
			}
		}

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        	/**
        	 * add the action when the disContert is no GATT_FAILED
        	 */
        	isDiscoverNoCallBack = false;
        	disconvertNoCallBackCount = 0;
        	getGattStatus(mBluetoothGatt);

            if (status == BluetoothGatt.GATT_SUCCESS) {
                LogUtils.writeToSD(TAG, "0", "", "onServicesDiscovered()" + 
                		" BluetoothGatt.GATT_SUCCESS", status);

                // State 5 tells the listener that services are ready. The link counts as connected
                // only after a notification descriptor write succeeds.
                setConnectionState(5, true, 7);
            } else {
                LogUtils.writeToSD(TAG, "0", "", "onServicesDiscovered()" + 
                		" BluetoothGatt.GATT_FAILED", status);

                synchronized (this) {
                	// A failed discovery closes the link, which may start reconnection.
                	close("onConnectionStateChange() not BluetoothProfile.STATE_DISCONNECTED and BluetoothProfile.STATE_CONNECTED else");
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        	
        	if (LockUtils.isInOTAMode()) {

        		// In OTA mode notifications go only to the OTA callback and reach neither Handler.
        		DialogOTABluetoothStateCallback.getInstance().onCharacteristicChanged(gatt, characteristic);
        		
			} else {
				
				byte[] temp = characteristic.getValue();
				// Every notification stamps CommUtil's sync time with the current wall clock time.
				CommUtil.setSynTime(System.currentTimeMillis());
				
				LogUtils.e(TAG, ConvertUtils.byteArrayTohexString(temp));
				
				LogUtils.writeToSD(TAG, "2", ConvertUtils.byteArrayTohexString(temp), 
						"onCharacteristicChanged()", 10000);
			
				// Each target gets its own Message and Bundle, because a single Message can be
				// delivered only once.
				if (null != mHandler) {
					Bundle bundle = new Bundle();
					Message msg = Message.obtain(mHandler, MESSAGE_CHARACTERISTIC_VALUE);
					bundle.putByteArray(EXTRA_VALUE, temp);
					bundle.putParcelable(EXTRA_SERVICE_UUID, new ParcelUuid(characteristic.getService().getUuid()));
					bundle.putParcelable(BleconnectionManager.EXTRA_CHARACTERISTIC_UUID, new ParcelUuid(characteristic.getUuid()));
					msg.setData(bundle);
					msg.sendToTarget();
				}
				
				if (null != mainRightFragmentHandler) {
	                Bundle bundle = new Bundle();
	                Message msg = Message.obtain(mainRightFragmentHandler, MESSAGE_CHARACTERISTIC_READ);
	                bundle.putByteArray(EXTRA_VALUE, temp);
	                bundle.putParcelable(EXTRA_SERVICE_UUID, new ParcelUuid(characteristic.getService().getUuid()));
	                bundle.putParcelable(BleconnectionManager.EXTRA_CHARACTERISTIC_UUID, new ParcelUuid(characteristic.getUuid()));
	                msg.setData(bundle);
	                msg.sendToTarget();
	            }
			}

        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                BluetoothGattDescriptor descriptor, 
                int status) {
        
            LogUtils.writeToSD(TAG, "0", "", "onDescriptorRead() ", status);
               
            // Any completed descriptor read moves the request queue on.
            processNextRequest();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                int status) {
            
            LogUtils.writeToSD(TAG, "0", "", "onDescriptorWrite() ", status);


			if (LockUtils.isInOTAMode()) {

				DialogOTABluetoothStateCallback.getInstance().onDescriptorWrite(gatt, descriptor, status);

			} else {
				// Descriptor writes are acted on only after discovery (state 5) or in state 4. In
				// other states they only advance the queue.
				if (mBlueStatus == 5
						|| mBlueStatus == 4) {
					// The queue moves on before the state changes, so a queued write may start
					// before the listener hears of state 3.
					processNextRequest();

					if (status == BluetoothGatt.GATT_SUCCESS) {
						// Update auto reconnect flag.
						AUTO_RECONNECT = true;

						XwConnection.setAutoCounntFlag(AUTO_RECONNECT);

						reConnectCount = 0;

						if (null != reConnectTask)
							reConnectTask.removeCallBack("onDescriptorWrite()");

						// State 3 is the only state that isConnected and sendMessage accept. The
						// listener gets onConnectionEstablished unless the state was already 3.
						setConnectionState(3, true, 12);

						LogUtils.writeToSD(TAG, "0", "", "onDescriptorWrite() bluetooth notification success", status);
						
					} else {
						if (null != mConnectionStateListener) {
							mConnectionStateListener.onNotificationFailed();
							LogUtils.writeToSD(TAG, "0", "", "onDescriptorWrite() bluetooth notification failed", status);
							LogUtils.writeToSD(TAG, "onDescriptorWrite() bluetooth notification failed");
						}


						// A failure keeps reConnectCount, so the sixth attempt without a working
						// notification setup resets the adapter; reSetBluetooth sets the count
						// back to 0.
						if (reConnectCount > MAX_RECONNECT_COUNT) {
							LogUtils.writeToSD(TAG, "onDescriptorWrite() reSetBluetooth");
							reSetBluetooth();
						}

						synchronized (this) {
							// close runs even after a reset, and with AUTO_RECONNECT still true
							// from an earlier link it restarts the reconnect task.
							close("onDescriptorWrite() failed");
						}
					}
				} else {
					processNextRequest();
				}
			}

        }
    
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic, int status) {

			if (LockUtils.isInOTAMode()) {
				DialogOTABluetoothStateCallback.getInstance().onCharacteristicRead(gatt, characteristic, status);
			} else {
				// Outside OTA mode a completed read only moves the queue on.
				processNextRequest();
			}

		}

		@Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic, int status) {

			if (LockUtils.isInOTAMode()) {

				DialogOTABluetoothStateCallback.getInstance().onCharacteristicWrite(gatt, characteristic, status);

			} else {
				byte[] data = characteristic.getValue();
				String service = "unknown";
				String character = "unknown";
				// The service and characteristic are named only for the log, with unknown passed
				// as the default name.
				service = GattService.lookup(characteristic.getService().getUuid(),service);
				character = GattCharacteristic.lookup(characteristic.getUuid(), character);
				LogUtils.writeToSD(TAG, 
						"1", 
						ConvertUtils.byteArrayTohexString(data), 
						"onCharacteristicWrite: service@--" + service + " characteristic@--" + character, status);
				// The queue moves on whatever the status is, so a failed write is not tried again.
				processNextRequest();

				if (null != mainRightFragmentHandler) {
					Bundle bundle = new Bundle();
					Message msg = Message.obtain(mainRightFragmentHandler, MESSAGE_CHARACTERISTIC_WRITE);
					bundle.putByteArray(EXTRA_VALUE, data);

					bundle.putParcelable(EXTRA_SERVICE_UUID, new ParcelUuid(characteristic.getService().getUuid()));
					bundle.putParcelable(BleconnectionManager.EXTRA_CHARACTERISTIC_UUID, new ParcelUuid(characteristic.getUuid()));
					msg.setData(bundle);
					msg.sendToTarget();
                    }

			}

		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {

			// The callback fires once and is then cleared. The status is not checked, so a failed
			// read still passes its rssi value on.
			if (null != iRSSICallBack) {
				iRSSICallBack.onRssiReceived(rssi);
				iRSSICallBack = null;
			}

		}

    };
    
    
    /**
     * Resets the counter of GATT 133 connection failures.
     */
    private void clearCountWithState133 () {
    	countWithState133 = 0;
    }


	/**
	 * Bound to the looper of the thread that creates the manager, like connectHandle.
	 */
	Handler handler = new Handler();

}
