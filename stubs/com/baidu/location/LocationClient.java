// Stand-in for the location SDK's LocationClient: after start() one fix on the main looper, its city from the system property stub.location.city.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();

	private final Runnable mDeliver = new Runnable() {
		@Override
		public void run() {
			// The city is part of the address, so a fix carries one only when the option asks for it.
			BDLocation location = new BDLocation(mOption.needAddress ? System.getProperty("stub.location.city") : null);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		// Posts a single fix whose city comes from a property and never locates, unlike the SDK.
		mHandler.post(mDeliver);
	}

	public void stop() {
		mHandler.removeCallbacks(mDeliver);
	}
}
