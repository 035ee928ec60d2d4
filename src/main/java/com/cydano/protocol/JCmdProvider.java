/*
 * Builds the JSON command strings passed to the native layer's dmiJsonCommand, with each command's
 * name under the strCmd key. Most commands go through baseReqJsonCommand, which adds strIndex and
 * setValue only when they are non-null. The two energy-saving commands go through
 * baseSaveEnergyJsonCommand, which also writes a day field. A few fixed commands are literal
 * strings. The energy-saving builders log an error and return null for out-of-range input, so
 * their callers must handle a null result.
 */
package com.cydano.protocol;

import android.util.Log;

import com.cydano.bean.LKDeviceInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JCmdProvider {

	/**
	 * The literal-string commands below hard-code the same strCmd and setValue keys, so changing a
	 * key here does not change them.
	 */
	static String DEVICE_ID = "strIndex";
	static String COMMAND = "strCmd";
	static String WEEKDAY = "dayMask";
	static String VALUE = "setValue";

	private JCmdProvider() {

	}

	/**
	 * A null did or value leaves that key out. For example ("A1", "setExprTemp", 25) yields
	 * strCmd, strIndex and setValue, while cmdDevInfo passes a null value and gets only strCmd and
	 * strIndex. On a JSONException the trace is printed and whatever was already put is still
	 * serialized.
	 */
	public static String baseReqJsonCommand(Object did, Object command, Object value) {
		JSONObject json = new JSONObject();
		try {
			json.put(COMMAND, command);
			if (did != null) {
				json.put(DEVICE_ID, did);
			}
			if (value != null) {
				json.put(VALUE, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Unlike baseReqJsonCommand, did and week are written without a null check. getSaveModeParam
	 * puts its day under dayValue as a single index, and any other command puts it under dayMask
	 * as a bit mask. command must be non-null because equals is called on it.
	 */
	public static String baseSaveEnergyJsonCommand(Object did, Object command, Object week, Object value) {
		JSONObject json = new JSONObject();
		try {
			json.put(DEVICE_ID, did);
			json.put(COMMAND, command);
			if (command.equals("getSaveModeParam")) {
				json.put("dayValue", week);
			} else {
				json.put(WEEKDAY, week);
			}
			{// 如果存在，还支持传递 setValue 参数，参数需要封装到如下
				// VALUE中
				if (value != null) {
					json.put(VALUE, value);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json.toString();
	}

	/* 恒温控制器命令 */

	public static String cmdDevInfo(Object did) {
		return baseReqJsonCommand(did, "getDeviceInfo", null);
	}

	public static String cmdSetDevName(Object did, Object value) {
		return baseReqJsonCommand(did, "setDeviceName", value);
	}

	public static String cmdSetTemp(Object did, Object value) {
		return baseReqJsonCommand(did, "setExprTemp", value);
	}

	public static String cmdSetDevWorkMode(Object did, Object value) {
		return baseReqJsonCommand(did, "setWorkMode", value);
	}

	public static String cmdSetDevWindSpeed(Object did, Object value) {
		return baseReqJsonCommand(did, "setFanSpeed", value);
	}

	public static String cmdSetDevRunMode(Object did, Object value) {
		return baseReqJsonCommand(did, "setRunningMode", value);
	}

	public static String cmdSetDevLocked(Object did, Object value) {
		return baseReqJsonCommand(did, "setLockStatus", value);
	}

	public static String cmdSetDevPower(Object did, Object value) {
		return baseReqJsonCommand(did, "setPowerStatus", value);
	}

	public static String cmdDeleteDevice(Object did) {
		return baseReqJsonCommand(did, "deleteDevice", null);
	}

	public static String cmdGetDevList() {
		return "{\"strCmd\": \"getDeviceList\"}";
	}

	public static String cmdRefreshDevList() {
		return "{\"strCmd\": \"refreshLocalDev\"}";
	}

	/**
	 * value is concatenated as a bare number, which keeps the JSON well formed because the
	 * parameter is an int.
	 */
	public static String cmdLeaveHome(int value) {
		return "{\"strCmd\":\"switchLeaveMode\",\"setValue\":" + value + "}";
	}

	public static String cmdGetLeaseHomeMode() {
		return "{\"strCmd\":\"getLeaveModeStatus\"}";
	}

	/**
	 * @comments libJni停止循环工作
	 * @setValue: value 1为停止 ; 0为正常循环
	 */
	public static String cmdJniPause(int value) {
		return "{\"strCmd\":\"stopDMIComm\",\"setValue\":" + value + "}";
	}

	/**
	 * {"strCmd":
	 * "updateCloudDevices",
	 * "setValue": [
	 * {"devId":"336EAC123541","devType":"0001","stCloud":0},
	 * {"devId":"3A6EAC123541","devType":"0002","stCloud":1}
	 * ]
	 * }
	 */
	public static String cmdUpdateDevList(List<LKDeviceInfo> bindList) {

		// The array gets one entry per device in bindList, in list order.
		JSONArray arrays = new JSONArray();
		final int count = bindList.size();

		for (int i = 0; i < count; i++) {
			JSONObject obj = new JSONObject();
			LKDeviceInfo dev = bindList.get(i);
			try {
				obj.put("devId", dev.getId());
				obj.put("devType", dev.getType());
				// stCloud is 1 only when getOnline() is exactly "1", so "0", "2" or any other
				// string gives 0.
				int stCloud = dev.getOnline().equals("1") ? 1 : 0;
				obj.put("stCloud", stCloud);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// If a put throws, the partly filled object is still appended, so the array length
			// always matches bindList.
			arrays.put(obj);
		}
		JSONObject cmdObj = new JSONObject();
		try {
			cmdObj.put(COMMAND, "updateCloudDevices");
			cmdObj.put(VALUE, arrays);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return cmdObj.toString();
	}

	/**
	 * 送空数据到JNI中。
	 */
	public static String cmdUpdateDevList() {
		JSONObject cmdObj = new JSONObject();
		try {
			cmdObj.put(COMMAND, "updateCloudDevices");
			// setValue here is the two-character string "[]" rather than a JSONArray, so it
			// serializes as a quoted string.
			cmdObj.put(VALUE, "[]");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return cmdObj.toString();
	}

	/**
	 * @param did
	 *            设备id
	 * @param weekday
	 *            第几天 [0,6]
	 * 
	 * @comments 获取节能数据
	 */
	public static String getSaveModeParam(String did, int weekday) {

		// Any day outside 0..6 (for example 7 or -1) logs an error and returns null instead of
		// building a command.
		if (weekday < 0 || weekday > 6) {
			Log.e("CommandError", "weekday only support [0,6]");
			return null;
		}

		return baseSaveEnergyJsonCommand(did, "getSaveModeParam", weekday, null);
	}

	/**
	 * @param did
	 *            设备id
	 * @param weekdayMask
	 *            星期比特掩码
	 * @param value
	 *            数据
	 * @comments 设置节能数据
	 */
	public static String setSaveModeParam(String did, int weekdayMask, String value) {
		// Accepts any one-byte mask in 0..255, so 0x7F sets the low seven bits. The value string
		// is sent under setValue only when it is non-null.
		if (weekdayMask < 0 || weekdayMask > 255) {// 掩码支持[00,FF ]
			Log.e("CommandError", "weekday only support Mask [0x00,0xFF]");
			return null;
		}

		return baseSaveEnergyJsonCommand(did, "setSaveModeParam", weekdayMask, value);
	}

	public static String setExtParam(String did, String data) {
		return baseReqJsonCommand(did, "setExtParam", data);
	}

	/* 下载固件程序 */

	public static String cmdDoUpgradeFw(Object did) {
		return baseReqJsonCommand(did, "doUpgradeFw", null);
	}
}
