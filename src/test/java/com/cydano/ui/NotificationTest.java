package com.cydano.ui;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.cydano.AppTest;
import com.cydano.bean.AppMessage;
import com.cydano.db.DataBaseOperateHelper;
import com.cydano.eguanjia.R;
import com.talvefen.sdk.cloud.VendorCloud;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The cloud's notices and device messages are stored and listed newest first under the weather. */
public class NotificationTest extends AppTest {

	@Test
	public void pushedNoticesAndDeviceMessagesAreStoredOnceAndListedNewestFirst() throws Exception {
		AppMessage old = new AppMessage();
		old.setContent("系统维护通知");
		// An older push time than anything pushed later, so it must sort last.
		old.setPush_time("2017-03-01 08:00:00");
		DataBaseOperateHelper.getInstance(RuntimeEnvironment.getApplication()).saveAppMessage(old);
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = home.get();
		ListView list = main.findViewById(R.id.notice_listview);
		// Stored messages show as soon as the home screen starts.
		assertEquals(1, list.getAdapter().getCount());

		// a device's message waits in the cloud while no one is logged in; an operator's notice comes at once
		VendorCloud.pushDeviceMessage("5CCF7F000001", "滤网需要更换");
		VendorCloud.pushNotice("公告", "新版本已发布");
		// Only the notice arrives: 1 + 1 = 2 rows, the device message is held back.
		idle(1500);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("服务消息\n新版本已发布", row(list, 0));

		// logged in on the login screen with the device bound to the account: the heartbeat brings the
		// device's message, to the one home screen that the log-in's jump returns to
		String token = account("13800000001", "secret1");
		VendorCloud.bindDevice(token, "5CCF7F000001", VendorCloud.connectDevice("5CCF7F000001", "1001"));
		// The log-in returns to this same home controller, so list still shows what arrives.
		logInAndGoHome(home, start(LoginActivity.class), "13800000001", "secret1");
		idle(1000);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("服务消息\n新版本已发布", row(list, 0));
		assertEquals("来自5CCF7F000001\n滤网需要更换", row(list, 1));
		assertEquals("服务消息\n系统维护通知", row(list, 2));
		// A stored message keeps its own push time.
		assertEquals("2017-03-01 08:00:00", text(list.getAdapter().getView(2, null, list), R.id.notice_time));
		// Three rows and three stored messages: nothing was stored twice.
		assertEquals(3, DataBaseOperateHelper.getInstance(main).getMessageList().size());
	}

	private static String row(ListView list, int position) {
		return text(list.getAdapter().getView(position, null, list), R.id.notice_content);
	}
}
