// Stand-in for the vendor SDK's request helper; only the air reading is used.
package com.talvefen.sdk.api.v2.network;

import android.content.Context;

import com.talvefen.sdk.api.v2.base.BaseAgent;
import com.talvefen.sdk.cloud.VendorCloud;
import com.talvefen.sdk.volley.FetchDataCallback;

import java.util.Collections;
import java.util.TreeMap;

public class RequestHelper {
	public static final int API_AIR = 2601;
	private static RequestHelper instance;

	private RequestHelper() {
	}

	public static synchronized RequestHelper getInstance(Context context) {
		if (instance == null) {
			instance = new RequestHelper();
		}
		return instance;
	}

	/** Body {"result_data":{"aqi","temperature_current","weather"}}. */
	public void getAir(TreeMap<String, String> params, FetchDataCallback callback) {
		BaseAgent.request(API_AIR, VendorCloud::getAir, Collections.singletonList(callback));
	}
}
