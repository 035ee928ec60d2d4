/*
 * Checks sharing the living-room thermostat from its control screen. openLivingRoom may first bind
 * the device to an owner's account and set that owner's token. It then opens the home screen,
 * waits for the list and taps the first row. clickShare and share drive the share dialog. The
 * tests cover a successful share, and the separate toasts for a repeated share, an unknown account
 * and lost ownership. They also cover the refusal for a device not linked to the cloud, and a
 * network failure reported to the home screen.
 */
package com.cydano.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.cydano.AppTest;
import com.cydano.eguanjia.R;
import com.talvefen.sdk.cloud.VendorCloud;
import com.talvefen.sdk.config.Configuration;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Share a cloud-linked thermostat from its control screen with another account. */
public class ShareDeviceTest extends AppTest {

	private static final String LIVING_ROOM = "5CCF7F000001", PASSWORD = "secret12";

	@Test
	public void sharesTheThermostatWithAnotherAccount() throws Exception {
		account("13800000006", PASSWORD);
		ControlDeviceActivity control = openLivingRoom(true);
		Dialog share = clickShare(control);
		share.findViewById(R.id.checkButton).performClick();
		// An empty mobile keeps the dialog open.
		assertTrue(share.isShowing());

		((EditText) share.findViewById(R.id.check_content)).setText("13800000006");
		share.findViewById(R.id.checkButton).performClick();
		// A filled mobile closes the dialog at once, and the result toast appears only after
		// idling.
		assertFalse(share.isShowing());
		idle(10);
		assertEquals(control.getString(R.string.share_success), lastToast());
		// Logging in as the recipient and reading its device list shows that the share reached the
		// cloud.
		assertTrue(VendorCloud.getDeviceList(account("13800000006", PASSWORD)).body.contains(LIVING_ROOM));
	}

	@Test
	public void shareErrorsHaveTheirOwnToasts() throws Exception {
		account("13800000006", PASSWORD);
		ControlDeviceActivity control = openLivingRoom(true);
		share(control, "13800000006");
		share(control, "13800000006");
		// A second share with the same account gives share_repeat.
		assertEquals(control.getString(R.string.share_repeat), lastToast());
		share(control, "13899999999");
		// An unknown account gives share_failed with the cloud's error code in brackets.
		assertEquals(control.getString(R.string.share_failed) + "(" + VendorCloud.ACCOUNT_NOT_EXIST + ")", lastToast());
		// the owner removes the device on another phone
		VendorCloud.unbindDevice(Configuration.getToken(), LIVING_ROOM);
		share(control, "13800000006");
		// With the device no longer bound to the owner's token, the cloud refuses and the
		// no-permission toast is shown.
		assertEquals(control.getString(R.string.share_no_permission), lastToast());
	}

	@Test
	public void localDeviceIsNotShared() throws Exception {
		ControlDeviceActivity control = openLivingRoom(false);
		// Without a binding the device is not linked to the cloud, so the share button only toasts
		// and opens no dialog.
		control.findViewById(R.id.ibt_right).performClick();
		assertEquals(control.getString(R.string.unsupport_share), lastToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aShareLostOnTheNetworkIsToldAsFailed() {
		MainActivity main = start(MainActivity.class);
		ControlDeviceActivity control = start(ControlDeviceActivity.class, new Intent().putExtra("device", device("1")));
		main.OnFetchDataFailed(2207, new IOException("timeout"), "");// the SDK's answer to a share with no reply
		// The failure is handed to the home screen, not the control screen, yet it still ends in
		// the share-failed toast with -1 in brackets.
		assertEquals(control.getString(R.string.share_failed) + "(-1)", lastToast());
	}

	/** The home screen, logged in as the owner when bound, then a tap on the living-room thermostat. */
	private static ControlDeviceActivity openLivingRoom(boolean bound) throws Exception {
		if (bound) {
			String token = account("13800000005", PASSWORD);
			// Setting the token directly means the home screen starts logged in, without passing
			// through the login screen.
			Configuration.setToken(token);
			VendorCloud.bindDevice(token, LIVING_ROOM, VendorCloud.connectDevice(LIVING_ROOM, "1001"));
		}
		MainActivity main = start(MainActivity.class);
		// 3.5 s of idle lets the home screen load its list and cloud state before the tap.
		idle(3500);
		ListView devices = main.findViewById(R.id.device_listview);
		shadowOf(devices).performItemClick(0);
		ControlDeviceActivity control = next(main, ControlDeviceActivity.class);
		assertEquals("客厅", text(control, R.id.tv_title));
		return control;
	}

	private static Dialog clickShare(ControlDeviceActivity control) {
		control.findViewById(R.id.ibt_right).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		// The title confirms that the latest dialog is the share dialog.
		assertEquals(control.getString(R.string.share_title), text(share, R.id.check_title));
		return share;
	}

	private static void share(ControlDeviceActivity control, String mobile) {
		Dialog share = clickShare(control);
		((EditText) share.findViewById(R.id.check_content)).setText(mobile);
		share.findViewById(R.id.checkButton).performClick();
		idle(10);
	}
}
