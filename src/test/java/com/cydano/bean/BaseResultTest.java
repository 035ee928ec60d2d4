package com.cydano.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import com.cydano.AppTest;
import com.cydano.protocol.JCmdProvider;
import com.cydano.utils.JsonParse;

import java.util.List;

import org.junit.Test;

/** The gateway's retData read through BaseResult as the schedule screens and the device list read it. */
public class BaseResultTest extends AppTest {

	@Test
	public void retDataIsTheBase64ScheduleOrTheDeviceArrayOrNothing() {
		// getSaveModeParam: a string without quotes, 96 slots of half degrees (Monday, 17 °C at midnight)
		BaseResult day = JsonParse.getEntity(gateway(JCmdProvider.getSaveModeParam("1", 1)), BaseResult.class);
		// retData is an unquoted string, and toString() gives its Base64 text. The 96 slots cover
		// a day in 15-minute steps.
		byte[] slots = Base64.decode(day.getRetData().toString(), Base64.NO_WRAP);
		assertEquals(96, slots.length);
		assertEquals(34, slots[0]);

		// refreshLocalDev: the device array as JSON text
		BaseResult devices = JsonParse.getEntity(gateway(JCmdProvider.cmdRefreshDevList()), BaseResult.class);
		// The array is read back through its string form.
		List<LKDeviceInfo> list = JsonParse.parseJsonF(devices.getRetData().toString(), LKDeviceInfo.class);
		assertEquals(3, list.size());
		assertEquals("新风", list.get(1).getStrDevName());
		assertEquals("CS-1C1", list.get(2).getStrEdition());

		// an unknown device: no retData (the device list then toasts its failure)
		assertNull(JsonParse.<BaseResult>getEntity(gateway(JCmdProvider.getSaveModeParam("9", 1)), BaseResult.class).getRetData());
	}
}
