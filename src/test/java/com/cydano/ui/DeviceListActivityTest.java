/*
 * Drives the device management screen through its buttons and row swipe menus against the
 * simulated gateway and cloud. Tests that need a cloud binding create an account, bind the device
 * ids to it, log in through the login screen, open the list from the main screen and refresh it.
 * Rows are then read by position, in the order the refresh gives: 客厅, 新风, 卧室. Each deletion is
 * checked both at the gateway, through deviceName, and in the cloud device list, and adding is
 * checked against the Wi-Fi and login state.
 */
package com.cydano.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cydano.AppTest;
import com.cydano.bean.LKDeviceInfo;
import com.cydano.eguanjia.R;
import com.talvefen.sdk.cloud.VendorCloud;
import com.talvefen.sdk.config.Configuration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Device management lists the gateway's devices, edits, deletes (cloud unbind too) and adds. */
public class DeviceListActivityTest extends AppTest {
	/**
	 * The account that logInOwning creates and logs in with.
	 */
	private static final String MOBILE = "13800000001", PASSWORD = "secret123";

	@Test
	public void listRefreshEditDeleteAndAdd() throws Exception {
		// Binds the id that the cloud check below treats as 客厅's, so deleting 客厅 takes the cloud
		// unbind path.
		MainActivity main = logInOwning("5CCF7F000001");
		main.findViewById(R.id.device_bt).performClick();
		DeviceListActivity list = next(main, DeviceListActivity.class);
		list.findViewById(R.id.device_activity_refresh_bt).performClick();
		// The list is read only after this pause, once the refreshed rows are laid out, because
		// getChildAt returns only laid-out rows.
		idle(100);
		ListView rows = list.findViewById(R.id.device_activity_listview);
		assertEquals("客厅", rowName(rows, 0));
		assertEquals("新风", rowName(rows, 1));
		assertEquals("卧室", rowName(rows, 2));

		menuButton(rows, 1, 0).performClick();
		EditDeviceInfoActivity edit = next(list, EditDeviceInfoActivity.class);
		assertEquals("新风", text(edit, R.id.edit_device_activity_device_name));

		// 客厅 is bound in the cloud: deleting it also unbinds it there
		menuButton(rows, 0, 1).performClick();
		// Taken right after the click and before idle, because the wait dialog is already up and
		// idle lets the unbind finish and close it.
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		idle(100);
		assertEquals(list.getString(R.string.delete_device_from_cloud_success), lastToast());
		assertFalse(wait.isShowing());
		assertFalse(VendorCloud.getDeviceList(Configuration.getToken()).body.contains("5CCF7F000001"));
		assertNull(deviceName("1"));
		// With 客厅 gone, the remaining rows move up one position.
		assertEquals("新风", rowName(rows, 0));

		// 卧室 is local only: the gateway drops it, nothing goes to the cloud
		int toasts = ShadowToast.shownToastCount();
		// 卧室 is now at position 1 because 客厅 was removed.
		menuButton(rows, 1, 1).performClick();
		idle(100);
		assertNull(deviceName("3"));
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(1, rows.getAdapter().getCount());

		WifiManager wifi = (WifiManager) list.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		list.findViewById(R.id.device_activity_add_bt).performClick();
		assertEquals(list.getString(R.string.wifi_is_disabled), lastToast());
		// getNextStartedActivity takes the intent off the queue, so null means the add screen was
		// never started.
		assertNull(shadowOf(list).getNextStartedActivity());
		wifi.setWifiEnabled(true);
		list.findViewById(R.id.device_activity_add_bt).performClick();
		assertEquals(AddDeviceActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addingNeedsALogin() {
		// Started directly, with no login, so the add button must refuse.
		DeviceListActivity list = start(DeviceListActivity.class);
		list.findViewById(R.id.device_activity_add_bt).performClick();
		assertEquals(list.getString(R.string.not_login_state), lastToast());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void aFailedCloudUnbindIsToldButTheDeviceLeavesTheGateway() throws Exception {
		MainActivity main = logInOwning("5CCF7F000001");
		// meanwhile the binding went away in the cloud, so the unbind (2204) fails
		VendorCloud.unbindDevice(Configuration.getToken(), "5CCF7F000001");
		main.findViewById(R.id.device_bt).performClick();
		DeviceListActivity list = next(main, DeviceListActivity.class);
		list.findViewById(R.id.device_activity_refresh_bt).performClick();
		idle(100);
		ListView rows = list.findViewById(R.id.device_activity_listview);
		menuButton(rows, 0, 1).performClick();
		idle(100);
		// The failed unbind still closes the wait dialog, and the device is gone from the gateway
		// as well.
		assertEquals(list.getString(R.string.delete_device_fail), lastToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(deviceName("1"));
	}

	/** An account that owns these devices in the cloud, logged in through the login screen. */
	private static MainActivity logInOwning(String... deviceIds) throws Exception {
		String token = account(MOBILE, PASSWORD);
		for (String id : deviceIds) {
			// Each id is first connected with a code and then bound under the new account's token.
			VendorCloud.bindDevice(token, id, VendorCloud.connectDevice(id, "1001"));
		}
		LoginActivity login = start(LoginActivity.class);
		logIn(login, MOBILE, PASSWORD);
		// Gives the login time to finish before the main screen is taken.
		idle(100);
		return next(login, MainActivity.class);
	}

	private static String rowName(ListView rows, int i) {
		return text(rows.getChildAt(i), R.id.device_name);
	}

	/** Button index (0 edit, 1 delete) of the swipe menu of row i. */
	private static android.view.View menuButton(ListView rows, int i, int index) {
		ViewGroup row = (ViewGroup) rows.getChildAt(i);
		// The row's second child is taken as the container of the menu buttons.
		return ((ViewGroup) row.getChildAt(1)).getChildAt(index);
	}

	/** The device's name as the gateway reports it; null when the gateway no longer has it. */
	private static String deviceName(String strIndex) {
		LKDeviceInfo info = device(strIndex);
		// device returns null for a deleted device, so the null check lets the tests assert
		// removal.
		return info == null ? null : info.getStrDevName();
	}
}
