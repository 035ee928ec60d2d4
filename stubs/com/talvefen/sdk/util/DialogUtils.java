// Stand-in for the vendor SDK's dialog helper.
package com.talvefen.sdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

	public static AlertDialog.Builder getConfirmDialog(Context context, String message,
			DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
		return new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(android.R.string.ok, positive)
				.setNegativeButton(android.R.string.cancel, negative);
	}
}
