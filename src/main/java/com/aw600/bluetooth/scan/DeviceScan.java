package com.aw600.bluetooth.scan;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * 扫描设备抽象类,具体实现查看子类
 * 
 */
public abstract class DeviceScan {

	/**
	 * This constructor is package-private, so implementations must live in this package. The
	 * context is not kept here; subclasses store their own.
	 */
	DeviceScan(Context context) {
	}

	/**
	 * 判断蓝牙是否有效
	 * 
	 * @return true:蓝牙有效，false：蓝牙无效
	 */
	public abstract boolean isBluetoothValid();

	/**
	 * 开始扫描设备
	 * 
	 * @param scanListener
	 *            DeviceScan的内部接口IScanListener的实例
	 */
	public abstract void scanDevice(IScanListener scanListener);

	/**
	 * 停止扫描任务 调用此方法则运行 IScanListener接口中的OnStopScanByHuman()方法
	 */
	public abstract void stopScanDevice();

	/**
	 * 设备扫描的回调接口
	 */
	public interface IScanListener {

		/**
		 * 没有找到设备结束扫描
		 */
		void OnScanNoDevice();

		/**
		 * BLE扫描结果的回调函数，当扫描到指定名称的蓝牙设备时，会走到这个分支中
		 * 
		 * @param device
		 *            蓝牙设备信息
		 * @param deviceName
		 *            蓝牙设备名称
		 * @param mRSSI
		 *            信号强度
		 */
		void OnScanNewDevice(BluetoothDevice device, String deviceName,
				int mRSSI);

		/**
		 * 正在扫描设备
		 */
		void OnScanning();

		/**
		 * 扫描设备结束 ，当前扫描时长已结束 会执行这个方法
		 */
		void OnScanEnd();

		/**
		 * 手动停止扫描设备 当执行DeviceScan的stopScanDevice()方法，手动停止扫描蓝牙 会执行这个方法
		 */
		void OnStopScanByHuman();
	}// 回调接口

}
