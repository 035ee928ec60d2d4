/*
 * Saves three messages and a null through the singleton helper, then reads them back. The test
 * checks the order by push time, the fields kept and which saves reach the observer.
 */
package com.cydano.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.cydano.AppTest;
import com.cydano.bean.AppMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The notification message store: saved messages come back newest first and observers hear of each. */
public class DataBaseOperateHelperTest extends AppTest {

	@Test
	public void savesListsNewestFirstAndNotifiesIgnoringNull() {
		DataBaseOperateHelper db = DataBaseOperateHelper.getInstance(RuntimeEnvironment.getApplication());
		final List<Object> heard = new ArrayList<Object>();
		db.addObserver((o, data) -> heard.add(data));

		AppMessage device = message("5CCF7F000001", "滤网需要更换", "2017-03-02 09:00:00", 8);
		// The third message shares the device message's push time yet must list first, so equal
		// times put the later save ahead.
		db.saveAppMessage(message("公告", "早", "2017-03-01 08:00:00", 1));
		db.saveAppMessage(device);
		db.saveAppMessage(message("公告", "同一秒后到", "2017-03-02 09:00:00", 1));
		// A null save must store nothing and notify no one, which leaves three rows and three
		// observer calls.
		db.saveAppMessage(null);

		List<AppMessage> list = db.getMessageList();
		assertEquals(3, list.size());
		assertEquals("同一秒后到", list.get(0).getContent());
		assertEquals("滤网需要更换", list.get(1).getContent());
		assertEquals("5CCF7F000001", list.get(1).getTitle());
		assertEquals("msg-滤网需要更换", list.get(1).getMsg_id());
		assertEquals(8, list.get(1).getPush_type());
		assertEquals("早", list.get(2).getContent());
		assertEquals(3, heard.size());
		// The observer receives the very object that was saved.
		assertSame(device, heard.get(1));
	}

	private static AppMessage message(String title, String content, String time, int type) {
		AppMessage m = new AppMessage();
		m.setTitle(title);
		m.setContent(content);
		m.setPush_time(time);
		// Deriving the id from the content keeps the three ids distinct.
		m.setMsg_id("msg-" + content);
		m.setPush_type(type);
		return m;
	}
}
