// Stand-in for the vendor SDK's login callback; called on the UI thread.
package com.talvefen.sdk.interfaces;

public interface LoginCallback {
	void onSuccess(String openId, String digst, String token);

	/** message: the JSON error body (result_code, result_message) */
	void onFail(String message);
}
