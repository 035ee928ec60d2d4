// Stand-in for the vendor SDK's receiver of what devices send through the cloud's message channel.
package com.talvefen.sdk.interfaces;

import com.talvefen.sdk.hardware.HardwareCmd;

public interface PushCallback {
	/** a control packet coming back from a device */
	void onHardwareCmd(HardwareCmd cmd);

	/** a device's message: JSON with title, content, push_time, msg_id, push_type */
	void onDeviceMessage(String json);
}
