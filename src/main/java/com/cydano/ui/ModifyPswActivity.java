/*
 * Changes the account password: three trimmed fields are checked, then a wait dialog is shown and
 * mUserAgent sends the old and new passwords. The reply comes back through FetchDataCallback. On
 * success for api 2104 the user cache's rmAccountByChangePW runs and this screen and
 * UserInfoActivity are both closed; any failure shows a failure toast. The listener registered in
 * initView is removed in onDestroy.
 */
package com.cydano.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talvefen.sdk.volley.FetchDataCallback;
import com.cydano.eguanjia.AppManager;
import com.cydano.eguanjia.R;
import com.cydano.utils.DialogFactory;

public class ModifyPswActivity extends BaseActivity implements FetchDataCallback {

    private EditText oldEt, newEt, confirmEt;
    /**
     * Set only when a request is actually sent, so it stays null if validation stops first.
     */
    private AlertDialog waitDialog = null;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_psw);
        oldEt = getView(R.id.change_old_password);
        newEt = getView(R.id.change_new_passcode);
        confirmEt = getView(R.id.change_confirm_passcode);
        mUserAgent.registerAPIListener(this);
    }

    @Override
    protected void viewClick(View v) {

    }

    public void modifyPsw(View v) {
        // Checks run in order: old empty, new empty, confirm empty, then mismatch. Values are
        // trimmed, so "abc " and "abc" count as equal. Only when all pass is the dialog shown and
        // the request sent.
        String oldPsw = oldEt.getText().toString().trim();
        if (TextUtils.isEmpty(oldPsw)) {
            toast(R.string.pls_input_old_passcode);
            return;
        }

        String newPsw = newEt.getText().toString().trim();
        if (TextUtils.isEmpty(newPsw)) {
            toast(R.string.pls_input_new_passcode);
            return;
        }

        String confirmPsw = confirmEt.getText().toString().trim();
        if (!TextUtils.isEmpty(confirmPsw)) {
            if (!newPsw.equals(confirmPsw)) {
                toast(R.string.entered_passwords_differ);
                return;
            }
            waitDialog = DialogFactory.showWaitDailog(this, R.string.editing);
            mUserAgent.changePasswd(oldPsw, newPsw);
        } else {
            toast(R.string.lay_confirm_psw);
        }
    }

    public void close(View v) {
        AppManager.getAppManager().finishActivity();
    }

    @Override
    public void OnFetchDataSuccess(int api, int responseCode, String responseBody) {
        // The dialog is dismissed on every reply; success codes other than 2104 do nothing more.
        dismissWaitDialog();
        switch (api) {
            case 2104://修改密码
                toast(R.string.change_password_success);
                mUserInfoCache.rmAccountByChangePW();
                AppManager.getAppManager().finishActivity(UserInfoActivity.class);
                AppManager.getAppManager().finishActivity();
                break;
        }
    }

    private void dismissWaitDialog() {
        if (waitDialog != null) waitDialog.dismiss();
    }

    @Override
    public void OnFetchDataFailed(int api, Throwable error, String responseBody) {
        dismissWaitDialog();
        toast(R.string.change_password_fail);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUserAgent.unRegisterAPIListener(this);
    }

}
