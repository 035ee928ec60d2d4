// Stand-in for the vendor SDK's device agent: bind list, bind, unbind, share and control packets,
// against the in-process cloud.
package com.talvefen.sdk.api.v2.agent;

import android.content.Context;

import com.talvefen.sdk.api.v2.base.BaseAgent;
import com.talvefen.sdk.api.v2.bean.Device;
import com.talvefen.sdk.cloud.VendorCloud;
import com.talvefen.sdk.config.Configuration;
import com.talvefen.sdk.hardware.HardwareCmd;
import com.talvefen.sdk.volley.FetchDataCallback;

import java.util.Collections;

public class DeviceAgent extends BaseAgent {
	public static final int API_DEVICE_LIST = 2201;
	public static final int API_ADD_DEVICE = 2202;
	public static final int API_REMOVE_DEVICE = 2204;
	public static final int API_SHARE_DEVICE = 2207;
	public static final int API_CONTROL_DEVICE = 2301;

	public DeviceAgent(Context context) {
	}

	/** Body: [{"type":…,"devices":[{"id","type","online"}]}]. */
	public void getDeviceList() {
		final String token = Configuration.getToken();
		request(API_DEVICE_LIST, () -> VendorCloud.getDeviceList(token));
	}

	/** Body: the bare device id; failures {result_code: 20002|20003|…, result_data: id}. */
	public void addDevice(final Device device) {
		final String token = Configuration.getToken();
		request(API_ADD_DEVICE, () -> VendorCloud.bindDevice(token, device.getDeviceId(), device.getDeviceKey()));
	}

	public void removeDevice(final String devID) {
		final String token = Configuration.getToken();
		request(API_REMOVE_DEVICE, () -> VendorCloud.unbindDevice(token, devID));
	}

	/** account: the mobile of the account to share with. */
	public void shareDevice(final String devID, String p2, final String account, String areaCode) {
		final String token = Configuration.getToken();
		request(API_SHARE_DEVICE, () -> VendorCloud.shareDevice(token, devID, account));
	}

	/** Sends a control packet through the cloud; the device's answer comes on the push channel. */
	public void controlDevice(final HardwareCmd cmd, FetchDataCallback callback) {
		final String token = Configuration.getToken();
		request(API_CONTROL_DEVICE, () -> VendorCloud.control(token, cmd), Collections.singletonList(callback));
	}
}
