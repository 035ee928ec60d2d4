// Stand-in for the vendor SDK's description of the device family a Wi-Fi set-up task configures.
package com.talvefen.sdk.device;

public abstract class TalvefenConnectDevice {
	public abstract String getCompanyId();
}
