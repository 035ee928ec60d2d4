/*
 * Polls one device every 500 ms on the handler's thread and passes each decoded LKDeviceInfo to
 * the registered listener. init creates a task and schedules the first poll. Each poll sends
 * getDeviceInfo through the native bridge, parses the reply with fastjson, and reschedules while
 * running is true. stop removes the pending poll and clears running.
 */
package com.cydano.task;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.cydano.bean.LKDeviceInfo;
import com.cydano.bean.SingleResult;
import com.cydano.protocol.JCmdProvider;
import com.cydano.protocol.TRDeviceManager;

public class RefreshDevTask {

	public static final int REFRESH_DEV = 2;// 刷新单个设备
	private RefreshDevListener listener;
	private boolean running = false;// 是否正在刷新

	/* 刷新温控起数据 */
	private static final long refresh_interval_time = 500;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			synchronized (RefreshDevTask.this) {
				switch (msg.what) {

				case REFRESH_DEV:
					// msg.obj carries the device id that getMessage stored.
					refreshDevInfo((String) msg.obj);
					break;
				default:
					break;
				}
			}

		}
	};

	public static RefreshDevTask init(String did) {
		RefreshDevTask task = new RefreshDevTask();
		task.start(did);
		return task;
	}

	protected void refreshDevInfo(String did) {
		String json = TRDeviceManager
				.getInstance().dmiJsonCommand(JCmdProvider.cmdDevInfo(did));
		// A reply that parses to null or has no retData is skipped. The listener must be set
		// before any poll returns data, because it is called directly.
		SingleResult result = JSON.parseObject(json, SingleResult.class);
		LKDeviceInfo mDeviceInfo = result == null ? null : result.getRetData();
		if (mDeviceInfo != null) {
			listener.refresh(mDeviceInfo);
		}
		// Keeps polling even when the reply is empty, using the returned index when present and
		// the old id otherwise; not when the listener stopped the task.
		if (running) {
			start(mDeviceInfo != null ? mDeviceInfo.getStrIndex() : did);
		}
	}

	private RefreshDevTask() {
	}

	public RefreshDevListener getListener() {
		return listener;
	}

	public void setListener(RefreshDevListener listener) {
		this.listener = listener;
	}

	public interface RefreshDevListener {
		void refresh(LKDeviceInfo mInfo);
	}

	/**
	 * Each call queues one more delayed poll, so calling start or restart while a poll is pending
	 * leaves two chains polling until stop.
	 */
	public synchronized void start(String did) {
		setRunning(true);
		mHandler.sendMessageDelayed(getMessage(did), refresh_interval_time);
	}

	public void restart(String did) {
		start(did);
	}

	private Message getMessage(String did) {
		Message msg = Message.obtain();
		msg.what = REFRESH_DEV;
		msg.obj = did;
		return msg;
	}

	public void stop() {
		// A null object matches every REFRESH_DEV message, whatever device id it carries.
		mHandler.removeMessages(REFRESH_DEV, null);
		setRunning(false);
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

}
