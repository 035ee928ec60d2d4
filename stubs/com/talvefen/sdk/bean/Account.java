// Stand-in for the vendor SDK's saved login account.
package com.talvefen.sdk.bean;

public class Account {
	private final String user;
	private final String password;
	private final String token;
	private final String openId;
	private final String digest;
	/** "true" when logged in */
	private final String flag;

	public Account(String user, String password, String token, String openId, String digest, String flag) {
		this.user = user;
		this.password = password;
		this.token = token;
		this.openId = openId;
		this.digest = digest;
		this.flag = flag;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public String getToken() {
		return token;
	}

	public String getOpenId() {
		return openId;
	}

	public String getDigest() {
		return digest;
	}

	public String getFlag() {
		return flag;
	}
}
