/*
 * Holds one command packet passed to and from the native layer as a device id, a string payload
 * and an integer option code; getCmd fills all three from a hardware SDK command.
 */
package com.cydano.protocol;

import com.talvefen.sdk.hardware.HardwareCmd;

public class CloudCmd {
	private String cmdValue=null;// 数据
	private String deviceID=null; // 设备ID
	private int optionCode=0;

	public int getOptionCode() {
		return optionCode;
	}

	public String getCmdValue() {
		return cmdValue;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setOptionCode(int option) {
		this.optionCode = option;
	}

	public void setCmdValue(String value) {
		this.cmdValue = value;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public static CloudCmd getCmd(HardwareCmd cmd) {
		CloudCmd cloudCmd = new CloudCmd();
		cloudCmd.setDeviceID(cmd.deviceId);
		cloudCmd.setCmdValue(cmd.data);
		cloudCmd.setOptionCode(cmd.optionCode);
		return cloudCmd;
	}

}
