// Stand-in for the vendor SDK's user-info cache. Observers get Boolean.TRUE (on the main thread,
// after a refresh) when the info changed, and null when the login is lost.
package com.talvefen.sdk.cache.data.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talvefen.sdk.bean.UserInfo;
import com.talvefen.sdk.cloud.VendorCloud;
import com.talvefen.sdk.config.Configuration;
import com.talvefen.sdk.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Observable;

public class UserInfoCache extends Observable {
	private static final UserInfo EMPTY = new UserInfo("", "", "");
	private static UserInfoCache cache;

	private Context mContext;
	private UserInfo mUserInfo = EMPTY;

	private UserInfoCache() {
	}

	public static synchronized UserInfoCache getCache(Context context) {
		if (cache == null) {
			cache = new UserInfoCache();
		}
		cache.mContext = context.getApplicationContext();
		return cache;
	}

	public boolean isLogin() {
		return Configuration.getToken() != null;
	}

	/** Never null; empty fields until a refresh brought the info. */
	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public void refreshCache() {
		final String token = Configuration.getToken();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (token == null) {
					mUserInfo = EMPTY;
					return;
				}
				VendorCloud.Reply reply = VendorCloud.getUserInfo(token);
				if (reply.code == VendorCloud.LOGIN_EXPIRED) {
					if (token.equals(Configuration.getToken())) {
						loseLogin();
					}
					return;
				}
				try {
					JSONObject o = new JSONObject(reply.body);
					UserInfo info = new UserInfo(o.getString("user_mobile"), o.getString("user_nickname"),
							o.getString("avatar"));
					if (!info.equals(mUserInfo)) {
						mUserInfo = info;
						setChanged();
						notifyObservers(Boolean.TRUE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** After a password change the token is void: drop the login and the saved account. */
	public void rmAccountByChangePW() {
		loseLogin();
	}

	private void loseLogin() {
		Configuration.setToken(null);
		PreferenceUtil.removeAccount(mContext);
		mUserInfo = EMPTY;
		setChanged();
		notifyObservers(null);
	}
}
