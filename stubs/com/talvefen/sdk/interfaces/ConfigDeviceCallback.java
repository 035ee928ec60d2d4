// Stand-in for the vendor SDK's Wi-Fi set-up callback; all calls arrive on the UI thread.
package com.talvefen.sdk.interfaces;

public interface ConfigDeviceCallback {
	void onConnectWIFISSID(String ssid);

	void onConnectAPSuccess();

	void onPingDeviceSuccess();

	void onTCPConnectSuccess();

	/** response: "id,key," for every device that was set up */
	void onTCPConfigSuccess(String response);

	void onTCPConfigFail();
}
