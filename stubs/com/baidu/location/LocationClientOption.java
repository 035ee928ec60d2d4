// Stand-in for the location SDK's LocationClientOption: whether a fix carries an address (the mode changes nothing).
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Battery_Saving
	}

	boolean needAddress;

	/**
	 * The mode is ignored here, unlike the SDK.
	 */
	public void setLocationMode(LocationMode mode) {
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
