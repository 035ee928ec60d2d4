/*
 * Lets the user change their nickname. The save button checks that the trimmed text is not empty,
 * hides the keyboard, shows a wait dialog and calls changeBasicInfo. The reply arrives through the
 * FetchDataCallback methods, which needs this activity registered with mUserAgent from initView
 * until onDestroy. Success for api 2105 refreshes the user cache and closes the screen, while any
 * failure closes the dialog and shows the parsed error.
 */
package com.cydano.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talvefen.sdk.util.AndroidUtil;
import com.talvefen.sdk.util.JsonUtil;
import com.talvefen.sdk.volley.FetchDataCallback;
import com.cydano.eguanjia.AppManager;
import com.cydano.eguanjia.R;
import com.cydano.utils.DialogFactory;

public class EditUserNameActivity extends TitleActivity implements
		FetchDataCallback{
	private EditText mNickNameEt;
	/**
	 * Null until the first save press; kept so either callback can dismiss it.
	 */
	private AlertDialog waitDialog = null;

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setCustomTitle(R.string.edit_name);
		setMButtonText(R.string.save);
		addContentView(R.layout.activity_edit_user_name);
		mNickNameEt = getView(content_Frame, R.id.change_nick_name);
		mUserAgent.registerAPIListener(this);
	}

	@Override
	protected void viewClick(View v) {
		super.viewClick(v);
		switch (v.getId()) {
		case R.id.bt_right:
			String nickName = mNickNameEt.getText().toString().trim();
			if (TextUtils.isEmpty(nickName)) {
				toast(R.string.pls_input_new_nickname);
				return;
			}
			AndroidUtil.hideSoftInput(this, mNickNameEt);
			waitDialog = DialogFactory.showWaitDailog(this, R.string.editing);
			mUserAgent.changeBasicInfo(null, null, nickName);
			break;
		default:
			break;
		}
	}

	@Override
	public void OnFetchDataSuccess(int api, int responseCode,
			String responseBody) {
		// Success for any other api code is ignored, leaving the dialog open.
		switch (api) {
		case 2105:// 修改用户信息
			dimissWaitDialog();
			mUserInfoCache.refreshCache();
			AppManager.getAppManager().finishActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void OnFetchDataFailed(int api, Throwable error, String responseBody) {
		dimissWaitDialog();
		toast(JsonUtil.parseErrorMsg(responseBody));
	}

	private void dimissWaitDialog() {
		if (waitDialog != null)
			waitDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in initView.
		mUserAgent.unRegisterAPIListener(this);
		super.onDestroy();
	}
}
