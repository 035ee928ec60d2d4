/*
 * Maps a getDeviceInfo reply to one device, or to null when retData is absent.
 */
package com.cydano.bean;

/**
 * Gateway reply to getDeviceInfo: {"retData":{device}}.
 */
public class SingleResult {
	private LKDeviceInfo retData;

	public LKDeviceInfo getRetData() {
		return retData;
	}

	public void setRetData(LKDeviceInfo retData) {
		this.retData = retData;
	}
}
