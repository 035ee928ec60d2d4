/*
 * Carries one device's state as a flat bean that is filled from the JSON of gateway and cloud
 * replies and read back through its getters. Gateway replies fill the str*, fw*, st*, val* and eq*
 * fields. Cloud list entries fill id, type and online. A key that is absent from a reply leaves
 * its field at the Java default: null for text, 0 for numbers and 0.0 for valRH. Because the class
 * is Serializable, a whole device can be passed as one object.
 */
package com.cydano.bean;

import java.io.Serializable;

/**
 * A device: gateway fields (getDeviceList, getDeviceInfo, refreshLocalDev) and cloud fields
 * (id, type, online of the 2201 list). The field names are the JSON keys. Temperatures are in
 * half degrees.
 */
public class LKDeviceInfo implements Serializable {
	/**
	 * Java serialization compares this number when an object is read back; a mismatch makes
	 * reading fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Identity and version fields are text, so an index or serial number is compared as a string
	 * and never as a number.
	 */
	private String strIndex;
	private String strDevName;
	private String strSN;
	private String strEdition;
	private String strVersion;
	private int fwType;
	private String fwVersion;
	/**
	 * The st* status fields are plain ints, not booleans, so callers test them against numeric
	 * values.
	 */
	private int stConnect;
	private int stPower;
	private int stLock;
	private int stHost;
	private int stError;
	private int linkType;
	/**
	 * valTemp and valExprTemp count half degrees, as the class comment says: 45 stands for 22.5
	 * degrees and 50 for 25.0, so the value is divided by two before it is shown.
	 */
	private int valTemp;
	private int valExprTemp;
	/**
	 * Humidity is the only float here; every other numeric reading is an int.
	 */
	private float valRH;
	private int valWorkMode;
	private int valRunMode;
	private int valFanSpeed;
	/**
	 * Kept as raw text; this class does not parse it.
	 */
	private String valExtParam;
	private int eqTemperature;
	private int eqHumidity;
	private int eqDesc;
	private String devID;
	/**
	 * The cloud fields are all strings. AppController's AppUtil.isSupportType accepts a type only
	 * when it equals "0001" or "0002", and online must likewise be compared as text.
	 */
	private String id;
	private String type;
	private String online;

	/**
	 * Getters and setters pass values straight through, with no conversion and no checks.
	 */
	public String getStrIndex() {
		return strIndex;
	}

	public void setStrIndex(String strIndex) {
		this.strIndex = strIndex;
	}

	public String getStrDevName() {
		return strDevName;
	}

	public void setStrDevName(String strDevName) {
		this.strDevName = strDevName;
	}

	public String getStrSN() {
		return strSN;
	}

	public void setStrSN(String strSN) {
		this.strSN = strSN;
	}

	public String getStrEdition() {
		return strEdition;
	}

	public void setStrEdition(String strEdition) {
		this.strEdition = strEdition;
	}

	public String getStrVersion() {
		return strVersion;
	}

	public void setStrVersion(String strVersion) {
		this.strVersion = strVersion;
	}

	public int getFwType() {
		return fwType;
	}

	public void setFwType(int fwType) {
		this.fwType = fwType;
	}

	public String getFwVersion() {
		return fwVersion;
	}

	public void setFwVersion(String fwVersion) {
		this.fwVersion = fwVersion;
	}

	public int getStConnect() {
		return stConnect;
	}

	public void setStConnect(int stConnect) {
		this.stConnect = stConnect;
	}

	public int getStPower() {
		return stPower;
	}

	public void setStPower(int stPower) {
		this.stPower = stPower;
	}

	public int getStLock() {
		return stLock;
	}

	public void setStLock(int stLock) {
		this.stLock = stLock;
	}

	public int getStHost() {
		return stHost;
	}

	public void setStHost(int stHost) {
		this.stHost = stHost;
	}

	public int getStError() {
		return stError;
	}

	public void setStError(int stError) {
		this.stError = stError;
	}

	public int getLinkType() {
		return linkType;
	}

	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}

	public int getValTemp() {
		return valTemp;
	}

	public void setValTemp(int valTemp) {
		this.valTemp = valTemp;
	}

	public int getValExprTemp() {
		return valExprTemp;
	}

	public void setValExprTemp(int valExprTemp) {
		this.valExprTemp = valExprTemp;
	}

	public float getValRH() {
		return valRH;
	}

	public void setValRH(float valRH) {
		this.valRH = valRH;
	}

	public int getValWorkMode() {
		return valWorkMode;
	}

	public void setValWorkMode(int valWorkMode) {
		this.valWorkMode = valWorkMode;
	}

	public int getValRunMode() {
		return valRunMode;
	}

	public void setValRunMode(int valRunMode) {
		this.valRunMode = valRunMode;
	}

	public int getValFanSpeed() {
		return valFanSpeed;
	}

	public void setValFanSpeed(int valFanSpeed) {
		this.valFanSpeed = valFanSpeed;
	}

	public String getValExtParam() {
		return valExtParam;
	}

	public void setValExtParam(String valExtParam) {
		this.valExtParam = valExtParam;
	}

	public int getEqTemperature() {
		return eqTemperature;
	}

	public void setEqTemperature(int eqTemperature) {
		this.eqTemperature = eqTemperature;
	}

	public int getEqHumidity() {
		return eqHumidity;
	}

	public void setEqHumidity(int eqHumidity) {
		this.eqHumidity = eqHumidity;
	}

	public int getEqDesc() {
		return eqDesc;
	}

	public void setEqDesc(int eqDesc) {
		this.eqDesc = eqDesc;
	}

	public String getDevID() {
		return devID;
	}

	public void setDevID(String devID) {
		this.devID = devID;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}
}
