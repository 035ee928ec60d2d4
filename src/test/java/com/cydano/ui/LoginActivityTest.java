/*
 * Takes the login screen through an empty submit, a wrong password and the right one for a cloud
 * account that account creates. Event keys posted through EventManager are recorded so
 * login_success can be seen. After success the test checks the saved account, the session token
 * and a user-info call, then the move to MainActivity and the finishing of the login screen.
 */
package com.cydano.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.cydano.AppTest;
import com.cydano.commom.EventManager;
import com.cydano.eguanjia.R;
import com.talvefen.sdk.bean.Account;
import com.talvefen.sdk.cloud.VendorCloud;
import com.talvefen.sdk.config.Configuration;
import com.talvefen.sdk.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Log in with the mobile and password of a cloud account. */
public class LoginActivityTest extends AppTest {

	@Test
	public void logsInAfterEmptyFieldAndWrongPassword() throws Exception {
		account("13800000001", "secret12");
		List<String> events = new ArrayList<String>();
		// The listener collects the key of every event posted from here on.
		EventManager.getDefault().register((key, data) -> events.add(key));

		LoginActivity login = start(LoginActivity.class);
		EditText user = login.findViewById(R.id.login_user);
		EditText password = login.findViewById(R.id.login_passcode);
		Button loginButton = button(login, R.string.login);

		loginButton.performClick();
		// An empty submit is refused on the screen with the username-empty toast.
		assertEquals(login.getString(R.string.username_null), lastToast());

		user.setText("13800000001");
		password.setText("wrong123");
		loginButton.performClick();
		idle(10);
		assertEquals(login.getString(R.string.username_or_password_error), lastToast());
		// A rejected login leaves no session token behind.
		assertNull(Configuration.getToken());

		password.setText("secret12");
		loginButton.performClick();
		idle(10);
		assertTrue(events.contains("login_success"));
		Account saved = PreferenceUtil.getAccount(login);
		assertEquals("13800000001", saved.getUser());
		assertEquals("secret12", saved.getPassword());
		// The stored token is the session's token, and the cloud accepts it for a user-info
		// request.
		assertEquals(Configuration.getToken(), saved.getToken());
		assertTrue(VendorCloud.getUserInfo(saved.getToken()).ok());
		next(login, MainActivity.class);
		assertTrue(login.isFinishing());
	}
}
