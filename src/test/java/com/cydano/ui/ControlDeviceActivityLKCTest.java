package com.cydano.ui;

import static com.cydano.ui.ControlDeviceActivityTest.turn;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.cydano.AppTest;
import com.cydano.eguanjia.R;
import com.cydano.widget.State;
import com.cydano.widget.StateTButton;

import org.junit.Test;

/** The CS-1C1 thermostat "卧室" (strIndex 3), an AC 2-in-1 edition, controlled from its screen. */
public class ControlDeviceActivityLKCTest extends AppTest {

	@Test
	public void otherThermostatFollowsTheWheelModesColdWindAndHeatSource() {
		ControlDeviceActivityLKC screen = start(ControlDeviceActivityLKC.class,
				new Intent().putExtra("device", device("3")));
		assertEquals("卧室", text(screen, R.id.tv_title));
		assertEquals("20.5℃", text(screen, R.id.center_temp));
		assertEquals("48%", text(screen, R.id.center_humidity));

		// the wheel: 22.0 °C turned back 20° to 20.0 °C
		turn(screen.findViewById(R.id.center_temp_control_wheel), -20);
		// 10° of the wheel is 1 °C, so -20° takes 22.0 to 20.0.
		assertEquals("20.0", text(screen, R.id.activity_device_control_showtemptv));
		// 20.0 °C in half degrees is 40.
		assertEquals(40, device("3").getValExprTemp());

		View power = screen.findViewById(R.id.activity_device_control_power);
		power.performClick();
		assertEquals(0, device("3").getStPower());
		screen.findViewById(R.id.activity_device_control_locked).performClick();
		assertEquals(1, device("3").getStLock());

		// off: the next refresh makes the mode buttons dead
		StateTButton constant = screen.findViewById(R.id.activity_device_constant_temp),
				energy = screen.findViewById(R.id.activity_device_energy_save),
				leave = screen.findViewById(R.id.activity_device_leave_home);
		idle(600);// one 500 ms poll, and the frame time Robolectric adds to it
		// With the device off the mode buttons send nothing, so the work mode stays 0.
		energy.performClick();
		assertEquals(0, device("3").getValWorkMode());
		power.performClick();
		assertEquals(1, device("3").getStPower());
		// One poll after power comes back makes the buttons live again.
		idle(600);

		// work mode: "节能" is mode 1 and names the tab
		StateTButton temp = screen.findViewById(R.id.activity_device_temp_c);
		assertEquals("恒温", temp.getText().toString());
		assertEquals("节能", energy.getText().toString());
		energy.performClick();
		assertEquals(1, device("3").getValWorkMode());
		// The tab's own label follows the chosen mode.
		assertEquals("节能", temp.getText().toString());

		// cold tab (AC edition): AC only (run mode 5) shows "制热"; the heat-source hint shows on a 2-in-1
		StateTButton cold = screen.findViewById(R.id.activity_device_cold_c);
		assertEquals(View.VISIBLE, ((View) cold.getParent()).getVisibility());
		assertEquals("制热", cold.getText().toString());
		cold.performClick();
		// On the cold tab the buttons relabel to the run-mode list, so the first one reads "制冷".
		assertEquals("制冷", constant.getText().toString());
		assertEquals(State.ON, energy.getState());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.under_control_lb).getVisibility());
		StateTButton ac = screen.findViewById(R.id.heat_ac), ground = screen.findViewById(R.id.heat_ground);
		assertEquals(State.ON, ac.getState());
		// Ground sends run mode 0, and AC then brings it back to 4.
		ground.performClick();
		assertEquals(0, device("3").getValRunMode());
		ac.performClick();
		assertEquals(4, device("3").getValRunMode());
		// "制冷" is list entry 0 and run mode 1; neither heat source stays on
		constant.performClick();
		assertEquals(1, device("3").getValRunMode());
		assertEquals(State.OFF, ground.getState());
		assertEquals("制冷", cold.getText().toString());

		// wind tab: "高风" is fan speed 2
		StateTButton wind = screen.findViewById(R.id.activity_device_wind_c);
		assertEquals("中风", wind.getText().toString());
		wind.performClick();
		assertEquals(State.ON, energy.getState());
		// Leaving the cold tab hides the heat-source hint.
		assertEquals(View.GONE, screen.findViewById(R.id.under_control_lb).getVisibility());
		leave.performClick();
		assertEquals(2, device("3").getValFanSpeed());
		idle(600);
		// The wind tab's label changes only after a poll.
		assertEquals("高风", wind.getText().toString());
		assertEquals(State.ON, leave.getState());
	}
}
