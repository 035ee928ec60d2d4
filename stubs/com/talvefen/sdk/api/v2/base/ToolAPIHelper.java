// Stand-in for the vendor SDK's tool API helper; the app uses only its update listener type.
package com.talvefen.sdk.api.v2.base;

import com.talvefen.sdk.api.v2.bean.UpdateResponse;

public class ToolAPIHelper {

	public interface TalvefenUpdateListener {
		void onUpdateReturned(int code, UpdateResponse response);
	}
}
