/*
 * Checks the JSON for reading and writing a day's schedule. The day must lie in 0..6 and the mask
 * in 0..255, anything outside yields null, and each command carries only its own field. The second
 * test pins the fixed commands character for character.
 */
package com.cydano.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.cydano.AppTest;

import org.json.JSONObject;
import org.junit.Test;

/** The gateway commands of the schedule screens: day and mask bounds, and the fixed command strings. */
public class JCmdProviderTest extends AppTest {

	@Test
	public void scheduleCommandsKeepDayAndMaskInBounds() throws Exception {
		// -1 and 7 are the first values past each end of the day range.
		assertNull(JCmdProvider.getSaveModeParam("1", -1));
		assertNull(JCmdProvider.getSaveModeParam("1", 7));
		JSONObject get = new JSONObject(JCmdProvider.getSaveModeParam("1", 6));
		assertEquals("getSaveModeParam", get.getString("strCmd"));
		assertEquals("1", get.getString("strIndex"));
		assertEquals(6, get.getInt("dayValue"));
		// A read carries only dayValue, never the write fields.
		assertFalse(get.has("dayMask") || get.has("setValue"));
		assertEquals(0, new JSONObject(JCmdProvider.getSaveModeParam("1", 0)).getInt("dayValue"));

		assertNull(JCmdProvider.setSaveModeParam("1", -1, "AA=="));
		// 256 is one past what eight bits hold.
		assertNull(JCmdProvider.setSaveModeParam("1", 256, "AA=="));
		JSONObject set = new JSONObject(JCmdProvider.setSaveModeParam("2", 255, "AA=="));
		assertEquals("setSaveModeParam", set.getString("strCmd"));
		assertEquals("2", set.getString("strIndex"));
		assertEquals(255, set.getInt("dayMask"));
		assertEquals("AA==", set.getString("setValue"));
		assertFalse(set.has("dayValue"));
		assertEquals(0, new JSONObject(JCmdProvider.setSaveModeParam("2", 0, "AA==")).getInt("dayMask"));
	}

	@Test
	public void fixedCommandStrings() {
		// These compare whole strings, so spacing counts: the two list commands have a space after
		// the colon and the others have none.
		assertEquals("{\"strCmd\": \"getDeviceList\"}", JCmdProvider.cmdGetDevList());
		assertEquals("{\"strCmd\": \"refreshLocalDev\"}", JCmdProvider.cmdRefreshDevList());
		assertEquals("{\"strCmd\":\"switchLeaveMode\",\"setValue\":1}", JCmdProvider.cmdLeaveHome(1));
		assertEquals("{\"strCmd\":\"getLeaveModeStatus\"}", JCmdProvider.cmdGetLeaseHomeMode());
		assertEquals("{\"strCmd\":\"stopDMIComm\",\"setValue\":0}", JCmdProvider.cmdJniPause(0));
		assertEquals("{\"strCmd\":\"updateCloudDevices\",\"setValue\":\"[]\"}", JCmdProvider.cmdUpdateDevList());
	}
}
