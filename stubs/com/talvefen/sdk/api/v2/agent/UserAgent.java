// Stand-in for the vendor SDK's user agent: login, SMS registration and password reset, password,
// nickname and avatar, against the in-process cloud.
package com.talvefen.sdk.api.v2.agent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talvefen.sdk.api.v2.base.BaseAgent;
import com.talvefen.sdk.cloud.VendorCloud;
import com.talvefen.sdk.config.Configuration;
import com.talvefen.sdk.interfaces.LoginCallback;
import com.talvefen.sdk.interfaces.UploadImageCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class UserAgent extends BaseAgent {
	public static final int API_REGISTER_MOBILE = 2103;
	public static final int API_CHANGE_PASSWD = 2104;
	public static final int API_CHANGE_BASIC_INFO = 2105;
	public static final int API_RESET_PWD_BY_MOBILE = 2112;
	public static final int API_SEND_MOBILE_VERIFY_CODE = 2701;

	public UserAgent(Context context) {
	}

	/** On success the SDK keeps the token (Configuration) before calling back. */
	public void login(final String account, String areaCode, final String password, final LoginCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				VendorCloud.Reply reply = VendorCloud.login(account, password);
				if (!reply.ok()) {
					callback.onFail(reply.body);
					return;
				}
				try {
					JSONObject o = new JSONObject(reply.body);
					Configuration.setToken(o.getString("token"));
					callback.onSuccess(o.getString("open_id"), o.getString("digest"), o.getString("token"));
				} catch (JSONException e) {
					callback.onFail(reply.body);
				}
			}
		});
	}

	/** type "1": register, "0": reset password. Success body {"ticket":…}. */
	public void sendMobileVerifyCode(final String mobile, String areaCode, final String type) {
		request(API_SEND_MOBILE_VERIFY_CODE, () -> VendorCloud.sendMobileVerifyCode(mobile, type));
	}

	/** For the mobile the ticket's code was sent to. */
	public void registerMobile(final String password, final String ticket, final String smsCode) {
		request(API_REGISTER_MOBILE, () -> VendorCloud.registerMobile(password, ticket, smsCode));
	}

	public void resetPwdByMobile(final String newPassword, final String ticket, final String smsCode) {
		request(API_RESET_PWD_BY_MOBILE, () -> VendorCloud.resetPwdByMobile(newPassword, ticket, smsCode));
	}

	public void changePasswd(final String oldPwd, final String newPwd) {
		final String token = Configuration.getToken();
		request(API_CHANGE_PASSWD, () -> VendorCloud.changePasswd(token, oldPwd, newPwd));
	}

	/** The app sets only the nickname; null leaves a field unchanged. */
	public void changeBasicInfo(String p1, String p2, final String nickname) {
		final String token = Configuration.getToken();
		request(API_CHANGE_BASIC_INFO, () -> VendorCloud.changeNickname(token, nickname));
	}

	public void uploadAvatar(final File image, final UploadImageCallback callback) {
		final String token = Configuration.getToken();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				VendorCloud.Reply reply;
				try {
					reply = VendorCloud.uploadAvatar(token, Files.readAllBytes(image.toPath()));
				} catch (IOException e) {
					callback.onFail(e.toString());
					return;
				}
				if (reply.ok()) {
					callback.onSuccess();
				} else {
					callback.onFail(reply.body);
				}
			}
		});
	}
}
