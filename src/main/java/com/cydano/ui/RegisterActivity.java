/*
 * Runs one form for both registering a new account and recovering a password, chosen by the
 * boolean_value intent extra. The steps must happen in order. First the user enters a phone number
 * and taps the countdown view, which requests an SMS code. The reply to that request (API 2701)
 * supplies validTicket. Only then can onRegister send the password, ticket and typed code to
 * either the register or the reset call. Replies arrive through the FetchDataCallback methods,
 * which close the wait dialog and then either finish the screen or reset the countdown so a new
 * code can be requested.
 */
package com.cydano.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talvefen.sdk.util.JsonUtil;
import com.talvefen.sdk.util.LogUtil;
import com.talvefen.sdk.util.PreferenceUtil;
import com.talvefen.sdk.volley.FetchDataCallback;
import com.cydano.eguanjia.AppManager;
import com.cydano.eguanjia.R;
import com.cydano.utils.DialogFactory;
import com.cydano.widget.CountDownTextView;

import org.json.JSONObject;

public class RegisterActivity extends TitleActivity implements FetchDataCallback, CountDownTextView.CountDownListenr {

	private EditText userEditText, passcodeEditText, confirmPasscodeEditText, codeEditText;

	private CountDownTextView cuntdownView;
	/**
	 * Stays null until a code request succeeds; onRegister refuses to submit while it is null.
	 */
	private String validTicket;
	private boolean isForgetPsw = false;// 是否是找回密码

	private AlertDialog waitDialog = null;

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		isForgetPsw = getIntent().getBooleanExtra("boolean_value", false);

		setCustomTitle(isForgetPsw ? R.string.find_password : R.string.register);

		View view = getLayoutInflater().inflate(R.layout.activity_register, content_Frame, false);
		addContentView(view);

		userEditText = getView(view, R.id.register_user);
		passcodeEditText = getView(view, R.id.register_passcode);
		confirmPasscodeEditText = getView(view, R.id.register_confirm_passcode);
		passcodeEditText.setHint(isForgetPsw ? R.string.pls_input_new_passcode : R.string.pls_input_passcode);
		Button registerButton = getView(view, R.id.register_bt);

		registerButton.setText(isForgetPsw?R.string.sure:R.string.register);

		codeEditText = getView(view, R.id.register_code);
		cuntdownView = getView(view, R.id.cunt_down_view);
		cuntdownView.setCountDownListenr(this);
		cuntdownView.setOnClickListener(listener);

		// Matched by unRegisterAPIListener in onDestroy.
		mUserAgent.registerAPIListener(this);
	}

	@Override
	protected void viewClick(View v) {
		super.viewClick(v);
		if (v.getId() == R.id.cunt_down_view) {
			getPhoneSMS();
		}
	}

	/**
	 * An empty phone field does nothing. The countdown starts and the view is disabled before the
	 * request goes out, so further taps send no second request. A failed request re-enables the
	 * view through countCancel.
	 */
	private void getPhoneSMS() {
		String phoneNumber = userEditText.getText().toString();
		if (!TextUtils.isEmpty(phoneNumber)) {
			cuntdownView.start();
			cuntdownView.setEnabled(false);
			mUserAgent.sendMobileVerifyCode(phoneNumber, "86", isForgetPsw ? "0" : "1");
		}
	}

	public void onRegister(View view) {
		String usernameStr = userEditText.getText().toString();
		String passwordStr = passcodeEditText.getText().toString();
		String confirmPswStr = confirmPasscodeEditText.getText().toString();
		String codeNum = codeEditText.getText().toString();

		// Empty fields return silently, with no message shown.
		if (TextUtils.isEmpty(usernameStr) || TextUtils.isEmpty(passwordStr) || TextUtils.isEmpty(confirmPswStr)
				|| TextUtils.isEmpty(codeNum)) {
			return;
		}

		if (!passwordStr.equals(confirmPswStr)) {
			toast(R.string.entered_passwords_differ);
			return;
		} else if (passwordStr.length() < 6 || passwordStr.length() > 16) {
			toast(R.string.psw_length_is_not_coorrect);
			return;
		}

		if (validTicket == null) {
			toast(R.string.ticket_is_not_correct);
			return;
		}


		if (isForgetPsw) {
			waitDialog = DialogFactory.showWaitDailog(this, R.string.editing);
			mUserAgent.resetPwdByMobile(passwordStr, validTicket, codeNum);
		} else {
			waitDialog = DialogFactory.showWaitDailog(this, R.string.registering);
			mUserAgent.registerMobile(passwordStr, validTicket, codeNum);
		}

	}

	@Override
	public void OnFetchDataSuccess(int api, int responseCode, String responseBody) {
		// The dialog is closed first for every API. This includes the code request, for which no
		// dialog was shown, so the null check in dimissWaitDialog matters.
		dimissWaitDialog();
		switch (api) {
		case 2103: //注册
			toast(R.string.register_success);
			//自动填充登录信息（只存账号，密码不存）
			PreferenceUtil.saveString(this, "login_user_name", userEditText.getText().toString());
			AppManager.getAppManager().finishActivity(this);
			break;
		case 2112: //找回密码
			toast(R.string.find_psw_success);
			AppManager.getAppManager().finishActivity(this);
			break;

		case 2701: //请求验证码
			try {
				// getString throws if the ticket key is missing. That case lands in the catch
				// block and resets the countdown.
				validTicket = new JSONObject(responseBody).getString("ticket");
				LogUtil.d("validTicket---------" + validTicket);
				if (validTicket != null) {
					toast(R.string.ticket_has_send_to_your_phone);
				} else {
					toast(R.string.get_ticket_fail);
					countCancel();
				}

			} catch (Exception e) {
				e.printStackTrace();
				toast(R.string.get_ticket_fail);
				countCancel();
			}

			break;
		}
	}

	private void dimissWaitDialog() {
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
	}

	@Override
	public void OnFetchDataFailed(int api, Throwable error, String responseBody) {
		dimissWaitDialog();
		// Shows the server's error text first, then a fixed failure message for registration or
		// password recovery.
		toast(JsonUtil.parseErrorMsg(responseBody));

		switch (api) {
		case 2103: //注册
			toast(R.string.register_fail);
			break;
		case 2112: //找回密码
			toast(R.string.find_psw_fail);
			break;
		case 2701: //请求验证码
			countCancel();
			break;
		}

	}

	/**
	 * Stops the timer early, unlike onFinish, which runs when the timer expires on its own. Both
	 * leave the view enabled and showing the send-code label.
	 */
	private void countCancel() {
		cuntdownView.setEnabled(true);
		cuntdownView.stop();
		cuntdownView.setText(R.string.send_verify_code);
	}

	@Override
	public void onFinish() {
		cuntdownView.setEnabled(true);
		cuntdownView.setText(R.string.send_verify_code);
	}

	@Override
	public void onChange(long millisUntilFinished) {
		// Integer division rounds down, so 59999 ms remaining shows as 59.
		cuntdownView.setText(getString(R.string.get_code_again, millisUntilFinished / 1000));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mUserAgent.unRegisterAPIListener(this);
	}
}
