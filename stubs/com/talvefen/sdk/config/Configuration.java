// Stand-in for the vendor SDK's configuration: the login token and the company id.
package com.talvefen.sdk.config;

import android.content.Context;

public class Configuration {
	private static final String COMPANY_ID = "1001";
	private static volatile String token;

	public static void setToken(String t) {
		token = t;
	}

	public static String getToken() {
		return token;
	}

	public static String getCompanyId(Context context) {
		return COMPANY_ID;
	}
}
