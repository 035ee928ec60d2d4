// Stand-in for the vendor SDK's device to bind (id and key reported by the Wi-Fi set-up task).
package com.talvefen.sdk.api.v2.bean;

public class Device {
	private final String deviceId;
	private final String deviceKey;

	public Device(String deviceId, String deviceKey) {
		this.deviceId = deviceId;
		this.deviceKey = deviceKey;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceKey() {
		return deviceKey;
	}
}
