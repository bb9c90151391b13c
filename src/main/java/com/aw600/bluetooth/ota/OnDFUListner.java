package com.aw600.bluetooth.ota;

public interface OnDFUListner {
	/**
	 * Result codes for onResult. NO_FILE is sent when the OTA file can't be loaded.
	 */
	int FAILED = 0x65;
	int SUCCESSFUL = 0x64;
	int NO_FILE = 0x66;

	
	/**
	 * mProgress <br/>
	 * -1  connecting <br/>
	 * -2 connected <br/>
	 * -3 starting <br/>
	 */
	void onStarting();
	void onReadyDFU();
	
	void onProgram(int program);	
	void onConnectingDFU();
	
	void onStep(int step, String msg);
	
	void onResult(int result, String msg);
	
}
