/*
 * Drives device 2's fan-mode timer screen through helpers shared with the energy-saving test. open
 * starts the screen for a device, curve reads the chart's plotted points, tapChart opens the
 * segment dialog, and deviceDay reads back a day as the simulated device holds it. The first test
 * checks three things: picking a day redraws the chart, an edited segment reaches only the shown
 * day, and save-more copies that day to the ticked days while the others stay as they were. The
 * second test checks the waiting dialog, and that leaving the screen stops further requests.
 */
package com.cydano.ui;

import static com.cydano.ui.EnergysavingSettingsActivityTest.curve;
import static com.cydano.ui.EnergysavingSettingsActivityTest.deviceDay;
import static com.cydano.ui.EnergysavingSettingsActivityTest.notJoinedYet;
import static com.cydano.ui.EnergysavingSettingsActivityTest.open;
import static com.cydano.ui.EnergysavingSettingsActivityTest.tapChart;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydano.AppTest;
import com.cydano.chart.LineChartView;
import com.cydano.eguanjia.R;
import com.cydano.gateway.SimulatedHome;
import com.cydano.widget.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The fresh-air unit's fan-mode timer, a day picked from the week list, a segment set, saved to two days. */
public class FATimerSettingActivityTest extends AppTest {

	@Test
	public void setsAFanModeSegmentAndSavesItToChosenDays() {
		FATimerSettingActivity screen = open(FATimerSettingActivity.class, "2");
		LineChartView chart = screen.findViewById(R.id.chart);
		TextView day = screen.findViewById(R.id.week_day_tv);
		// fan mode + 6: off 6, low 7, medium 8, high 9, auto 10
		assertEquals("0.0,7.0 6.5,7.0 6.5,8.0 8.5,8.0 8.5,6.0 17.5,6.0 17.5,8.0 22.5,8.0 22.5,7.0 24.0,7.0", curve(chart));
		// Monday (device day 1) is captured before any edit, so the last loop can prove that
		// save-more left days 1 to 5 untouched.
		byte[] monday = deviceDay("2", 1);

		// Sunday from the week list: the device's day 0
		day.performClick();
		ListView week = popup().getContentView().findViewById(R.id.pop_listview);
		// Position 6 of the week list is Sunday, as the title assertion shows, while the device
		// numbers Sunday as day 0.
		week.performItemClick(null, 6, 6);
		// The 400 ms idle gives the screen time to load and redraw the chosen day before the chart
		// is read.
		idle(400);
		assertEquals("星期日", day.getText().toString());
		assertEquals("0.0,7.0 7.5,7.0 7.5,10.0 22.5,10.0 22.5,7.0 24.0,7.0", curve(chart));
		// The title stays Sunday after next is pressed, and the segment edit below relies on that
		// to land on day 0.
		screen.findViewById(R.id.next_bt).performClick();
		assertEquals("星期日", day.getText().toString());

		// the auto run 07:30..22:30 (slots 30..89) → medium
		AlertDialog dialog = tapChart(chart, 15, 9);
		WheelView mode = dialog.findViewById(R.id.mtemp_selector);
		assertEquals(4, mode.getSelectedPosition());
		assertEquals(30, ((WheelView) dialog.findViewById(R.id.mstarttime_selector)).getSelectedPosition());
		assertEquals(89, ((WheelView) dialog.findViewById(R.id.mendtime_selector)).getSelectedPosition());
		// Index 2 is medium, plotted as 2 + 6 = 8.0 in the curve asserted after saving.
		mode.selectIndex(2);
		dialog.findViewById(R.id.m_save_fa_timer).performClick();
		idle(400);
		assertEquals("0.0,7.0 7.5,7.0 7.5,8.0 22.5,8.0 22.5,7.0 24.0,7.0", curve(chart));
		byte[] sunday = deviceDay("2", 0);
		// Slot 29 keeps low (1) while slots 30 and 89 now hold medium (2), so the save covered the
		// segment's inclusive slot range and nothing before it.
		assertEquals(1, sunday[29]);
		assertEquals(2, sunday[30]);
		assertEquals(2, sunday[89]);
		// Saturday (device day 6) still has auto (4) at slot 30, so the dialog's save wrote only
		// the shown day.
		assertEquals(4, deviceDay("2", 6)[30]);

		// save Sunday's timer to Saturday too (Sunday is ticked already)
		screen.findViewById(R.id.save_more_bt).performClick();
		PopupWindow pop = popup();
		((ListView) pop.getContentView().findViewById(R.id.p_c_listview)).performItemClick(null, 5, 5);
		pop.getContentView().findViewById(R.id.pop_save_sure).performClick();
		assertArrayEquals(sunday, deviceDay("2", 6));
		// Monday to Friday must still equal the bytes captured before any edit.
		for (int d = 1; d < 6; d++) {
			assertArrayEquals(monday, deviceDay("2", d));
		}
	}

	/** A device that has not answered yet: the screen waits and asks again, and no more once left by its back button. */
	@Test
	public void waitsForADeviceThatHasNotAnsweredAndAsksNoMoreOnceLeft() {
		// notJoinedYet supplies device 2 in a state with no answer yet, so the chart starts with
		// nothing to plot.
		FATimerSettingActivity screen = start(FATimerSettingActivity.class, new Intent().putExtra("device", notJoinedYet("2")));
		LineChartView chart = screen.findViewById(R.id.chart);
		String empty = curve(chart);
		idle(1200);
		// After 1.2 s with no answer, the screen shows an alert dialog while it keeps asking.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		screen.findViewById(R.id.energy_back).performClick();
		// This lets the waiting device join and answer. The unchanged curve after another 1.2 s
		// shows that the screen, once left, sent no further request that could fill the chart.
		SimulatedHome.configureWaitingDevice("HomeWiFi", "wifi-pass");
		idle(1200);
		assertEquals(empty, curve(chart));
	}

	/**
	 * Returns the popup shown most recently anywhere in the application, so it must be read right
	 * after the click that opens it.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
