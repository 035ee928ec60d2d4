package com.cydano.bean;

/**
 * Gateway reply to getLeaveModeStatus: {"retData":0|1}.
 */
public class StateResult {
	/**
	 * There is no setter; the parser fills this field directly. It stays 0 when retData is
	 * missing, the same as a reported 0.
	 */
	private int retData;

	public int getRetData() {
		return retData;
	}
}
