/*
 * Profile screen that shows the cached nickname and avatar, opens the other account screens and
 * handles the avatar change and log out. A tap on the avatar opens the PicturePicker dialog. Its
 * result comes back through onActivityResult as a file path, which is uploaded while a wait dialog
 * is shown. Both upload callbacks close that dialog, and a success refreshes the user cache. When
 * the activity is destroyed the last picked image file is deleted. updateUserInfo(true) reloads
 * the shown name and avatar from the cache.
 */
package com.cydano.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvefen.sdk.config.Configuration;
import com.talvefen.sdk.interfaces.UploadImageCallback;
import com.talvefen.sdk.util.PreferenceUtil;
import com.squareup.picasso.Picasso;
import com.cydano.eguanjia.AppManager;
import com.cydano.eguanjia.R;
import com.cydano.protocol.JCmdProvider;
import com.cydano.protocol.TRDeviceManager;
import com.cydano.utils.DialogFactory;
import com.cydano.utils.DialogLeftClickListener;
import com.cydano.utils.IntentHelper;
import com.cydano.utils.PicturePicker;
import com.cydano.utils.UpgradeManager;
import com.cydano.widget.CircleImageView;

import java.io.File;

public class UserInfoActivity extends BaseActivity {
	private CircleImageView circleImageView;
	private TextView userName;
	/**
	 * Holds the path of the most recently picked image; onActivityResult overwrites it and
	 * onDestroy deletes that file.
	 */
	private String avaterPath = null;
	private PicturePicker helper = null;
	/**
	 * Set when an upload starts and closed by whichever upload callback fires.
	 */
	private AlertDialog waitDialog = null;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_info);
		findView();

		// The picker has to exist before the avatar's click handler can call showPickDialog on it.
		helper = PicturePicker.init(this);
		helper.setRectagle(false);
	}

	private void findView() {
		userName = getView(R.id.user_activity_edit_name);
		circleImageView = getView(R.id.user_head_icon);
		circleImageView.setOnClickListener(listener);
		userName.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.distance_10));
		userName.setOnClickListener(listener);
		// This runs after userName and circleImageView are looked up because it writes into both.
		setUserInfo();
		((TextView) getView(R.id.user_activity_text_about)).setCompoundDrawablePadding(getResources()
				.getDimensionPixelOffset(R.dimen.distance_10));
		((TextView) getView(R.id.user_activity_text_feedback)).setCompoundDrawablePadding(getResources()
				.getDimensionPixelOffset(R.dimen.distance_10));
		((TextView) getView(R.id.user_activity_text_help)).setCompoundDrawablePadding(getResources()
				.getDimensionPixelOffset(R.dimen.distance_10));
		((TextView) getView(R.id.user_activity_text_update)).setCompoundDrawablePadding(getResources()
				.getDimensionPixelOffset(R.dimen.distance_10));
		((TextView) getView(R.id.user_activity_text_settings)).setCompoundDrawablePadding(getResources()
				.getDimensionPixelOffset(R.dimen.distance_10));
		getView(R.id.user_activity_rl_about).setOnClickListener(listener);
		getView(R.id.user_activity_rl_help).setOnClickListener(listener);
		getView(R.id.user_activity_rl_feedback).setOnClickListener(listener);
		getView(R.id.user_activity_rl_update).setOnClickListener(listener);
		getView(R.id.user_activity_rl_settings).setOnClickListener(listener);
		getView(R.id.user_activity_exit_bt).setOnClickListener(listener);
		getView(R.id.user_activity_edit_psw).setOnClickListener(listener);
	}

	private void setUserInfo() {
		// The cache is refreshed before it is read; an empty nickname or avatar leaves the
		// layout's defaults in place.
		mUserInfoCache.refreshCache();
		String name = mUserInfoCache.getUserInfo().getUser_nickname();
		if (!TextUtils.isEmpty(name)) {
			userName.setText(name);
		}
		String iconPath = mUserInfoCache.getUserInfo().getAvatar();
		if (!TextUtils.isEmpty(iconPath)) {
			// Picasso shows head_pic while the avatar loads from iconPath.
			Picasso.with(this).load(iconPath).placeholder(R.drawable.head_pic).into(circleImageView);
		}
	}

	@Override
	protected void viewClick(View v) {

		switch (v.getId()) {
		case R.id.user_head_icon:
			helper.showPickDialog();
			break;
		case R.id.user_activity_edit_name:
			editUserName();
			break;
		case R.id.user_activity_rl_about:
			about();
			break;
		case R.id.user_activity_rl_help:
			help();
			break;
		case R.id.user_activity_rl_feedback:
			IntentHelper.jump(this, FeedbackActivity.class);
			break;
		case R.id.user_activity_rl_update:
			update();
			break;
		case R.id.user_activity_rl_settings:
			settings();
			break;
		case R.id.user_activity_exit_bt:
			log_out();
			break;
		case R.id.user_activity_edit_psw:
			IntentHelper.jump(this, ModifyPswActivity.class);
			break;
		default:
			break;
		}
	}

	private void editUserName() {
		IntentHelper.jump(this, EditUserNameActivity.class);
	}

	private void update() {
		UpgradeManager um = new UpgradeManager(this);
		um.showUpgradeInfoDialog();
	}

	@Override
	protected void updateUserInfo(Object data) {
		// Only a Boolean with value true reloads; for example Boolean.TRUE becomes "true" and then
		// true, while false or any other type does nothing.
		if (data instanceof Boolean) {
			boolean b = Boolean.valueOf(data.toString());
			if (b) {
				setUserInfo();
			}
		}
	}

	private void about() {
		IntentHelper.jump(this, AboutActivity.class);
	}

	private void settings() {
		IntentHelper.jump(this, SettingActivity.class);
	}

	private void help() {
		Intent i = new Intent();
		// The page address goes in the "url" extra, which WebActivity reads in its initView.
		i.putExtra("url", "http://help.example/app_service/man_3rd/A001/");
		// intent转到WebActivity
		i.setComponent(new ComponentName(this, WebActivity.class));
		startActivity(i);
	}

	private void log_out() {
		// The confirm (left) button runs the log out steps; the null listener gives the cancel
		// button no extra action.
		DialogFactory.showRoundCornerDialog(this, R.string.are_u_sure_log_out, R.string.sure, R.string.cancel,
				new DialogLeftClickListener() {
					@Override
					public void onLeftClick(View v) {
						// 清空本地信息
						Configuration.setToken(null);
						// The token and stored account are cleared before the device list update
						// is sent and the screen is closed.
						PreferenceUtil.removeAccount(UserInfoActivity.this);

						// 更新设备列表
						TRDeviceManager.getInstance().dmiJsonCommand(JCmdProvider.cmdUpdateDevList());

						// 退出跳到其他页面
						AppManager.getAppManager().finishActivity();
					}
				}, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The helper turns the result into a saved image path; a null or empty path skips the
		// upload.
		avaterPath = helper.onActivityResult(requestCode, resultCode, data);
		if (!TextUtils.isEmpty(avaterPath)) {
			waitDialog = DialogFactory.showWaitDailog(this, R.string.uploading);
			// 上传头像
			mUserAgent.uploadAvatar(new File(avaterPath), new UploadImageCallback() {
				@Override
				public void onSuccess() {
					// Each callback closes the wait dialog first so it does not stay on screen
					// after the upload ends.
					dimissWaitDialog();
					toast(R.string.upload_pic_success);
					// 更新头像
					mUserInfoCache.refreshCache();
				}

				@Override
				public void onFail(String message) {
					dimissWaitDialog();
					toast(R.string.upload_pic_fail);
				}
			});
		}
	}

	private void dimissWaitDialog() {
		// Guards against the case where no wait dialog was ever created.
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Only the latest picked path is tracked, so only that one file is deleted.
		if (!TextUtils.isEmpty(avaterPath)) {
			File file = new File(avaterPath);
			if (file.exists()) {
				file.delete();
			}
		}
		super.onDestroy();
	}

	/**
	 * The public void method(View) signature lets a layout onClick attribute call this method.
	 */
	public void backToMain(View view) {
		AppManager.getAppManager().finishActivity();
		this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// The transition is set right after finishing so it applies to this exit.
		this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

	}
}
