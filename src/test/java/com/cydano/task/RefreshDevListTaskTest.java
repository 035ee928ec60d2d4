/*
 * Runs the singleton refresh task with a two-round limit at 500 ms while watching the first
 * device's name in WrapDeviceListManager. It then restarts the task without a limit.
 */
package com.cydano.task;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.cydano.AppTest;
import com.cydano.adapter.WrapDeviceListManager;
import com.cydano.protocol.JCmdProvider;
import com.cydano.protocol.TRDeviceManager;

import org.junit.Test;

/** The timed refresh with a limit (CloudHelper asks for 4, a renamed device for 1) stops after that many rounds. */
public class RefreshDevListTaskTest extends AppTest {

	@Test
	public void limitedRefreshStopsAfterItsCountAndLeavesNoLimitBehind() {
		RefreshDevListTask task = RefreshDevListTask.getInstance(RuntimeEnvironment.getApplication());
		task.setMaxRefreshTimes(2).startTime(500);
		String[] shown = new String[4];
		for (int i = 0; i < 4; i++) {
			// Each round renames on the gateway first and then lets 500 ms pass, so a refresh in
			// that window shows the new name.
			TRDeviceManager.getInstance().dmiJsonCommand(JCmdProvider.cmdSetDevName("1", "name" + i));
			idle(500);
			shown[i] = WrapDeviceListManager.getInstance().getList().get(0).getStrDevName();
		}
		// Rounds 1 and 2 refresh, while rounds 3 and 4 find none and keep name1. The limit then
		// reads 0 again.
		assertEquals("name0,name1,name1,name1", String.join(",", shown));
		assertEquals(0, task.getMaxRefreshTimes());

		// without a limit it keeps going
		task.startTime();
		for (int i = 0; i < 5; i++) {
			TRDeviceManager.getInstance().dmiJsonCommand(JCmdProvider.cmdSetDevName("1", "again" + i));
			idle(500);
			assertEquals("again" + i, WrapDeviceListManager.getInstance().getList().get(0).getStrDevName());
		}
	}
}
