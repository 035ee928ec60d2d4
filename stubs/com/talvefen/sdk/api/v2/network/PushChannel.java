// Stand-in for the vendor SDK's push long connection: while the heartbeat runs it takes what the
// cloud queued and delivers it on the main thread (notices as a broadcast, device items to receivers).
package com.talvefen.sdk.api.v2.network;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.talvefen.sdk.bean.ADPushData;
import com.talvefen.sdk.cloud.VendorCloud;
import com.talvefen.sdk.config.Configuration;
import com.talvefen.sdk.hardware.HardwareCmd;
import com.talvefen.sdk.interfaces.PushCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushChannel {
	public static final String ACTION_AD = "com.talvefen.sdk.push.ad";
	private static final long HEARTBEAT_MS = 1000;

	private static final List<PushCallback> receivers = new CopyOnWriteArrayList<PushCallback>();
	private static volatile Handler handler;
	private static Context context;

	private static final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			deliver();
		}
	};

	private static final Runnable heartbeat = new Runnable() {
		@Override
		public void run() {
			deliver();
			Handler h = handler;
			if (h != null) {
				h.postDelayed(this, HEARTBEAT_MS);
			}
		}
	};

	private static final Runnable wakeUp = new Runnable() {
		@Override
		public void run() {
			Handler h = handler;
			if (h != null) {
				h.post(deliver);
			}
		}
	};

	public static synchronized void start(Context ctx) {
		context = ctx.getApplicationContext();
		stopHandler();
		handler = new Handler(Looper.getMainLooper());
		handler.post(heartbeat);
		VendorCloud.setWakeUp(wakeUp);
	}

	public static synchronized void stop() {
		stopHandler();
		VendorCloud.setWakeUp(null);
	}

	public static void bind(PushCallback receiver) {
		if (!receivers.contains(receiver)) {
			receivers.add(receiver);
		}
	}

	public static void unbind(PushCallback receiver) {
		receivers.remove(receiver);
	}

	private static void stopHandler() {
		if (handler != null) {
			handler.removeCallbacks(heartbeat);
			handler.removeCallbacks(deliver);
			handler = null;
		}
	}

	private static void deliver() {
		if (handler == null) {
			return;
		}
		for (Object item : VendorCloud.pull(Configuration.getToken(), !receivers.isEmpty())) {
			if (item instanceof ADPushData) {
				context.sendBroadcast(new Intent(ACTION_AD).putExtra("msg", (ADPushData) item));
			} else {
				for (PushCallback r : receivers) {
					if (item instanceof HardwareCmd) {
						r.onHardwareCmd((HardwareCmd) item);
					} else {
						r.onDeviceMessage((String) item);
					}
				}
			}
		}
	}
}
