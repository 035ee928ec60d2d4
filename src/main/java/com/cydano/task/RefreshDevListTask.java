/*
 * Fetches the device list from the native layer and passes it to WrapDeviceListManager to wrap and
 * refresh. Two message loops share one handler and one interval. REFRESH_DEV_LIST reschedules
 * itself through start with no end. REFRESH_DEV_LIST_TIME reschedules through startTime but, when
 * maxRefreshTimes is positive, stops after that many refreshes. getDevList also caches each
 * device's name by serial number in shared preferences.
 */
package com.cydano.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.cydano.adapter.WrapDeviceListManager;
import com.cydano.bean.LKDeviceInfo;
import com.cydano.bean.ListResult;
import com.cydano.protocol.JCmdProvider;
import com.cydano.protocol.TRDeviceManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class RefreshDevListTask {

	public static final int REFRESH_DEV_LIST = 1;// 刷新设备列表

	public static final int REFRESH_DEV_LIST_TIME = 2;// 定时刷新设备列表

	private Handler mHandler;

	/* 刷新设备列表 */
	private static long refresh_interval_time = 500;

	private static RefreshDevListTask refreshTask = null;

	private int times = 0;// 循环次数

	/**
	 * 0 leaves the timed loop unbounded. A positive n allows n refreshes, counted by times; the
	 * next tick then finds times >= n and calls flushTime. For n = 1, one refresh runs and the
	 * second tick stops the loop.
	 */
	private int maxRefreshTimes = 0;// 最大刷新次数

	private Context mContext;

	private SharedPreferences mSharedPreferences;

	private RefreshDevListTask(Context context) {
		mContext = context;
		// Maps each device serial number to its last known name.
		mSharedPreferences = mContext.getSharedPreferences("DEV", Context.MODE_PRIVATE);
		setmHandler(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// The start methods also synchronize on this instance, so a tick never runs at the
				// same time as start(long) called from another thread.
				synchronized (RefreshDevListTask.this) {
					switch (msg.what) {

					case REFRESH_DEV_LIST:
						WrapDeviceListManager.getInstance().wrap(getDevList());
						WrapDeviceListManager.getInstance().refreshData();

						start();
						break;

					case REFRESH_DEV_LIST_TIME:
						if (maxRefreshTimes > 0) {
							if (times >= maxRefreshTimes) {
								flushTime();
								// Returns without refreshing or rescheduling, which ends the timed
								// loop.
								return;
							} else {
								times++;
							}
						}
						WrapDeviceListManager.getInstance().wrap(getDevList());
						WrapDeviceListManager.getInstance().refreshData();

						startTime();
						break;

					default:
						break;
					}
				}

			}
		});

	}

	private void setmHandler(Handler handler) {
		this.mHandler = handler;
	}

	/**
	 * The context from the first call is kept, and later calls ignore their argument.
	 */
	public static RefreshDevListTask getInstance(Context context) {

		if (refreshTask == null) {
			refreshTask = new RefreshDevListTask(context);
		}
		return refreshTask;
	}

	private List<LKDeviceInfo> getDevList() {
		String json = TRDeviceManager.getInstance().dmiJsonCommand(
				JCmdProvider.cmdGetDevList());
		Log.i("liblinkon device_list:", json);

		try {
			// A retData of "None" yields an empty list. Any other reply is parsed into a
			// ListResult with fastjson. A JSONException is printed and also yields an empty list.
			JSONObject object = new JSONObject(json);
			if (object.getString("retData").equals("None")) {
				return new ArrayList<LKDeviceInfo>();
			} else {
				ListResult result = JSON.parseObject(json, ListResult.class);

				List<LKDeviceInfo> list = result.getRetData();
				for (LKDeviceInfo bean : list) {
					String devName = bean.getStrDevName();
					String devSn = bean.getStrSN();

					// When the reported name equals this marker, the cached name for the serial,
					// or the default string if none is cached, is sent as setDeviceName. One timed
					// refresh is then armed so the list picks up the renamed device, and the name
					// is saved back.
					if(devName.equals("!ENAME#")){
						String name = mSharedPreferences.getString(devSn, "温控器");
						
						TRDeviceManager.getInstance().dmiJsonCommand(
								JCmdProvider.cmdSetDevName(bean.getStrIndex(), name));
						RefreshDevListTask.getInstance(mContext).setMaxRefreshTimes(1)
							.startTime();
						
						mSharedPreferences.edit().putString(devSn, name).commit();
					}else{
						// Otherwise the reported name overwrites the cache, so the marker case
						// later restores the newest name.
						mSharedPreferences.edit().putString(devSn, devName).commit();
					}
				}

				return result.getRetData();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new ArrayList<LKDeviceInfo>();
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public synchronized void start() {
		mHandler.sendEmptyMessageDelayed(REFRESH_DEV_LIST, refresh_interval_time);
	}

	/**
	 * Refreshes once right away on the caller's thread. It then stores dtime in the shared static
	 * interval, which also changes the timed loop's delay.
	 */
	public synchronized void start(long dtime) {
		WrapDeviceListManager.getInstance().wrap(getDevList());
		WrapDeviceListManager.getInstance().refreshData();

		refresh_interval_time = dtime;
		mHandler.sendEmptyMessageDelayed(REFRESH_DEV_LIST, refresh_interval_time);
	}

	/* 用于定时刷新列表 */
	public synchronized void startTime() {
		mHandler.sendEmptyMessageDelayed(REFRESH_DEV_LIST_TIME, refresh_interval_time);
	}

	/* 用于定时刷新列表 */
	public synchronized void startTime(long dtime) {
		// Changes the delay for both loops, since both read the same static field.
		refresh_interval_time = dtime;
		mHandler.sendEmptyMessageDelayed(REFRESH_DEV_LIST_TIME, refresh_interval_time);
	}

	private void flushTime() {
		// Clearing both counters before removing pending ticks puts the timed loop back in
		// unbounded mode for the next startTime.
		times = 0;
		maxRefreshTimes = 0;
		stopTime();
	}

	public void stop() {
		mHandler.removeMessages(REFRESH_DEV_LIST);
	}

	public void stopTime() {
		mHandler.removeMessages(REFRESH_DEV_LIST_TIME);
	}

	public int getMaxRefreshTimes() {
		return maxRefreshTimes;
	}

	/**
	 * Returns this so the call can be chained with startTime, as getDevList does.
	 */
	public RefreshDevListTask setMaxRefreshTimes(int maxRefreshTimes) {
		this.maxRefreshTimes = maxRefreshTimes;
		return this;
	}

}
