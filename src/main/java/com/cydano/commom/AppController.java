package com.cydano.commom;

import android.content.Context;

import com.cydano.protocol.CloudCmd;
import com.cydano.protocol.TRDeviceManager;
import com.talvefen.sdk.api.v2.agent.DeviceAgent;
import com.talvefen.sdk.api.v2.network.PushChannel;
import com.talvefen.sdk.hardware.HardwareCmd;
import com.talvefen.sdk.interfaces.PushCallback;
import com.talvefen.sdk.util.JsonUtil;
import com.talvefen.sdk.volley.FetchDataCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's bridge to the vendor SDK: gateway packets go to the cloud as HardwareCmd, packets coming
 * back go into the gateway, and a device's message is posted as "push_from_device".
 */
public class AppController implements PushCallback {

	private static AppController controller;

	private final DeviceAgent mDeviceAgent;

	/**
	 * Copy-on-write, so a callback can register or unregister from inside a reply loop without
	 * breaking it.
	 */
	private final List<ControllerCallback> mCallbacks = new CopyOnWriteArrayList<ControllerCallback>();

	public interface ControllerCallback {
		void OnControlSuccess(int control, int active, String response);

		void OnControlFailed(int control, int active, String response);
	}

	private AppController(Context context) {
		// The application context is used so that this long-lived singleton holds no Activity.
		mDeviceAgent = new DeviceAgent(context.getApplicationContext());
	}

	/** The single controller; it is (again) bound to the push service on every call. */
	public static AppController getController(Context context) {
		if (controller == null) {
			controller = new AppController(context);
		}
		// bind runs on every call. Only the first call's Context creates the agent; later Contexts
		// are ignored.
		PushChannel.bind(controller);
		return controller;
	}

	public void registerAPIListener(ControllerCallback callback) {
		// Duplicates are ignored, so each callback runs once per reply.
		if (!mCallbacks.contains(callback)) {
			mCallbacks.add(callback);
		}
	}

	public void unRegisterAPIListener(ControllerCallback callback) {
		mCallbacks.remove(callback);
	}

	/**
	 * Sends a gateway packet to the cloud. The callbacks get the option code, the result code (0 on
	 * success) and the reply body.
	 */
	public void sendCommand(final int optionCode, String deviceId, String data) {
		HardwareCmd cmd = new HardwareCmd();
		cmd.optionCode = optionCode;
		cmd.deviceId = deviceId;
		cmd.data = data;
		mDeviceAgent.controlDevice(cmd, new FetchDataCallback() {
			@Override
			public void OnFetchDataSuccess(int api, int retCode, String body) {
				for (ControllerCallback cb : mCallbacks) {
					cb.OnControlSuccess(optionCode, retCode, body);
				}
			}

			@Override
			public void OnFetchDataFailed(int api, Throwable thrown, String body) {
				for (ControllerCallback cb : mCallbacks) {
					// On failure the result code is read from the reply body, because no code
					// arrives separately.
					cb.OnControlFailed(optionCode, JsonUtil.getResultCode(body), body);
				}
			}
		});
	}

	public void unbindPushService() {
		PushChannel.unbind(this);
	}

	@Override
	public void onHardwareCmd(HardwareCmd cmd) {
		// A packet from the cloud is converted and handed to the gateway's device manager.
		TRDeviceManager.getInstance().dmiPushCloudPkt(CloudCmd.getCmd(cmd));
	}

	@Override
	public void onDeviceMessage(String json) {
		// Listeners receive the raw JSON text as the data, on the main thread.
		EventManager.getDefault().post("push_from_device", json);
	}
}
