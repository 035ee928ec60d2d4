/*
 * Maps a getDeviceList reply; retData is null when the reply lacks that key.
 */
package com.cydano.bean;

import java.util.List;

/**
 * Gateway reply to getDeviceList: {"retData":[{device},...]}.
 */
public class ListResult {
	private List<LKDeviceInfo> retData;

	public List<LKDeviceInfo> getRetData() {
		return retData;
	}

	public void setRetData(List<LKDeviceInfo> retData) {
		this.retData = retData;
	}
}
