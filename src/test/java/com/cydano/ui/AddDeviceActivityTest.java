/*
 * Walks login, device management and the add screen. With only a Wi-Fi name, the add button
 * refuses with a toast. With a password too, the waiting device is set up, bound in VendorCloud
 * and, after a refresh, shown as a fourth row. A device the account already owns is counted apart
 * in the closing toast. tap and runUntil let a custom-drawn button and background work run under
 * the test clock.
 */
package com.cydano.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cydano.AppTest;
import com.cydano.eguanjia.R;
import com.talvefen.sdk.cloud.VendorCloud;
import com.talvefen.sdk.config.Configuration;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The waiting device joins the home's Wi-Fi, is bound in the cloud and shows in the device list. */
public class AddDeviceActivityTest extends AppTest {
	private static final String MOBILE = "13800000002", PASSWORD = "secret123", WAITING = "5CCF7F000004";

	@Test
	public void setsUpTheWaitingDeviceAndBindsIt() throws Exception {
		// This registers and logs in through the cloud directly; the token later checks the
		// binding.
		String token = account(MOBILE, PASSWORD);
		LoginActivity login = start(LoginActivity.class);
		logIn(login, MOBILE, PASSWORD);
		idle(100);
		MainActivity main = next(login, MainActivity.class);
		main.findViewById(R.id.device_bt).performClick();
		DeviceListActivity list = next(main, DeviceListActivity.class);
		list.findViewById(R.id.device_activity_add_bt).performClick();
		AddDeviceActivity add = next(list, AddDeviceActivity.class);

		((EditText) add.findViewById(R.id.add_activity_wifiedit)).setText("HomeWiFi");
		tap(add.findViewById(R.id.add_activity_addbt));
		// The password is still empty here.
		assertEquals(add.getString(R.string.pls_input_wifi_name_and_passcode), lastToast());

		((EditText) add.findViewById(R.id.add_activity_pw_edit)).setText("wifi-pass");
		tap(add.findViewById(R.id.add_activity_addbt));
		runUntil(add::isFinishing);
		// The last two format arguments swap between the tests: a fresh bind is counted in one, an
		// already-owned device in the other.
		assertTrue(ShadowToast.showedToast(add.getString(R.string.add_dev_over, 1, 1, 0)));
		assertTrue(VendorCloud.getDeviceList(token).body.contains(WAITING));

		// After a refresh, the new device must appear as the fourth row.
		idle(3000);
		ListView rows = list.findViewById(R.id.device_activity_listview);
		assertEquals(4, rows.getAdapter().getCount());
		assertEquals("温控器", text(rows.getChildAt(3), R.id.device_name));
	}

	@Test
	public void aDeviceTheAccountAlreadyOwnsIsCountedAsBound() throws Exception {
		String token = account(MOBILE, PASSWORD);
		// The binding is made before the screen runs, and the token is set directly instead of
		// logging in.
		VendorCloud.bindDevice(token, WAITING, VendorCloud.connectDevice(WAITING, "1001"));
		Configuration.setToken(token);
		AddDeviceActivity add = start(AddDeviceActivity.class);
		((EditText) add.findViewById(R.id.add_activity_wifiedit)).setText("HomeWiFi");
		((EditText) add.findViewById(R.id.add_activity_pw_edit)).setText("wifi-pass");
		tap(add.findViewById(R.id.add_activity_addbt));
		runUntil(add::isFinishing);
		assertTrue(ShadowToast.showedToast(add.getString(R.string.add_dev_over, 1, 0, 1)));
	}

	/** The add button takes a tap inside the circle it drew (the host draws no frames by itself). */
	private static void tap(View button) {
		button.draw(new Canvas(Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888)));
		float x = button.getWidth() / 2f, y = button.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down and up land at the button's centre 100 ms apart, which is a plain tap.
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Set-up and binding run on the SDK's task thread and the screen's 1 s timer; the main looper follows. */
	private static void runUntil(BooleanSupplier done) throws InterruptedException {
		// Each round gives 20 ms of looper time and 20 ms of real time; after 400 rounds, about 8
		// s of each, the test fails with "timed out".
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("timed out", i < 400);
			idle(20);
			Thread.sleep(20);
		}
	}
}
