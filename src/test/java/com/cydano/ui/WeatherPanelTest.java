package com.cydano.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cydano.AppTest;
import com.cydano.eguanjia.R;
import com.cydano.servers.WebServers;
import com.cydano.service.DevService;
import com.talvefen.sdk.cloud.VendorCloud;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The weather panel on the home screen, from the weather server and the cloud's air reading. */
public class WeatherPanelTest extends AppTest {

	/** The last forecast is kept in NotificationFragment's statics, which outlive a test in the sandbox. */
	@Before
	public void noForecastYet() throws Exception {
		// Field.set with null throws for a primitive field, so this works only while all such
		// statics are references.
		for (Field f : NotificationFragment.class.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
				f.setAccessible(true);
				f.set(null, null);
			}
		}
	}

	@After
	public void stopServers() {
		WebServers.stop();
	}

	@Test
	public void forecastFillsTheTopAndThreeDayPanelsWhichTheSlideButtonOpensAndBackCloses() throws Exception {
		VendorCloud.setAir("80", "-2", "霾");
		DevService.getInstance().setCurrent_city("北京");
		// weather service unreachable: the top panel shows the cloud's current reading
		MainActivity main = start(MainActivity.class);
		assertEquals("-2°", text(main, R.id.top_temp_range));
		assertEquals("霾", text(main, R.id.top_des_weather));
		// Without a forecast the three-day panel stays empty.
		assertEquals("", text(main, R.id.td_temp_range));

		// the forecast comes on its own thread and takes the top panel and the three days
		WebServers.start();
		// A fresh home screen is needed, because the first one's request has already failed.
		main = start(MainActivity.class);
		// Up to 50 rounds of a 50 ms sleep and a 50 ms idle, about 5 s.
		for (int i = 0; i < 50 && !"-6°~3°".equals(text(main, R.id.top_temp_range)); i++) {
			Thread.sleep(50);
			idle(50);
		}
		assertEquals("-6°~3°", text(main, R.id.top_temp_range));
		assertEquals("晴", text(main, R.id.top_des_weather));
		assertEquals("-6°~3°", text(main, R.id.td_temp_range));
		assertEquals("-5°~4°", text(main, R.id.tr_temp_range));
		assertEquals("-8°~1°", text(main, R.id.tdat__temp_range));

		// The three-day panel is the grandparent of its first temperature.
		View threeDays = (View) main.findViewById(R.id.td_temp_range).getParent().getParent();
		assertEquals(View.GONE, threeDays.getVisibility());
		main.findViewById(R.id.weather_slide_bt).performClick();
		// Gives the slide time to finish.
		idle(500);
		assertEquals(View.VISIBLE, threeDays.getVisibility());
		assertEquals(0, main.contentParams.bottomMargin);
		main.findViewById(R.id.weather_slide_bt).performClick();
		idle(500);
		assertEquals(View.GONE, threeDays.getVisibility());
		// Closing the panel puts the bottom margin back to defualtHeight.
		assertEquals(main.defualtHeight, main.contentParams.bottomMargin);

		// back closes the open panel and stays on the home screen
		main.findViewById(R.id.weather_slide_bt).performClick();
		idle(500);
		main.onBackPressed();
		idle(500);
		assertEquals(View.GONE, threeDays.getVisibility());
		assertTrue(main.isOpen);
		assertFalse(main.isFinishing());
	}
}
