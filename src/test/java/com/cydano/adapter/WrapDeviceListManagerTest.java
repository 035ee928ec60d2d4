/*
 * Renames one gateway device to the unrecognised name and checks that the home list drops it while
 * device management lists all three. A row click must map to the filtered list. Renaming the
 * device back must restore it on the next refresh.
 */
package com.cydano.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.cydano.AppTest;
import com.cydano.bean.LKDeviceInfo;
import com.cydano.eguanjia.R;
import com.cydano.gateway.SimulatedHome;
import com.cydano.protocol.JCmdProvider;
import com.cydano.ui.ControlDeviceActivityLKC;
import com.cydano.ui.DeviceListActivity;
import com.cydano.ui.MainActivity;

import org.junit.Test;

/** The filter: the home list hides devices the gateway reports as unrecognised, device management shows all. */
public class WrapDeviceListManagerTest extends AppTest {

	@Test
	public void homeListHidesUnrecognisedDevicesManagementShowsAll() {
		// Renaming device 2 to this name is how the gateway marks it unrecognised.
		SimulatedHome.handle(JCmdProvider.cmdSetDevName("2", "未识别设备"));
		MainActivity main = start(MainActivity.class);
		idle(100);
		ListView home = main.findViewById(R.id.device_listview);
		// The gateway has three devices, and one is hidden.
		assertEquals(2, home.getAdapter().getCount());
		assertEquals("卧室", ((LKDeviceInfo) home.getAdapter().getItem(1)).getStrDevName());
		// the rows tapped are those shown
		home.performItemClick(home.getChildAt(1), 1, 1);
		Intent control = shadowOf(main).getNextStartedActivity();
		assertEquals(ControlDeviceActivityLKC.class.getName(), control.getComponent().getClassName());
		assertEquals("SN17030003", ((LKDeviceInfo) control.getSerializableExtra("device")).getStrSN());

		main.findViewById(R.id.device_bt).performClick();
		DeviceListActivity manage = next(main, DeviceListActivity.class);
		ListView all = manage.findViewById(R.id.device_activity_listview);
		assertEquals(3, all.getAdapter().getCount());
		assertEquals("未识别设备", ((LKDeviceInfo) all.getAdapter().getItem(1)).getStrDevName());

		// once recognised, it comes back with the next refresh
		SimulatedHome.handle(JCmdProvider.cmdSetDevName("2", "新风"));
		// Three seconds of looper time let the timed refresh pick up the new name.
		idle(3000);
		assertEquals(3, home.getAdapter().getCount());
	}
}
