// Stand-in for the vendor SDK's Wi-Fi set-up task: it joins the device waiting in set-up mode to the
// given Wi-Fi (simulated home), lets it connect to the cloud and reports "id,key," on the UI thread.
package com.talvefen.sdk.connect;

import android.content.Context;
import android.os.AsyncTask;

import com.cydano.gateway.SimulatedHome;
import com.talvefen.sdk.cloud.VendorCloud;
import com.talvefen.sdk.device.TalvefenConnectDevice;
import com.talvefen.sdk.interfaces.ConfigDeviceCallback;

/** execute(bssid, ssid, password, flag) */
public class TalvefenConfigDeviceTask extends AsyncTask<String, Integer, String> {
	private static final int STEP_SSID = 0, STEP_AP = 1, STEP_PING = 2, STEP_TCP = 3;

	private final Context mContext;
	private final TalvefenConnectDevice mDevice;
	private final ConfigDeviceCallback mCallback;
	private String mSsid;
	private volatile boolean mFinished;

	TalvefenConfigDeviceTask(Context context, TalvefenConnectDevice device, ConfigDeviceCallback callback) {
		mContext = context;
		mDevice = device;
		mCallback = callback;
	}

	@Override
	protected String doInBackground(String... params) {
		ConnectWakeLock.acquireWakeLock(mContext);
		mSsid = params[1];
		publishProgress(STEP_SSID);
		String id = SimulatedHome.configureWaitingDevice(params[1], params[2]);
		if (id == null || isCancelled()) {
			return null;
		}
		publishProgress(STEP_AP);
		publishProgress(STEP_PING);
		publishProgress(STEP_TCP);
		String key = VendorCloud.connectDevice(id, mDevice.getCompanyId());
		return id + "," + key + ",";
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (mFinished) {
			return;
		}
		switch (values[0]) {
		case STEP_SSID:
			mCallback.onConnectWIFISSID(mSsid);
			break;
		case STEP_AP:
			mCallback.onConnectAPSuccess();
			break;
		case STEP_PING:
			mCallback.onPingDeviceSuccess();
			break;
		case STEP_TCP:
			mCallback.onTCPConnectSuccess();
			break;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		ConnectWakeLock.releaseWakeLock();
		if (mFinished) {
			return;
		}
		if (result == null) {
			mCallback.onTCPConfigFail();
		} else {
			mCallback.onTCPConfigSuccess(result);
		}
	}

	@Override
	protected void onCancelled(String result) {
		ConnectWakeLock.releaseWakeLock();
	}

	/** Stops a running task without further callbacks; does nothing in any other state. */
	public void finish() {
		if (getStatus() == Status.RUNNING) {
			mFinished = true;
			cancel(true);
			ConnectWakeLock.releaseWakeLock();
		}
	}
}
