/*
 * Drives the launcher with Robolectric against the location stub, whose city comes from the system
 * property stub.location.city. With a city, the launcher must hand that city to the home screen
 * and finish. Without one, it falls back to the default city and shows a toast. Once the user
 * leaves it, it must start nothing later.
 */
package com.cydano.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.cydano.AppTest;
import com.cydano.eguanjia.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The launcher locates the city, starts the gateway and opens the home screen. */
public class SunriseActivityTest extends AppTest {

	@After
	public void noCity() {
		// The property is process-wide, so clearing it keeps a city from leaking into the next
		// test.
		System.clearProperty("stub.location.city");
	}

	@Test
	public void locatedCityReachesTheHomeScreen() {
		System.setProperty("stub.location.city", "上海");
		SunriseActivity sunrise = start(SunriseActivity.class);
		idle(100);
		MainActivity main = next(sunrise, MainActivity.class);
		assertTrue(sunrise.isFinishing());
		assertEquals("上海", main.getLocation());
		idle(3500);
		ListView devices = main.findViewById(R.id.device_listview);
		// The three rows match the three devices that SimulatedHome joins; its fourth device waits
		// in Wi-Fi set-up and is not listed.
		assertEquals(3, devices.getAdapter().getCount());
	}

	@Test
	public void noCityTakesTheDefaultCityWithAToast() {
		MainActivity main = next(start(SunriseActivity.class), MainActivity.class);
		assertEquals(main.getString(R.string.default_city), main.getLocation());
		idle(10);
		assertTrue(ShadowToast.showedToast(main.getString(R.string.locate_failed) + "\"" + main.getLocation() + "\""));
	}

	@Test
	public void leavingBeforeTheFixOpensNothingLater() {
		ActivityController<SunriseActivity> sunrise = Robolectric.buildActivity(SunriseActivity.class).create().start().resume();
		sunrise.get().onBackPressed();
		sunrise.pause().stop().destroy();
		idle(9000);
		assertNull(shadowOf(sunrise.get()).getNextStartedActivity());
	}
}
