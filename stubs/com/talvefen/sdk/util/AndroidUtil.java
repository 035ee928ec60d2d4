// Stand-in for the vendor SDK's Android helpers; the heartbeat runs the cloud's message channel.
package com.talvefen.sdk.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talvefen.sdk.api.v2.network.PushChannel;

public class AndroidUtil {

	public static void startForgroundHeartbeatService(Context context) {
		PushChannel.start(context);
	}

	public static void stopForgroundHeartbeatService(Context context) {
		PushChannel.stop();
	}

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
