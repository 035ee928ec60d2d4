/*
 * Checks registration and password recovery against the simulated cloud's SMS codes. The first
 * test opens the register screen twice from the login screen, once through register and once
 * through find-password. Each time it requests a code, and a wrong code is refused while the right
 * one creates or resets the account. The second test shows that screen-side checks reject each bad
 * password pair with its own toast, and that no account is created. fill writes mobile, password
 * and confirmation in one step.
 */
package com.cydano.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.cydano.AppTest;
import com.cydano.eguanjia.R;
import com.talvefen.sdk.cloud.VendorCloud;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Register a mobile account with an SMS code, then find its password the same way. */
public class RegisterActivityTest extends AppTest {

	@Test
	public void registersThenFindsThePasswordWithSmsCodes() {
		LoginActivity login = start(LoginActivity.class);
		button(login, R.string.register).performClick();
		RegisterActivity register = next(login, RegisterActivity.class);
		fill(register, "13800000002", "secret12", "secret12");
		// This click asks the cloud to send an SMS code to the mobile.
		register.findViewById(R.id.cunt_down_view).performClick();
		idle(10);
		assertEquals(register.getString(R.string.ticket_has_send_to_your_phone), lastToast());
		String code = VendorCloud.getSmsCode("13800000002");
		((EditText) register.findViewById(R.id.register_code)).setText(code.equals("000000") ? "111111" : "000000");
		register.findViewById(R.id.register_bt).performClick();
		idle(10);
		assertEquals(register.getString(R.string.register_fail), lastToast());
		// A refused code must leave no account behind.
		assertFalse(VendorCloud.login("13800000002", "secret12").ok());

		((EditText) register.findViewById(R.id.register_code)).setText(code);
		register.findViewById(R.id.register_bt).performClick();
		idle(10);
		assertEquals(register.getString(R.string.register_success), lastToast());
		assertTrue(register.isFinishing());
		assertTrue(VendorCloud.login("13800000002", "secret12").ok());
		// After registering, the password must not be stored among the talvefen_sdk preferences.
		assertFalse(register.getSharedPreferences("talvefen_sdk", 0).getAll().containsValue("secret12"));

		// The register screen has finished, so the login screen's find-password button is used
		// next.
		button(login, R.string.find_password).performClick();
		RegisterActivity find = next(login, RegisterActivity.class);
		fill(find, "13800000002", "newpass99", "newpass99");
		find.findViewById(R.id.cunt_down_view).performClick();
		idle(10);
		((EditText) find.findViewById(R.id.register_code)).setText(VendorCloud.getSmsCode("13800000002"));
		find.findViewById(R.id.register_bt).performClick();
		idle(10);
		assertEquals(find.getString(R.string.find_psw_success), lastToast());
		assertTrue(find.isFinishing());
		// Once the reset succeeds the old password is refused and only the new one logs in.
		assertFalse(VendorCloud.login("13800000002", "secret12").ok());
		assertTrue(VendorCloud.login("13800000002", "newpass99").ok());
	}

	@Test
	public void refusesBadPasswordsAndAMissingTicket() {
		RegisterActivity register = start(RegisterActivity.class);
		View ok = register.findViewById(R.id.register_bt);
		fill(register, "13800000003", "", "");
		((EditText) register.findViewById(R.id.register_code)).setText("123456");
		ok.performClick();
		// With both password fields empty the click shows no toast at all.
		assertNull(lastToast());

		// Each case gives password, confirmation and the expected toast. A mismatch is refused
		// first. Then 5 and 17 characters fail the length check, while 6 and 16, the accepted
		// bounds, get as far as the ticket check, which fails because no code was requested.
		String[][] cases = { { "secret12", "secret13", register.getString(R.string.entered_passwords_differ) },
				{ "12345", "12345", register.getString(R.string.psw_length_is_not_coorrect) },
				{ "12345678901234567", "12345678901234567", register.getString(R.string.psw_length_is_not_coorrect) },
				{ "123456", "123456", register.getString(R.string.ticket_is_not_correct) },
				{ "1234567890123456", "1234567890123456", register.getString(R.string.ticket_is_not_correct) } };
		for (String[] c : cases) {
			// Resetting clears earlier toasts, so lastToast reflects only this case.
			ShadowToast.reset();
			fill(register, "13800000003", c[0], c[1]);
			ok.performClick();
			assertEquals(c[0] + "/" + c[1], c[2], lastToast());
		}
		idle(10);
		// No request went through, so no account exists for this mobile.
		assertFalse(VendorCloud.login("13800000003", "123456").ok());
	}

	private static void fill(RegisterActivity screen, String mobile, String password, String confirm) {
		((EditText) screen.findViewById(R.id.register_user)).setText(mobile);
		((EditText) screen.findViewById(R.id.register_passcode)).setText(password);
		((EditText) screen.findViewById(R.id.register_confirm_passcode)).setText(confirm);
	}
}
