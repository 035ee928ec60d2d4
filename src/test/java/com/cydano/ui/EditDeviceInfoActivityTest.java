/*
 * Opens the edit screen from the first list row, 客厅 (strIndex 1), and checks its description, the
 * rename rules, the picture flow and firmware upgrades. The picture goes through a pick intent and
 * then a crop intent, is saved as a file named by the serial number shown in the description, and
 * the list reuses the same Bitmap after its next refresh. Upgrading 客厅 moves its version from the
 * one in the description to the newer one, while 新风, on current firmware, is left unchanged.
 */
package com.cydano.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.cydano.AppTest;
import com.cydano.eguanjia.R;
import com.cydano.utils.BitmapUtils;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A device's description, rename, picture and firmware upgrade. */
public class EditDeviceInfoActivityTest extends AppTest {

	/** The pictures BitmapUtils keeps in memory would outlive this test's storage. */
	@Test
	public void describeRenamePictureAndUpgrade() {
		// No login is needed; the list is started directly and refreshed.
		DeviceListActivity list = start(DeviceListActivity.class);
		list.findViewById(R.id.device_activity_refresh_bt).performClick();
		idle(100);
		ListView rows = list.findViewById(R.id.device_activity_listview);
		// A plain item click opens the edit screen, rather than the swipe menu used in the list
		// test.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		EditDeviceInfoActivity edit = next(list, EditDeviceInfoActivity.class);
		String des = text(edit, R.id.dev_des);
		for (String part : new String[] { "EKYKX-D03U", "在线", "SN17030001", "V1.2.6", "V1.3.0（WiFi）" }) {
			// The whole description is passed as the message, so a failure shows what it actually
			// held.
			assertTrue(des, des.contains(part));
		}

		EditText name = edit.findViewById(R.id.edit_device_activity_device_name);
		View pen = edit.findViewById(R.id.edit_device_activity_edit_device_name);
		pen.performClick();
		name.setText("");
		pen.performClick();
		// Both an empty name and one with these symbols are refused with a toast; only 书房 reaches
		// the gateway.
		assertEquals(edit.getString(R.string.notify_no_name), lastToast());
		pen.performClick();
		name.setText("!ENAME#");
		pen.performClick();
		assertEquals(edit.getString(R.string.error_name), lastToast());
		name.setText("书房");
		pen.performClick();
		assertEquals("书房", device("1").getStrDevName());

		edit.findViewById(R.id.edit_device_activity_selectimg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The content URI stands for the picked photo; the screen answers it by starting the crop.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(edit).getNextStartedActivity();
		// The crop result carries its bitmap in the "data" extra.
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888)));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "E-GuanJia/devicon/SN17030001.png").isFile());
		Bitmap picture = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.edit_device_activity_deviceimg))
				.getDrawable()).getBitmap();
		assertNotNull(picture);

		idle(3000);// the list refreshes once (within the app's refresh interval): new name, new picture
		assertEquals("书房", text(rows.getChildAt(0), R.id.device_name));
		// The row must hold the very same Bitmap object as the edit screen, and the other row must
		// not.
		assertSame(picture, rowPicture(rows, 0));
		assertFalse(rowPicture(rows, 1) == picture);

		edit.findViewById(R.id.update_device_firmware).performClick();
		assertEquals(edit.getString(R.string.fw_to_upgrade_start), lastToast());
		// The upgrade brings the device to V1.3.0, up from the V1.2.6 shown in the description.
		assertEquals(0, device("1").getFwType());
		assertEquals("V1.3.0", device("1").getStrVersion());

		// 新风's firmware is current
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		EditDeviceInfoActivity fresh = next(list, EditDeviceInfoActivity.class);
		fresh.findViewById(R.id.update_device_firmware).performClick();
		assertEquals(fresh.getString(R.string.fw_to_upgrade_none), lastToast());
		assertEquals("V2.0.1", device("2").getStrVersion());
	}

	private static Bitmap rowPicture(ListView rows, int i) {
		ImageView icon = rows.getChildAt(i).findViewById(R.id.device_icon);
		// Returns null for a non-bitmap drawable, so a row showing a default icon still compares
		// unequal.
		return icon.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) icon.getDrawable()).getBitmap() : null;
	}
}
