/*
 * Loads the native library when the class initializes. A lazily created singleton then exposes its
 * bridge: initialization, pulling and pushing CloudCmd packets, and a JSON command call that
 * returns a string.
 */
package com.cydano.protocol;

public class TRDeviceManager {

	static {
		System.loadLibrary("linkon_op");
	}

	private static TRDeviceManager deviceManager;

	private TRDeviceManager() {
	}

	public static TRDeviceManager getInstance() {
		if (deviceManager == null) {
			deviceManager = new TRDeviceManager();
		}
		return deviceManager;
	}

	public native void initDMI();

	public native CloudCmd dmiPullCloudPkt();

	public native void dmiPushCloudPkt(CloudCmd cloudCmd);

	public native String dmiJsonCommand(String cmdline);

}
