package com.cydano.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cydano.AppTest;
import com.cydano.eguanjia.R;
import com.cydano.gateway.SimulatedHome;
import com.cydano.protocol.JCmdProvider;
import com.cydano.task.RefreshDevTask;
import com.cydano.widget.State;
import com.cydano.widget.StateButton;
import com.cydano.widget.StateTButton;

import org.junit.Test;

/** The CS-1TEK0 thermostat "客厅" (strIndex 1) controlled from its screen. */
public class ControlDeviceActivityTest extends AppTest {

	@Test
	public void thermostatFollowsTheWheelButtonsAndTabsAndShowsChangesAtTheDevice() {
		ControlDeviceActivity screen = start(ControlDeviceActivity.class,
				new Intent().putExtra("device", device("1")));
		assertEquals("客厅", text(screen, R.id.tv_title));
		assertEquals("22.5℃", text(screen, R.id.center_temp));
		assertEquals("45%", text(screen, R.id.center_humidity));

		// the wheel: 24.0 °C turned 15° on to 25.5 °C, sent in half degrees when the finger lifts
		turn(screen.findViewById(R.id.center_temp_control_wheel), 15);
		// 15° of the wheel is 1.5 °C: 24.0 + 1.5 = 25.5.
		assertEquals("25.5", text(screen, R.id.activity_device_control_showtemptv));
		// 25.5 °C in half degrees is 51.
		assertEquals(51, device("1").getValExprTemp());

		StateButton power = screen.findViewById(R.id.activity_device_control_power);
		power.performClick();
		assertEquals(0, device("1").getStPower());
		power.performClick();
		assertEquals(1, device("1").getStPower());
		screen.findViewById(R.id.activity_device_control_locked).performClick();
		assertEquals(1, device("1").getStLock());

		// scene tab: a bit mask, "节能" (bit 0) stays on when "离家" (bit 2) is added
		StateTButton t0 = screen.findViewById(R.id.btn_t0), t1 = screen.findViewById(R.id.btn_t1),
				t2 = screen.findViewById(R.id.btn_t2), t3 = screen.findViewById(R.id.btn_t3),
				b0 = screen.findViewById(R.id.btn_b0), b1 = screen.findViewById(R.id.btn_b1);
		assertEquals(State.ON, t0.getState());
		assertEquals("离家", t2.getText().toString());
		t2.performClick();
		// Bit 0 plus bit 2: 1 + 4 = 5.
		assertEquals(5, device("1").getValWorkMode());

		// run tab: "通风" sits on b0 and is run mode 2
		screen.findViewById(R.id.activity_device_mode).performClick();
		assertEquals(State.ON, t0.getState());
		assertEquals("通风", b0.getText().toString());
		b0.performClick();
		assertEquals(2, device("1").getValRunMode());
		// Run modes are exclusive, so picking b0 turns t0 off.
		assertEquals(State.OFF, t0.getState());

		// fan tab: low nibble the speed, bit 4 up/down swing, bit 5 left/right swing
		screen.findViewById(R.id.activity_device_fan).performClick();
		assertEquals(State.ON, t1.getState());
		// Before the change t1 is the speed and b0 the up/down swing.
		assertEquals(State.ON, b0.getState());
		t3.performClick();
		b1.performClick();
		// Speed 3 from t3, bit 4 from b0 already on, bit 5 from b1: 0x03 | 0x10 | 0x20 = 0x33.
		assertEquals(0x33, device("1").getValFanSpeed());
		assertEquals(State.OFF, t1.getState());

		// status tab: motor running, no fault
		screen.findViewById(R.id.activity_device_status).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.under_control_msg).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.under_control_t).getVisibility());
		assertEquals(screen.getString(R.string.no_error), text(screen, R.id.status_errormsg));

		// the humidity button flips the dial over to the humidity face
		screen.findViewById(R.id.activity_device_control_humidity).performClick();
		// This lets the dial's flip finish before its faces are checked.
		idle(1500);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.humidity_layout_rl).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.temp_layout_rl).getVisibility());
		assertEquals("干燥", text(screen, R.id.indication_humi));

		// switched off and unlocked at the device: the next refresh shows it, and the buttons go dead
		SimulatedHome.handle(JCmdProvider.cmdSetDevPower("1", 0));
		SimulatedHome.handle(JCmdProvider.cmdSetDevLocked("1", 0));
		idle(600);// one 500 ms poll, and the frame time Robolectric adds to it
		assertEquals(State.OFF, power.getState());
		assertEquals(State.OFF, ((StateButton) screen.findViewById(R.id.activity_device_control_locked)).getState());
		screen.findViewById(R.id.activity_device_scence).performClick();
		// The device is off, so the press neither lights t1 nor changes the mask 5.
		t1.performClick();
		assertEquals(State.OFF, t1.getState());
		assertEquals(5, device("1").getValWorkMode());
		// the int form of setState: 1 is on, as State.ON
		power.setState(1);
		assertEquals(State.ON, power.getState());

		// a tap on the fine-tune bar changes nothing, and the bar fades as after a drag
		View mark = screen.findViewById(R.id.right_mark_view);
		long t = SystemClock.uptimeMillis();
		mark.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		mark.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// 3500 ms covers the bar's fade.
		idle(3500);
		assertEquals(View.INVISIBLE, mark.getVisibility());
		assertEquals(51, device("1").getValExprTemp());
	}

	@Test
	public void aRefreshThatStopsThePollingEndsIt() {
		final int[] refreshes = { 0 };
		final RefreshDevTask task = RefreshDevTask.init("1");
		task.setListener(info -> {
			refreshes[0]++;
			// The listener stops the task from inside its own refresh.
			task.stop();
		});
		// 2000 ms gives time for four polls, but only the first reaches the listener.
		idle(2000);
		assertEquals(1, refreshes[0]);
	}

	/** A finger drags the wheel by the given angle around its centre (positive raises the temperature) and lifts. */
	static void turn(View wheel, double degrees) {
		// c is half the width, used as the centre on both axes; r, a quarter of the width, is the
		// finger's radius.
		float c = wheel.getMeasuredWidth() / 2f, r = c / 2;
		long t = SystemClock.uptimeMillis();
		double a = Math.toRadians(degrees);
		// The finger lands straight below the centre, at angle 0.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c, c + r, 0));
		// The angle runs along the same circle from the bottom: sin gives the x offset, cos the y
		// offset.
		float x = c + (float) (r * Math.sin(a)), y = c + (float) (r * Math.cos(a));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
		// The set value is sent only on lift, from the last position.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
	}
}
