// Stand-in for the native device gateway library liblinkon_op behind TRDeviceManager:
// a Robolectric shadow that answers from the simulated home instead of loading the library.
package com.cydano.gateway;

import com.cydano.protocol.CloudCmd;
import com.cydano.protocol.TRDeviceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TRDeviceManager.class)
public class ShadowTRDeviceManager {

	/**
	 * An empty static initializer, so the native library is never loaded.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected void initDMI() {
		SimulatedHome.start();
	}

	@Implementation
	protected CloudCmd dmiPullCloudPkt() {
		return SimulatedHome.pullCloudPkt();
	}

	@Implementation
	protected void dmiPushCloudPkt(CloudCmd cloudCmd) {
		SimulatedHome.pushCloudPkt(cloudCmd);
	}

	@Implementation
	protected String dmiJsonCommand(String cmdline) {
		return SimulatedHome.handle(cmdline);
	}
}
