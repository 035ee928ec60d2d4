// Stand-in for the vendor SDK's agent base: each agent sends its own requests to the cloud and
// answers its own listeners on the main thread (api code, then body or JSON error body).
package com.talvefen.sdk.api.v2.base;

import android.os.Handler;
import android.os.Looper;

import com.talvefen.sdk.cloud.VendorCloud;
import com.talvefen.sdk.volley.FetchDataCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

public abstract class BaseAgent {
	private final List<FetchDataCallback> mListeners = new CopyOnWriteArrayList<FetchDataCallback>();

	public void registerAPIListener(FetchDataCallback callback) {
		if (!mListeners.contains(callback)) {
			mListeners.add(callback);
		}
	}

	public void unRegisterAPIListener(FetchDataCallback callback) {
		mListeners.remove(callback);
	}

	protected void request(int api, Supplier<VendorCloud.Reply> call) {
		request(api, call, mListeners);
	}

	/** Runs the call on the main looper and hands the reply to the callbacks. */
	public static void request(final int api, final Supplier<VendorCloud.Reply> call,
			final Iterable<FetchDataCallback> callbacks) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				VendorCloud.Reply reply = call.get();
				for (FetchDataCallback cb : callbacks) {
					if (reply.ok()) {
						cb.OnFetchDataSuccess(api, reply.code, reply.body);
					} else {
						cb.OnFetchDataFailed(api, new Exception("result_code " + reply.code), reply.body);
					}
				}
			}
		});
	}
}
