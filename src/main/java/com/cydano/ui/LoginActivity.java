/*
 * Signs in with a phone number and password: the user fills both fields, a waiting dialog appears,
 * and the user agent logs in with country code +86, with this activity as the callback. On success
 * it posts a login_success event, saves the account and token, refreshes the user cache, opens the
 * main screen and finishes. On failure it clears the kept credentials and shows a message chosen
 * from the result code. Leaving by back or the left button shows a not-logged-in toast.
 */
package com.cydano.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talvefen.sdk.bean.Account;
import com.talvefen.sdk.config.Configuration;
import com.talvefen.sdk.interfaces.LoginCallback;
import com.talvefen.sdk.util.JsonUtil;
import com.talvefen.sdk.util.PreferenceUtil;
import com.cydano.commom.EventManager;
import com.cydano.eguanjia.AppManager;
import com.cydano.eguanjia.R;
import com.cydano.utils.DialogFactory;
import com.cydano.utils.IntentHelper;

public class LoginActivity extends TitleActivity implements LoginCallback {

	private EditText userEditText, passcodeEditText;
	/**
	 * Kept between phoneLogin and the callback so onSuccess can store them with the token.
	 */
	private String usernameStr, passwordStr;/**存储手机号和密码**/

	private AlertDialog dialog;

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setCustomTitle(R.string.login);
		View loginView = getLayoutInflater().inflate(R.layout.activity_login,
				content_Frame, false);
		addContentView(loginView);
		userEditText = getView(loginView, R.id.login_user);
		passcodeEditText = getView(loginView, R.id.login_passcode);
	}

	@Override
	protected void viewClick(View v) {
		if (v.getId() == R.id.ibt_left) {
			AppManager.getAppManager().finishActivity();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			toast(R.string.notify_not_login);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		toast(R.string.notify_not_login);
	}

	public void forgetPasscode(View view) {
		// Opens the registration screen with boolean_value set to true; jump2Register opens it
		// without that extra.
		startActivity(new Intent(this, RegisterActivity.class).putExtra(
				"boolean_value", true));
	}

	public void phoneLogin(View view) {
		usernameStr = userEditText.getText().toString(); // 手机号
		passwordStr = passcodeEditText.getText().toString(); // 密码

		// The phone number is checked first, so only one toast shows even when both fields are
		// empty.
		if (TextUtils.isEmpty(usernameStr)) {

			toast(R.string.username_null);
		} else if (TextUtils.isEmpty(passwordStr)) {

			toast(R.string.password_null);
		} else {
			// 0.加载dialog
			dialog = DialogFactory.showWaitDailog(this, R.string.logining);

			// 1. 执行Scinan的login方法
			mUserAgent.login(usernameStr, "+86", passwordStr, this);
		}
	}

	@Override
	public void onSuccess(String openId, String digst, String token) {
		// 1. 登录成功，关闭dialog, 发出通知事件
		dismissWaitDialog();
		EventManager.getDefault().post("login_success", null);

		// 2. 保存账号的相应信息
		Account account = new Account(usernameStr, passwordStr, token, openId,
				digst, "true");
 		PreferenceUtil.saveAccount(this, account);
 		
 		// 3. 保存token
 		Configuration.setToken(token);

 		// 4. 刷新一下缓存信息
 		mUserInfoCache.refreshCache();
 		
		// 5. 跳转到主页面
		IntentHelper.jump(this, MainActivity.class);
		// Finishes this screen so back from the main screen does not return to login.
		AppManager.getAppManager().finishActivity(this);
	}
	
	@Override
	public void 
	onFail(String message) {
		dismissWaitDialog();
		
		usernameStr = null;
		passwordStr = null;
			
		dismissWaitDialog();
		
		// Code 30111 leads to the email-not-activated toast. Every other code leads to the generic
		// error.
		int errorCode = JsonUtil.getResultCode(message);
		if (errorCode == 30111) {				
			// 邮箱未激活
			toast(R.string.email_has_not_active);
		} else {
			toast(R.string.username_or_password_error);
		}
		
	}
	
	private void dismissWaitDialog() {
		// The field keeps its reference after dismissal.
		if (dialog != null)
			dialog.dismiss();
	}

	public void jump2Register(View view) {
		IntentHelper.jump(this, RegisterActivity.class);
	}
}
