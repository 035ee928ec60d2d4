// Stand-in for the vendor SDK's SharedPreferences wrapper (strings and the saved account).
package com.talvefen.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvefen.sdk.bean.Account;

public class PreferenceUtil {
	private static final String NAME = "talvefen_sdk";
	private static final String USER = "account_user", PASSWORD = "account_password", TOKEN = "account_token",
			OPEN_ID = "account_open_id", DIGEST = "account_digest", FLAG = "account_flag";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void saveString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void saveAccount(Context context, Account account) {
		prefs(context).edit().putString(USER, account.getUser()).putString(PASSWORD, account.getPassword())
				.putString(TOKEN, account.getToken()).putString(OPEN_ID, account.getOpenId())
				.putString(DIGEST, account.getDigest()).putString(FLAG, account.getFlag()).commit();
	}

	/** null when no account is saved */
	public static Account getAccount(Context context) {
		SharedPreferences p = prefs(context);
		if (!p.contains(USER)) {
			return null;
		}
		return new Account(p.getString(USER, null), p.getString(PASSWORD, null), p.getString(TOKEN, null),
				p.getString(OPEN_ID, null), p.getString(DIGEST, null), p.getString(FLAG, null));
	}

	public static void removeAccount(Context context) {
		prefs(context).edit().remove(USER).remove(PASSWORD).remove(TOKEN).remove(OPEN_ID).remove(DIGEST)
				.remove(FLAG).commit();
	}
}
