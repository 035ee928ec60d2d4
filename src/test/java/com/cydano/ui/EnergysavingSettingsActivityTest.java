package com.cydano.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydano.AppTest;
import com.cydano.bean.LKDeviceInfo;
import com.cydano.chart.Line;
import com.cydano.chart.LineChartData;
import com.cydano.chart.LineChartView;
import com.cydano.chart.PointValue;
import com.cydano.eguanjia.R;
import com.cydano.gateway.SimulatedHome;
import com.cydano.protocol.JCmdProvider;
import com.cydano.widget.WheelView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The thermostat's day curve, a segment set through the dialog, day steps, save to several days. */
public class EnergysavingSettingsActivityTest extends AppTest {

	// Monday at the thermostat "客厅" (device day 1): 17 °C, 21 from 06:30, 18 from 08:30, 21 from 17:30, 17 from 22:30
	static final String MONDAY = "0.0,17.0 6.5,17.0 6.5,21.0 8.5,21.0 8.5,18.0 17.5,18.0 17.5,21.0 22.5,21.0 22.5,17.0 24.0,17.0";

	@Test
	public void setsASegmentAndSavesItToChosenDays() {
		EnergysavingSettingsActivity screen = open(EnergysavingSettingsActivity.class, "1");
		LineChartView chart = screen.findViewById(R.id.chart);
		TextView day = screen.findViewById(R.id.week_day_tv);
		assertEquals("星期一", day.getText().toString());
		assertEquals(MONDAY, curve(chart));

		// the 18 °C segment from 08:30 to 17:30 (slots 34..69) → 20 °C
		AlertDialog dialog = tapChart(chart, 13, 18);
		WheelView temp = dialog.findViewById(R.id.mtemp_selector);
		// The temperature wheel counts half degrees from 5 °C: index 26 is 18.0 °C.
		assertEquals("18.0", "" + (5 + temp.getSelectedPosition() / 2f));
		// Slots are quarter hours: slot 34 is 08:30, and 69 is the last slot before 17:30.
		assertEquals(34, ((WheelView) dialog.findViewById(R.id.mstarttime_selector)).getSelectedPosition());
		assertEquals(69, ((WheelView) dialog.findViewById(R.id.mendtime_selector)).getSelectedPosition());
		// Index 30 is 5 + 15 = 20.0 °C.
		temp.selectIndex(30);
		dialog.findViewById(R.id.m_save_temp).performClick();
		idle(400);
		assertEquals(MONDAY.replace("18.0", "20.0"), curve(chart));
		byte[] monday = deviceDay("1", 1);
		// Device day 1 is Monday, and slot values are half degrees: 40 = 20 °C, while slot 70
		// keeps 42 = 21 °C.
		assertEquals(40, monday[34]);
		assertEquals(40, monday[69]);
		assertEquals(42, monday[70]);
		// Tuesday keeps 36 = 18 °C.
		assertEquals(36, deviceDay("1", 2)[34]);

		// previous before Monday stays on Monday; next shows Tuesday's own curve, previous comes back
		screen.findViewById(R.id.previous_bt).performClick();
		assertEquals("星期一", day.getText().toString());
		screen.findViewById(R.id.next_bt).performClick();
		idle(400);
		assertEquals("星期二", day.getText().toString());
		// Tuesday's curve matches Monday's as it was before the edit.
		assertEquals(MONDAY, curve(chart));
		screen.findViewById(R.id.previous_bt).performClick();
		idle(400);

		// save Monday's curve to Wednesday and Sunday as well (Monday is ticked already)
		screen.findViewById(R.id.save_bt).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView days = pop.getContentView().findViewById(R.id.p_c_listview);
		// List positions 2 and 6 are Wednesday and Sunday, device days 3 and 0.
		days.performItemClick(null, 2, 2);
		days.performItemClick(null, 6, 6);
		pop.getContentView().findViewById(R.id.pop_save_sure).performClick();
		assertArrayEquals(monday, deviceDay("1", 3));
		assertArrayEquals(monday, deviceDay("1", 0));
		// The unticked days keep their own slots.
		assertEquals(36, deviceDay("1", 2)[34]);
		assertEquals(42, deviceDay("1", 6)[34]);
	}

	/** Screen day i is device day (i+1)%7; taps map to slot round(4x), clamped, and pick the whole flat run. */
	@Test
	public void slotsMapToThePointsAndTapsToTheSegment() {
		for (int d = 0; d < 7; d++) {
			byte[] v = new byte[96];
			// Device day d is flat at 10 + d °C (20 + 2d half degrees), with 30 °C in its first
			// and last slots; 1 << d selects day d alone.
			Arrays.fill(v, (byte) (20 + 2 * d));
			v[0] = 60;
			v[95] = 60;
			SimulatedHome.handle(JCmdProvider.setSaveModeParam("1", 1 << d, Base64.getEncoder().encodeToString(v)));
		}
		EnergysavingSettingsActivity screen = open(EnergysavingSettingsActivity.class, "1");
		LineChartView chart = screen.findViewById(R.id.chart);
		for (int i = 0; i < 7; i++) {
			// Screen day i shows device day (i+1)%7: Monday (i = 0) is 11 °C, Sunday (i = 6) 10
			// °C.
			float t = 10 + (i + 1) % 7;
			assertEquals("0.0,30.0 0.25,30.0 0.25," + t + " 23.75," + t + " 23.75,30.0 24.0,30.0", curve(chart));
			screen.findViewById(R.id.next_bt).performClick();
			idle(400);
		}
		// The seventh next stays on Sunday without wrapping.
		assertEquals("星期日", text(screen, R.id.week_day_tv));
		// off the line: 23.9 h is slot 96, clamped to 95, a run of one slot; 0.1 h is slot 0
		assertSegment(tapChart(chart, 23.9f, 6), 95, 95, 30);
		assertSegment(tapChart(chart, 0.1f, 6), 0, 0, 30);
		// 12 h is slot 48, inside the run of slots 1 to 94 at 10 °C.
		assertSegment(tapChart(chart, 12, 6), 1, 94, 10);
		// a tap on a point shows its label and opens no dialog
		ShadowAlertDialog.reset();
		// (23.75, 10) is a point on Sunday's line.
		tapAt(chart, 23.75f, 10);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** A device that has not answered yet: the screen waits and asks again, and keeps to a day picked meanwhile. */
	@Test
	public void waitsForADeviceThatHasNotAnsweredAndKeepsToTheDayPicked() {
		EnergysavingSettingsActivity screen = start(EnergysavingSettingsActivity.class, new Intent().putExtra("device", notJoinedYet("1")));
		// 1200 ms pass with no answer under index 4, so the wait dialog shows.
		idle(1200);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// the device answers; Sunday is picked from the week list before Monday's next try
		SimulatedHome.configureWaitingDevice("HomeWiFi", "wifi-pass");
		screen.findViewById(R.id.week_day_tv).performClick();
		ListView week = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_listview);
		week.performItemClick(null, 6, 6);
		idle(1200);
		assertEquals("星期日", text(screen, R.id.week_day_tv));
		// Sunday's stored curve is 17 °C, and 21 °C from 07:30 to 22:30.
		assertEquals("0.0,17.0 7.5,17.0 7.5,21.0 22.5,21.0 22.5,17.0 24.0,17.0", curve(screen.findViewById(R.id.chart)));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/** Left by its own back button while it waits, the screen asks the device no more. */
	@Test
	public void leftWhileWaitingItAsksNoMore() {
		EnergysavingSettingsActivity screen = start(EnergysavingSettingsActivity.class, new Intent().putExtra("device", notJoinedYet("1")));
		LineChartView chart = screen.findViewById(R.id.chart);
		String empty = curve(chart);
		screen.findViewById(R.id.energy_back).performClick();
		SimulatedHome.configureWaitingDevice("HomeWiFi", "wifi-pass");
		idle(1200);
		// Nothing was loaded into the chart after leaving.
		assertEquals(empty, curve(chart));
	}

	/** The device as the gateway reports it, under the index that the device still in Wi-Fi set-up gets when it joins. */
	static LKDeviceInfo notJoinedYet(String strIndex) {
		LKDeviceInfo d = device(strIndex);
		d.setStrIndex("4");
		return d;
	}

	private static void assertSegment(AlertDialog d, int start, int end, float t) {
		assertEquals(start, ((WheelView) d.findViewById(R.id.mstarttime_selector)).getSelectedPosition());
		assertEquals(end, ((WheelView) d.findViewById(R.id.mendtime_selector)).getSelectedPosition());
		// The wheel index maps to 5 + index / 2 °C, compared exactly.
		assertEquals(t, 5 + ((WheelView) d.findViewById(R.id.mtemp_selector)).getSelectedPosition() / 2f, 0);
		d.dismiss();
	}

	/** The screen for the device as the gateway reports it, its day loaded. */
	static <T extends Activity> T open(Class<T> screen, String strIndex) {
		T a = start(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("device", device(strIndex)));
		// 400 ms lets the day's values arrive.
		idle(400);
		return a;
	}

	static byte[] deviceDay(String strIndex, int day) {
		String json = SimulatedHome.handle(JCmdProvider.getSaveModeParam(strIndex, day));
		// retData carries the day's 96 slot bytes in Base64.
		return Base64.getDecoder().decode(JSON.parseObject(json).getString("retData"));
	}

	/** The points of the chart's line as "x,y x,y …". */
	static String curve(LineChartView chart) {
		try {
			// The chart's private data is read by reflection, and only its first line is listed.
			Field data = LineChartView.class.getDeclaredField("mData");
			Field values = Line.class.getDeclaredField("values");
			data.setAccessible(true);
			values.setAccessible(true);
			Line line = ((LineChartData) data.get(chart)).getLines().get(0);
			StringBuilder s = new StringBuilder();
			for (PointValue p : (List<PointValue>) values.get(line)) {
				s.append(s.length() > 0 ? " " : "").append(p.getX()).append(',').append(p.getY());
			}
			return s.toString();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the chart at data point (x, y) and returns the dialog it opens. */
	static AlertDialog tapChart(LineChartView chart, float x, float y) {
		tapAt(chart, x, y);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps at the pixel of data point (x, y): the chart's own pixel↔data mapping read from two touches. */
	static void tapAt(LineChartView chart, float x, float y) {
		touch(chart, MotionEvent.ACTION_DOWN, 0, 0);
		// Two DOWN probes at opposite pixel corners read the data values there.
		PointValue a = chart.getPreTouchPos();
		touch(chart, MotionEvent.ACTION_DOWN, chart.getWidth(), chart.getHeight());
		PointValue b = chart.getPreTouchPos();
		// CANCEL ends the probe gesture so it opens nothing.
		touch(chart, MotionEvent.ACTION_CANCEL, 0, 0);
		// This maps linearly back to pixels: with corners reading 0 and 24 h, x = 12 lands at half
		// the width.
		float px = (x - a.getX()) / (b.getX() - a.getX()) * chart.getWidth();
		float py = (y - a.getY()) / (b.getY() - a.getY()) * chart.getHeight();
		touch(chart, MotionEvent.ACTION_DOWN, px, py);
		touch(chart, MotionEvent.ACTION_UP, px, py);
		// This lets the dialog open.
		idle(10);
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}
}
