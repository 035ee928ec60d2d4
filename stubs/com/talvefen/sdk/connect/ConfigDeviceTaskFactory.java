// Stand-in for the vendor SDK's factory of Wi-Fi set-up tasks.
package com.talvefen.sdk.connect;

import android.content.Context;

import com.talvefen.sdk.device.TalvefenConnectDevice;
import com.talvefen.sdk.interfaces.ConfigDeviceCallback;

public class ConfigDeviceTaskFactory {

	/** type: the set-up mode (the app uses 4, the only one here); returns a new PENDING task */
	public static TalvefenConfigDeviceTask getTask(Context context, int type, TalvefenConnectDevice device,
			ConfigDeviceCallback callback) {
		return new TalvefenConfigDeviceTask(context, device, callback);
	}
}
