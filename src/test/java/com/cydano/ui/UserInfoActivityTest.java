/*
 * Walks one account through the account screen with Robolectric. The nickname set in the cloud
 * must show and can be edited. An avatar goes through gallery, crop and upload, a password change
 * is tried three ways, and the session is logged out. The steps share the logged-in session and
 * the cloud's account, so they must run in this order.
 */
package com.cydano.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydano.AppTest;
import com.cydano.eguanjia.R;
import com.talvefen.sdk.bean.Account;
import com.talvefen.sdk.cloud.VendorCloud;
import com.talvefen.sdk.config.Configuration;
import com.talvefen.sdk.util.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The account screen shows and changes the nickname, avatar and password, and logs out. */
public class UserInfoActivityTest extends AppTest {

	@Test
	public void changesNicknameAvatarPasswordAndLogsOut() throws Exception {
		account("13800000004", "secret12");
		VendorCloud.changeNickname(logIn("secret12"), "阿明");

		UserInfoActivity info = start(UserInfoActivity.class);
		idle(10);
		TextView name = info.findViewById(R.id.user_activity_edit_name);
		assertEquals("阿明", name.getText().toString());

		name.performClick();
		EditUserNameActivity edit = next(info, EditUserNameActivity.class);
		edit.findViewById(R.id.bt_right).performClick();
		// Saving with the field still empty must only show a toast.
		assertEquals(edit.getString(R.string.pls_input_new_nickname), lastToast());
		((EditText) edit.findViewById(R.id.change_nick_name)).setText(" 小明 ");
		edit.findViewById(R.id.bt_right).performClick();
		idle(10);
		assertTrue(edit.isFinishing());
		// The spaces around " 小明 " are expected to be trimmed, and the open account screen's label
		// changes without a restart.
		assertEquals("小明", name.getText().toString());

		// avatar: gallery pick, then the crop, then the upload
		info.findViewById(R.id.user_head_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
		ShadowActivity screen = shadowOf(info);
		Intent pick = screen.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = screen.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap picture = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		screen.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		idle(10);
		assertEquals(info.getString(R.string.upload_pic_success), lastToast());
		String avatar = new JSONObject(VendorCloud.getUserInfo(Configuration.getToken()).body).getString("avatar");
		assertTrue(avatar, avatar.startsWith("file://"));
		ImageView head = info.findViewById(R.id.user_head_icon);
		Drawable placeholder = head.getDrawable();
		// Polls for up to 100 rounds of a 20 ms sleep plus an idle, about two seconds, until the
		// drawable differs from the one shown before the upload.
		for (int i = 0; i < 100 && head.getDrawable() == placeholder; i++) {
			Thread.sleep(20);// Picasso loads the new avatar on its own thread
			idle(10);
		}
		assertTrue(head.getDrawable() != placeholder);

		// password: a confirmation that differs, a wrong old password, then the change
		info.findViewById(R.id.user_activity_edit_psw).performClick();
		ModifyPswActivity psw = next(info, ModifyPswActivity.class);
		// The new and confirmation fields differ, so the change is refused with a toast that shows
		// without an idle.
		typePasswords(psw, "secret12", "newpass99", "newpass98");
		assertEquals(psw.getString(R.string.entered_passwords_differ), lastToast());
		// A wrong old password passes that check; the failure toast comes only after an idle, from
		// the cloud's answer.
		typePasswords(psw, "badpass1", "newpass99", "newpass99");
		idle(10);
		assertEquals(psw.getString(R.string.change_password_fail), lastToast());
		typePasswords(psw, "secret12", "newpass99", "newpass99");
		idle(10);
		assertEquals(psw.getString(R.string.change_password_success), lastToast());
		// A successful change closes both screens and drops the token and the saved account; the
		// login check below proves the cloud holds the new password.
		assertTrue(psw.isFinishing() && info.isFinishing());
		assertNull(Configuration.getToken());
		assertNull(PreferenceUtil.getAccount(info));
		assertTrue(VendorCloud.login("13800000004", "newpass99").ok());

		// log out
		logIn("newpass99");
		info = start(UserInfoActivity.class);
		info.findViewById(R.id.user_activity_exit_bt).performClick();
		// bt_left on the exit dialog confirms the logout, which must clear the same token and
		// saved account as a password change does.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_left).performClick();
		assertNull(Configuration.getToken());
		assertNull(PreferenceUtil.getAccount(info));
		assertTrue(info.isFinishing());
	}

	/** Logs 13800000004 in as the login screen leaves it: the token set and the account saved. */
	private static String logIn(String password) throws Exception {
		// org.json's getString throws when the reply lacks token, open_id or digest, so a failed
		// login fails the test here.
		JSONObject o = new JSONObject(VendorCloud.login("13800000004", password).body);
		String token = o.getString("token");
		Configuration.setToken(token);
		PreferenceUtil.saveAccount(RuntimeEnvironment.getApplication(),
				new Account("13800000004", password, token, o.getString("open_id"), o.getString("digest"), "true"));
		return token;
	}

	/**
	 * Fills the old, new and confirmation fields in that order, then taps the button that
	 * AppTest's helper finds for R.string.sure.
	 */
	private static void typePasswords(ModifyPswActivity psw, String old, String fresh, String confirm) {
		((EditText) psw.findViewById(R.id.change_old_password)).setText(old);
		((EditText) psw.findViewById(R.id.change_new_passcode)).setText(fresh);
		((EditText) psw.findViewById(R.id.change_confirm_passcode)).setText(confirm);
		button(psw, R.string.sure).performClick();
	}
}
