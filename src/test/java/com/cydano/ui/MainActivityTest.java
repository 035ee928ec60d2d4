/*
 * Runs the home screen against the simulated gateway and cloud. assertRow renders one adapter row
 * and checks several things: name, temperature and humidity, the online text, the resource of the
 * state icon, and the power label, where a fully transparent label counts as none. gateway is
 * handed protocol commands for power, name and leave-mode changes, and the tests idle long enough
 * for the screen's refresh to show them. The cloud tests bind the living-room thermostat to an
 * account and log in through the login screen. They check that the list row and the device's link
 * type follow the cloud until log-out.
 */
package com.cydano.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Process;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydano.AppTest;
import com.cydano.db.DataBaseOperateHelper;
import com.cydano.eguanjia.R;
import com.cydano.protocol.JCmdProvider;
import com.cydano.widget.MySwitchButton;
import com.talvefen.sdk.cloud.VendorCloud;
import com.talvefen.sdk.config.Configuration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The home device list, the leave-home switch, the cloud relay and bind-list sync, and exit. */
public class MainActivityTest extends AppTest {

	/**
	 * LIVING_ROOM is the thermostat's id in the cloud. The gateway holds the same thermostat as
	 * device 1, shown in row 0 as 客厅.
	 */
	private static final String MOBILE = "13800000001", PASSWORD = "secret1", LIVING_ROOM = "5CCF7F000001";

	@Test
	public void homeListShowsTheGatewayDevicesAndOpensTheirControls() throws Exception {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = screen.get();
		ListView list = main.findViewById(R.id.device_listview);
		// The three gateway devices give one row each.
		assertEquals(3, list.getAdapter().getCount());
		assertRow(list, 0, "客厅", "22.5℃", "45%", "在线", R.drawable.online_icon, "有新固件");
		assertRow(list, 1, "新风", "22.0℃", "52%", "在线", R.drawable.online_icon, null);
		assertRow(list, 2, "卧室", "20.5℃", "48%", "在线", R.drawable.online_icon, "有新固件");

		// each online device opens the control screen of its edition
		Class<?>[] controls = { ControlDeviceActivity.class, ControlDeviceActivityFA.class, ControlDeviceActivityLKC.class };
		for (int i = 0; i < 3; i++) {
			tap(list, i);
			// getNextStartedActivity consumes the intent, so each pass sees only the activity its
			// own tap started.
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(controls[i].getName(), intent.getComponent().getClassName());
		}

		// the bound living-room thermostat loses its cloud connection; after a log-in the bind list says
		// so: cloud icon, offline, a tap only toasts
		VendorCloud.bindDevice(account(MOBILE, PASSWORD), LIVING_ROOM, VendorCloud.connectDevice(LIVING_ROOM, "1001"));
		// Taking the bound device offline in the cloud is what makes row 0 show 离线 with the cloud
		// icon once the bind list arrives.
		VendorCloud.setOnline(LIVING_ROOM, false);
		main.findViewById(R.id.ibt_left).performClick();
		logInAndGoHome(screen, next(main, LoginActivity.class), MOBILE, PASSWORD);
		// Waits for the log-in and the bind-list sync that follows it.
		idle(1100);
		assertRow(list, 0, "客厅", "22.5℃", "45%", "离线", R.drawable.cloud_online, null);
		tap(list, 0);
		assertEquals(main.getString(R.string.not_online_toast), lastToast());
		// Tapping an offline cloud device starts no activity.
		assertNull(shadowOf(main).getNextStartedActivity());

		// the gateway changes: the fresh-air unit is switched off, the bedroom's name is not recognised
		gateway(JCmdProvider.cmdSetDevPower("2", 0));
		gateway(JCmdProvider.cmdSetDevName("3", main.getString(R.string.un_recognized)));
		idle(3000);
		// After 3 s of idle the bedroom, now reporting the unrecognised name, has left the list,
		// leaving two rows.
		assertEquals(2, list.getAdapter().getCount());
		assertRow(list, 1, "新风", "22.0℃", "52%", "在线", R.drawable.online_icon, "已关机");

		// a device that lost its name gets the saved one back when the home screen shows again
		gateway(JCmdProvider.cmdSetDevName("2", "!ENAME#"));
		// Pausing and resuming runs the screen's resume path, which puts the saved name back over
		// the one the gateway now reports.
		screen.pause().resume();
		assertEquals("新风", device("2").getStrDevName());
	}

	@Test
	public void leaveHomeSwitchSetsTheGatewaysLeaveMode() {
		// Leave mode is set on the gateway before the screen starts, so the switch must take its
		// first state from the gateway.
		gateway(JCmdProvider.cmdLeaveHome(1));
		MySwitchButton leave = start(MainActivity.class).findViewById(R.id.switch_bt);
		assertTrue(leave.getCurState());
		assertTrue(drawn(leave).contains("drawable/switch_on"));
		leave.performClick();
		// Each click flips the switch and writes the gateway's leave mode, read back through
		// leaveMode.
		assertEquals(0, leaveMode());
		assertTrue(drawn(leave).contains("drawable/switch_off"));
		leave.performClick();
		assertEquals(1, leaveMode());
	}

	/** What the view draws, as Robolectric's canvas records it: the resources of its bitmaps. */
	private static String drawn(View view) {
		// Robolectric's canvas records draw calls as text rather than pixels, which is why
		// drawable names can be searched for.
		Canvas canvas = new Canvas();
		view.draw(canvas);
		return shadowOf(canvas).getDescription();
	}

	@Test
	public void cloudLinkedDeviceIsControlledThroughTheCloudUntilLogOut() throws Exception {
		// an account that owns the living-room thermostat
		String token = account(MOBILE, PASSWORD);
		VendorCloud.bindDevice(token, LIVING_ROOM, VendorCloud.connectDevice(LIVING_ROOM, "1001"));

		MainActivity main = start(MainActivity.class);
		// With no token the home screen toasts that no one is logged in.
		assertTrue(ShadowToast.showedToast(main.getString(R.string.info_not_login)));
		main.findViewById(R.id.ibt_left).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		logIn(login, MOBILE, PASSWORD);
		idle(1100);// log-in, the bind list, the refresh CloudHelper asks for 1 s later
		// Link type is 0 while the device is reached through the cloud. After log-out it is 1, and
		// gateway commands apply at once.
		assertEquals(0, device("1").getLinkType());
		ListView list = main.findViewById(R.id.device_listview);
		assertRow(list, 0, "客厅", "22.5℃", "45%", "在线", R.drawable.cloud_online, "有新固件");

		tap(list, 0);
		ControlDeviceActivity control = next(main, ControlDeviceActivity.class);
		control.findViewById(R.id.activity_device_control_power).performClick();
		assertEquals(1, device("1").getStPower());// on its way through the cloud
		// 300 ms lets the cloud round trip finish, after which the power state reads 0.
		idle(300);
		assertEquals(0, device("1").getStPower());

		main.findViewById(R.id.ibt_left).performClick();
		UserInfoActivity user = next(main, UserInfoActivity.class);
		user.findViewById(R.id.user_activity_exit_bt).performClick();
		// bt_left in the log-out dialog confirms leaving, and only then does the link type return
		// to 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_left).performClick();
		assertEquals(1, device("1").getLinkType());
		gateway(JCmdProvider.cmdSetDevPower("1", 1));
		assertEquals(1, device("1").getStPower());// local again: applied at once
	}

	@Test
	public void backClosesTheWeatherPanelThenTwoQuickBacksLeave() {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.weather_slide_bt).performClick();
		idle(500);
		// A bottom margin of 0 means the weather panel is fully slid out.
		assertEquals(0, ((FrameLayout.LayoutParams) main.weatherView.getLayoutParams()).bottomMargin);
		main.onBackPressed();
		idle(500);
		// A positive defualtHeight makes the next assertion meaningful: the first back only slid
		// the panel back to its collapsed margin.
		assertTrue(main.defualtHeight > 0);
		assertEquals(main.defualtHeight, ((FrameLayout.LayoutParams) main.weatherView.getLayoutParams()).bottomMargin);
		String again = main.getString(R.string.click_again_exit);
		assertFalse(ShadowToast.showedToast(again));

		// The toast count shows that the first back with the panel closed adds exactly one toast
		// and does not finish.
		int toasts = ShadowToast.shownToastCount();
		main.onBackPressed();
		assertEquals(again, lastToast());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
		// The second quick back finishes the activity and also kills the process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void aTurnedHomeScreenStoresADevicesMessageOnce() throws Exception {
		String token = account(MOBILE, PASSWORD);
		Configuration.setToken(token);
		VendorCloud.bindDevice(token, LIVING_ROOM, VendorCloud.connectDevice(LIVING_ROOM, "1001"));
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		// recreate replaces the activity as a configuration change would. A single stored message
		// afterwards shows that the old and new instances do not both save the push.
		screen.recreate();
		VendorCloud.pushDeviceMessage(LIVING_ROOM, "滤网需要更换");
		idle(1000);
		assertEquals(1, DataBaseOperateHelper.getInstance(screen.get()).getMessageList().size());
	}

	private static void tap(ListView list, int position) {
		// The row view is built first and passed in, as a real tap would supply it.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static void assertRow(ListView list, int position, String name, String temp, String humidity, String state,
			int stateIcon, String label) {
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(name, text(row, R.id.main_device_name));
		assertEquals(temp, text(row, R.id.main_device_temp));
		assertEquals(humidity, text(row, R.id.main_device_humidity));
		TextView online = row.findViewById(R.id.main_device_online);
		assertEquals(state, online.getText().toString());
		// getCreatedFromResId gives the drawable resource behind the left compound icon.
		assertEquals(stateIcon, shadowOf(online.getCompoundDrawables()[0]).getCreatedFromResId());
		TextView power = row.findViewById(R.id.main_device_power);
		// A label with alpha 0 is treated as hidden and compared as null.
		assertEquals(label, power.getAlpha() == 0f ? null : power.getText().toString());
	}

	private static int leaveMode() {
		// The gateway answers in JSON with the leave mode under retData.
		return JSON.parseObject(gateway(JCmdProvider.cmdGetLeaseHomeMode())).getIntValue("retData");
	}
}
