/*
 * Runs a polling loop on the handler's thread. Each tick fires after 100 ms, calls dmiPullCloudPkt
 * until it returns null, posts every packet to the EventManager under the sendCommand key, and
 * then schedules the next tick. start and again begin the loop. A start with non-empty text can
 * also show that text as a long toast on the current activity.
 */
package com.cydano.service;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cydano.commom.EventManager;
import com.cydano.eguanjia.AppManager;
import com.cydano.protocol.CloudCmd;
import com.cydano.protocol.TRDeviceManager;

public class DevService {

	/**
	 * Counts start calls that carry toast text. A tick shows its toast only while mark is below 2
	 * when the message is handled, so the first such call after construction or again() shows it
	 * and a second does not.
	 */
	private int mark = 0;

	private static long INTERVAL_TIME = 100;

	public static final String command = "sendCommand";

	private static final int MESSAGE_POST_TICKER = 1;

	private InternalHandler sHandler = new InternalHandler();

	@SuppressLint("HandlerLeak")
	private class InternalHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DevService.MESSAGE_POST_TICKER:

				if (msg.obj != null && mark < 2) {
					Toast.makeText(AppManager.getAppManager().currentActivity(),
							(CharSequence) msg.obj, Toast.LENGTH_LONG).show();
				}
				while (true) {
					CloudCmd cmd = TRDeviceManager.getInstance().dmiPullCloudPkt();
					if (cmd == null) {
						break;
					}
					ticker(cmd);
				}
				// Each tick reschedules itself, so the loop runs until destory removes the pending
				// messages. A further start while running adds a second chain of ticks.
				DevService.this.start();
				break;
			default:
				break;
			}

		}
	}

	private static DevService service;

	private DevService() {

	}

	public static DevService getInstance() {
		if (service == null) {
			service = new DevService();
		}
		return service;
	}

	// 城市
	public static String current_city = "#NONE#";

	public String getCurrent_city() {
		return current_city;
	}

	public void setCurrent_city(String current_city) {
		DevService.current_city = current_city;
	}

	/**
	 * 启动
	 */
	public void start(String toast) {
		sendTickerMessage(toast, false);
	}

	/**
	 * 启动
	 */
	public void start() {
		sendTickerMessage(null, false);
	}

	public void again() {
		sendTickerMessage(null, true);
	}

	/**
	 * 恒温UI循环刷新 sendCommand
	 * 
	 * @param cloudCmd
	 */
	private void ticker(CloudCmd cloudCmd) {

		EventManager.getDefault().post(command, cloudCmd);
	}

	/**
	 * 发送消息给自己
	 * 
	 * @param string
	 * @param isHandle
	 */
	private void sendTickerMessage(String string, boolean isHandle) {
		if (!TextUtils.isEmpty(string)) {
			mark++;
			Message msg = sHandler.obtainMessage(MESSAGE_POST_TICKER, string);
			sHandler.sendMessageDelayed(msg, INTERVAL_TIME);
		} else {
			if (isHandle) {
				// Resets the counter so the next start that carries text shows its toast again.
				mark = 0;
			}
			sHandler.sendEmptyMessageDelayed(MESSAGE_POST_TICKER, INTERVAL_TIME);
		}

	}

	public void destory() {
		sHandler.removeMessages(MESSAGE_POST_TICKER);
		sHandler = null;
	}

}
