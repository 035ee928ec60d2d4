// Stand-in for the home that the native gateway liblinkon_op reaches: a CS-1TEK0 thermostat, a CS-1TEK1
// fresh-air unit, a CS-1C1 thermostat and one device waiting for Wi-Fi set-up. It answers the JSON
// commands of JCmdProvider; commands for cloud-linked devices go out as CloudCmd and apply on return.
package com.cydano.gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.cydano.protocol.CloudCmd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedList;
import java.util.List;

public class SimulatedHome {

	/** optionCode of the packets the gateway sends through the cloud */
	static final int CLOUD_OPTION = 1;

	private static final List<String> SET_CMDS = Arrays.asList("setDeviceName", "setExprTemp", "setWorkMode",
			"setFanSpeed", "setRunningMode", "setLockStatus", "setPowerStatus", "setSaveModeParam", "setExtParam",
			"doUpgradeFw");

	static class Dev {
		String strIndex, strDevName, strSN, strEdition, strVersion, fwVersion, devID;
		int fwType, linkType = 1, stCloud, stPower = 1, stLock, stHost, stError;
		int valTemp, valExprTemp, valWorkMode, valRunMode, valFanSpeed;
		float valRH;
		int[] ext;// fresh-air slots 6 and 9-16 of the 26-byte block; null for thermostats
		byte[][] week = new byte[7][];// device day 0 = Sunday, 96 slots of 15 minutes

		Dev(String name, String sn, String edition, String version, int fwType, String fwVersion, String devID,
				int valTemp, int valExprTemp, float valRH, int workMode, int runMode, int fanSpeed) {
			strDevName = name;
			strSN = sn;
			strEdition = edition;
			strVersion = version;
			this.fwType = fwType;
			this.fwVersion = fwVersion;
			this.devID = devID;
			this.valTemp = valTemp;
			this.valExprTemp = valExprTemp;
			this.valRH = valRH;
			valWorkMode = workMode;
			valRunMode = runMode;
			valFanSpeed = fanSpeed;
		}
	}

	private static List<Dev> home;
	private static Dev waiting;
	private static int nextIndex, leaveMode;
	private static boolean paused;
	private static LinkedList<CloudCmd> toCloud;

	static {
		reset();
	}

	public static synchronized void reset() {
		home = new ArrayList<Dev>();
		toCloud = new LinkedList<CloudCmd>();
		nextIndex = 1;
		leaveMode = 0;
		paused = false;
		// temperatures in half degrees: 34 = 17 °C, 42 = 21 °C
		byte[] heatWork = day(0, 34, 26, 42, 34, 36, 70, 42, 90, 34);
		byte[] heatFree = day(0, 34, 30, 42, 90, 34);

		Dev d = new Dev("客厅", "SN17030001", "CS-1TEK0", "V1.2.6", 1, "V1.3.0", "5CCF7F000001", 45, 48, 45.5f, 1, 0, 0x11);
		d.stHost = 2;
		schedule(d, heatWork, heatFree);
		join(d);

		d = new Dev("新风", "SN17030002", "CS-1TEK1", "V2.0.1", 0, "V2.0.1", "5CCF7F000002", 44, 44, 52f, 1, 0, 2);
		// AQI switches PM2.5+CO2; PM2.5 38, CO2 650, VOC 120; filter 2250 of 3000 h; thresholds 35, 1000, 300
		d.ext = new int[] { 0, 0, 0, 0, 0, 0, 0x03, 0, 0, 38, 650, 120, 3000, 2250, 35, 1000, 300 };
		// fan modes: 0 off, 1 low, 2 medium, 3 high, 4 auto
		schedule(d, day(0, 1, 26, 2, 34, 0, 70, 2, 90, 1), day(0, 1, 30, 4, 90, 1));
		join(d);

		d = new Dev("卧室", "SN17030003", "CS-1C1", "V1.0.8", 2, "V1.1.0", "5CCF7F000003", 41, 44, 48.3f, 0, 5, 1);
		schedule(d, heatWork, heatFree);
		join(d);

		waiting = new Dev("!ENAME#", "SN17030004", "CS-1TEK0", "V1.3.0", 0, "V1.3.0", "5CCF7F000004", 40, 44, 50f, 0, 0, 1);
		schedule(waiting, heatWork, heatFree);
	}

	/** Joins the device waiting in Wi-Fi set-up mode to the home; returns its cloud id, null when none waits. */
	public static synchronized String configureWaitingDevice(String ssid, String password) {
		if (waiting == null) {
			return null;
		}
		Dev d = waiting;
		waiting = null;
		join(d);
		return d.devID;
	}

	static synchronized void start() {
		paused = false;
	}

	static synchronized CloudCmd pullCloudPkt() {
		return paused ? null : toCloud.poll();
	}

	static synchronized void pushCloudPkt(CloudCmd pkt) {
		for (Dev d : home) {
			if (d.devID.equals(pkt.getDeviceID())) {
				JSONObject c = JSON.parseObject(pkt.getCmdValue());
				apply(d, c.getString("strCmd"), c);
				return;
			}
		}
	}

	public static synchronized String handle(String cmdline) {
		JSONObject c = JSON.parseObject(cmdline);
		String cmd = c.getString("strCmd");
		switch (cmd) {
		case "getDeviceList":
			return reply(home.isEmpty() ? "None" : list());
		case "refreshLocalDev":
			return reply(list().toJSONString());
		case "getLeaveModeStatus":
			return reply(leaveMode);
		case "switchLeaveMode":
			leaveMode = c.getIntValue("setValue");
			return reply("OK");
		case "stopDMIComm":
			paused = c.getIntValue("setValue") == 1;
			return reply("OK");
		case "updateCloudDevices":
			updateCloud(c.get("setValue"));
			return reply("OK");
		}
		Dev d = find(c.getString("strIndex"));
		if (d == null) {
			return reply(null);
		}
		if (cmd.equals("getDeviceInfo")) {
			return reply(json(d));
		} else if (cmd.equals("getSaveModeParam")) {
			return reply(Base64.getEncoder().encodeToString(d.week[c.getIntValue("dayValue")]));
		} else if (cmd.equals("deleteDevice")) {
			home.remove(d);
			return reply("OK");
		} else if (!SET_CMDS.contains(cmd)) {
			return reply(null);
		}
		if (d.linkType == 0) {
			CloudCmd pkt = new CloudCmd();
			pkt.setDeviceID(d.devID);
			pkt.setCmdValue(cmdline);
			pkt.setOptionCode(CLOUD_OPTION);
			toCloud.add(pkt);
		} else {
			apply(d, cmd, c);
		}
		return reply("OK");
	}

	private static void apply(Dev d, String cmd, JSONObject c) {
		switch (cmd) {
		case "setDeviceName":
			d.strDevName = c.getString("setValue");
			break;
		case "setExprTemp":
			d.valExprTemp = Math.round(c.getFloatValue("setValue"));
			break;
		case "setWorkMode":
			d.valWorkMode = c.getIntValue("setValue");
			break;
		case "setFanSpeed":
			d.valFanSpeed = c.getIntValue("setValue");
			break;
		case "setRunningMode":
			d.valRunMode = c.getIntValue("setValue");
			break;
		case "setLockStatus":
			d.stLock = c.getIntValue("setValue");
			break;
		case "setPowerStatus":
			d.stPower = c.getIntValue("setValue");
			break;
		case "setSaveModeParam":
			byte[] v = Base64.getDecoder().decode(c.getString("setValue"));
			int mask = c.getIntValue("dayMask");
			for (int i = 0; i < 7; i++) {
				if ((mask >> i & 1) != 0) {
					d.week[i] = Arrays.copyOf(v, 96);
				}
			}
			break;
		case "setExtParam":
			// only the slots the app flags for update: bit 7 of the AQI mask, bit 15 of filter and thresholds
			byte[] b = Base64.getDecoder().decode(c.getString("setValue"));
			if ((b[6] & 0x80) != 0) {
				d.ext[6] = b[6] & 0x7F;
			}
			for (int i = 12; i < 17; i++) {
				int s = (b[2 * i - 9] & 0xFF) | (b[2 * i - 8] & 0xFF) << 8;
				if ((s & 0x8000) != 0) {
					d.ext[i] = s & 0x7FFF;
				}
			}
			break;
		case "doUpgradeFw":
			if (d.fwType != 0) {
				d.strVersion = d.fwVersion;
				d.fwType = 0;
			}
			break;
		}
	}

	private static void updateCloud(Object value) {
		JSONArray bound = value instanceof String ? JSON.parseArray((String) value) : (JSONArray) value;
		for (Dev d : home) {
			d.linkType = 1;
		}
		for (int i = 0; i < bound.size(); i++) {
			JSONObject o = bound.getJSONObject(i);
			for (Dev d : home) {
				if (d.devID.equals(o.getString("devId"))) {
					d.linkType = 0;
					d.stCloud = o.getIntValue("stCloud");
				}
			}
		}
	}

	private static JSONObject json(Dev d) {
		JSONObject o = new JSONObject(true);
		o.put("strIndex", d.strIndex);
		o.put("strDevName", d.strDevName);
		o.put("strSN", d.strSN);
		o.put("strEdition", d.strEdition);
		o.put("strVersion", d.strVersion);
		o.put("fwType", d.fwType);
		o.put("fwVersion", d.fwVersion);
		// a cloud-linked device is online as the cloud reports it
		o.put("stConnect", d.linkType == 0 ? d.stCloud : 1);
		o.put("linkType", d.linkType);
		if (d.linkType == 0) {
			o.put("devID", d.devID);
		}
		o.put("stPower", d.stPower);
		o.put("stLock", d.stLock);
		o.put("stHost", d.stHost);
		o.put("stError", d.stError);
		o.put("valTemp", d.valTemp);
		o.put("valExprTemp", d.valExprTemp);
		o.put("valRH", d.valRH);
		o.put("valWorkMode", d.valWorkMode);
		o.put("valRunMode", d.valRunMode);
		o.put("valFanSpeed", d.valFanSpeed);
		// comfort gauge 0..120: 0..40 °C and 0..100 %
		o.put("eqTemperature", d.valTemp * 3 / 2);
		o.put("eqHumidity", (int) (d.valRH * 6 / 5));
		o.put("eqDesc", 1);
		if (d.ext != null) {
			o.put("valExtParam", ext(d));
		}
		return o;
	}

	private static String ext(Dev d) {
		int[] s = d.ext.clone();
		s[0] = d.stPower | d.stLock << 1;
		s[1] = d.valWorkMode;
		s[2] = d.valTemp;
		s[3] = (int) d.valRH;
		s[4] = d.stError;
		s[5] = s[9] <= 35 ? 0 : s[9] <= 75 ? 1 : 2;
		s[7] = d.valFanSpeed;
		s[8] = d.valFanSpeed;
		byte[] b = new byte[26];
		for (int i = 0; i < 9; i++) {
			b[i] = (byte) s[i];
		}
		for (int i = 9; i < 17; i++) {
			b[2 * i - 9] = (byte) s[i];
			b[2 * i - 8] = (byte) (s[i] >> 8);
		}
		return Base64.getEncoder().encodeToString(b);
	}

	private static JSONArray list() {
		JSONArray a = new JSONArray();
		for (Dev d : home) {
			a.add(json(d));
		}
		return a;
	}

	private static String reply(Object retData) {
		JSONObject r = new JSONObject();
		r.put("retData", retData);
		return JSON.toJSONString(r, SerializerFeature.WriteMapNullValue);
	}

	private static Dev find(String strIndex) {
		for (Dev d : home) {
			if (d.strIndex.equals(strIndex)) {
				return d;
			}
		}
		return null;
	}

	private static void join(Dev d) {
		d.strIndex = String.valueOf(nextIndex++);
		home.add(d);
	}

	/** pairs (first slot, value), each value running to the next first slot or the end of the day */
	private static byte[] day(int... segs) {
		byte[] d = new byte[96];
		for (int i = 0; i < segs.length; i += 2) {
			Arrays.fill(d, segs[i], i + 2 < segs.length ? segs[i + 2] : 96, (byte) segs[i + 1]);
		}
		return d;
	}

	private static void schedule(Dev d, byte[] workday, byte[] weekend) {
		for (int i = 0; i < 7; i++) {
			d.week[i] = (i == 0 || i == 6 ? weekend : workday).clone();
		}
	}
}
