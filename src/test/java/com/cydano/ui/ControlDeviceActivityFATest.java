package com.cydano.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Base64;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.cydano.AppTest;
import com.cydano.eguanjia.R;
import com.cydano.gateway.SimulatedHome;
import com.cydano.protocol.JCmdProvider;
import com.cydano.widget.State;
import com.cydano.widget.StateButton;
import com.cydano.widget.StateTButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The CS-1TEK1 fresh-air unit "新风" (strIndex 2), and the 26-byte block its screen reads and writes. */
public class ControlDeviceActivityFATest extends AppTest {

	/** one 500 ms poll of the screen, and the frame time Robolectric adds to each */
	private static final long REFRESH = 600;

	private ControlDeviceActivityFA screen;

	@Test
	public void freshAirShowsTheAirAndFollowsButtonsSettingsAndFilterReset() {
		// the first frame, before the first refresh, already shows the device's block
		screen = start(ControlDeviceActivityFA.class, new Intent().putExtra("device", device("2")));
		assertEquals("新风", text(screen, R.id.tv_title));
		assertEquals("22.0", text(screen, R.id.center_fa_temp));
		assertEquals("52%", text(screen, R.id.center_fa_humidity));
		assertEquals("良", text(screen, R.id.center_fa_desc));
		assertEquals(color(R.color.main_orange), ((TextView) screen.findViewById(R.id.center_fa_desc)).getCurrentTextColor());
		// Slot 13 holds 2250 remaining hours of slot 12's 3000 h total, which shows as 75 %.
		assertEquals("滤网剩余75%", text(screen, R.id.center_fa_flt_time));
		// PM2.5 38 over its threshold 35, CO2 650 and VOC 120 under theirs
		assertEquals("PM2.5\n38\nug/m3", text(screen, R.id.tv_aq_pm2d5));
		// Green at or under the threshold, blue above it up to twice it, red above twice it: 38
		// lies between 35 and 70, so it is blue.
		assertColors(R.color.main_blue, R.color.main_green, R.color.main_green);

		StateButton power = screen.findViewById(R.id.activity_device_control_power);
		assertEquals(State.ON, power.getState());
		idle(REFRESH);
		power.performClick();
		assertEquals(0, device("2").getStPower());
		power.performClick();
		screen.findViewById(R.id.activity_device_control_locked).performClick();
		assertEquals(1, device("2").getStPower());
		assertEquals(1, device("2").getStLock());

		StateTButton g31 = screen.findViewById(R.id.activity_fa_btn_g31);
		assertEquals(State.ON, g31.getState());
		// The work-mode buttons are exclusive: g32 sends mode 2 and turns g31 off.
		screen.findViewById(R.id.activity_fa_btn_g32).performClick();
		assertEquals(2, device("2").getValWorkMode());
		assertEquals(State.OFF, g31.getState());

		screen.findViewById(R.id.activity_device_fan).performClick();
		assertEquals(State.ON, ((StateTButton) screen.findViewById(R.id.activity_fa_btn_g41)).getState());
		// The third fan button sends fan speed 0, not 3.
		screen.findViewById(R.id.activity_fa_btn_g43).performClick();
		assertEquals(0, device("2").getValFanSpeed());

		// settings: PM2.5 threshold 15 and the VOC auto switch on
		AlertDialog settings = settings();
		((EditText) settings.findViewById(R.id.et_fa_pm2d5_th)).setText("15");
		((Switch) settings.findViewById(R.id.switch_fa_voc)).performClick();
		settings.findViewById(R.id.checkButton).performClick();
		// Slot 14 is the PM2.5 threshold and slot 6 the switch mask; the VOC bit 4 added to 3
		// gives 7.
		assertEquals(15, block()[14]);
		assertEquals(7, block()[6]);
		idle(REFRESH);
		// With threshold 15, the reading 38 is above twice it (30), so it turns red.
		assertColors(R.color.main_red, R.color.main_green, R.color.main_green);

		// filter reset to 3000 h: shown in the dialog at once, 100 % on the screen after the refresh
		settings = settings();
		// Before the reset the dialog shows slot 13's remaining hours.
		assertEquals("2250 (小时)", text(settings, R.id.tv_fa_filter_rest));
		settings.findViewById(R.id.btn_fa_filter_reset).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_fltlife_3000).performClick();
		assertEquals("3000 (小时)", text(settings, R.id.tv_fa_filter_rest));
		// A reset writes the chosen life to both the total (slot 12) and the remaining hours (slot
		// 13).
		assertEquals(3000, block()[12]);
		assertEquals(3000, block()[13]);
		idle(REFRESH);
		// The screen shows 3000 of 3000 h only after a poll.
		assertEquals("滤网剩余100%", text(screen, R.id.center_fa_flt_time));
	}

	@Test
	public void settingsWriteThresholdsAndSwitchesAsFlaggedPairsAndReadThemBackUnflagged() {
		open();
		AlertDialog settings = settings();
		assertTrue(((Switch) settings.findViewById(R.id.switch_fa_pm2d5)).isChecked());
		assertTrue(((Switch) settings.findViewById(R.id.switch_fa_co2)).isChecked());
		// Both switches start on and the CO2 threshold at 1000.
		assertEquals("1000", text(settings, R.id.et_fa_co2_th));
		((EditText) settings.findViewById(R.id.et_fa_pm2d5_th)).setText("19");
		((EditText) settings.findViewById(R.id.et_fa_co2_th)).setText("650");
		((EditText) settings.findViewById(R.id.et_fa_voc_th)).setText("59");
		((Switch) settings.findViewById(R.id.switch_fa_pm2d5)).performClick();
		settings.findViewById(R.id.checkButton).performClick();
		// thresholds above a byte, the CO2 switch alone; filter and readings untouched
		assertArrayEquals(new int[] { 2, 19, 650, 59, 3000, 2250 }, pick(block(), 6, 14, 15, 16, 12, 13));
		// After this poll PM2.5 38 is exactly twice 19 (blue), CO2 650 equals its threshold
		// (green), and VOC 120 is above twice 59 = 118 (red).
		idle(REFRESH);
		// a reading at its threshold is green, at twice it blue, above twice it red
		assertColors(R.color.main_blue, R.color.main_green, R.color.main_red);

		// reopened: the values the app flagged for writing read back without the flag
		settings = settings();
		assertEquals("650", text(settings, R.id.et_fa_co2_th));
		assertTrue(((Switch) settings.findViewById(R.id.switch_fa_co2)).isChecked());
		assertFalse(((Switch) settings.findViewById(R.id.switch_fa_pm2d5)).isChecked());
		// cancel writes nothing; a 4000 h filter reset leaves the thresholds as they are
		((EditText) settings.findViewById(R.id.et_fa_co2_th)).setText("999");
		// Cancel closes the dialog without writing the 999 typed into it.
		settings.findViewById(R.id.bot_cancel).performClick();
		// A fresh settings dialog opens for the reset.
		settings().findViewById(R.id.btn_fa_filter_reset).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_fltlife_4000).performClick();
		// 4000 goes to both filter slots, and the mask and thresholds keep the first save's
		// values.
		assertArrayEquals(new int[] { 2, 19, 650, 59, 4000, 4000 }, pick(block(), 6, 14, 15, 16, 12, 13));
	}

	@Test
	public void settingsWithAnEmptyThresholdStayOpenAndWriteNothing() {
		open();
		AlertDialog settings = settings();
		((EditText) settings.findViewById(R.id.et_fa_pm2d5_th)).setText("19");
		((EditText) settings.findViewById(R.id.et_fa_co2_th)).setText("");
		// One empty threshold rejects the whole save, so the 19 typed for PM2.5 is not written
		// either.
		settings.findViewById(R.id.checkButton).performClick();
		assertTrue(settings.isShowing());
		assertEquals("请输入阈值", lastToast());
		// These are the defaults: mask 3, thresholds 35, 1000 and 300.
		assertArrayEquals(new int[] { 3, 35, 1000, 300 }, pick(block(), 6, 14, 15, 16));
		settings.findViewById(R.id.bot_cancel).performClick();
		// The reopened dialog reads the block again, so the rejected 19 is gone.
		assertEquals("35", text(settings(), R.id.et_fa_pm2d5_th));
	}

	@Test
	public void blockReadsPairsLittleEndianAndKeepsALocalWriteForTenRefreshes() {
		open();
		// set at the device: filter total and remaining 0 (no life known shows 100 %), CO2 threshold 325 = 0x0145
		byte[] b = new byte[26];
		// Bytes 16 and 18 are the high bytes of slots 12 and 13; 0x80 sets only the top bit, so
		// both values are 0.
		b[16] = b[18] = (byte) 0x80;
		// Slot 15 (CO2 threshold) sits in bytes 21 and 22, low byte first: 0x45 and 0x81 make
		// 0x8145, which is 325 with the top bit set.
		b[21] = 0x45;
		b[22] = (byte) 0x81;
		// This write goes to the simulated gateway directly, as if made at the device.
		SimulatedHome.handle(JCmdProvider.setExtParam("2", Base64.encodeToString(b, Base64.NO_WRAP)));
		idle(REFRESH);
		assertEquals("滤网剩余100%", text(screen, R.id.center_fa_flt_time));
		assertEquals("CO2\n650\nppm", text(screen, R.id.tv_aq_co2));
		// CO2 650 is exactly twice the new threshold 325, so it turns blue.
		assertColors(R.color.main_blue, R.color.main_blue, R.color.main_green);

		// locked here, unlocked at the device: the screen keeps its own value for 10 refreshes (8 or 9 in 4.5 s)
		StateButton lock = screen.findViewById(R.id.activity_device_control_locked);
		lock.performClick();
		SimulatedHome.handle(JCmdProvider.cmdSetDevLocked("2", 0));
		// 4500 ms holds at most 9 polls of 500 ms, fewer with frame time, so the local lock still
		// shows.
		idle(4500);
		assertEquals(State.ON, lock.getState());
		// By 5500 ms more than 10 polls have run and the device's unlocked state shows.
		idle(1000);
		assertEquals(State.OFF, lock.getState());
	}

	/**
	 * This starts the fresh-air screen on device 2 and lets one poll pass.
	 */
	private void open() {
		screen = start(ControlDeviceActivityFA.class, new Intent().putExtra("device", device("2")));
		idle(REFRESH);
	}

	/**
	 * On this screen the humidity button opens the settings dialog.
	 */
	private AlertDialog settings() {
		screen.findViewById(R.id.activity_device_control_humidity).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The device's block as dmi.md §5.3 lays it out: bytes 0-8, then little-endian pairs for slots 9-16. */
	private static int[] block() {
		byte[] b = Base64.decode(device("2").getValExtParam(), Base64.NO_WRAP);
		// The block must be 26 bytes; slot 16 reads bytes 23 and 24, and byte 25 is never read.
		assertEquals(26, b.length);
		int[] s = new int[17];
		for (int i = 0; i < 17; i++) {
			// From slot 9 on, slot i is byte 2i-9 (low) and byte 2i-8 (high): slot 9 is bytes
			// 9-10, slot 12 bytes 15-16.
			s[i] = i < 9 ? b[i] & 0xFF : (b[2 * i - 9] & 0xFF) | (b[2 * i - 8] & 0xFF) << 8;
		}
		return s;
	}

	/**
	 * The slots come back in the order asked, so expected arrays list them in that same order.
	 */
	private static int[] pick(int[] slots, int... which) {
		int[] r = new int[which.length];
		for (int i = 0; i < which.length; i++) {
			r[i] = slots[which[i]];
		}
		return r;
	}

	/**
	 * The reading colours are checked in the order PM2.5, CO2, VOC.
	 */
	private void assertColors(int pm2d5, int co2, int voc) {
		assertEquals(color(pm2d5), ((TextView) screen.findViewById(R.id.tv_aq_pm2d5)).getCurrentTextColor());
		assertEquals(color(co2), ((TextView) screen.findViewById(R.id.tv_aq_co2)).getCurrentTextColor());
		assertEquals(color(voc), ((TextView) screen.findViewById(R.id.tv_aq_voc)).getCurrentTextColor());
	}

	private int color(int id) {
		return screen.getResources().getColor(id);
	}
}
