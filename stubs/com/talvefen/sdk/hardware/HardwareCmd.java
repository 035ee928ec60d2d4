// Stand-in for the vendor SDK's control packet carried by the cloud between the app and a device.
package com.talvefen.sdk.hardware;

public class HardwareCmd {
	public String deviceId;
	public String data;
	public int optionCode;
}
