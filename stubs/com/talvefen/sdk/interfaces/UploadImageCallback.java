// Stand-in for the vendor SDK's avatar upload callback; called on the UI thread.
package com.talvefen.sdk.interfaces;

public interface UploadImageCallback {
	void onSuccess();

	void onFail(String message);
}
