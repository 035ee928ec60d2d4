// Stand-in for the vendor SDK's cached user info (UserInfoCache.getUserInfo()).
package com.talvefen.sdk.bean;

public class UserInfo {
	private final String user_mobile;
	private final String user_nickname;
	private final String avatar;

	public UserInfo(String user_mobile, String user_nickname, String avatar) {
		this.user_mobile = user_mobile;
		this.user_nickname = user_nickname;
		this.avatar = avatar;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	/** URL of the avatar picture, "" when none */
	public String getAvatar() {
		return avatar;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof UserInfo)) {
			return false;
		}
		UserInfo u = (UserInfo) o;
		return user_mobile.equals(u.user_mobile) && user_nickname.equals(u.user_nickname) && avatar.equals(u.avatar);
	}

	@Override
	public int hashCode() {
		return (user_mobile + user_nickname + avatar).hashCode();
	}
}
