/*
 * Callback for device configuration: log text, success with a devSn string, or failure.
 */
package com.talvefen.sdk_ext.smartlink;

public interface ConfigDeviceCallback {
	void onConfigLog( String formatString );
	void onConfigSuccess( String devSn );
	void onConfigFail();
}
